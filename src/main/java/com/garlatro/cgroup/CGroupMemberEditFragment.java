/*
 * Lets the user change their own nickname and avatar inside a group. onViewCreated binds the views
 * and reads myTmail, the group tmail ("talkerTmail"), the avatar and the nickname from the
 * arguments. Picking an avatar opens a camera or gallery dialog, and the results come back through
 * onActivityResult. A result that carries a PHOTOS list is cropped first; the chosen image is then
 * only stored in mPhotoPath and previewed. The Finish button calls saveUserInfo, which uploads
 * mPhotoPath if it is set, updates the nickname through the settings screen's shared view model
 * and then goes back.
 */
package com.garlatro.cgroup;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.card.base.configs.CardCommonFilePathConfig;
import com.garlatro.card.bean.GetPhotoWay;
import com.garlatro.card.bean.ImageUrlListBean;
import com.garlatro.card.export.router.PhotoMouduleRouter;
import com.garlatro.card.export.router.TViewModuleRouter;
import com.garlatro.chat.customviews.EditTextWithDel;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CGroupMemberEditFragment extends BaseTitleFragment {

    public static final String prefix = "CGroupMemberEditFragment";

    private ChatCGroupSettingViewModel viewModel;
    private String myTmail;
    private String groupTmail;

    private EditTextWithDel etNickName;
    private View llavataredit;
    private AvatarView imgMemberAvatar;
    /**
     * Local path of the chosen avatar, set only by compressAndUploadLocalImg. While it is empty,
     * saving skips the upload and changes only the nickname.
     */
    private String mPhotoPath;
    /**
     * Target file of the crop. It is chosen before the crop starts and read back when request 3
     * returns.
     */
    private String mCropPath;
    /**
     * Used as both width and height for the camera capture and for the crop, so the avatar is
     * requested as a 600 by 600 square.
     */
    private final static int AVATAR_SIZE = 600;
    /**
     * Kept from onCreateNavigationBarByBuilder so that the right-button listener can ask whether
     * Finish is enabled.
     */
    private NavigationBuilder navigationBuilder;


    /**
     * Reuses the builder passed in, or makes a new one when it is null. It sets the title and the
     * Finish button and stores the builder in the field before returning it.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        navigationBuilder.setTitle(getString(R.string.tmail_setting));
        navigationBuilder.setRight(getString(R.string.finish));
        navigationBuilder.setType(3);
        navigationBuilder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onRightClick() {
                // The checks run in order: repeated taps, then network, then the button's enabled
                // state and a non-blank name. Any failure returns without saving, and only the
                // no-network case shows a toast.
                if (NoticeFastClickUtils.isFastClick(R.string.finish)) return;
                if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                    ToastUtil.showVerboseToast(getString(R.string.message_no_net_hint));
                    return;
                }
                if (!CGroupMemberEditFragment.this.navigationBuilder.isRightEnable() || TextUtils.isEmpty(etNickName.getText().toString().trim())) {
                    return;
                }
                // The empty check above is on the trimmed text, the same text that is saved.
                saveUserInfo(etNickName.getText().toString().trim());
            }

            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onTitleClick(String title) {

            }
        });
        this.navigationBuilder = navigationBuilder;
        return navigationBuilder;
    }

    /**
     * Does nothing when either tmail is missing, and this check comes before the keyboard is
     * hidden or the loading dialog is shown. With a photo, the nickname is updated only after the
     * upload finishes. On failure or cancel the dialog is dismissed and the screen stays open with
     * nothing saved.
     */
    private void saveUserInfo(String nickName) {
        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(groupTmail)) return;
        KeyBoardUtil.hideSoftInput(getActivity());
        showLoadingDialog(true);
        if (!TextUtils.isEmpty(mPhotoPath)) {
            NativeApiServices.BusinessServer.uploadFile2(mPhotoPath,
                    myTmail,
                    groupTmail,
                    "",
                    new FileCallback() {
                        @Override
                        protected void onProgress(int progress, String requestTmail) {

                        }

                        @Override
                        protected void onFail(String requestTmail, int errorCode, String errorMessage) {
                            dismissLoadingDialog();

                        }

                        @Override
                        protected void onCancel(String requestTmail) {
                            dismissLoadingDialog();
                        }

                        @Override
                        protected void onStart(String requestTmail) {

                        }

                        @Override
                        protected void onFinish(final String requestTmail, String attachid, String fileUrl) {
                            // After the upload, the avatar cache entry for the file id returned by
                            // download2 is removed, and only then is the nickname updated and the
                            // screen closed.
                            final String fileId = ICloudManager.getInstance().download2(myTmail, myTmail, groupTmail);
                            if (!TextUtils.isEmpty(fileId)) {
                                ChatUtils.getInstance().removeAvatarCache(fileId);
                            }
                            viewModel.updateNickName(myTmail, groupTmail, nickName);
                            dismissLoadingDialog();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
        } else {
            // With no new photo, the nickname is saved at once and the screen closes.
            viewModel.updateNickName(myTmail, groupTmail, nickName);
            dismissLoadingDialog();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_groud_card_edit, null);
        TextView textView = view.findViewById(R.id.label_description);
        textView.setText(R.string.label_avatar_nickname_edit);
        // Skinning needs the inflated view, so it runs before the view is returned.
        installSkin(view);
        return view;
    }

    /**
     * Applies theme colours by key. The page gets the dark background, the three labels get the
     * subtitle colour, the avatar and nickname rows get the normal background, and the name field
     * gets cursor and text colours.
     */
    private void installSkin(View view) {
        IMSkinUtils.setViewBgColor(view, "backgroundColor_dark");
        for (TextView textView : new TextView[]{
                view.findViewById(R.id.label_description),
                view.findViewById(R.id.label_avatar),
                view.findViewById(R.id.label_nickname)}) {
            IMSkinUtils.setTextColor(textView, "text_subtitle_color");
        }
        for (View view1 : new View[]{
                view.findViewById(R.id.ll_avatar_edit),
                view.findViewById(R.id.ll_nickname),

        }) {
            IMSkinUtils.setViewBgColor(view1, "backgroundColor");
        }
        IMSkinUtils.setEditTextCursor((EditText) view.findViewById(R.id.et_nick_name));
        IMSkinUtils.setEditTextColor((EditText) view.findViewById(R.id.et_nick_name), "text_main_color2", "text_subtitle_color");

        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line1), "separator_color");

    }

    /**
     * Fills the screen from the arguments. Without arguments both tmails stay null, and
     * saveUserInfo then returns early. The avatar type is looked up with myTmail in both tmail
     * positions.
     */
    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            myTmail = bundle.getString("myTmail");
            groupTmail = bundle.getString("talkerTmail");

            String memberAvatar = bundle.getString("avatar");
            String memberNikeName = bundle.getString("nickname");

            // This runs before addListener attaches the TextWatcher, so filling in the current
            // nickname does not change the Finish button.
            etNickName.setText(memberNikeName);
            Avatar.showAvatar(memberAvatar, Avatar.getAvatarType(0, myTmail, myTmail), myTmail, imgMemberAvatar, "backgroundColor");
        }
    }

    private void addListener() {
        llavataredit.setOnClickListener(v -> {
            if (NoticeFastClickUtils.isFastClick(v.getId())) return;
            updateCardAvatar();
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables Finish for any non-empty text, spaces included. A name of only spaces
                // enables the button, but the trimmed check in onRightClick stops it.
                if (s != null && mNavigationBar != null) {
                    if (s.toString().length() > 0) {
                        mNavigationBar.enableRight();
                    } else {
                        mNavigationBar.disableRight();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The views are looked up first because initData writes into them, and listeners are added
     * last.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        etNickName = view.findViewById(R.id.et_nick_name);
        llavataredit = view.findViewById(R.id.ll_avatar_edit);
        imgMemberAvatar = view.findViewById(R.id.img_member_avatar);
        // The settings screen's view model (its activity opened this one), so it hears the new card.
        viewModel = ViewModelProviders.of(SingleFragmentActivity.opener(getActivity())).get(ChatCGroupSettingViewModel.class);
        initData();
        addListener();
    }

    /**
     * The dialog description is built on the first avatar tap and reused afterwards.
     */
    TOperateDialogBean tdBean;

    private void updateCardAvatar() {
        if (tdBean == null) {
            tdBean = initPopUpWindow();
        }

        // Action 0 is the first dialog item (camera) and 1 the second (gallery). Any other value
        // does nothing, and so does a rejected dialog.
        new TViewModuleRouter().operateDialogs(getContext(), tdBean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer action) {
                if (action == 0) {//拍照

                    GetPhotoWay.getInstance().takePhoto(getActivity(), true, AVATAR_SIZE, AVATAR_SIZE, 1, 2);
                } else if (action == 1) {//选择图片
                    new PhotoMouduleRouter().openGalleryActivity(getActivity(), null, true, 1, 1);
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception reason) {

            }
        });
    }

    /**
     * Builds the two items in order, camera then picture, both in the theme's main colour. This
     * order is what maps them to actions 0 and 1 in updateCardAvatar. The method also assigns the
     * tdBean field itself.
     */
    private TOperateDialogBean initPopUpWindow() {
        tdBean = new TOperateDialogBean();
        tdBean.setNotCancel(false);
        List<TDialogBean> list = new ArrayList<>();

        int mainColor = ThemeConfigUtil.getColor("mainColor");
        TDialogBean cameraItem = new TDialogBean();
        cameraItem.setColor(mainColor);
        cameraItem.setName(getString(R.string.chat_open_camera));
        TDialogBean pictureItem = new TDialogBean();
        pictureItem.setColor(mainColor);
        pictureItem.setName(getString(R.string.chat_choose_picture));

        list.add(cameraItem);
        list.add(pictureItem);

        tdBean.setListStr(list);

        return tdBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                // Request 1 expects a PHOTOS list and uses only its first path. That image is not
                // used directly: it is cropped into a new file under the compress cache directory,
                // which is created if missing.
                if (intent != null && intent.getSerializableExtra("PHOTOS") != null) {
                    ArrayList<String> photos = (ArrayList<String>) intent.getSerializableExtra("PHOTOS");
                    if (photos == null) {
                        return;
                    } else {
                        String srcPhotoPath = photos.get(0);
                        if (TextUtils.isEmpty(srcPhotoPath)) {
                            return;
                        }
                        File fDirectory = new File(CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS);
                        if (!fDirectory.exists()) {
                            fDirectory.mkdirs();
                        }
                        // The crop file name is the current time in milliseconds followed by
                        // "icon.jpg". For a time of 1234 this gives "<dir>/1234icon.jpg", so each
                        // crop gets its own file.
                        mCropPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS + "/"
                                + System.currentTimeMillis() + "icon.jpg";
                        File srcPhoto = new File(srcPhotoPath);
                        File dstPhoto = new File(mCropPath);
                        Uri uri = Uri.fromFile(dstPhoto);
                        // Starts a square crop of the source into mCropPath; its result comes back
                        // as request 3.
                        CameraUtils.getIntance().startPhotoZoom(srcPhoto, uri, CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG, AVATAR_SIZE, AVATAR_SIZE, getActivity(), 3);
                    }
                }
                break;
            case 2:

                // Request 2 carries an ImageUrlListBean. The first image's local path is used as
                // it is, without cropping.
                if (intent != null && intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    ImageUrlListBean imageUrlListBean = (ImageUrlListBean) bundle.get("imageUrlListBean");
                    if (imageUrlListBean == null || imageUrlListBean.getImageUrlBeans() == null) {
                        return;
                    }
                    String path = imageUrlListBean.getImageUrlBeans().get(0).getLocationUrl();
                    compressAndUploadLocalImg(path);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // mCropPath was set to the crop target before the crop started, so here it
                    // names the cropped file. Only an OK result uses it.
                    if (!TextUtils.isEmpty(mCropPath)) {//裁剪后获取头像，更新UI
                        compressAndUploadLocalImg(mCropPath);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only records the path and shows a preview. The upload happens later, in saveUserInfo, when
     * Finish is pressed, and a second pick replaces the first.
     */
    private void compressAndUploadLocalImg(String path) {
        mPhotoPath = path;
        Avatar.showAvatar(mPhotoPath, Avatar.getAvatarType(0, myTmail, myTmail), groupTmail, imgMemberAvatar, "backgroundColor");
    }

}
