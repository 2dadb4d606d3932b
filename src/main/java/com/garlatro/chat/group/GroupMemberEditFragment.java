/*
 * Lets a group member edit their own nickname and avatar for one group. onViewCreated finds the
 * views and takes the opener's ChatGroupSettingViewModel, whose card name is observed into the
 * edit box. It then reads the member and group ids and the current avatar from the arguments, and
 * wires the listeners. Tapping the avatar row opens a camera-or-album dialog; onActivityResult
 * takes the captured or cropped image, stores its path in mPhotoPath and previews it. The finish
 * button runs saveUserInfo, which uploads mPhotoPath when set and only after a finished upload
 * updates the nickname and leaves the screen.
 */
package com.garlatro.chat.group;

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
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberEditFragment extends BaseTitleFragment {

    public final static String KEY_NICK_NAME = "GroupMemberNickNameEditFragmentKEY_NICK_NAME";
    public static final String prefix = "GroupMemberNickNameEditFragment";
    private View rootView;
    private EditTextWithDel etNickName;
    private NavigationBuilder navigationBuilder;
    private String myTmail;
    private String groupTmail;
    private View llavataredit;
    private AvatarView imgMemberAvatar;
    private String avatarUrlInGroup;
    /**
     * Width and height handed to both the camera call and the crop step, so both ways of picking
     * an avatar ask for the same square size.
     */
    private static final int AVATAR_SIZE = 600;
    /**
     * Local path of the new avatar image; set by a camera result or a finished crop, and read by
     * saveUserInfo, where a non-empty value means the file is uploaded before the nickname is
     * saved.
     */
    private String mPhotoPath;
    /**
     * Output file of the crop started after an album pick; set before the crop starts so the
     * request code 3 result can preview it.
     */
    private String mCropPath;

    /**
     * Belongs to the activity that opened this screen rather than to this fragment, so a saved
     * nickname is seen by that screen too.
     */
    private ChatGroupSettingViewModel viewModel;
    /**
     * Dialog contents built on the first avatar tap and reused on later taps.
     */
    TOperateDialogBean tdBean;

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
                // A tap that NoticeFastClickUtils reports as a fast click on the finish button is
                // ignored, so one burst of taps does not start two saves.
                if (NoticeFastClickUtils.isFastClick(R.string.finish)) {
                    return;
                }
                // With no network the save is refused with a toast before any loading dialog is
                // shown.
                if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                    ToastUtil.showVerboseToast(getString(R.string.message_no_net_hint));
                    return;
                }

                // Both the enabled state of the finish button and a non-empty trimmed nickname are
                // needed; for example "  Ann " is saved as "Ann", while a box of only spaces can
                // leave the button enabled yet saves nothing.
                if (GroupMemberEditFragment.this.navigationBuilder.isRightEnable() && TextUtils.isEmpty(etNickName.getText().toString().trim()) == false) {
                    saveUserInfo(etNickName.getText().toString().trim());
                }
            }

            @Override
            public void onBackClick() {
                // getActivity() is null once the fragment is detached, so back is only pressed
                // while attached.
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
     * Missing member or group ids make this a no-op before the loading dialog appears. With a new
     * avatar path the file is uploaded and the rest happens in the callback; without one the
     * nickname is updated at once. Both success paths dismiss the dialog and go back.
     */
    private void saveUserInfo(final String nickName) {
        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(groupTmail)) {
            return;
        }
        showLoadingDialog(true);
        if (!TextUtils.isEmpty(mPhotoPath)) {
            // The upload runs asynchronously; nothing after this call waits for it, so all
            // follow-up work lives in the callback.
            NativeApiServices.BusinessServer.uploadFile2(mPhotoPath, myTmail, groupTmail, "", new FileCallback() {

                @Override
                protected void onStart(String fileId) {

                }

                @Override
                protected void onFinish(String fileId, String url, String responseMsg) {
                    // The path returned by download2 for this member and group is evicted from the
                    // ChatUtils avatar cache when it is non-empty.
                    String avatarPath = ICloudManager.getInstance().download2(myTmail, myTmail, groupTmail);
                    if (!TextUtils.isEmpty(avatarPath)) {
                        ChatUtils.getInstance().removeAvatarCache(avatarPath);
                    }
                    // The nickname is saved only here, after a finished upload; onFail and
                    // onCancel just close the dialog and leave the screen open with the edits
                    // still in place.
                    viewModel.updateNickName(myTmail, groupTmail, nickName);
                    dismissLoadingDialog();

                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                @Override
                protected void onFail(String fileId, int error, String responseMsg) {
                    dismissLoadingDialog();
                }

                @Override
                protected void onCancel(String fileId) {
                    dismissLoadingDialog();
                }

                @Override
                protected void onProgress(int progress, String fileId) {

                }
            });
        } else {
            // No new avatar was picked, so only the nickname is updated and the screen closes
            // right away.
            viewModel.updateNickName(myTmail, groupTmail, nickName);
            dismissLoadingDialog();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

        }
    }


    @Override
    public View onCreateContentView() {
        View rootView = View.inflate(getContext(), R.layout.fragment_groud_card_edit, null);
        ((TextView) rootView.findViewById(R.id.label_description)).setText(R.string.label_avatar_nickname_edit);
        installSkin(rootView);
        return rootView;
    }

    private void installSkin(View rootView) {
        // Colours by skin keys: the page gets the dark background, the three labels the subtitle
        // colour, the avatar and nickname rows the normal background, and the nickname box its
        // cursor and text colours.
        IMSkinUtils.setViewBgColor(rootView, "backgroundColor_dark");
        TextView[] textViewList = {(TextView) rootView.findViewById(R.id.label_description)
                , (TextView) rootView.findViewById(R.id.label_avatar),
                (TextView) rootView.findViewById(R.id.label_nickname)};
        for (TextView textView : textViewList) {
            IMSkinUtils.setTextColor(textView, "text_subtitle_color");
        }

        View[] viewList = {rootView.findViewById(R.id.ll_avatar_edit), rootView.findViewById(R.id.ll_nickname)};
        for (View view : viewList) {
            IMSkinUtils.setViewBgColor(view, "backgroundColor");
        }


        IMSkinUtils.setEditTextCursor((EditText) rootView.findViewById(R.id.et_nick_name));
        IMSkinUtils.setEditTextColor((EditText) rootView.findViewById(R.id.et_nick_name), "text_main_color2", "text_subtitle_color");
        IMSkinUtils.setViewBgColor(rootView.findViewById(R.id.line1), "separator_color");
    }

    /**
     * With no arguments both ids stay null, and saveUserInfo later returns without saving
     * anything.
     */
    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            myTmail = bundle.getString("myTmail");
            groupTmail = bundle.getString("talkerTmail");
            String avatarUrlInMyGroup = bundle.getString("avatar");
            if (viewModel.getCardInGroup().getValue() == null) {
                // Opened in its own activity: its view model loads the group to show the current name.
                viewModel.initData(myTmail, groupTmail, ChatUtils.makeSession(myTmail, groupTmail));
            }
            // Shows the avatar URL passed in the arguments until a new image is picked in
            // onActivityResult.
            Avatar.showAvatar(avatarUrlInMyGroup,
                    Avatar.getAvatarType(0, myTmail, myTmail),
                    myTmail, imgMemberAvatar, "backgroundColor");
        }
    }


    private void addListener() {
        // Taps the fast-click check rejects are dropped; any other tap opens the camera-or-album
        // dialog.
        llavataredit.setOnClickListener(view -> {
            if (NoticeFastClickUtils.isFastClick(view.getId())) {
                return;
            }
            updateCardAvatar();
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even only spaces, enables finish and an emptied box disables
                // it; nothing changes while mNavigationBar is null.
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

    private void addObserver() {

        // Writing the name with setText also runs the text watcher from addListener, so a loaded
        // name sets the finish button state.
        viewModel.getCardInGroup().observe(this, nickName -> {
            etNickName.setText(nickName);
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.rootView = view.findViewById(R.id.ll_root);
        etNickName = view.findViewById(R.id.et_nick_name);
        llavataredit = view.findViewById(R.id.ll_avatar_edit);
        imgMemberAvatar = view.findViewById(R.id.img_member_avatar);
        // The settings screen's view model (its activity opened this one), so it hears the new
        // card; the fragment must be attached here. It has to be set before addObserver
        // runs. The views have to be found before initData draws the avatar.
        viewModel = ViewModelProviders.of(SingleFragmentActivity.opener(getActivity())).get(ChatGroupSettingViewModel.class);
        addObserver();
        initData();
        addListener();
    }


    /**
     * 更改卡片头像
     */
    public void updateCardAvatar() {
        // The bean is built lazily and then reused for every later tap.
        if (tdBean == null) {
            tdBean = initPopUpWindow();
        }
        // The chosen index follows the order items were added in initPopUpWindow, camera first and
        // album second; any other index or a rejection does nothing.
        new TViewModuleRouter().operateDialogs(getContext(), tdBean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer choice) {
                if (choice == 0) {       //拍照
                    GetPhotoWay.getInstance().takePhoto(getActivity(), true, AVATAR_SIZE, AVATAR_SIZE,
                            1, 2);
                } else if (choice == 1) { //相册
                    new PhotoMouduleRouter().
                            openGalleryActivity(getActivity(), null, true, 1,
                                    1);
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
            }
        });
    }

    /**
     * 初始化提示框
     */
    private TOperateDialogBean initPopUpWindow() {
        // Stores the new bean in tdBean as well as returning it, and colours both entries with the
        // theme main colour.
        tdBean = new TOperateDialogBean();
        tdBean.setNotCancel(false);
        TDialogBean tdCamera;
        TDialogBean tdAlbum;
        List<TDialogBean> list = new ArrayList<TDialogBean>();
        int mColor = ThemeConfigUtil.getColor("mainColor");
        tdCamera = new TDialogBean();
        tdCamera.setColor(mColor);
        tdCamera.setName(getContext().getString(R.string.chat_open_camera));
        tdAlbum = new TDialogBean();
        tdAlbum.setColor(mColor);
        tdAlbum.setName(getContext().getString(R.string.chat_choose_picture));
        // This adding order defines the indexes 0 and 1 that updateCardAvatar checks.
        list.add(tdCamera);
        list.add(tdAlbum);
        tdBean.setListStr(list);
        return tdBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a list of picked paths that is cropped first, 2 carries a
        // captured image used as is, and 3 reports the end of that crop.
        switch (requestCode) {
            case 1://从相册选择
                if (data == null || (data.getSerializableExtra("PHOTOS") == null)) {
                    return;
                }
                ArrayList<String> localImgUrls = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                if (localImgUrls == null) {
                    return;
                }
                // Only the first picked path is used.
                String avatarPath = localImgUrls.get(0);
                if (TextUtils.isEmpty(avatarPath)) {
                    return;
                }
                // The compress cache folder is created on demand so the crop output has a folder
                // to land in.
                File cache = new File(CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS);
                if (!cache.exists()) {
                    cache.mkdirs();
                }
                // A timestamped name keeps each crop apart; for example, a timestamp of 1234 gives
                // ".../1234icon.jpg". mCropPath is set now, before cropping, and request code 3
                // reads it back.
                mCropPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS + "/" + System.currentTimeMillis() + "icon.jpg";
                File fileFrom = new File(avatarPath);
                File fileTo = new File(mCropPath);
                // Crops the picked file into mCropPath at the avatar size and reports back with
                // request code 3, which previews the result.
                CameraUtils.getIntance().startPhotoZoom(fileFrom,
                        Uri.fromFile(fileTo), CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG, AVATAR_SIZE, AVATAR_SIZE, getActivity(), 3);
                break;
            case 2: //拍照获取照片
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                ImageUrlListBean imageUrlListBean = (ImageUrlListBean) bundle.get("imageUrlListBean");
                if (imageUrlListBean != null && imageUrlListBean.getImageUrlBeans() != null) {
                    // Takes the location of the first image bean as the new avatar path; no crop
                    // step is started for this case.
                    mPhotoPath = ((ImageUrlBean) imageUrlListBean.getImageUrlBeans().get(0)).getLocationUrl();
                    compressAndUploadLocalImg(mPhotoPath);
                }
                break;
            case 3://图片剪切裁剪完成
                // Only a successful crop previews the image written to mCropPath.
                if (resultCode == Activity.RESULT_OK) {
                    if (TextUtils.isEmpty(mCropPath)) {
                        return;
                    }
                    compressAndUploadLocalImg(mCropPath);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Nothing is compressed or uploaded here: the path is recorded as mPhotoPath and previewed in
     * the avatar view, and the upload waits until saveUserInfo.
     */
    private void compressAndUploadLocalImg(String photoPath) {
        mPhotoPath = photoPath;

        Avatar.showAvatar(mPhotoPath, Avatar.getAvatarType(0,
                myTmail, myTmail), myTmail, imgMemberAvatar, "backgroundColor");
    }
}
