/*
 * Drives a screen for creating a group chat: the user edits a group name and address, picks an
 * owner card and an optional avatar, then creates the group and invites members. The fragment
 * binds itself as a Promise to ActionDispatcher in onCreate, dispatches an init action when its
 * view is built, and gets results back in resolve and reject under string keys. A create click
 * validates the address, compresses and uploads any chosen avatar, then dispatches the create
 * action. Its success opens a contact picker whose outcome leads to the new group's chat.
 * mOwnerTmail, mMyCardInfo and iconPath are shared by these steps and hold the current owner and
 * avatar choice.
 */
package com.garlatro.chat.group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.popwindow.selectcard.ListCdtpCardCheckPopupWindow;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.card.base.configs.CardCommonFilePathConfig;
import com.garlatro.card.bean.GetPhotoWay;
import com.garlatro.card.bean.ImageUrlBean;
import com.garlatro.card.bean.ImageUrlListBean;
import com.garlatro.card.export.router.ImageModuleRouter;
import com.garlatro.card.export.router.PhotoMouduleRouter;
import com.garlatro.card.export.router.TViewModuleRouter;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.RotateHelper;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.global.Avatar;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dispatcher results arrive through the Promise methods resolve and reject. The slide animators do
 * their per-frame work in lambdas registered in initAnimator, so onAnimationUpdate holds none.
 */
public class ChatCreateGroupFragment extends BaseTitleFragment implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener, Promise {

    /**
     * Used as both width and height for photo capture and for the crop output, so avatars are
     * produced as 600 by 600 squares.
     */
    private static final int AVATAR_SIZE = 600;

    private boolean disableRight = true;

    private RelativeLayout groupNameEditItem;
    private LinearLayout groupNameShowItem;
    private EditText groupNameEdit;
    private ImageView groupNameClear;
    private TextView groupNameShow;

    private EditText groupAddrEdit;
    private ImageView groupAddrClear;
    private TextView groupAddrShow;
    private RelativeLayout groupAddrEditItem;
    private LinearLayout groupAddrShowItem;
    private AvatarView groupAvatar;
    private TextView tvGroupCreate;

    /**
     * Filled from the init result; its first entry becomes the default owner, and
     * showSelectCardPanel hands a copy of it to the popup.
     */
    private List<CdtpCard> mCardList;
    /**
     * The owner card currently chosen, or null when the card list is empty. It is sent with the
     * create action and forms the popup's selection tag.
     */
    private CdtpCard mMyCardInfo;
    private AvatarView ownerAvatar;
    private TextView tvOwnerName;
    private TextView tvOwnerTmail;
    private ListCdtpCardCheckPopupWindow popupWindow;
    private ImageView img_triple_indicator; // 三角形状
    private View llSelectCard;
    private InputMethodManager mInputManager;

    /**
     * Flipped on every toggleExpand call; the panel toggles it once when shown and once more in
     * its dismiss listener, so it returns to its prior value each open/close cycle.
     */
    private boolean isExpand;
    private RotateHelper mRotateHelper;

    /**
     * Owner address; the part from '@' onward is appended to the group address. It is null when
     * there is no card, and then the suffix is empty.
     */
    private String mOwnerTmail;
    /**
     * Local file of the chosen avatar. It is empty until a picture is picked, which makes creation
     * skip the upload.
     */
    private String iconPath;
    /**
     * Holds the avatar path from before a crop starts, so case 3 in onActivityResult can fall back
     * to it if the crop writes nothing.
     */
    private String previousIconPath;

    /**
     * Both animators are built once, after the first layout, because their distance depends on
     * where containerPart2 ends up being placed.
     */
    private ValueAnimator selectCardAnimator;
    private ValueAnimator selectCardRevertAnimator;
    private View containerPart1;
    private View containerPart2;
    private TextView labelGroupOwner;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder mNavigationBuilder) {
        if (null == mNavigationBuilder) {
            mNavigationBuilder = new NavigationBuilder();
        }
        mNavigationBuilder
                .setType(1)
                .setTitle(getString(R.string.chat_session_helper_create_group_title))
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        if (null != getActivity()) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onRightClick() {

                    }


                    @Override
                    public void onTitleClick(String title) {

                    }
                });

        return mNavigationBuilder;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the init dispatch in onCreateContentView, or the init result
        // would have no receiver. It is undone in onDestroy.
        ActionDispatcher.getInstance().bind(ChatCreateGroupAction.class, ChatCreateGroupViewState.class, this);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getContext(), R.layout.activity_create_group_chat, null);
        View rlGroupNameEditable = view.findViewById(R.id.rl_group_name_editable); //编辑群名称
        View rlGroupAddrEditable = view.findViewById(R.id.rl_group_address_editable); //编辑群地址
        llSelectCard = view.findViewById(R.id.ll_my_temail_card); //群管理者卡片
        containerPart1 = view.findViewById(R.id.v_container_part1);
        containerPart2 = view.findViewById(R.id.v_container_part2);
        groupNameShowItem = view.findViewById(R.id.ll_group_name_show); //展示群名称
        groupNameEditItem = view.findViewById(R.id.rl_group_name_edit); //编辑群名称
        groupNameClear = view.findViewById(R.id.iv_group_name_clear);
        groupNameShow = view.findViewById(R.id.tv_group_name_edit); //展示群名称
        groupNameEdit = view.findViewById(R.id.et_group_name_edit); //编辑群名称

        groupAddrShowItem = view.findViewById(R.id.ll_group_address_show); //展示群地址
        groupAddrEditItem = view.findViewById(R.id.rl_group_address_edit); //编辑群地址
        groupAddrClear = view.findViewById(R.id.iv_group_address_clear);
        groupAddrShow = view.findViewById(R.id.tv_group_address_edit); //展示群地址
        groupAddrEdit = view.findViewById(R.id.et_group_address_edit); //编辑群地址

        groupAvatar = view.findViewById(R.id.img_group_avatar);
        tvGroupCreate = view.findViewById(R.id.tv_group_create_click);
        ownerAvatar = view.findViewById(R.id.img_avatar); // 选中的卡片头像
        tvOwnerName = view.findViewById(R.id.tv_my_name);
        tvOwnerTmail = view.findViewById(R.id.tv_my_temail);

        img_triple_indicator = view.findViewById(R.id.img_triple_indicator);
        TextView tvPolicy = view.findViewById(R.id.tv_group_policy_check); //群成员协议
        // The policy text carries a ClickableSpan; without LinkMovementMethod the span would never
        // receive taps.
        tvPolicy.setText(getSpannableUserPolicyString());
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.ll_group_avatar).setOnClickListener(this); //上传群头像
        rlGroupNameEditable.setOnClickListener(this); //编辑群名
        rlGroupAddrEditable.setOnClickListener(this); //编辑群地址
        groupNameClear.setOnClickListener(this);
        groupAddrClear.setOnClickListener(this);
        tvGroupCreate.setOnClickListener(this);

        // The watchers mirror what is typed into the read-only display rows and toggle each
        // field's clear icon.
        groupNameEdit.addTextChangedListener(mGroupNameTextWatcher);
        groupAddrEdit.addTextChangedListener(mGroupAddrTextWatcher);

        View containerAllShow = (View) view.findViewById(R.id.v_container_all_show);
        TextView tvLabelGroupAddress = view.findViewById(R.id.label_group_address);
        labelGroupOwner = view.findViewById(R.id.label_group_owner);

        // Colours are looked up by skin key names at runtime rather than taken from the layout, so
        // the screen follows the active theme.
        IMSkinUtils.setViewBgColor(containerAllShow, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(containerPart1, "backgroundColor");
        IMSkinUtils.setViewBgColor(containerPart2, "backgroundColor");
        IMSkinUtils.setTextColor(tvLabelGroupAddress, "text_subtitle_color");
        IMSkinUtils.setTextColor(labelGroupOwner, "text_subtitle_color");
        IMSkinUtils.setTextColor(tvOwnerName, "text_main_color2");
        IMSkinUtils.setTextColor(tvOwnerTmail, "text_main_color2");
        IMSkinUtils.setTextColor(tvPolicy, "text_main_color2");
        IMSkinUtils.setTextColor(tvGroupCreate, "button_TextColor");
        IMSkinUtils.setTextColor(groupAddrShow, "text_main_color2");
        IMSkinUtils.setTextColor(groupNameShow, "text_main_color2");
        IMSkinUtils.setEditTextCursor(groupNameEdit);
        IMSkinUtils.setEditTextCursor(groupAddrEdit);
        setEditableIconSkin(groupNameShow);
        setEditableIconSkin(groupAddrShow);
        setEditableIconSkin((TextView) view.findViewById(R.id.img_group_avatar_arrow));
        // Tints the drop-down triangle the same way as the edit-row icons when the ImageView has a
        // drawable.
        Drawable triple_down = img_triple_indicator.getDrawable();
        if (triple_down != null)
            IMThemeUtil.getDrawableWithColor(triple_down, "text_main_color");

        IMSkinUtils.setTextColor((TextView) view.findViewById(R.id.label_group_name), "text_subtitle_color");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line1), "separator_color");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line2), "separator_color");

        if (containerPart2 != null) {
            // getTop() is 0 before layout, so the animator distance is read in the first global
            // layout pass. The listener removes itself at once, so this runs a single time.
            containerPart2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int top = containerPart2.getTop();
                    initAnimator(top);
                    containerPart2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // Kept for hideSoftInput, which closes the keyboard using the content view's window token.
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        popupWindow = new ListCdtpCardCheckPopupWindow(getActivity());
        popupWindow.setLeftPadding(24);
        // Shows the placeholder group avatar with an empty URL until the user picks a picture.
        Avatar.showAvatar("", MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER, "", groupAvatar, "backgroundColor");
        // Requests the owner cards; the answer comes back in resolve under
        // "init_data_create_group".
        ActionDispatcher.getInstance().dispatch(ChatCreateGroupAction.makeInitDataAction());

        return view;
    }

    @Override
    public void resolve(String key, LightBundle data) {
        if (null == data) {
            return;
        }
        if (TextUtils.equals("init_data_create_group", key)) {
            updateDataToView(data);

            String groupAddress = GroupChatManager.makeRandomGroupAddress();
            String temailSuffix = getSuffix(mOwnerTmail);
            String groupTemail = "c." + groupAddress + temailSuffix;
            groupAddrShow.setText(groupTemail);
            // Setting the edit text fires mGroupAddrTextWatcher, which rebuilds the same display
            // string from the bare part.
            groupAddrEdit.setText(groupAddress);
        } else if (TextUtils.equals("action_create_group", key)) {
            dismissLoadingDialog();
            String groupTemail = data.getString("create_group_group_address", "");
            CdtpCard mMyCardInfo = (CdtpCard) data.getValue("create_group_card_info");
            String ownerTemail = mMyCardInfo.getTemail();
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(ownerTemail, groupTemail)));
            jumpAddGroupMemeber(ownerTemail, groupTemail, "");
        }
    }

    /**
     * Opens the contact picker to invite members into the just-created group. Mobile contacts and
     * org entries are hidden, and defaultMemeber, when non-empty, is preselected; the only call
     * here passes "", so nothing is preselected. Every exit from the picker leads to the group
     * chat: either through addMemberToGroup when members were picked, or by opening the chat
     * directly.
     */
    private void jumpAddGroupMemeber(String ownerTemail, String groupTemail, String defaultMemeber) {
        Bundle mBundle = new Bundle();
        mBundle.putString("ownerTemail", ownerTemail);
        mBundle.putString("groupTemail", groupTemail);

        List<String> mSelectedList = new ArrayList<>();
        if (!TextUtils.isEmpty(defaultMemeber)) {
            mSelectedList.add(defaultMemeber);
        }

        SelectContactParam param = new SelectContactParam();
        param.setContext(getContext());
        param.setTitle(getString(R.string.title_invite_group_memeber));
        param.setMyTmail(ownerTemail);
        param.setShowMobileContact(false);
        param.setSelectType(2);
        param.setSelectedMode(0);
        param.setSelectedList(mSelectedList);
        param.setShowContact(true);
        param.setShowOrg(false);
        param.setBackChat(true);


        MessageModel.getInstance().openChooseContact(param, new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String json, Activity activity) {
                // A null list or an empty list both mean that no members were chosen.
                List<TmailDetail> list = JsonConversionUtil.fromJsonList(json, TmailDetail.class);
                if (null != list && list.size() != 0) {
                    addMemberToGroup(list, ownerTemail, groupTemail);
                } else {
                    dismissLoadingDialog();
                    MessageModel.getInstance().openChatFragment(getActivity(), "", ownerTemail, groupTemail, MsgConstants.CHAT_GROUP_MSG, 0);
                }
                // the picker goes: back from the new group's chat leads where the creation began
                activity.finish();
            }

            @Override
            public void onBack() {
                if (getActivity() != null) {
                    dismissLoadingDialog();
                    MessageModel.getInstance().openChatFragment(getActivity(), "", ownerTemail, groupTemail, MsgConstants.CHAT_GROUP_MSG, 0);
                }
            }
        });
        KeyBoardUtil.hideSoftInput(getActivity());
    }

    /**
     * Adds the picked members and opens the group chat on success. It returns early on an empty
     * list. It also returns early when offline, with only a toast and before any loading dialog is
     * shown, so the chat is not opened in that case.
     */
    private void addMemberToGroup(List<TmailDetail> list, String ownerTmail, String groupTmail) {
        if (null == list || list.isEmpty()) {
            return;
        }


        ChatGroupMemberModel chatGroupMemberModel = new ChatGroupMemberModel();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showTextViewPrompt(getString(R.string.message_no_net_hint));
            return;
        }

        showLoadingDialog(true);
        // Work runs on the computation scheduler and results are observed on the main thread, so
        // the dialog, toast and navigation calls run there. onError shows a failure toast without
        // opening the chat; each onNext opens it.
        chatGroupMemberModel.addChatGroupMembers(list, ownerTmail, groupTmail)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastUtil.showTextViewPrompt(getResources().getString(R.string.option_fail));
                    }

                    @Override
                    public void onNext(String result) {
                        dismissLoadingDialog();
                        MessageModel.getInstance().openChatFragment(getActivity(), "", ownerTmail, groupTmail, MsgConstants.CHAT_GROUP_MSG, 0, null);
                    }
                });
    }

    @Override
    public void reject(String key, int code, String message) {
        if ("action_create_group".equals(key)) {
            if (code == 0) {
                return;
            }
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showErrorToast(message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the bind in onCreate, so no results are delivered to a destroyed fragment.
        ActionDispatcher.getInstance().unBind(ChatCreateGroupAction.class, this);
    }

    /**
     * The first card becomes the owner and enables the create button. An empty or missing list
     * clears the owner and disables the button. The popup is told the current owner even when it
     * is null.
     */
    private void updateDataToView(LightBundle data) {
        if (data != null) {
            mCardList = (List<CdtpCard>) data.getValue("cdtpCards");
            if (mCardList != null && mCardList.size() > 0) {
                mOwnerTmail = mCardList.get(0).getTemail();
                showSelectCard(mCardList.get(0));
                groupCreateBtnDisable(false);
            } else {
                mOwnerTmail = null;
                showSelectCard(null);
                groupCreateBtnDisable(true);
            }
            img_triple_indicator.setVisibility(View.GONE);
        }
        popupWindow.setMyTmail(mOwnerTmail);
    }

    private void setEditableIconSkin(TextView textView) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the trailing edit icon, which is tinted if present.
        Drawable drawables[] = textView.getCompoundDrawables();
        Drawable right = drawables[2];
        if (right != null) {
            IMThemeUtil.getDrawableWithColor(right, "text_main_color");
        }
    }

    /**
     * Builds the agreement line: the first string is plain text, and the second is clickable over
     * its whole length, drawn in the button colour without underline. Tapping it opens the group
     * agreement page.
     */
    private SpannableStringBuilder getSpannableUserPolicyString() {
        SpannableStringBuilder builder;
        SpannableString policy1 = new SpannableString(getString(R.string.create_c_group_policy1));
        SpannableString policy2 = new SpannableString(getString(R.string.create_c_group_policy2));
        builder = new SpannableStringBuilder(policy1);
        policy2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //打开群用户协议页面
                MessageModel.getInstance().openGroupAgreement(getActivity());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.txt_button_Color));
                ds.setUnderlineText(false);
            }
        }, 0, policy2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(policy2);
        return builder;
    }


    private TextWatcher mGroupNameTextWatcher = new TextWatcher() {
        // Trimmed text from before the latest change, kept so an over-long edit can be reverted.
        String input;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            input = charSequence.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (null == charSequence) {
                return;
            }

            // The clear icon follows the raw length, so a field holding only spaces still shows
            // it.
            if (charSequence.toString().length() > 0) {
                groupNameClear.setVisibility(View.VISIBLE);
            } else {
                groupNameClear.setVisibility(View.GONE);
            }
            // Length is measured by ChatUtils.obtainStringLength on the trimmed text. Above 40,
            // the field is reset to the text it held before the change and the cursor is moved to
            // its end. The reset fires this watcher again with the shorter text.
            if (ChatUtils.obtainStringLength(charSequence.toString().trim()) > 40) {
                ToastUtil.showErrorToast(getString(R.string.err_group_name_too_long));
                groupNameEdit.setText(input);
                groupNameEdit.setSelection(groupNameEdit.getText().toString().length());
                groupNameShow.setText(input);
            } else {
                groupNameShow.setText(charSequence.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Keeps the displayed full address in step with the bare part being typed.
     */
    private TextWatcher mGroupAddrTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (null == charSequence) {
                return;
            }
            if (charSequence.toString().length() > 0) {
                groupAddrClear.setVisibility(View.VISIBLE);
            } else {
                groupAddrClear.setVisibility(View.GONE);
            }
            String groupTemail = charSequence.toString().trim();

            if (!TextUtils.isEmpty(groupTemail) && !GlobalConstant.isStartWithCDot(groupTemail)) {
                groupTemail = "c." + groupTemail + getSuffix(mOwnerTmail);
                groupAddrShow.setText(groupTemail);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
    }

    /**
     * Builds the slide-up and slide-back animators over 300 ms. For top = 480, the forward one
     * moves containerPart1, the owner label and containerPart2 from 0 to -480 px, lifting
     * containerPart2 to the top of its parent, and opens the card panel when it ends. The revert
     * runs from -480 back to 0 when the panel closes. The null checks keep a later layout from
     * rebuilding them.
     */
    private void initAnimator(int top) {
        if (selectCardAnimator == null) {
            selectCardAnimator = ValueAnimator.ofInt(0, -top).setDuration(300);
            selectCardAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            selectCardAnimator.addUpdateListener(animation -> {
                int dx = (int) animation.getAnimatedValue();
                containerPart1.setTranslationY(dx);
                labelGroupOwner.setTranslationY(dx);
                containerPart2.setTranslationY(dx);
            });
            selectCardAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showSelectCardPanel();
                }
            });
        }

        if (selectCardRevertAnimator == null) {
            selectCardRevertAnimator = ValueAnimator.ofInt(-top, 0).setDuration(300);
            selectCardRevertAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            selectCardRevertAnimator.addUpdateListener(animation -> {
                int dx = (int) animation.getAnimatedValue();
                containerPart1.setTranslationY(dx);
                labelGroupOwner.setTranslationY(dx);
                containerPart2.setTranslationY(dx);
            });
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 选择群主
        if (id == R.id.ll_my_temail_card) {
            // Returns without effect before the first layout has built the animator or before
            // cards have loaded. Otherwise it slides up when the popup is closed (the panel opens
            // at animation end), or else marks the popup as not showing.
            if (selectCardAnimator == null || mCardList == null || popupWindow == null) {
                return;
            }
            if (!popupWindow.isShowing()) {
                selectCardAnimator.start();
            } else {
                popupWindow.setShowing(false);
            }
        // 更换头像
        } else if (id == R.id.ll_group_avatar) {
            updateCardAvatar();
        } else if (id == R.id.rl_group_address_editable) {
            updateEditable(groupAddrShowItem, groupAddrEditItem, groupAddrEdit, groupAddrClear);
        } else if (id == R.id.rl_group_name_editable) {
            updateEditable(groupNameShowItem, groupNameEditItem, groupNameEdit, groupNameClear);
        } else if (id == R.id.tv_group_create_click) { //创建群聊
            // The bare edit text is what gets validated, while the full display text is what gets
            // created. The name is read from whichever name view is active. A missing name or
            // address returns silently with no toast.
            String groudTemail = groupAddrEdit.getText().toString().trim();
            String groupTemail = groupAddrShow.getText().toString().trim();
            String groupName = groupNameEdit.getVisibility() == View.VISIBLE ? groupNameEdit.getText().toString().trim() : groupNameShow.getText().toString().trim();
            if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupTemail)) {
                return;
            }
            if (checkGroupAddress(groudTemail)) {
                compressAndUploadLocalImg(iconPath, groupTemail);
            } else {
                ToastUtil.showErrorToast(getString(R.string.create_c_group_address_tip));
            }
        }
    }

    /**
     * Accepts 1 to 16 characters, each a letter, digit or underscore. "team_1" passes; "team-1",
     * "" or a 17-character string fail; null returns false. The pattern is compiled on every call.
     */
    private boolean checkGroupAddress(String groupTemail) {
        if (groupTemail != null) {
            Pattern pattern;
            Matcher matcher;
            String pattenTemail = "^[0-9a-zA-Z_]{1,16}$";
            pattern = Pattern.compile(pattenTemail);
            matcher = pattern.matcher(groupTemail);
            return matcher.matches();
        }
        return false;
    }

    /**
     * Switches a row from display to edit mode, focuses the field and puts the cursor at its end.
     * Each call replaces the field's focus, editor and clear listeners rather than adding more.
     * Leaving focus, pressing Done or pressing Enter returns to display mode and sets the create
     * button from this field alone: enabled only if its trimmed text is non-empty.
     */
    private void updateEditable(LinearLayout showItem, RelativeLayout editItem, EditText editText, ImageView clearImg) {
        showItem.setVisibility(View.GONE);
        editItem.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(editText.getText())) {
            clearImg.setVisibility(View.VISIBLE);
        } else {
            clearImg.setVisibility(View.GONE);
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());
        editText.setOnFocusChangeListener((view, isFocus) -> {
            if (!isFocus) {
                editItem.setVisibility(View.GONE);
                showItem.setVisibility(View.VISIBLE);
                groupCreateBtnDisable(TextUtils.isEmpty(editText.getText().toString().trim()));
            }
        });
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // && binds tighter than ||, so the test is the Done action, or any key event whose key
            // is Enter.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                editText.clearFocus();
                editItem.setVisibility(View.GONE);
                showItem.setVisibility(View.VISIBLE);
                groupCreateBtnDisable(TextUtils.isEmpty(editText.getText().toString().trim()));
                KeyBoardUtil.hideSoftInput(getActivity());
                return true;
            }
            return false;
        });
        clearImg.setOnClickListener(v -> {
            // Clearing the text also fires the text watcher, which hides the icon too; the
            // explicit hide covers the same result directly.
            editText.setText("");
            clearImg.setVisibility(View.GONE);
        });

        if (getActivity() != null) {
            KeyBoardUtil.showKeyBoard(getActivity());
        }
    }

    /**
     * true disables the create button and greys its text; false enables it with the normal button
     * colour.
     */
    private void groupCreateBtnDisable(boolean isEmpty) {
        if (isEmpty) {
            tvGroupCreate.setClickable(false);
            tvGroupCreate.setEnabled(false);
            IMSkinUtils.setTextColor(tvGroupCreate, "text_subtitle_color");
        } else {
            tvGroupCreate.setClickable(true);
            tvGroupCreate.setEnabled(true);
            IMSkinUtils.setTextColor(tvGroupCreate, "button_TextColor");
        }
    }

    private String getSuffix(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return "";
        }

        return tmail.substring(tmail.indexOf("@"));
    }

    @Override
    public boolean onBackPress() {
        hideSoftInput();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        return super.onBackPress();
    }

    /**
     * The RotateHelper is created on first use with this fragment and given the new expanded state
     * on each call.
     */
    public void toggleExpand() {
        isExpand = !isExpand;
        if (mRotateHelper == null) {
            mRotateHelper = new RotateHelper(this);
        }
        mRotateHelper.rotate(isExpand);
    }


    private void hideSoftInput() {
        // Needs both the input manager and the base class's content view, because the window token
        // comes from that view.
        if (mInputManager != null && mContentView != null) {
            mInputManager.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
        }
    }

    /**
     * Runs when the slide-up ends. It returns early if detached or if no owner card is set. The
     * popup gets a copy of the card list; the tag of name, temail and cardId identifies the
     * current owner to it. The dismiss listener undoes the expand state, starts the slide back and
     * marks the popup closed.
     */
    private void showSelectCardPanel() {
        if (getActivity() == null || mMyCardInfo == null) {
            return;
        }

        List<CdtpCard> tempList = new ArrayList<>();
        tempList.addAll(mCardList);
        popupWindow.addAllData(tempList);

        popupWindow.setOnDismissListener(() -> {
            toggleExpand();
            selectCardRevertAnimator.start();
            popupWindow.setShowing(false);
        });
        String tag = mMyCardInfo.getName() + mMyCardInfo.getTemail() + mMyCardInfo.getCardId();

        popupWindow.showHidePopupWindow(llSelectCard, tag, cdtpCard -> {
            // The "create_cdtp_card" entry is not treated as a card choice and leaves the owner
            // unchanged. Any other pick becomes the owner and moves the address onto its suffix.
            if (!TextUtils.equals(cdtpCard.getTemail(), "create_cdtp_card")) {
                // 选中卡变化，更新页面
                showSelectCard(cdtpCard);
                updateGroupAddr(cdtpCard.getTemail());
                popupWindow.setShowing(false);
            }
        });
        toggleExpand();
    }


    private void updateGroupAddr(String temail) {
        // Uses the trimmed edit text, the value that checkGroupAddress validates.
        String value = "c." + groupAddrEdit.getText().toString().trim() + getSuffix(temail);
        groupAddrShow.setText(value);
    }

    /**
     * A null card clears the name and address labels and both owner fields, but leaves the avatar
     * as it was. Otherwise both fields are set, and the avatar type is derived from the owner
     * address.
     */
    private void showSelectCard(CdtpCard selectedCard) {
        if (selectedCard == null) {
            tvOwnerName.setText("");
            tvOwnerTmail.setText("");
            mMyCardInfo = null;
            mOwnerTmail = null;
            return;
        }
        mOwnerTmail = selectedCard.getTemail();
        mMyCardInfo = selectedCard;

        tvOwnerName.setText(selectedCard.getName());
        tvOwnerTmail.setText(selectedCard.getTemail());

        int avatarType = Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, mOwnerTmail, mOwnerTmail);
        Avatar.showAvatar(selectedCard.getAvatar(), avatarType, mOwnerTmail, ownerAvatar, "backgroundColor");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null && data.getSerializableExtra("PHOTOS") != null) {
                    ArrayList<String> path = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                    if (path == null) {
                        return;
                    }
                    // Only the first picked photo is used.
                    String filePath = path.get(0);
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    // The old path is kept before iconPath is changed to the crop target, so case
                    // 3 can restore it. The directory is created before the file name is appended.
                    previousIconPath = iconPath;
                    iconPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS;
                    File avatarFile = new File(iconPath);
                    if (!avatarFile.exists()) {
                        avatarFile.mkdirs();
                    }
                    // A millisecond timestamp followed by "icon.jpg" gives each crop its own file
                    // in the compress directory.
                    iconPath += "/" + System.currentTimeMillis() + "icon.jpg";
                    CameraUtils.getIntance().startPhotoZoom(new File(filePath), Uri.fromFile(new File(iconPath)),
                            CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG, AVATAR_SIZE, AVATAR_SIZE, getActivity(), 3);
                }
                break;
            case 2:
                if (data != null && data.getExtras() != null) {
                    ImageUrlListBean imageUrlListBean = (ImageUrlListBean) data.getExtras().get("imageUrlListBean");
                    if (imageUrlListBean != null && imageUrlListBean.getImageUrlBeans() != null) {
                        // Only the first image's local path is taken; it is shown right away,
                        // without a crop step.
                        iconPath = ((ImageUrlBean) imageUrlListBean.getImageUrlBeans().get(0)).getLocationUrl();
                        Avatar.showAvatar("file://" + iconPath, MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER, "", groupAvatar, "backgroundColor");
                    }
                    break;
                }
                break;
            case 3:
                // Shows whatever was written to iconPath by the crop started under request code 1.
                // If the crop wrote nothing, the avatar picked before it is kept.
                if (TextUtils.isEmpty(iconPath) || !new File(iconPath).exists()) {
                    iconPath = previousIconPath;
                    break;
                }
                Avatar.showAvatar("file://" + iconPath, MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER, "", groupAvatar, "backgroundColor");
                break;
            default:
                break;
        }
    }

    /**
     * Offers two choices in a dialog, and the Resolve receives the tapped index: 0 takes a photo
     * and 1 opens the gallery with request code 1. Both results come back through
     * onActivityResult. Dialog errors are only printed.
     */
    public void updateCardAvatar() {
        TOperateDialogBean bean = new TOperateDialogBean();
        bean.setNotCancel(false);
        List<TDialogBean> mList = new ArrayList<>();
        int color = ThemeConfigUtil.getColor("mainColor");
        TDialogBean openCamera = new TDialogBean();
        openCamera.setColor(color);
        openCamera.setName(getString(R.string.chat_open_camera));

        TDialogBean chooseImg = new TDialogBean();
        chooseImg.setColor(color);
        chooseImg.setName(getString(R.string.chat_choose_picture));

        mList.add(openCamera);
        mList.add(chooseImg);
        bean.setListStr(mList);
        new TViewModuleRouter().operateDialogs(getContext(), bean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer == 0) {
                    GetPhotoWay.getInstance().takePhoto(getActivity(), true, AVATAR_SIZE, AVATAR_SIZE, 1, 2);
                } else if (integer == 1) {
                    new PhotoMouduleRouter().openGalleryActivity(getActivity(), null, true, 1, 1);
                }
            }
        }, throwable -> {
            throwable.printStackTrace();
        });
    }


    /**
     * Shows the loading dialog for the whole create flow. With no avatar, the group is created at
     * once with an empty URL. Otherwise the image is compressed and uploaded; a non-String or
     * empty compress result, or a compress error, shows the upload error, which also closes the
     * dialog.
     */
    private void compressAndUploadLocalImg(String avatarPath, String groupTemail) {
        showLoadingDialog(true);
        if (TextUtils.isEmpty(avatarPath)) {
            createChatGroup("");
            return;
        }
        new ImageModuleRouter().compressBitmap(avatarPath)
                .call(s -> {
                    if (s instanceof String) {
                        String mPath = (String) s;
                        if (!TextUtils.isEmpty(mPath)) {
                            uploadAvatarToCloud(mPath, groupTemail);
                        } else {
                            showUploadErrorTip();
                        }
                    } else {
                        showUploadErrorTip();
                    }
                }, throwable -> {
                    showUploadErrorTip();
                });
    }

    /**
     * Uploads under the current owner and group address. Only a non-empty URL from onFinish
     * continues to creation; an empty URL, a failure or a cancel shows the upload error.
     */
    private void uploadAvatarToCloud(String filePath, String groupTemail) {
        NativeApiServices.BusinessServer.uploadGroupImg(filePath, mOwnerTmail, groupTemail, "", new FileCallback() {
            @Override
            protected void onStart(String taskID) {
            }

            @Override
            protected void onProgress(int progress, String taskId) {
            }

            @Override
            protected void onFinish(String avatarUrl, String taskId, String thumbnailUrl) {
                if (!TextUtils.isEmpty(avatarUrl)) {
                    createChatGroup(avatarUrl);
                } else {
                    showUploadErrorTip();
                }
            }

            @Override
            protected void onFail(String taskID, int serverCode, String serverMessage) {
                showUploadErrorTip();
            }

            @Override
            protected void onCancel(String taskID) {
                showUploadErrorTip();
            }
        });
    }

    /**
     * The name and full address are read from the views when this runs, not when create was
     * tapped. The result returns to resolve or reject under "action_create_group".
     */
    private void createChatGroup(String avatarUrl) {
        String groupName = groupNameEdit.getVisibility() == View.VISIBLE ? groupNameEdit.getText().toString().trim() : groupNameShow.getText().toString().trim();
        String groupTemail = groupAddrShow.getText().toString().trim();
        ActionDispatcher.getInstance().dispatch(ChatCreateGroupAction.makeCreateGroupAction(mMyCardInfo, groupTemail, groupName, 3, 0, avatarUrl));
    }

    /**
     * Posts the dialog dismissal and toast to the main thread, because upload callbacks may arrive
     * on another thread. Nothing runs once the fragment is detached.
     */
    private void showUploadErrorTip() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                dismissLoadingDialog();
                ToastUtils.showTextToast(getString(R.string.upload_image_network_connect_error));
            });
        }
    }
}
