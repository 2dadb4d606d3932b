/*
 * Shows a form for a group card's name, description and avatar, and fills it from the fragment
 * arguments in initData. The navigation bar's right button stays disabled until the text watchers
 * or a finished avatar upload call updateRightClick(false). Pressing the button runs
 * saveGroupCardInfo. With no "from" argument it then opens a contact picker, adds the chosen
 * members through ChatGroupMemberModel and opens the group chat; with "from" equal to
 * "GroupOperator" it only pops back. An avatar change goes from camera or gallery, through a crop
 * keyed by request code 3, to uploadGroupImg, and onActivityResult routes each of these results.
 */
package com.garlatro.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.card.base.configs.CardCommonFilePathConfig;
import com.garlatro.card.bean.GetPhotoWay;
import com.garlatro.card.bean.ImageUrlBean;
import com.garlatro.card.bean.ImageUrlListBean;
import com.garlatro.card.export.router.ImageModuleRouter;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.card.export.router.PhotoMouduleRouter;
import com.garlatro.card.export.router.TViewModuleRouter;
import com.garlatro.chat.group.event.EventGroupCardChange;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.global.Avatar;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener only for the avatar row, which is the one view registered with
 * this listener.
 */
public class CreateGroupCardFragment extends BaseTitleFragment implements View.OnClickListener{
    private final ImageModuleRouter mImgCompressRouter = new ImageModuleRouter();
    private View llGroupAvatar;
    private TextView txtGroupTmail;
    private EditText etGroupName;
    private EditText etGroupDesc;
    private static final String TAG = GroupCardDetailFragment.class.getSimpleName();
    private String groupTemail;
    private AvatarView imgGroupAvatar;
    private NavigationBuilder navigationBuilder;

    /**
     * Starts empty. Holds a local image path after a gallery pick or a crop, and the download URL
     * computed in onFinish after an upload. It is carried in every EventGroupCardChange.
     */
    private String avatarUrl = "";
    /**
     * Baseline for the name field. The name watcher compares against it, and saveGroupCardInfo
     * overwrites it with the untrimmed field text before calling the server.
     */
    private String groupName;
    private String ownerTemail;
    /**
     * Read from the "from" argument. Empty selects the invite-members flow and "GroupOperator"
     * selects plain back navigation; any other value makes the right button only save.
     */
    private String from;
    /**
     * Only updateRightClick writes this flag. If there are no arguments, initData returns before
     * its final updateRightClick(true), so the flag keeps its default false until a watcher runs.
     */
    private boolean disableRight;
    /**
     * Passed as both width and height to the camera and the crop, so the avatar is requested at
     * 600 by 600.
     */
    private static final int AVATAR_SIZE = 600;
    /**
     * Built once by initPopUpWindow on the first avatar tap and reused after that.
     */
    private TOperateDialogBean tdBean;
    /**
     * Crop output path, set in request case 1 and read in case 3. While it is null, a case 3
     * result uploads nothing.
     */
    private String iconPath;
    private MessageModuleRouter messageModuleRouter = new MessageModuleRouter();

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        // The base class may pass null; a fresh builder is made then, so the chained setters below
        // always have a target.
        if(navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        // The right button starts with the disabled colour name; initData later sets disableRight
        // to match.
        navigationBuilder.setType(3)
                .setTitle(getString(R.string.chat_create_group_card))
                .setRight(getString(R.string.tmail_save))
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // The grey colour is only visual. This check is what actually blocks the
                        // save while nothing has changed.
                        if(disableRight){
                            return;
                        }
                        saveGroupCardInfo();
                        // With no "from" argument the save is followed by the invite-members
                        // picker, and the group chat opens whichever way the picker ends.
                        if(TextUtils.isEmpty(from)){
                            Bundle bundle = new Bundle();
                            bundle.putString("ownerTemail", ownerTemail);
                            bundle.putString("groupTemail", groupTemail);
                            saveGroupCardInfo();
                            KeyBoardUtil.hideSoftInput(getActivity());

                            // The picker starts with nothing preselected and without mobile
                            // contacts.
                            SelectContactParam contactParam = new SelectContactParam();
                            contactParam.setContext(getContext());
                            contactParam.setTitle(getString(R.string.title_invite_group_memeber));
                            contactParam.setShowMobileContact(false);
                            contactParam.setSelectType(2);
                            contactParam.setSelectedMode(0);
                            contactParam.setSelectedList(new ArrayList<>());
                            MessageModel.getInstance().openChooseContact(contactParam, new SelectContactHelper.SelectContactListener() {
                                @Override
                                public void onResult(String data, Activity activity) {
                                    // Closes the picker activity first, so the chat opens on top
                                    // of this fragment's activity.
                                    if(activity != null) {
                                        activity.onBackPressed();
                                    }
                                    // Parses the picker's JSON into TmailDetail entries. A null or
                                    // empty result means nobody was chosen.
                                    List tmailIds = JsonConversionUtil.fromJsonList(data, TmailDetail.class);

                                    // When nobody was chosen the chat opens here, and
                                    // addMemberToGroup below returns at its empty check, so the
                                    // chat is not opened twice.
                                    if(tmailIds == null || tmailIds.size() == 0) {
                                        dismissLoadingDialog();
                                        // The chat type defaults to CHAT_GROUP_APP_MSG. A
                                        // groupTemail accepted by isStartWithDDot gives
                                        // CHAT_DISCUSS_MSG, one accepted by isStartWithCDot gives
                                        // CHAT_GROUP_MSG, and an empty groupTemail keeps the
                                        // default. The same rule is repeated in onBack,
                                        // onBackClick and onNext.
                                        int chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                                        if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithDDot(groupTemail)) {
                                            chatType = MsgConstants.CHAT_DISCUSS_MSG;
                                        } else if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithCDot(groupTemail)) {
                                            chatType = MsgConstants.CHAT_GROUP_MSG;
                                        }
                                        MessageModel.getInstance().openChatFragment(getActivity(), "", ownerTemail,
                                                groupTemail, chatType, 0,null);
                                    }
                                    // For a non-empty list the chat opens only from onNext, after
                                    // the members have been added.
                                    addMemberToGroup(tmailIds);
                                }

                                @Override
                                public void onBack() {
                                    // The picker was left without a result. The chat still opens,
                                    // provided the fragment is still attached to an activity.
                                    if(getActivity() != null){
                                        dismissLoadingDialog();
                                        int chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                                        if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithDDot(groupTemail)) {
                                            chatType = MsgConstants.CHAT_DISCUSS_MSG;
                                        } else if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithCDot(groupTemail)) {
                                            chatType = MsgConstants.CHAT_GROUP_MSG;
                                        }
                                        MessageModel.getInstance().openChatFragment(getActivity(), "", ownerTemail,
                                                groupTemail, chatType, 0,null);
                                    }
                                }
                            });
                        }else if(TextUtils.equals(from, "GroupOperator")){
                            // Coming from "GroupOperator", the card is saved above and the screen
                            // is simply popped.
                            if(getActivity() != null){
                                getActivity().onBackPressed();
                            }
                            KeyBoardUtil.hideSoftInput(getActivity());
                        }
                    }

                    @Override
                    public void onBackClick() {
                        // Back never saves. An empty "from" opens the chat instead of popping,
                        // "GroupOperator" pops, and the keyboard is hidden in every case.
                        if(TextUtils.isEmpty(from)){
                            if(getActivity() != null){
                                int chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                                if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithDDot(groupTemail)) {
                                    chatType = MsgConstants.CHAT_DISCUSS_MSG;
                                } else if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithCDot(groupTemail)) {
                                    chatType = MsgConstants.CHAT_GROUP_MSG;
                                }
                                MessageModel.getInstance().openChatFragment(getActivity(), "", ownerTemail,
                                        groupTemail, chatType, 0,null);
                            }
                        }else if(TextUtils.equals(from, "GroupOperator")){
                            if(getActivity() != null){
                                getActivity().onBackPressed();
                            }
                        }
                        KeyBoardUtil.hideSoftInput(getActivity());
                    }

                    @Override
                    public void onTitleClick(String title) {
                    }
                });
        // Kept so that updateRightClick can recolour and refresh the bar later.
        this.navigationBuilder = navigationBuilder;
        return navigationBuilder;
    }

    private void saveGroupCardInfo(){
        String name = etGroupName.getText().toString().trim();
        String desc = etGroupDesc.getText().toString().trim();
        // Compares trimmed text with the baselines. For example, a name field holding "  Team "
        // against a groupName of "Team" counts as unchanged. When both are unchanged only the
        // change event is posted, and no server call is made.
        if(TextUtils.equals(name, groupName) && TextUtils.equals(desc, groupDescription)){
            RxBus.getInstance().send(new EventGroupCardChange(ownerTemail, etGroupName.getText().toString(), avatarUrl, txtGroupTmail.getText().toString(), etGroupDesc.getText().toString()));
            return;
        }
        // The baseline is moved to the new name before the request, so the name watcher now
        // compares against it even if the request later fails.
        groupName = etGroupName.getText().toString();
        TaskDispatcher.exec(() -> {
            // Sends the trimmed description but the untrimmed name stored just above. ownerTemail
            // is passed in both the first and third positions.
            CdtpError cdtpError = NativeApiServices.GroupServer.updateGroupCardInfo(ownerTemail, groupTemail, ownerTemail, desc, groupName);
            // On success the event is posted with the current field values. On failure an error
            // toast is shown on the UI thread instead.
            if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                RxBus.getInstance().send(new EventGroupCardChange(ownerTemail, etGroupName.getText().toString(), avatarUrl, txtGroupTmail.getText().toString(), etGroupDesc.getText().toString()));
            } else {
                final Activity activity = getActivity();
                // The fragment may have detached while the request ran; no toast is shown then.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showErrorToast(activity.getString(R.string.err_modify_group_card));
                    }
                });
            }
        });

    }

    private void addMemberToGroup(List<TmailDetail> tmail_list) {
        // A null or empty list does nothing, which the picker's onResult relies on when nobody was
        // chosen.
        if(tmail_list == null || tmail_list.isEmpty()) {
            return;
        }

        ChatGroupMemberModel model = new ChatGroupMemberModel();
        // Membership is checked before connectivity. Each failed check shows a prompt and returns
        // before the loading dialog appears.
        if(!model.isChatGroupMember(ownerTemail, groupTemail)){
            ToastUtil.showTextViewPrompt(getString(R.string.activity_not_in_chat_group));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showTextViewPrompt(getString(R.string.message_no_net_hint));
            return;
        }
        // This loading dialog is dismissed in each of the three subscriber callbacks below.
        showLoadingDialog(true);
        // The addition runs on the computation scheduler, and results come back on the main thread
        // because the callbacks touch views.
        model.addChatGroupMembers(tmail_list, ownerTemail, groupTemail)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the user stays on this screen with a prompt, and the chat is
                        // not opened.
                        dismissLoadingDialog();
                        ToastUtil.showTextViewPrompt(getResources().getString(R.string.option_fail));
                    }

                    @Override
                    public void onNext(String str) {
                        // Each emitted value opens the chat, using the same chat-type rule as in
                        // the picker callbacks.
                        dismissLoadingDialog();
                        int chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                        if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithDDot(groupTemail)) {
                            chatType = MsgConstants.CHAT_DISCUSS_MSG;
                        } else if (!TextUtils.isEmpty(groupTemail) && GlobalConstant.isStartWithCDot(groupTemail)) {
                            chatType = MsgConstants.CHAT_GROUP_MSG;
                        }
                        MessageModel.getInstance().openChatFragment(getActivity(), "", ownerTemail,
                                groupTemail, chatType, 0,null);
                    }
                });
    }

    @Override
    public View onCreateContentView() {
        // Inflated without a parent; the view is returned to the base class to place.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_create_group_card, null, false);
        llGroupAvatar = view.findViewById(R.id.ll_group_avatar);
        txtGroupTmail = (TextView) view.findViewById(R.id.txt_group_tmail);
        etGroupName = (EditText) view.findViewById(R.id.et_group_name);
        imgGroupAvatar = (AvatarView) view.findViewById(R.id.img_group_avatar);
        etGroupDesc = (EditText) view.findViewById(R.id.txt_group_description);
        etGroupName.addTextChangedListener(new TextWatcher() {
            // Holds the text from before each change, so an edit that goes over the limit can be
            // undone.
            String input = null;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                input = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length is measured by ChatUtils.obtainStringLength on the trimmed text, not by
                // String.length. Above 40 the previous text is restored, which runs this watcher
                // again with the shorter text.
                if(charSequence!=null&&ChatUtils.obtainStringLength(charSequence.toString().trim())>40){
                    ToastUtil.showErrorToast(getString(R.string.err_group_name_too_long));
                    etGroupName.setText(input);
                    // setText resets the cursor, so it is moved back to the end.
                    etGroupName.setSelection(etGroupName.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                // Only a non-blank name that differs from groupName enables the save. A blank or
                // unchanged name disables it.
                if(s.length() > 0) {
                    if(!TextUtils.equals(s, groupName))
                        updateRightClick(false);
                    else
                        updateRightClick(true);
                }else{
                    updateRightClick(true);
                }
            }
        });

        etGroupDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The description limit uses plain String.length. Over-limit input is cut to its
                // first 50 characters rather than restored; pasting 60 characters, for example,
                // keeps the first 50.
                if (charSequence != null && charSequence.toString().length() > 50) {
                    ToastUtil.showErrorToast(getString(R.string.err_group_name_too_long));
                    etGroupDesc.setText(etGroupDesc.getText().subSequence(0, 50));
                    etGroupDesc.setSelection(etGroupDesc.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                // Any trimmed description that differs from groupDescription enables the save,
                // including an empty one, so clearing an existing description enables it.
                if (TextUtils.equals(groupDescription, s)) {
                    updateRightClick(true);
                } else {
                    updateRightClick(false);
                }
            }
        });

        // On focus the cursor jumps to the end of the existing text.
        etGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String s = etGroupName.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        etGroupName.setSelection(s.length());

                    }
                }
            }
        });

        etGroupDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String s = etGroupDesc.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        etGroupDesc.setSelection(s.length());
                    }
                }
            }
        });

        // The four labels, three dividers and both inputs are coloured from skin keys through
        // IMSkinUtils.
        TextView[] labels = {(TextView) view.findViewById(R.id.txt_label_group_avatar), (TextView)view.findViewById(R.id.txt_label_group_name),
        (TextView)view.findViewById(R.id.txt_label_group_tmail), (TextView)view.findViewById(R.id.txt_label_group_description)};
        for(TextView label : labels) {
            IMSkinUtils.setTextColor(label, "text_main_color2");
        }

        View[] divider = {view.findViewById(R.id.line1), view.findViewById(R.id.line2), view.findViewById(R.id.line3)};
        for(View line : divider){
            IMSkinUtils.setViewBgColor(line, "separator_color");
        }
        IMSkinUtils.setEditTextColor(etGroupName, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setEditTextColor(etGroupDesc, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setTextColor(txtGroupTmail, "text_subtitle_color");
        // Runs after the watchers are attached, so its setText calls pass through them, and its
        // closing updateRightClick(true) resets the button afterwards. It also needs the views
        // found above.
        initData();
        llGroupAvatar.setOnClickListener(this);
        return view;
    }

    /**
     * Baseline for the description field. It is assigned only in initData, so it always reflects
     * the loaded value.
     */
    private String groupDescription;
    private void initData(){
        // Without arguments every field keeps its default, and the save button is not disabled.
        if(getArguments() == null){
            return;
        }
        int avatarType = 1;
        Bundle bundle = getArguments();
        groupTemail = bundle.getString("group_tmail", "");
        if(!TextUtils.isEmpty(groupTemail)){
            txtGroupTmail.setText(groupTemail);
        }
        ownerTemail = bundle.getString("temail", "");
        from = bundle.getString("from", "");
        // "create" defaults to true. False only swaps the title to the edit wording.
        boolean isCreate = bundle.getBoolean("create", true);
        if(!isCreate){
            mNavigationBar.refreshTitle(getString(R.string.tmail_card_edit));
        }
        avatarUrl = bundle.getString("group_avatar", "");
        // Shows the avatar from the argument URL, which may be empty, with avatar type 1 resolved
        // through Avatar.getAvatarType.
        Avatar.showAvatar(avatarUrl, Avatar.getAvatarType(avatarType, ownerTemail, groupTemail), ownerTemail, imgGroupAvatar, "backgroundColor");
        groupName = bundle.getString("group_name", "");
        if(!TextUtils.isEmpty(groupName)){
            etGroupName.setText(groupName);
        }
        groupDescription = bundle.getString("group_desc", "");
        if(!TextUtils.isEmpty(groupDescription)){
            etGroupDesc.setText(groupDescription);
        }
        // Resets the button after the setText calls above have run the watchers.
        updateRightClick(true);
    }

    /**
     * Keeps the flag and the colour in step. It uses navigationBuilder, which is assigned only in
     * onCreateNavigationBarByBuilder, so that must run before any text change or upload result.
     */
    private void updateRightClick(boolean disable){
        disableRight = disable;
        if(disable){
            navigationBuilder.setRightColorResName("navBar_titleDisableColor");
        }else{
            navigationBuilder.setRightColorResName("navBar_rightButtonTintColor");
        }
        updateNavigationBar(navigationBuilder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_group_avatar) {
            updateCardAvatar();
        }
    }

    public void updateCardAvatar() {
        if(tdBean == null) {
            tdBean = initPopUpWindow();
        }
        TViewModuleRouter mViewRouter = new TViewModuleRouter();
        mViewRouter.operateDialogs(getContext(), tdBean).call(new Resolve<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Indices follow the list order in initPopUpWindow: 0 opens the camera and
                        // 1 the gallery, and other values are ignored. Their results come back
                        // through onActivityResult.
                        if (integer == 0) {
                            GetPhotoWay.getInstance().takePhoto(getActivity(), true, AVATAR_SIZE, AVATAR_SIZE, 1, 2);
                        } else if (integer == 1) {
                            PhotoMouduleRouter mPhotoRouter = new PhotoMouduleRouter();
                            mPhotoRouter.openGalleryActivity(getActivity(), null, true, 1, 1);
                        }
                    }
                }, new Reject() {
                    // A rejected or dismissed dialog is ignored.
                    @Override
                    public void call(Exception e) {

                    }
                });
    }

    private TOperateDialogBean initPopUpWindow() {
        // Assigns tdBean itself as well as returning it, so the caller's assignment stores the
        // same object.
        tdBean = new TOperateDialogBean();
        tdBean.setNotCancel(false);
        List<TDialogBean> list = new ArrayList<>();
        // Both entries use the theme's mainColor.
        int color= ThemeConfigUtil.getColor("mainColor");
        TDialogBean tCameraDialogBean = new TDialogBean();
        tCameraDialogBean.setColor(color);
        tCameraDialogBean.setName(getContext().getString(R.string.chat_open_camera));
        TDialogBean tPhotoDialogBean = new TDialogBean();
        tPhotoDialogBean.setColor(color);
        tPhotoDialogBean.setName(getContext().getString(R.string.chat_choose_picture));
        // Adding the camera entry first makes it index 0 in updateCardAvatar.
        list.add(tCameraDialogBean);
        list.add(tPhotoDialogBean);
        tdBean.setListStr(list);
        return tdBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> originalPaths;
        // Three request codes are handled: 1 brings a list of photo paths to crop, 2 brings an
        // image bean that is uploaded directly, and 3 is the crop result.
        switch (requestCode) {
            case 1:
                if (data != null && data.getSerializableExtra("PHOTOS") != null) {
                    originalPaths = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                    String compressPhotoPath;
                    if (originalPaths == null) {
                        return;
                    }
                    // Only the first returned path is cropped.
                    compressPhotoPath = originalPaths.get(0);
                    if (TextUtils.isEmpty(compressPhotoPath)) {
                        return;
                    }
                    // Makes sure the compress cache directory exists before the crop writes into
                    // it.
                    iconPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS;
                    File file = new File(iconPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // A time-stamped name gives each crop its own file. For example, a clock value
                    // of 123 gives the directory plus "/123icon.jpg".
                    iconPath = iconPath + "/" + System.currentTimeMillis() + "icon.jpg";
                    // avatarUrl is pointed at the crop target only once the crop result arrives.
                    // The 3 passed here matches case 3 below, which uploads iconPath once the crop
                    // returns RESULT_OK.
                    CameraUtils.getIntance().startPhotoZoom(new File(compressPhotoPath), Uri.fromFile(new File(iconPath)), CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG, AVATAR_SIZE, AVATAR_SIZE, getActivity(), 3);
                }
                break;
            case 2:
                if (data != null && data.getExtras() != null) {
                    // The first bean's local location becomes avatarUrl before the upload, and no
                    // crop happens on this path.
                    ImageUrlListBean mImageUrlBeanList = (ImageUrlListBean) data.getExtras().get("imageUrlListBean");
                    if (mImageUrlBeanList != null && mImageUrlBeanList.getImageUrlBeans() != null) {
                        ImageUrlBean bean = (ImageUrlBean) mImageUrlBeanList.getImageUrlBeans().get(0);
                        avatarUrl = bean.getLocationUrl();
                        compressAndUploadLocalImg(avatarUrl);
                    }
                }
                break;
            case 3:
                // A cancelled crop leaves avatarUrl and the shown avatar unchanged.
                if(resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(iconPath)) {
                    avatarUrl = iconPath;
                    compressAndUploadLocalImg(iconPath);
                }
                break;
            default:
                break;
        }
    }

    private void compressAndUploadLocalImg(String uploadPicturePath) {
        // Shown before the request. onFinish and onFail dismiss it, while onCancel leaves it as it
        // is.
        showLoadingDialog(true);
        NativeApiServices.BusinessServer.uploadGroupImg(uploadPicturePath, ownerTemail, groupTemail, "", new FileCallback() {
            @Override
            protected void onStart(String groupTmail) {
                showLoadingDialog(false);
            }

            @Override
            protected void onFinish(String tmailId, String url, String localPath) {
                // The callback's url parameter is not used. The shown URL is derived from
                // ContactManager, with groupTemail passed twice.
                String downloadFileUrl = ContactManager.getInstance().getDownloadFileUrl(ownerTemail, groupTemail, groupTemail);
                // Drops any cached image for that URL, so showAvatar fetches the new upload
                // instead of the previous avatar.
                ChatUtils.getInstance().removeAvatarCache(downloadFileUrl);
                Avatar.showAvatar(downloadFileUrl, Avatar.getAvatarType(1, ownerTemail, groupTemail), ownerTemail, imgGroupAvatar, "backgroundColor");
                avatarUrl = downloadFileUrl;
                // A finished upload counts as a change, so the save is enabled even when the text
                // fields are unchanged.
                updateRightClick(false);
                dismissLoadingDialog();
            }

            @Override
            protected void onFail(String tmailId, int errorCode, String message) {
                dismissLoadingDialog();
                // After a failure avatarUrl still holds the local path that onActivityResult set
                // before the upload.
                ToastUtils.showTextToast(getString(R.string.upload_image_network_connect_error));
            }

            @Override
            protected void onCancel(String tmailId) {

            }

            @Override
            protected void onProgress(int progress, String sourceId) {
            }
        });
    }
}
