/*
 * Builds the settings screen for a multi-person chat and keeps it in step with an activity-scoped
 * ChatDiscussSettingViewModel. When the content view is created, the layout is inflated and
 * skinned, the view model is bound to ActionDispatcher, LiveData observers are attached, and only
 * then is the init action dispatched from the fragment arguments. After that, observers push group
 * data, counts, flags and owner status into the views, while taps flow through onClick to handlers
 * that open other screens through MessageModel, call view-model setters or dispatch
 * ChatDiscussSettingAction objects. An RxBus card receiver is subscribed in onCreate, and
 * onDestroy tears down the binding and every Rx subscription. On back press, whether history was
 * cleared is reported to the host activity.
 */
package com.garlatro.discuss;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.card.export.router.ViewModuleRouter;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.group.ChatGroupInvitationListFragment;
import com.garlatro.chat.group.ChatGroupManagerFragment;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.search.localsearch.TmailSearchFragment;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 聊天 群组设置页面
 */
public class ChatDiscussSettingFragment extends BaseTitleFragment implements View.OnClickListener {

    private static final String TAG = ChatDiscussSettingFragment.class.getSimpleName();

    /**
     * Bundle key that openGroupCard uses to tell the group detail screen whether the current user
     * owns the group.
     */
    public static final String KEY_IS_GROUP_OWNER = "key_is_group_owner";

    //群二维码的类型
    public static final int GROUP_QR_TYPE = 1;

    /**
     * Static, so one timestamp is shared by every instance of this fragment; onShow resets it and
     * isClick compares against it.
     */
    private static long lastClickTime;
    /**
     * Minimum gap in milliseconds that isClick requires between two accepted clicks.
     */
    private static int spaceTime = 2000;
    //tmp参数
    String myTmail, talkerTmail;
    /**
     * Latest group emitted by the view model; it is null until the first emission, so every
     * handler that reads it checks for null first.
     */
    private TNPGroupChat tnpGroupChat;

    private AvatarView imggroupavatar; // 群头像
    private AvatarView imgavataringroup; // 我在群中的头像

    private View llgroupmember;//展示群成员的布局
    private View lladdgroupmember;//邀请好友布局
    private View llviewgroupchathistory;//查看群聊天记录
    private View lldeleteallhistory;//删除所有聊天记录
    private View llexitgroup;//退出群聊
    private View llgroupcard;//群名片
    private View llgroupqr;
    private View llremovegroupmanager; // 移除群成员
    private TextView txtexitgroup;
    private TextView txtgroupmembernumber;
    private CheckBox cbgroupmessagenodisturb;
    private CheckBox cbisvipswitch;
    private DispatchCheckBox cbisblacklistswitch; // 黑名单按钮设置
    private TextView tvgroupaddress;
    private View llmynameingroup;//我在本群的名字，可设置
    private TextView txtmycardingroup;//我在本群的名字，可显示
    private TextView labelGroupCard; // 群卡片标题
    private View llgroupnodisturb;
    private View llgroupisvip;
    private View llgroupmanager; // 群管理
    private View scrollView;
    private View llgroupblacklist;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    /**
     * Written only by the owner observer; onQuitChatGroup uses it to choose between destroying and
     * quitting the group.
     */
    private boolean isCurrentTmailGroupOwner;
    /**
     * Collects the Rx subscriptions so onDestroy can cancel them together; it is set to null
     * afterwards, and setSelectCardReceiver recreates it if it finds it null.
     */
    private CompositeSubscription mSubscription;
    /**
     * Last URL from the avatar observer, forwarded to the nickname edit screen.
     */
    private String avatarUrlInGroup;
    /**
     * Set together with cdtpCard by the card receiver; once true, getCardUid reads the UID from
     * that card instead of from the member list.
     */
    private boolean isComeFromSelCard = false;
    private CdtpCard cdtpCard;
    /**
     * Stays null until the owner observer has run, and is then set to either the owner hint or the
     * member hint shown in the exit dialog.
     */
    private String exitPopDialogTip = null;
    private String sessionId;
    /**
     * Sent to the host activity by setResult when the user leaves with back.
     */
    private boolean mIsClearMsgs = false; // 会话消息是否被清除 用于更新会话
    /**
     * Obtained from the activity's ViewModelProviders, so it lives as long as the host activity
     * rather than this fragment.
     */
    private ChatDiscussSettingViewModel viewModel;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Creates a builder when the base class supplies none, so the title and back listener are
        // always applied.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setTitle(getString(R.string.tmail_setting));
        builder.setNavigationBarListener(new INavigationBarBackListener() {

            @Override
            public void onBackClick() {
                // The activity can already be detached when the back click arrives, so the check
                // avoids a null dereference.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        builder.setType(1);
        return builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription container has to exist before setSelectCardReceiver adds its
        // subscription on the next line.
        mSubscription = new CompositeSubscription();
        setSelectCardReceiver();
    }

    @Override
    public View onCreateContentView() {
        // Inflating with a null parent and false means no layout params from a container are
        // applied; the base class places the returned view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_chat_d_group_setting, null, false);
        lldeleteallhistory = rootView.findViewById(R.id.ll_delete_all_history);
        lladdgroupmember = rootView.findViewById(R.id.ll_add_group_member);
        llexitgroup = rootView.findViewById(R.id.ll_exit_group);
        txtexitgroup = rootView.findViewById(R.id.txt_exit_group);
        cbisvipswitch = rootView.findViewById(R.id.cb_is_vip_switch);
        cbgroupmessagenodisturb =  rootView.findViewById(R.id.cb_group_message_no_disturb);
        cbisblacklistswitch =rootView.findViewById(R.id.cb_is_black_list_switch);
        tvgroupaddress = rootView.findViewById(R.id.tv_group_address);

        llmynameingroup = rootView.findViewById(R.id.ll_my_name_in_group);
        txtmycardingroup = rootView.findViewById(R.id.txt_my_card_in_group);
        llgroupcard = rootView.findViewById(R.id.ll_group_card);
        llgroupmember = rootView.findViewById(R.id.ll_group_member);
        txtgroupmembernumber  = rootView.findViewById(R.id.txt_group_member_number);
        llremovegroupmanager = rootView.findViewById(R.id.ll_remove_group_manager);
        llgroupmanager = rootView.findViewById(R.id.ll_group_manager);
        llviewgroupchathistory = rootView.findViewById(R.id.ll_view_group_chat_history);
        llgroupblacklist = rootView.findViewById(R.id.ll_group_black_list);
        llgroupqr = rootView.findViewById(R.id.ll_group_qr);

        line1 =  rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        line3 = rootView.findViewById(R.id.line3);
        line4 = rootView.findViewById(R.id.line4);
        line5 = rootView.findViewById(R.id.line5);

        llgroupnodisturb = rootView.findViewById(R.id.ll_group_no_disturb);
        llgroupisvip = rootView.findViewById(R.id.ll_group_is_vip);
        scrollView = rootView.findViewById(R.id.scroll_view);
        imggroupavatar = rootView.findViewById(R.id.group_avatar);
        imgavataringroup = rootView.findViewById(R.id.img_avatar_in_group);

        //设置背景颜色
        View[] viewArray = new View[]{lladdgroupmember,llgroupmember,llgroupcard,llmynameingroup,llgroupqr,llgroupnodisturb
                ,llgroupisvip,llexitgroup,llremovegroupmanager ,llviewgroupchathistory,llgroupblacklist,lldeleteallhistory};
        // Each row gets the skin's background color key, so theme changes only need the skin
        // values.
        for (View view : viewArray) {//背景设置
            IMSkinUtils.setViewBgColor(view, "backgroundColor");
        }
        IMSkinUtils.setTextColor(txtmycardingroup, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(scrollView, "backgroundColor_dark");

        TextView labeladdgroupmember = rootView.findViewById(R.id.label_addgroupmember);
        TextView labelgroupbook = rootView.findViewById(R.id.label_group_book);
        labelGroupCard = rootView.findViewById(R.id.label_group_card);
        TextView labelCardInGroup = rootView.findViewById(R.id.label_card_in_group);
        TextView labelGroupQr = rootView.findViewById(R.id.label_group_qr);
        TextView labelGroupNoDisturb = rootView.findViewById(R.id.label_group_no_disturb);
        TextView labelGroupIsVip = rootView.findViewById(R.id.label_group_is_vip);
        TextView labelRemoveGroupMember = rootView.findViewById(R.id.label_remove_group_member);
        TextView labelViewGroupChatHistory = rootView.findViewById(R.id.label_view_group_chat_history);
        TextView labelGroupBlackList = rootView.findViewById(R.id.label_group_black_list);

        TextView[] textViewArray = new TextView[]{labeladdgroupmember,labelgroupbook,labelGroupCard,labelCardInGroup,txtmycardingroup
                ,labelGroupQr,labelGroupNoDisturb,labelGroupIsVip,labelRemoveGroupMember
                ,labelViewGroupChatHistory,labelGroupBlackList};
        for (TextView view : textViewArray) {//文字颜色设置
            IMSkinUtils.setTextColor(view, "text_main_color2");
        }
        IMSkinUtils.setTextColor(txtgroupmembernumber, "text_main_color3");

        View[] lineArray = new View[]{line1, line2, line3, line4, line5};
        for (View view : lineArray) {//线条设置
            IMSkinUtils.setViewBgColor(view, "separator_color");
        }

        // Scoping to the activity means any fragment hosted by the same activity gets this same
        // view model instance.
        viewModel = ViewModelProviders.of(getActivity()).get(ChatDiscussSettingViewModel.class);
        // After binding, ChatDiscussSettingAction objects dispatched anywhere reach this view
        // model; onDestroy undoes the binding.
        ActionDispatcher.getInstance().bind(ChatDiscussSettingAction.class, ChatDiscussSettingState.class, viewModel);
        // Observers are attached before initData dispatches the init action, so the values it
        // produces are delivered to the views.
        addObservers();
        initData();
        initListener();
        return rootView;
    }

    /**
     * Hides the QR, no-disturb, VIP, blacklist and clear-history rows and dividers 3 to 5 whatever
     * chatType holds.
     */
    private void setSettingItemView(String chatType) {
        // 多人会话以下几项不展示
        // 群二维码, 免打扰, vip会话, 黑名单, 清空聊天
        llgroupqr.setVisibility(View.GONE);
        llgroupnodisturb.setVisibility(View.GONE);
        llgroupisvip.setVisibility(View.GONE);

        llgroupblacklist.setVisibility(View.GONE);

        lldeleteallhistory.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
    }

    /**
     * 恢复点击时间
     */
    @Override
    public void onShow() {
        super.onShow();
        // Zeroing the static timestamp means the next isClick after the screen reappears is
        // accepted at once.
        lastClickTime = 0l;
        setStatusBar();
    }

    private void addObservers() {
        // Caches the group for the click handlers; a null emission leaves the cache null and the
        // views untouched.
        Observer<TNPGroupChat> groupChatObserver = (TNPGroupChat tnpGroupChat) -> {
            this.tnpGroupChat = tnpGroupChat;
            if (this.tnpGroupChat == null) return;
            // The group avatar is drawn with an empty URL and a type derived from the member
            // address and the group address.
            Avatar.showAvatar("",
                    Avatar.getAvatarType(4, this.tnpGroupChat.getMyMemberTmail(), tnpGroupChat.getGroupTmail()),
                    myTmail, imggroupavatar, "backgroundColor");
            labelGroupCard.setText(this.tnpGroupChat.getGroupName());
        };

        // Stores the URL for selectCardInGroup and redraws my avatar from it, using myTmail as
        // both addresses in the type lookup.
        Observer<String> avatarUrlObserver = (String avatarUrlInGroup) -> {
            this.avatarUrlInGroup = avatarUrlInGroup;
            Avatar.showAvatar(this.avatarUrlInGroup, Avatar.getAvatarType(0, myTmail, myTmail),
                    myTmail, imgavataringroup, "backgroundColor");
        };

        Observer<String> groupNameObserver = (String groupName) -> {
            labelGroupCard.setText(groupName);
        };

        // A non-empty count is formatted into the group_members string; null or empty clears the
        // label instead of showing a bare template.
        Observer<String> contactCountObserver = (String contactCount) -> {
            if (!TextUtils.isEmpty(contactCount)) {
                txtgroupmembernumber.setText(String.format(getResources().getString(R.string.group_members),contactCount));
            }else{
                txtgroupmembernumber.setText("");
            }
        };

        Observer<String> groupAddrObserver = (String groupAddr) -> {
            tvgroupaddress.setText(groupAddr);
        };

        // Besides updating the label, this writes the new card name into my entry in the cached
        // member list, so screens opened later from tnpGroupChat show the new name.
        Observer<String> cardInGroupObserver = (String card) -> {
            txtmycardingroup.setText(card);
            if (tnpGroupChat != null && tnpGroupChat.getMembers() != null && tnpGroupChat.getMembers().size() > 0) {
                for (TNPGroupChatMember member : tnpGroupChat.getMembers()) {
                    if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                        member.setNickname(card);
                    }
                }
            }
        };

        // A null value returns early, so the exit text and management rows keep their previous
        // state until ownership is known.
        Observer<Boolean> isOwnerObserver = (Boolean isOwner) -> {
            if (isOwner == null) return;
            if (isOwner) {
                exitPopDialogTip = getString(R.string.remove_and_quit_chat_group_hint_owner);
                txtexitgroup.setText(getString(R.string.group_setting_destroy));
                isCurrentTmailGroupOwner = true;
                // Only the owner sees the remove-members and management rows and the divider.
                llremovegroupmanager.setVisibility(View.VISIBLE);
                llgroupmanager.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            } else {
                exitPopDialogTip = getString(R.string.remove_and_quit_chat_group_hint_member);
                txtexitgroup.setText(getString(R.string.group_setting_quit));
                isCurrentTmailGroupOwner = false;
                llremovegroupmanager.setVisibility(View.GONE);
                llgroupmanager.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        };

        // Only this exact action-type string, which marks the end of a quit, is acted on: it hides
        // the loading dialog shown by onQuitChatGroup and closes the screen unless the activity is
        // already finishing.
        Observer<String> actionTypeObserver = (String actionType) -> {
            if ("ChatDiscussSettingActionlive_data_action_type_quit_group".equals(actionType)) {
                dismissLoadingDialog();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        };

        // Sets the box from the view model; setChecked does not fire the click listener, so this
        // does not loop back into changeNoDisturb.
        Observer<Boolean> noDisturbObserver = (Boolean isNoDisturb) -> {
            cbgroupmessagenodisturb.setChecked(isNoDisturb);
        };

        Observer<Boolean> vipObserver = (Boolean isVip) -> {
            cbisvipswitch.setChecked(isVip);
        };

        // The invite row and its divider line1 are shown or hidden together.
        Observer<Boolean> showInvitationObserver = (Boolean isFriend) -> {
            if (isFriend){
                lladdgroupmember.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            }else{
                lladdgroupmember.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
        };

        // Closes the loading dialog opened by blackListPromptDialog and syncs the switch to the
        // stored value.
        Observer<Boolean> blackListObserver = (Boolean isSetBlack) -> {
            setisBlack(isSetBlack);
        };

        // Observing with this fragment as lifecycle owner stops delivery once the fragment is
        // destroyed and delivers the latest value when it becomes active.
        viewModel.getLiveTnpGroupChat().observe(this,groupChatObserver);
        viewModel.getContactCount().observe(this,contactCountObserver);
        viewModel.getGroupAddr().observe(this,groupAddrObserver);
        viewModel.getCardInGroup().observe(this,cardInGroupObserver);
        viewModel.getIsCurrentTmailGroupOwner().observe(this,isOwnerObserver);
        viewModel.getActionType().observe(this,actionTypeObserver);
        viewModel.getIsNoDisturb().observe(this,noDisturbObserver);
        viewModel.getIsVip().observe(this,vipObserver);
        viewModel.getIsShowInvition().observe(this,showInvitationObserver);
        viewModel.getGroupName().observe(this,groupNameObserver);
        viewModel.getAvatarUrl().observe(this,avatarUrlObserver);
        viewModel.getIsBlackList().observe(this,blackListObserver);


    }

    /**
     * Delivery of the blacklist value is what ends the loading state started for a blacklist
     * change.
     */
    private void setisBlack(boolean isSetBlack){
        dismissLoadingDialog();
        cbisblacklistswitch.setChecked(isSetBlack);
    }

    /**
     * With no arguments nothing is dispatched, and myTmail, talkerTmail and sessionId stay null.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            myTmail = bundle.getString("myTmail");
            talkerTmail = bundle.getString("talkerTmail");
            sessionId = bundle.getString("session_id");
            // The whole bundle goes into the init action, so the view model reads the same keys
            // from it.
            ActionDispatcher.getInstance().dispatch(ChatDiscussSettingAction.makeInitDataAction(bundle));
        }
    }

    /**
     * Check boxes use click listeners rather than checked-change listeners, so only user taps
     * reach onClick and programmatic setChecked calls from observers do not.
     */
    private void initListener() {
        llgroupcard.setOnClickListener(this);
        llmynameingroup.setOnClickListener(this);
        llgroupmember.setOnClickListener(this);
        cbgroupmessagenodisturb.setOnClickListener(this);
        lladdgroupmember.setOnClickListener(this);
        cbisvipswitch.setOnClickListener(this);
        llexitgroup.setOnClickListener(this);
        llviewgroupchathistory.setOnClickListener(this);
        lldeleteallhistory.setOnClickListener(this);
        llremovegroupmanager.setOnClickListener(this);
        llgroupmanager.setOnClickListener(this);
        llgroupqr.setOnClickListener(this);
        cbisblacklistswitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id in quick succession are dropped before any handler
        // runs.
        if (NoticeFastClickUtils.isFastClick(v.getId())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_group_card) {
            // 查看群名片
            openGroupCard();
        } else if (id == R.id.ll_my_name_in_group) {
            // 设置我在本群的名称
            selectCardInGroup();
        } else if (id == R.id.ll_group_member) {
            // 跳转群成员信息列表
            if (getActivity() != null && !TextUtils.isEmpty(myTmail) && !TextUtils.isEmpty(talkerTmail) && tnpGroupChat != null) {
                // The map step runs on a computation thread and swaps each other member's nickname
                // for the name of a matching local contact, skipping my own entry; the list is
                // changed in place and then passed to the member screen on the main thread.
                Subscription memberSubscription = Observable.just("").map(s -> {
                    // 用联系人名称替换成员昵称
                    List<TNPGroupChatMember> groupMembers = tnpGroupChat.getMembers();
                    if (groupMembers == null) return new ArrayList<TNPGroupChatMember>();
                    for (TNPGroupChatMember chatMember : groupMembers) {
                        if (TextUtils.equals(myTmail, chatMember.getMemberTmail())) continue;
                        CdtpContact contact = ContactManager.getInstance().getContact(chatMember.getMemberTmail(), myTmail);
                        if (contact != null) {
                            chatMember.setNickname(contact.getName());
                        }
                    }
                    return groupMembers;
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(members -> {
                    MessageModel.getInstance().openGroupMember(getActivity(), myTmail, talkerTmail, tnpGroupChat.getChatType(), members);
                }, e -> {
                    e.printStackTrace();
                });
                // Tracking the subscription means onDestroy cancels it, so the member screen is
                // not opened for a destroyed fragment.
                mSubscription.add(memberSubscription);
            }
        } else if (id == R.id.ll_exit_group) {
            // 删除并退出
            showExitPop();
        } else if (id == R.id.ll_add_group_member) {
            if (tnpGroupChat != null) {
                goToChooseContact(tnpGroupChat.getMembers());
            }
        } else if (id == R.id.ll_invite_member) {
            invateMember();
        } else if (id == R.id.ll_group_manager) {
            openGroupManager();
        } else if (id == R.id.ll_view_group_chat_history) {
            openChatHistory();
        } else if (id == R.id.ll_delete_all_history) {
            deleteAllChatHistory();
        } else if (id == R.id.ll_group_qr) {
            openGroupQR();
        } else if (id == R.id.cb_group_message_no_disturb) {
            changeNoDisturb(cbgroupmessagenodisturb);
        } else if (id == R.id.cb_is_vip_switch) {
            // By the time onClick runs the tap has already toggled the box, so isChecked is the
            // newly requested VIP state.
            changeIsVip(cbisvipswitch.isChecked());
        } else if (id == R.id.ll_remove_group_manager) {
            removeGroupMemeber();
        } else if (id == R.id.cb_is_black_list_switch) {
            // Passes the state the user just toggled to.
            blackListPromptDialog(cbisblacklistswitch.isChecked());
        }
    }

    /**
     * Turning the blacklist on asks for confirmation first; turning it off is sent straight to the
     * view model. Without network the toggle is undone and nothing is sent. The loading dialog
     * shown here is closed by the blacklist observer or by a declined confirmation. Example: a tap
     * that checks the box gives isChecked true, so the dialog opens; a tap that unchecks it gives
     * false and calls setIsBlackList directly.
     */
    public void blackListPromptDialog ( boolean isChecked){
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
            cbisblacklistswitch.setChecked(!isChecked);
            return;
        }
        showLoadingDialog(true);
        // isChecked came from this same box in onClick, so this branch runs when the user is
        // turning the blacklist off.
        if (!cbisblacklistswitch.isChecked()) {
            viewModel.setIsBlackList(sessionId, isChecked);
        } else {
            new ViewModuleRouter().dialogUtils(getContext(), getString(R.string.tmail_lacklist_prompt)
                    , getString(R.string.cancel), getString(R.string.confirm),
                    true, 0, 0).call(new Resolve<Object>() {
                @Override
                public void call(Object obj) {
                    // A result of "0" proceeds with the change; any other string reverts the
                    // switch and closes the loading dialog, and results that are not strings are
                    // ignored.
                    if (obj instanceof String) {
                        if (TextUtils.equals((String) obj,"0")) {
                            viewModel.setIsBlackList(sessionId, isChecked);
                        } else {
                            cbisblacklistswitch.setChecked(!isChecked);
                            dismissLoadingDialog();
                        }
                    }
                }
            });

        }
    }

    private void openGroupManager() {
        // Passes the same three keys that this screen itself reads in initData.
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("talkerTmail", talkerTmail);
        bundle.putString("session_id",sessionId);
        MessageModel.getInstance().openSingleFragment(getContext(), bundle, ChatGroupManagerFragment.class);
    }

    private void changeIsVip(boolean isChecked) {
        // Unlike the no-disturb and blacklist toggles, no network check is made before the VIP
        // change is sent.
        viewModel.setIsVip(sessionId, isChecked);
    }

    /**
     * The parameter shadows the field of the same name, but onClick passes that same box.
     */
    private void changeNoDisturb(CheckBox cbgroupmessagenodisturb) {
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
            // The tap has already flipped the box, so it is flipped back to show that nothing was
            // changed.
            cbgroupmessagenodisturb.setChecked(!cbgroupmessagenodisturb.isChecked());
        } else {
            viewModel.setIsNoDisturb(sessionId, cbgroupmessagenodisturb.isChecked());
        }
    }

    private void openGroupQR() {
        if (tnpGroupChat != null) {
            // A null member list is reported as a count of 0.
            MessageModel.getInstance().openQRTmail(getActivity(), tnpGroupChat.getGroupName(),
                    myTmail, talkerTmail, tnpGroupChat.getMembers() == null ? 0 : tnpGroupChat.getMembers().size(), GROUP_QR_TYPE);
        }
    }

    private void openChatHistory() {
        // Opens history for this session with a fixed request code.
        MessageModel.getInstance().openChatHistory(getActivity(), myTmail, talkerTmail,
                sessionId, 1002);
    }

    /**
     * Only a dialog result of 1 clears the messages; the success toast is shown right after the
     * call, and the flag is set so setResult reports the clear to the host activity.
     */
    private void deleteAllChatHistory() {
        MessageModel.getInstance().showDialogWithNoTitle(getActivity(), getString(R.string.clear_chat_group_record_hint),
                getString(R.string.cancel), getString(R.string.delete), 0,
                getResources().getColor(R.color.c14),new Resolve<Integer>() {
                    @Override
                    public void call(Integer integer) {//0: 取消 1:确认
                        if (1 == integer) {
                            new ChatBaseModel().clearChatMessage(null,talkerTmail,myTmail);
                            ToastUtil.showOkToast(getString(R.string.chat_clear_message_success));
                            //标记消息已清除
                            mIsClearMsgs = true;
                        }
                    }
                });
    }

    /**
     * 删除群成员
     */
    private void removeGroupMemeber() {
        // Observable.just without subscribeOn runs the map and the subscriber synchronously on the
        // calling thread. The picker lists every member except me, converted to contacts; the
        // chosen entries come back as JSON, are parsed into TmailDetail items and sent in one
        // remove action, and then the picker activity is closed.
        Subscription subscription = Observable.just(talkerTmail).map(tmail -> {
            List<TNPGroupChatMember> members = null;
            if(tnpGroupChat != null) {
                members = tnpGroupChat.getMembers();
            }
            List<TNPGroupChatMember> list = new LinkedList<>();
            if(members != null && members.size() > 0) {
                for(TNPGroupChatMember member : members) {
                    if(!TextUtils.equals(member.getMemberTmail(), myTmail)) list.add(member);
                }
            }
            return ConvertContactUtils.convertGroupMember2Contact(list);
        }).subscribe(contact2s -> {
            SelectContactParam selectContactParam = new SelectContactParam();
            selectContactParam.setContext(getContext());
            selectContactParam.setMyTmail(myTmail);
            selectContactParam.setTitle(getString(R.string.chat_group_remove_members));
            selectContactParam.setSelectType(2);
            selectContactParam.setContactList(contact2s);
            MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
                @Override
                public void onResult(String jsonStr, Activity activity) {
                    List<TmailDetail> list = JsonConversionUtil.fromJsonList(jsonStr, TmailDetail.class);
                    ActionDispatcher.getInstance().dispatch(ChatDiscussSettingAction.makeRemoveGroupMemberAction(myTmail, talkerTmail, list));
                    if(activity!=null){
                        activity.onBackPressed();
                    }
                }
                @Override
                public void onBack() {
                }
            });
        });
        mSubscription.add(subscription);
    }

    /**
     * 邀请好友
     */
    private void invateMember() {
        // Opens the invitation list with the same three keys used by the other sub-screens.
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("talkerTmail", talkerTmail);
        bundle.putString("session_id",sessionId);
        MessageModel.getInstance().openSingleFragment(getContext(), bundle, ChatGroupInvitationListFragment.class);
    }

    /**
     * 打开搜索聊天记录
     *
     * @param myTmail
     * @param talkerTmail
     * @param sessionId
     */
    public void openSearch(String myTmail, String talkerTmail, String sessionId) {
        // Keys here use the search screen's own a_ prefixed names rather than the keys this
        // fragment reads.
        Bundle bundle = new Bundle();
        bundle.putString("a_my_temail", myTmail);
        bundle.putString("a_talker_temail", talkerTmail);
        bundle.putString("a_session_id", sessionId);
        bundle.putInt("a_search_type", 1001);
        MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, TmailSearchFragment.class);
    }

    @Override
    public void onDestroy() {
        // The binding is removed and subscriptions cancelled, so no action or Rx callback reaches
        // this fragment after destruction.
        super.onDestroy();
        ActionDispatcher.getInstance().unBind(ChatDiscussSettingAction.class,viewModel);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * 退出群聊提示
     */
    public void showExitPop() {
        // Network is checked both before showing the dialog and again on confirm, because
        // connectivity can drop while the dialog is open. The message is exitPopDialogTip, which
        // holds the owner or member wording.
        if (getActivity() == null)
            return;
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
        } else {
            MessageModel.getInstance().showDialogWithNoTitle(getActivity(), exitPopDialogTip,
                    getString(R.string.cancel), getString(R.string.dialog_confirm), 0,
                    getActivity().getResources().getColor(R.color.c14), new Resolve<Integer>() {

                        @Override
                        public void call(Integer data) {
                            if (1 == data) {
                                if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                                    ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
                                } else {
                                    onQuitChatGroup();
                                }
                            }
                        }
                    });
        }
    }

    private void onQuitChatGroup() {
        // The loading dialog stays up until the quit action type reaches the action-type observer,
        // which dismisses it and finishes the activity.
        showLoadingDialog(true);
        if (isCurrentTmailGroupOwner) {
            destroyGroupChat(myTmail, talkerTmail);
        } else {
            quitChatGroup(talkerTmail,myTmail);
        }
        // The local variable shadows the field; the session id is recomputed from the two
        // addresses for the session reload.
        String sessionId = SessionUtils.getSessionId(myTmail, talkerTmail);
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
    }

    /**
     * 退出群聊
     */
    private void quitChatGroup(String talker, String myTmail) {
        // Note the parameter order (talker, myTmail) is the reverse of the action factory's
        // (myTmail, talker); onQuitChatGroup calls with talkerTmail first.
        ActionDispatcher.getInstance().dispatch(ChatDiscussSettingAction.makeQuitGroupAction(myTmail, talker));
    }

    /**
     * 解散群聊
     */
    private void destroyGroupChat(String myTmail, String groupTmail) {
        // Sent only when the owner observer has marked the current user as owner.
        ActionDispatcher.getInstance().dispatch(ChatDiscussSettingAction.makeDestoryGroupAction(myTmail, groupTmail));
    }

    /**
     * 添加群成员-选择群成员
     */
    private void goToChooseContact(List<TNPGroupChatMember> members) {
        //获取群内的联系人列表
        List<String> disableContacts = new ArrayList<>();
        // Every current member with a non-empty address is passed as the picker's selected list,
        // so existing members come up already selected; a null or empty list gives an empty
        // selection.
        if (members != null && members.size() > 0) {
            for (TNPGroupChatMember member : members) {
                if (!TextUtils.isEmpty(member.getMemberTmail())) {
                    disableContacts.add(member.getMemberTmail());
                }
            }
        }

        SelectContactParam param = new SelectContactParam();
        param.setContext(getActivity());
        param.setSelectType(2);
        param.setSelectedList(disableContacts);

        MessageModel.getInstance().openChooseContact(param, new SelectContactHelper.SelectContactListener() {

            @Override
            public void onResult(String jsonStr, Activity activity) {
                // The picker returns its choice as JSON, parsed here into TmailDetail items before
                // the checks in addNewMemberToGroup.
                List<TmailDetail> returnTmails = JsonConversionUtil.fromJsonList(jsonStr, TmailDetail.class);
                addNewMemberToGroup(returnTmails);
                activity.onBackPressed();
            }

            @Override
            public void onBack() {
            }
        });
    }

    /**
     * 添加新的成员到群里
     *
     * @param tmails
     */
    private void addNewMemberToGroup(List<TmailDetail> tmails) {
        // Nothing is sent for an empty choice, without network, or if my address is no longer in
        // the cached member list. Each chosen entry gets its nickname and avatar from elements 0
        // and 1 of the array that ChatUtils.getTmailRNT returns, and then all entries go out in
        // one invite action.
        if (tmails == null || tmails.size() == 0) return;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showTextViewPrompt(getContext().getString(R.string.message_no_net_hint));
            return;
        }
        if (!isInGroupMember(myTmail)) {
            ToastUtil.showTextViewPrompt(getContext().getString(R.string.activity_not_in_chat_group));
            return;
        }
        String[] rnt;
        for (TmailDetail detail : tmails) {
            rnt = ChatUtils.getTmailRNT(myTmail, detail.getTmail());
            detail.setNickname(rnt[0]);
            detail.setAvatar(rnt[1]);
        }
        ActionDispatcher.getInstance().dispatch(ChatDiscussSettingAction.makeInviteJoinGroupAction(tmails));
    }

    /**
     * 判断是否还在群成员中
     *
     * @param myTmail
     * @return true 在群中 ， false 不在群中
     */
    private boolean isInGroupMember(String myTmail) {
        // Relies on the cached group; a null group or an empty member list counts as not being in
        // the group.
        if (tnpGroupChat == null || tnpGroupChat.getMembers() == null || tnpGroupChat.getMembers().size() == 0)
            return false;
        for (TNPGroupChatMember member : tnpGroupChat.getMembers()) {
            if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                return true;
            }
        }
        return false;
    }

    private void buildFriendTmail(List<String> frinedTmails, int choiceType, SelectContactHelper.SelectContactListener listener) {
        // Builds the parameter map that SelectContactHelper reads, with the already-selected
        // addresses under selected_list and the caller's choice type under operateType.
        Map<String, Object> params = new HashMap<>();
        params.put("my_tmail", myTmail);
        params.put("operateType", choiceType);
        params.put("title", getContext().getResources().getString(R.string.chat_create_group_choose_contact));//标题
        params.put("selected_list", frinedTmails);// 已经选中的
        params.put("item_select_type", 2);
        SelectContactHelper.getInstance().initDataAndListener(params, listener);
    }

    /**
     * 打开群卡片界面
     */
    private void openGroupCard() {
        // Boolean.TRUE.equals treats a LiveData value that is still null as not being the owner.
        if (tnpGroupChat != null) {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail", myTmail);
            bundle.putString("groupTmail", tnpGroupChat.getGroupTmail());
            bundle.putString("group_name", tnpGroupChat.getGroupName());
            bundle.putBoolean(KEY_IS_GROUP_OWNER,Boolean.TRUE.equals(viewModel.getIsCurrentTmailGroupOwner().getValue()));
            MessageModel.getInstance().openSingleFragment(getActivity(), bundle, GroupDiscussDetailFragment.class);
        }
    }

    /**
     * 选择群中名片
     */
    private void selectCardInGroup() {
        // The group address goes in under talkerTmail, and the current label text is passed as the
        // starting nickname for editing.
        if (tnpGroupChat != null) {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail", myTmail);
            bundle.putString("talkerTmail", tnpGroupChat.getGroupTmail());
            bundle.putString("avatar", avatarUrlInGroup);
            bundle.putString("GroupMemberNickNameEditFragmentKEY_NICK_NAME", txtmycardingroup.getText().toString());
            MessageModel.getInstance().openSingleFragment(getActivity(), bundle, GroupMemberNickNameEditFragment.class);
        }
    }

    private String getCardUid() {
        // Before a card arrives from the receiver, the UID comes from the vCard of my own member
        // entry; afterwards it comes from the received card's content. Null is returned when the
        // group, my entry, the vCard or a non-empty UID is missing, and if several entries matched
        // my address the last one with a UID would win.
        String cardUid = null;
        CdtpVCardInfo cdtpVCardInfo = null;
        if (!isComeFromSelCard) {
            List<TNPGroupChatMember> members = null;
            if (tnpGroupChat != null) {
                members = tnpGroupChat.getMembers();
            }
            if (members != null && members.size() > 0) {
                for (TNPGroupChatMember member : members) {
                    if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                        cdtpVCardInfo = ContactManager.getInstance().parseVcard(member.getMemberVCard());
                        if (cdtpVCardInfo != null && cdtpVCardInfo.UID != null && !TextUtils.isEmpty(cdtpVCardInfo.UID.m_value)) {
                            cardUid = cdtpVCardInfo.UID.m_value;
                        }
                    }
                }
            }
        } else {
            if (cdtpCard != null) {
                cdtpVCardInfo = ContactManager.getInstance().parseVcard(cdtpCard.getContent());
                if (cdtpVCardInfo != null && cdtpVCardInfo.UID != null && !TextUtils.isEmpty(cdtpVCardInfo.UID.m_value)) {
                    cardUid = cdtpVCardInfo.UID.m_value;
                }
            }
        }
        return cardUid;
    }

    public void setSelectCardReceiver() {
        // Each CdtpCard on the bus is first saved to my group membership on a computation thread
        // when the group is known; a failed save maps to null, while an unknown group passes the
        // card on unsaved. On the main thread a card marks the selection and writes its name into
        // the card LiveData, which drives cardInGroupObserver; a null only shows a prompt when the
        // network is down.
        Subscription subscription = RxBus.getInstance().toObservable(CdtpCard.class).map(t -> {
            if (t == null) return null;
            if (tnpGroupChat != null) {
                CdtpError error = GroupChatManager.getInstance().updateMemberCardInfo(myTmail, tnpGroupChat.getGroupTmail(), t.getContent());
                if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {//update成功
                    return t;
                } else {
                    return null;
                }
            } else {
                return t;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
            if (t != null) {
                isComeFromSelCard = true;
                cdtpCard = t;
                viewModel.getCardInGroup().setValue(t.getName());
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.showTextViewPrompt(getContext().getString(R.string.message_no_net_hint));
                }
            }
        }, e -> {
            e.printStackTrace();
        });
        // Subscribing from onCreate normally finds the container already created, but a call made
        // after onDestroy would find it null.
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscription);
    }

    public void setResult() {
        // Only a SingleFragmentActivity host gets the result; the intent carries whether history
        // was cleared under GROUP_OPERATE_CLEAR_ACTION.
        if (getActivity() instanceof SingleFragmentActivity) {
            Intent data = new Intent();
            data.putExtra("GROUP_OPERATE_CLEAR_ACTION", mIsClearMsgs);
            ((SingleFragmentActivity) getActivity()).onFragmentResult(
                    "GROUP_OPERATE_ACTION", data);
        }
    }

    //防连续点击
    private boolean isClick() {
        // A click counts only when more than spaceTime has passed since the last accepted one.
        // Example: accepted at 5000 ms, a click at 6500 gives 1500, which is not above 2000, so it
        // is refused; one at 7100 gives 2100, which is accepted and becomes the new timestamp.
        long thisClickTime = System.currentTimeMillis();
        if (thisClickTime - lastClickTime > spaceTime) {
            lastClickTime = thisClickTime;
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPress() {
        // The result is sent before the base class handles back, so the host gets the clear flag
        // while this fragment is still attached.
        setResult();
        return super.onBackPress();
    }
}
