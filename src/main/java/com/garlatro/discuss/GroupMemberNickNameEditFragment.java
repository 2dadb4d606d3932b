/*
 * Lets a group member change their display name and avatar for one group, and writes both back
 * when Finish is tapped. After onViewCreated binds the views, it takes ChatDiscussSettingViewModel
 * from the activity that opened this screen and fills the name box through that model's card
 * LiveData. Picking a photo from the camera (cropped first) or the gallery only stores its local
 * path in headUrl and shows a preview. saveUserInfo then sends the name through the view model,
 * uploads headUrl if it is a local file, and closes the screen. The Finish button stays disabled
 * until the name or the avatar changes.
 */
package com.garlatro.discuss;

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
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.card.base.configs.CardCommonFilePathConfig;
import com.garlatro.card.bean.GetPhotoWay;
import com.garlatro.card.bean.ImageUrlBean;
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
import com.syvero.tutils.ThemeConfigUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberNickNameEditFragment extends BaseTitleFragment {

    public static final String prefix = "GroupMemberNickNameEditFragment";
    /**
     * Key for the nickname argument, prefixed with the class name; initData reads it only when the
     * shared view model has no card name yet.
     */
    public static final String KEY_NICK_NAME = prefix + "KEY_NICK_NAME";

    /**
     * Used for both width and height of the camera capture and the crop, so the avatar comes out
     * square.
     */
    private static final int AVATAR_SIZE = 600;

    private View rootView;

    private EditTextWithDel etNickName;
    private String myTmail; //我在群里的tmailID
    String avatarUrl;
    String iconPath;
    private String oldNickName;//旧的昵称
    private View llavataredit;
    /**
     * Holds either the avatar argument or the path of a newly picked local image; saveUserInfo
     * tells them apart by the "http" prefix.
     */
    private String headUrl = "";
    private AvatarView imgMemberAvatar; //头像

    private NavigationBuilder navigationBuilder;
    private ChatDiscussSettingViewModel viewModel;//和群房间交互的ViewModel
    /**
     * Built on the first avatar tap and reused after that.
     */
    TOperateDialogBean tdBean;
    private String groupTmail;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        // Creates a builder when the base class passes none, so the setup below always has one to
        // configure.
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        navigationBuilder.setTitle(getString(R.string.tmail_setting));
        navigationBuilder.setRight(getString(R.string.finish));
        navigationBuilder.setType(3);
        navigationBuilder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onRightClick() {
                // Ignores repeated taps on Finish, keyed by the finish string resource id.
                if (NoticeFastClickUtils.isFastClick(R.string.finish)) {
                    return;
                }

                // The name is trimmed before saving, so "  Ann " is stored as "Ann".
                String newName = etNickName.getEditableText() != null ? etNickName.getEditableText().toString().trim() : "";
                saveUserInfo(newName);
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
     * Returns without showing the loading dialog if either id is missing. Otherwise the nickname
     * is always sent, even when only the avatar changed.
     */
    private void saveUserInfo(String nickName) {
        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(groupTmail)) {
            return;
        }

        showLoadingDialog(true);

        viewModel.updateNickName(myTmail,groupTmail,nickName);

        // An empty headUrl or a remote URL means no new image, so the dialog is dismissed and the
        // screen closes at once. A local path is uploaded first, and the screen closes only in
        // onFinish.
        if (!TextUtils.isEmpty(headUrl)) {
            //上传和更新头像
            if (!headUrl.startsWith("http")) {
                NativeApiServices.BusinessServer.uploadFile2(headUrl, myTmail, groupTmail, "", new FileCallback() {

                    @Override
                    protected void onStart(String fileMd5s) {

                    }

                    @Override
                    protected void onFinish(final String url, String avatarToken, String fileMd5) {
                        dismissLoadingDialog();

                        // Removes the member's avatar URL returned by download2 from the avatar
                        // cache, so the image just uploaded is shown in its place.
                        String oldUrl = ICloudManager.getInstance().download2(myTmail, myTmail, groupTmail);
                        if (!TextUtils.isEmpty(oldUrl)) {
                            ChatUtils.getInstance().removeAvatarCache(oldUrl);
                        }
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    protected void onProgress(int percent, String url) {

                    }
                    @Override
                    protected void onFail(String oldUrl, int code, String msg) {
                        // On failure or cancel only the dialog is dismissed, so the screen stays
                        // open and Finish can be tapped again.
                        dismissLoadingDialog();
                    }
                    @Override
                    protected void onCancel(String fileMd5s) {
                        dismissLoadingDialog();
                    }
                });
            } else {
                dismissLoadingDialog();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        } else {
            dismissLoadingDialog();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }


    @Override
    public View onCreateContentView() {
        final View view = View.inflate(getContext(), R.layout.fragment_groud_card_edit, null);
        installSkin(view);
        // Finish starts disabled and is enabled later by the text watcher or by picking an avatar.
        mNavigationBar.disableRight();
        return view;
    }

    /**
     * Applies themed colours by key: dark background for the page, plain background for the two
     * rows, subtitle colour for the labels, and cursor and text colours for the name field.
     */
    private void installSkin(View view) {
        IMSkinUtils.setViewBgColor(view,"backgroundColor_dark");

        TextView[] textViews = {view.findViewById(R.id.label_description), view.findViewById(R.id.label_avatar),
                view.findViewById(R.id.label_nickname)};
        for (TextView textView : textViews) {
            IMSkinUtils.setTextColor(textView, "text_subtitle_color");
        }

        View[] viewBgs = {view.findViewById(R.id.ll_avatar_edit), view.findViewById(R.id.ll_nickname)};
        for (View viewBg : viewBgs) {
            IMSkinUtils.setViewBgColor(viewBg,"backgroundColor");
        }
        IMSkinUtils.setEditTextCursor(view.findViewById(R.id.et_nick_name));
        IMSkinUtils.setEditTextColor(view.findViewById(R.id.et_nick_name),"text_main_color2","text_subtitle_color");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line1),"separator_color");
    }

    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            myTmail = bundle.getString("myTmail");
            groupTmail = bundle.getString("talkerTmail");
            headUrl = bundle.getString("avatar");
            // Prefers the name already in the shared LiveData. If it is null, the name comes from
            // the arguments and is pushed into the LiveData, and the observer copies it into the
            // edit box.
            oldNickName = viewModel.getCardInGroup().getValue();
            if (oldNickName == null) {
                // Opened in its own activity: the settings screen hands the name over in the arguments.
                oldNickName = bundle.getString(KEY_NICK_NAME);
                viewModel.getCardInGroup().setValue(oldNickName);
            }

            int avatarType = Avatar.getAvatarType(0, myTmail, myTmail);
            Avatar.showAvatar(headUrl, avatarType, myTmail, imgMemberAvatar, "backgroundColor");
        }
    }


    private void addListener() {
        llavataredit.setOnClickListener(view -> {
            if (!NoticeFastClickUtils.isFastClick(view.getId())) {
                updateCardAvatar();
            }
        });

        //群名片名字改变 刷新
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Finish is enabled only when the text is non-empty and differs from the old name
                // after trimming. With old name "Ann", typing "Ann " trims to "Ann" and disables
                // Finish, while "  " is non-empty and trims to "" and so enables it. Any later
                // edit recomputes the state from the name alone, even after an avatar was picked.
                if (s != null && mNavigationBar != null) {
                    String newName = s.toString();
                    if (s.toString().length() > 0 && !TextUtils.equals(oldNickName, newName.trim())) {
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


    private void addObserver(){
        // Copies every card-name value into the edit box, and that change then runs the text
        // watcher.
        viewModel.getCardInGroup().observe(this, cardName -> etNickName.setText(cardName));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = (View) view.findViewById(R.id.ll_root);
        etNickName = (EditTextWithDel) view.findViewById(R.id.et_nick_name);
        llavataredit = view.findViewById(R.id.ll_avatar_edit);
        imgMemberAvatar = (AvatarView) view.findViewById(R.id.img_member_avatar);
        // The settings screen's view model (its activity opened this one), so this fragment
        // shares the group card state with it.
        viewModel= ViewModelProviders.of(SingleFragmentActivity.opener(getActivity())).get(ChatDiscussSettingViewModel.class);

        // The observer is registered before initData, so the name that initData may push into the
        // LiveData still reaches the edit box.
        addObserver();
        initData();
        addListener();
    }

    /**
     * The dialog returns the tapped row index: 0 is the camera and 1 the gallery, matching the
     * item order in initPopUpWindow. The results arrive in onActivityResult.
     */
    public void updateCardAvatar() {
        if (tdBean == null) {
            tdBean = initPopUpWindow();
        }

        new TViewModuleRouter().operateDialogs(getContext(), tdBean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer == 0) {
                    //相机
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
     * 初始化弹框
     */
    private TOperateDialogBean initPopUpWindow() {
        tdBean = new TOperateDialogBean();
        // Builds the two-item dialog model, with both items in the theme's main colour.
        tdBean.setNotCancel(false);

        List<TDialogBean> listDatas;
        listDatas = new ArrayList<>();

        int color = ThemeConfigUtil.getColor("mainColor");

        TDialogBean cameraItem = new TDialogBean();
        cameraItem.setColor(color);
        cameraItem.setName(getContext().getString(R.string.chat_open_camera));

        TDialogBean pictureItem = new TDialogBean();
        pictureItem.setColor(color);
        pictureItem.setName(getContext().getString(R.string.chat_choose_picture));

        // The order the items are added sets the indexes that updateCardAvatar checks.
        listDatas.add(cameraItem);
        listDatas.add(pictureItem);
        tdBean.setListStr(listDatas);
        return tdBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 gives a list of paths under "PHOTOS", whose first entry is sent to cropping.
        // Request 2 gives an ImageUrlListBean, whose first entry's local path is used directly.
        // Request 3 is the crop result for request 1.
        switch (requestCode) {
            case 1:
                if (data != null && data.getSerializableExtra("PHOTOS") != null) {
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                    if (paths == null) return;
                    String path = paths.get(0);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    //裁剪图片
                    iconPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS;
                    File filePath = new File(iconPath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    // The file name is the current time in milliseconds followed by "icon.jpg",
                    // for example "<dir>/1234567890123icon.jpg", so each crop gets a new file.
                    iconPath += "/" + System.currentTimeMillis() + "icon.jpg";
                    avatarUrl = iconPath;
                    // The crop is started with code 3, and case 3 then reads the output from
                    // iconPath.
                    CameraUtils.getIntance().startPhotoZoom(new File(path),
                            Uri.fromFile(new File(iconPath)), CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG, AVATAR_SIZE, AVATAR_SIZE, getActivity(), 3);
                }
                break;
            case 2:
                if (data != null && data.getExtras() != null) {
                    ImageUrlListBean imageUrlListBean = (ImageUrlListBean) data.getExtras().get("imageUrlListBean");
                    if (imageUrlListBean == null || imageUrlListBean.getImageUrlBeans() == null) {
                        return;
                    }
                    ImageUrlBean imageUrlBean = imageUrlListBean.getImageUrlBeans().get(0);
                    avatarUrl = imageUrlBean.getLocationUrl();
                    compressAndUploadLocalImg(avatarUrl);
                }
                break;
            case 3:
                // Uses the crop output only when the crop returned RESULT_OK and an output path
                // was set in case 1.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(iconPath)) {
                    avatarUrl = iconPath;
                    compressAndUploadLocalImg(iconPath);
                }
                break;
        }
    }

    /**
     * Nothing is compressed or uploaded here: the local path is stored in headUrl, Finish is
     * enabled and the preview is refreshed. The upload happens in saveUserInfo.
     */
    private void compressAndUploadLocalImg(String filePath) {
        headUrl = filePath;
        mNavigationBar.enableRight();
        int avatarType = Avatar.getAvatarType(0, myTmail, myTmail);
        Avatar.showAvatar(headUrl, avatarType, myTmail, imgMemberAvatar, "backgroundColor");
    }
}
