/*
 * Runs a profile setup screen where the user enters a display name and may choose an avatar, then
 * saves both as a card. The name box is prefilled from the owner's address (argument "myTmail") by
 * taking the part before its last '@'. The Next button's look and enabled state follow whether the
 * box holds any text. Choosing an avatar opens a camera-or-gallery dialog; gallery picks go
 * through a crop step, and both paths end by storing a local file in avatarUrl and previewing it.
 * Next uploads that file through ICloudManager, and every upload outcome dispatches the save-card
 * action with the typed name and opens the main activity.
 */
package com.garlatro.user.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.card.base.configs.CardCommonFilePathConfig;
import com.garlatro.card.bean.GetPhotoWay;
import com.garlatro.card.bean.ImageUrlBean;
import com.garlatro.card.bean.ImageUrlListBean;
import com.garlatro.card.export.router.ImageModuleRouter;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.card.export.router.PhotoMouduleRouter;
import com.garlatro.card.export.router.TViewModuleRouter;
import com.garlatro.chat.customviews.EditTextWithDel;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.listener.FileCallback;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonInfoFragment extends BaseTitleFragment implements View.OnClickListener, Promise {

    /**
     * Backgrounds for the Next button, swapped by updateRippleView as the name text goes from
     * empty to non-empty.
     */
    private GradientDrawable enbleDrawable;
    private GradientDrawable unEnableDrawable;
    private View llNextStep;
    private View llSetAvatar;
    private LinearLayout llEnterName;
    private EditTextWithDel etEnterName;
    private ImageView ivNextStep;
    private ShapeImageView imgAvatar;
    private ToonDisplayImageConfig mOptions;
    /**
     * Width and height in pixels passed to both the camera and the crop step.
     */
    private static final int AVATAR_SIZE = 600;
    /**
     * Camera-or-gallery dialog model, built on the first avatar click and reused afterwards.
     */
    private TOperateDialogBean tdBean;
    /**
     * Crop output file, set in the gallery branch and read when the crop result (request code 3)
     * returns.
     */
    private String iconPath; //图片本地路径
    private TextView labelNext;
    private final ImageModuleRouter mImgCompressRouter = new ImageModuleRouter();
    private String ownerTemail;
    private String groupTemail;
    /**
     * Holds the local image path after a camera or crop result, which is passed to the upload. The
     * upload callback then replaces it with the download URL, or with "" on failure or cancel.
     */
    private String avatarUrl;//头像url
    private MessageModuleRouter messageModuleRouter = new MessageModuleRouter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes PersonInfoAction to PersonInfoViewState with this fragment as the promise;
        // onDestroy unbinds it.
        ActionDispatcher.getInstance().bind(PersonInfoAction.class, PersonInfoViewState.class, this);
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Returned unchanged because onCreateContentView hides the navigation bar.
        return builder;
    }

    @Override
    public View onCreateContentView() {
        if (null != mNavigationBar) {
            mNavigationBar.setVisibility(View.GONE);
        }
        View view = View.inflate(getContext(), R.layout.fragment_person_info, null);
        llSetAvatar = view.findViewById(R.id.ll_setting_avatar);
        ivNextStep = (ImageView) view.findViewById(R.id.iv_next_step);
        llNextStep = view.findViewById(R.id.ll_next_step);
        etEnterName = (EditTextWithDel) view.findViewById(R.id.et_enter_name);
        llEnterName = (LinearLayout) view.findViewById(R.id.ll_enter_name);
        imgAvatar = (ShapeImageView) view.findViewById(R.id.img_avatar);
        labelNext = (TextView) view.findViewById(R.id.label_next);
        // Shows the avatar with an empty URL until the user picks an image.
        setHeadUrl("");

        // Both drawables must exist before setText below, because the text watcher fires
        // updateRippleView, which applies one of them.
        enbleDrawable = ClickableState();
        unEnableDrawable = NotClickableState();
        llNextStep.setOnClickListener(this);
        etEnterName.addTextChangedListener(new EditChangedListener());
        llSetAvatar.setOnClickListener(this);
        // Prefills the name from the address; with "a@b@c" the box shows "a@b", and the cursor is
        // placed after the last character.
        String enterName = getNameByTmail(ownerTemail);
        etEnterName.setText(enterName);
        etEnterName.setSelection(enterName.length());
        etEnterName.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TSystemUtil.showKeyBoard(getContext());
            }
        }, 350);
        setSkin(view);
        // Keeps the keyboard hidden when the window first opens and resizes the layout when it
        // appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    /**
     * Applies theme colours to the background, labels, avatar row and name box. It ends with
     * updateRippleView so the Next button matches the current text under the new theme.
     */
    public void setSkin(View view) {
        view.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        TextView label_person_info = (TextView) view.findViewById(R.id.label_person_info);
        IMSkinUtils.setTextColor(label_person_info,"text_main_color");
        TextView label_set_avatar = (TextView) view.findViewById(R.id.label_set_avatar);
        IMSkinUtils.setTextColor(label_set_avatar,"text_subtitle_color");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ThemeConfigUtil.getColor("overlayColor_06"));
        drawable.setCornerRadius(ScreenUtil.dp2px(2));
        llSetAvatar.setBackground(drawable);

        GradientDrawable enterNameDrawable = new GradientDrawable();
        enterNameDrawable.setShape(GradientDrawable.RECTANGLE);
        enterNameDrawable.setColor(ThemeConfigUtil.getColor("overlayColor_06"));
        enterNameDrawable.setCornerRadius(ScreenUtil.dp2px(2));
        etEnterName.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        llEnterName.setBackground(enterNameDrawable);

        IMSkinUtils.setEditTextColor(etEnterName,"text_main_color","text_placeholder_color");
        IMSkinUtils.setEditTextCursor(etEnterName);
        updateRippleView();
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        mOptions = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.circle_mask_img)
                .showImageForEmptyUri(R.drawable.circle_mask_img)
                .showImageOnFail(R.drawable.circle_mask_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // ownerTemail comes only from the arguments; the name prefill and the upload both depend
        // on it.
        if (getArguments() != null) {
            ownerTemail = getArguments().getString("myTmail");
        }
    }

    private String getNameByTmail(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return "";
        }
        int index = tmail.lastIndexOf('@');
        if (index > 0) {
            return tmail.substring(0, tmail.lastIndexOf('@'));
        } else {
            return "";
        }
    }

    /**
     * Shows the avatar for ownerTemail using the given URL or local path.
     */
    private void setHeadUrl(String headUrl) {
        Avatar.showAvatar(headUrl, MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, ownerTemail, imgAvatar);
    }

    /**
     * 设置沉浸状态栏
     */
    @Override
    public void setStatusBar() {
        // Colours the status bar to match the screen background, which setSkin also uses.
        int color = ThemeConfigUtil.getColor("backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(), color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_avatar:
                updateCardAvatar();
                break;
            case R.id.ll_next_step:
                // The button is enabled for any non-empty text, so a name made only of spaces is
                // rejected here, after trimming.
                if (TextUtils.isEmpty(etEnterName.getText().toString().trim())) {
                    ToastUtil.showTextViewPrompt(getString(R.string.tmail_format_error));
                    return;
                }
                TSystemUtil.dismissKeyBoard(getContext());
                // Without an owner address, nothing is uploaded or saved, and the click only
                // closes the keyboard.
                if (!TextUtils.isEmpty(ownerTemail)) {
                    showLoadingDialog(true);
                    // avatarUrl is the local file chosen earlier, or null if none was picked; the
                    // outcome arrives in callback.
                    ICloudManager.getInstance().upload2(avatarUrl, ownerTemail, "", "", callback);
                }
                break;
            default:
                break;
        }
    }


    public void updateCardAvatar() {
        if (tdBean == null) {
            tdBean = initPopUpWindow();
        }
        // The resolved index follows the item order built in initPopUpWindow: 0 is the camera
        // entry and 1 is the gallery entry.
        new TViewModuleRouter().operateDialogs(getContext(), tdBean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer integer) {
                // 0为拍照，1为选择图片
                if (integer == 0) {
                    GetPhotoWay.getInstance().takePhoto(getActivity(), true, AVATAR_SIZE, AVATAR_SIZE, 1, 2);
                } else if (integer == 1) {
                    new PhotoMouduleRouter().openGalleryActivity(getActivity(), null, true, 1, 1);
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {

            }
        });
    }

    /**
     * 弹框
     */
    private TOperateDialogBean initPopUpWindow() {
        // Also stores the result in tdBean, so updateCardAvatar's lazy check sees it on later
        // clicks.
        tdBean = new TOperateDialogBean();

        tdBean.setNotCancel(false);
        List<TDialogBean> list = new ArrayList<>();
        int color = ThemeConfigUtil.getColor("mainColor");
        TDialogBean mOpenCameraBean = new TDialogBean();
        mOpenCameraBean.setColor(color);
        mOpenCameraBean.setName(getContext().getString(R.string.chat_open_camera));
        TDialogBean mChoosePictureBean = new TDialogBean();
        mChoosePictureBean.setColor(color);
        mChoosePictureBean.setName(getContext().getString(R.string.chat_choose_picture));
        // The order here fixes the indices that updateCardAvatar tests: camera at 0, gallery at 1.
        list.add(mOpenCameraBean);
        list.add(mChoosePictureBean);
        tdBean.setListStr(list);
        return tdBean;
    }

    /**
     * Enables Next for any text of length one or more, including spaces, and applies the matching
     * arrow tint and background.
     */
    private void updateRippleView() {
        if (etEnterName.getText().length() >= 1) {
            llNextStep.setEnabled(true);
            llNextStep.setClickable(true);
            ivNextStep.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_next_arrow", "button_TextColor"));
            llNextStep.setBackground(enbleDrawable);
        } else {
            llNextStep.setEnabled(false);
            llNextStep.setClickable(false);
            ivNextStep.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_next_arrow", "button_text_disabledColor"));
            llNextStep.setBackground(unEnableDrawable);

        }
    }

    /**
     * Replies to the save-card action are not handled.
     */
    @Override
    public void resolve(String promiseId, LightBundle params) {
    }

    /**
     * 可点击状态
     */
    private GradientDrawable ClickableState() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeConfigUtil.getColor("button_MainColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(2));
        return drawable;
    }

    /**
     * 不可点击状态
     */
    private GradientDrawable NotClickableState() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeConfigUtil.getColor("button_disabledColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(2));
        return drawable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionDispatcher.getInstance().unBind(PersonInfoAction.class, this);
    }

    @Override
    public void reject(String promiseId, int errorCode, String errorMsg) {

    }

    /**
     * 编辑框监听
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRippleView();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 for the gallery, 2 for the camera, 3 for the crop started from the
        // gallery branch.
        switch (requestCode) {
            case 1://相册
                if (data != null && null != data.getSerializableExtra("PHOTOS")) {
                    ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                    if (pathList == null) return;
                    String path = pathList.get(0);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    } else {
                        // Builds a fresh crop target in the compress cache directory, named
                        // "<millis>icon.jpg", so each pick writes a new file.
                        iconPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS;
                        File cacheFilePath = new File(iconPath);
                        // The directory is created first so the crop step has somewhere to write.
                        if (!cacheFilePath.exists()) {
                            cacheFilePath.mkdirs();
                        }
                        iconPath = iconPath + "/" + System.currentTimeMillis() + "icon.jpg";
                        // The final argument 3 is the request code handled by the crop case below.
                        CameraUtils.getIntance().startPhotoZoom(
                                new File(path),
                                Uri.fromFile(new File(iconPath)),
                                CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG,
                                AVATAR_SIZE, AVATAR_SIZE, getActivity(), 3);
                    }
                }
                break;
            case 2: // 拍照返回
                // The camera result skips cropping; the first image's local path becomes the
                // avatar.
                if (data != null && data.getExtras() != null) {
                    ImageUrlListBean imageUrlListBean = (ImageUrlListBean) data.getExtras()
                            .get("imageUrlListBean");

                    if (imageUrlListBean != null && null != imageUrlListBean.getImageUrlBeans()) {
                        List<ImageUrlBean> list = imageUrlListBean.getImageUrlBeans();
                        String imgUrl = list.get(0).getLocationUrl();
                        avatarUrl = imgUrl;
                        compressAndUploadLocalImg(avatarUrl);
                    }
                }
                break;
            case 3: // 裁剪返回
                // Only a successful crop uses iconPath; a cancelled crop leaves the previous
                // avatar.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(iconPath)) {
                    avatarUrl = iconPath;
                    compressAndUploadLocalImg(avatarUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only records the path and previews it on the UI thread; the upload itself waits for the Next
     * click.
     */
    private void compressAndUploadLocalImg(final String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avatarUrl = imgUrl;
                    setHeadUrl(avatarUrl);
                }
            });
        } else {
            // An empty path leaves avatarUrl unchanged and shows a failure toast.
            ToastUtil.showOkToast("头像上传失败!!");
        }
    }

    /**
     * The finish, fail and cancel paths all close the loading dialog, save the card with the
     * current name text and open the main activity. They differ only in the avatar URL they send.
     */
    private FileCallback callback = new FileCallback() {

        @Override
        protected void onStart(String file_id) {

        }

        @Override
        protected void onProgress(int progerss, String file_id) {

        }

        @Override
        protected void onFinish(String data, String file_id, String contentLength) {
            dismissLoadingDialog();
            // The saved URL is built from the owner address rather than from the callback's data
            // or file_id.
            String downloadUrl = ICloudManager.getInstance().download2(ownerTemail, ownerTemail, "");
            avatarUrl = downloadUrl;
            ActionDispatcher.getInstance().dispatch(PersonInfoAction.makeSaveCardAction(ownerTemail, etEnterName.getText().toString(), avatarUrl));
            MessageModel.getInstance().openMainActivity(getContext());
        }

        @Override
        protected void onFail(String file_id, int errorCode, String msg) {
            dismissLoadingDialog();
            // A failed upload still saves the card, with an empty avatar URL.
            avatarUrl = "";
            ActionDispatcher.getInstance().dispatch(PersonInfoAction.makeSaveCardAction(ownerTemail, etEnterName.getText().toString(), avatarUrl));
            MessageModel.getInstance().openMainActivity(getContext());
        }

        @Override
        protected void onCancel(String file_id) {
            dismissLoadingDialog();
            // A cancelled upload is treated like a failure: the card is saved with an empty avatar
            // URL.
            avatarUrl = "";
            ActionDispatcher.getInstance().dispatch(PersonInfoAction.makeSaveCardAction(ownerTemail, etEnterName.getText().toString(), avatarUrl));
            MessageModel.getInstance().openMainActivity(getContext());
        }
    };


    @Override
    public boolean onBackPress() {
        return true;
    }
}
