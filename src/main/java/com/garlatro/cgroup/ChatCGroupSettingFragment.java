/*
 * Runs the settings screen of a group chat. It binds LiveData from an activity-scoped
 * ChatCGroupSettingViewModel to the rows, switches and avatars, and sends user actions either back
 * to that view model or to other screens opened through MessageModel. Loading starts in
 * onCreateContentView: observers are registered, the fragment arguments are read, and
 * viewModel.initData is called. Each later refresh comes from the LiveData observers or from RxBus
 * events, most of which call initData again. All bus subscriptions are held in one
 * CompositeSubscription that is created lazily and released in onDestroy.
 */
package com.garlatro.cgroup;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.ChatGroupInvitationListFragment;
import com.garlatro.chat.group.GroupCardDetailFragment;
import com.garlatro.chat.group.event.EventFragmentStatusChange;
import com.garlatro.chat.group.event.EventGroupApplyChange;
import com.garlatro.chat.group.event.EventGroupCardChange;
import com.garlatro.chat.group.event.EventGroupUpdateInviteChange;
import com.garlatro.chat.group.view.chatgroupaddblacklist.BlackListEvent;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * description: TNP私有群聊设置列表
 */

public class ChatCGroupSettingFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Log tag, used by the error handler of the fragment-close bus subscription.
     */
    private final static String TAG = ChatCGroupSettingFragment.class.getSimpleName();

    /**
     * Current user's address, read from the "myTmail" argument. It stays null when no arguments
     * were passed, and several click handlers then return early on the empty check.
     */
    private String myTmail;
    /**
     * Address of the group being configured, read from "talkerTmail". It goes to the view model
     * and to the member, apply, manager and history screens.
     */
    private String talkerTmail;
    /**
     * Session id from the "session_id" argument, used for the no-disturb and important switches
     * and passed on to the invite, manager and history screens.
     */
    private String sessionId;
    /**
     * Latest group object pushed by the view model. It is null until loaded, or after a null
     * emission, and every use in this class checks for that first.
     */
    private TNPGroupChat tnpGroupChat;
    /**
     * Holds all six RxBus subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription mSubscription;
    /**
     * Avatar of the current user inside this group, refreshed by two observers and handed to the
     * member edit screen on click.
     */
    private String avatarUrlInGroup;
    /**
     * Text for the exit confirmation dialog. It is chosen by the owner observer and stays null
     * until that observer has received a non-null value.
     */
    private String exitPopDialogTip = null;
    /**
     * Sent back as the clear-messages flag in onBackPress. It starts as false.
     */
    private boolean mIsClearMsgs = false;

    /**
     * Taken from the activity's ViewModelProvider, so other fragments of the same activity that
     * ask for this class share the instance and its LiveData.
     */
    private ChatCGroupSettingViewModel viewModel;

    private View llinvitemember;
    private View llapplymember;
    private View lladdgroupmember;
    private View llexitgroup;

    private AvatarView imggroupavatar;

    private TextView txtexitgroup;

    private CheckBox cbisvipswitch;

    private CheckBox cbgroupmessagenodisturb;

    private TextView tvgroupaddress;

    private AvatarView ivMyAvatar;

    private TextView labelGroupCard;
    private TextView txtmycardingroup;
    private TextView txtgroupmembernumber ;
    private TextView tvinvitecount;
    private TextView tvapplycount;

    private View llgroupcard;
    private View llmycardingroup;
    private View llgroupmember;
    private View llgroupqr;
    private View llgroupnodisturb;
    private View llgroupgroupcontenttype;
    private View llgroupisvip;
    private View llgroupmanagmer;
    private View llviewgroupchathistory;

    private TextView tvGroupContentType;

    private View line1;
    private View line2;
    private View line3;
    private View line5;
    private View line6;
    private View line7;

    /**
     * Passed as the last argument of openQRTmail when the group QR row is tapped.
     */
    public static final int GROUP_QR_TYPE = 2;
    //退群相关
    public static final String LIVE_DATA_ACTION_TYPE_QUIT_GROUP = "live_data_action_type_quit_group";
    /**
     * Set only by the owner observer. It decides whether the exit row destroys or quits the group,
     * and it blocks non-owners from adding members.
     */
    private boolean isCurrentTmailGroupOwner;

    /**
     * Builds the title bar: it reuses the given builder or creates one when null, sets the
     * settings title, and routes the back arrow to the activity's back handling if the fragment is
     * still attached.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        navigationBuilder.setTitle(getString(R.string.tmail_setting));
        navigationBuilder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });
        // Navigation bar type value used by the title bar builder.
        navigationBuilder.setType(1);
        return navigationBuilder;
    }

    /**
     * Inflates the layout without a parent, looks up every view, and applies skin colours to the
     * rows, labels and dividers. It then wires the view model, observers, data and click
     * listeners, and returns the view.
     */
    @Override
    public View onCreateContentView() {
        // A null root means the layout's own root layout params are not used at inflation; the
        // base class attaches the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_chat_c_group_setting,null,false);
        llinvitemember = view.findViewById(R.id.ll_invite_member);
        llapplymember = view.findViewById(R.id.ll_apply_member);
        lladdgroupmember = view.findViewById(R.id.ll_add_group_member);
        llexitgroup = view.findViewById(R.id.ll_exit_group);
        txtexitgroup = (TextView) view.findViewById(R.id.txt_exit_group);
        cbisvipswitch = (CheckBox) view.findViewById(R.id.cb_is_vip_switch);
        cbgroupmessagenodisturb = (CheckBox)view.findViewById(R.id.cb_group_message_no_disturb);

        //address
        tvgroupaddress = (TextView)view.findViewById(R.id.tv_group_address);

        //mycard 部分
        llmycardingroup = view.findViewById(R.id.ll_my_card_in_group);

        ivMyAvatar =  (AvatarView) view.findViewById(R.id.img_my_avatar_in_group);
        txtmycardingroup = (TextView) view.findViewById(R.id.txt_my_card_in_group);
        llgroupcard = view.findViewById(R.id.ll_group_card);
        llgroupmember = view.findViewById(R.id.ll_group_member);
        txtgroupmembernumber = (TextView) view.findViewById(R.id.txt_group_member_number);
        tvinvitecount = view.findViewById(R.id.tv_invite_count);
        tvapplycount = view.findViewById(R.id.tv_apply_count);
        llgroupqr = view.findViewById(R.id.ll_group_qr);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        line5 = view.findViewById(R.id.line5);
        line6 = view.findViewById(R.id.line6);
        line7 = view.findViewById(R.id.line7);

        llgroupnodisturb = view.findViewById(R.id.ll_group_no_disturb);

        //群聊类型
        llgroupgroupcontenttype = view.findViewById(R.id.ll_group_content_type);
        //是否重要
        llgroupisvip = view.findViewById(R.id.ll_group_is_vip);
        //管理员
        llgroupmanagmer = view.findViewById(R.id.ll_group_manager);

        //头像
        imggroupavatar = (AvatarView) view.findViewById(R.id.group_avatar);

        //查看聊天记录
        llviewgroupchathistory = view.findViewById(R.id.ll_view_group_chat_history);
        // The rows that take the skinned background colour. Adding a row to the layout without
        // listing it here leaves it with the layout's own background.
        View[] backColorViews = new View[]{
                lladdgroupmember, llgroupmember, llinvitemember, llgroupcard, llmycardingroup, llgroupqr,
                llgroupmanagmer, llgroupnodisturb, llgroupgroupcontenttype, llgroupisvip, llexitgroup,
                llviewgroupchathistory, llapplymember
        };
        for (View nowView : backColorViews) {
            IMSkinUtils.setViewBgColor(nowView, "backgroundColor");
        }
        // The scroll container gets the darker skin background, so it shows as a gap colour
        // between the rows.
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.scroll_view), "backgroundColor_dark");

        TextView labelAddGroupMember = view.findViewById(R.id.label_addgroupmember);
        TextView labelGroupBook = view.findViewById(R.id.label_group_book);
        TextView lableInviteList = view.findViewById(R.id.label_invite_list);
        labelGroupCard = view.findViewById(R.id.label_group_card);
        TextView labelCardInGroup = view.findViewById(R.id.label_card_in_group);
        TextView labelManagerList = view.findViewById(R.id.label_group_manager);
        TextView labelGroupQr = view.findViewById(R.id.label_group_qr);
        TextView labelNoDisturb = view.findViewById(R.id.label_group_no_disturb);
        tvGroupContentType = view.findViewById(R.id.tv_group_content_type);
        TextView labelIsVip = view.findViewById(R.id.label_group_is_vip);
        TextView labelGroupContentType = view.findViewById(R.id.label_group_content_type);
        TextView labelApplyList = view.findViewById(R.id.label_apply_list);
        TextView labelViewGroupChatHistory = view.findViewById(R.id.label_view_group_chat_history);
        // The manager row starts hidden and is shown only when the owner observer reports true.
        llgroupmanagmer.setVisibility(View.GONE);

        // Labels given the main text colour. txtmycardingroup is in this list and is then
        // recoloured to the subtitle colour below, so the later call decides its final colour.
        TextView[] textViews = new TextView[]{labelAddGroupMember, labelGroupBook, lableInviteList, labelGroupCard, labelCardInGroup,
                txtmycardingroup, labelManagerList, labelGroupQr, labelNoDisturb, labelIsVip, labelGroupContentType,
                labelApplyList, labelViewGroupChatHistory};
        for (TextView nowTextView : textViews) {
            IMSkinUtils.setTextColor(nowTextView, "text_main_color2");
        }

        IMSkinUtils.setTextColor(tvgroupaddress, "text_subtitle_color");
        IMSkinUtils.setTextColor(tvGroupContentType, "text_subtitle_color");
        IMSkinUtils.setTextColor(txtmycardingroup, "text_subtitle_color");
        IMSkinUtils.setTextColor(txtgroupmembernumber, "text_main_color3");
        IMSkinUtils.setTextColor(tvinvitecount, "text_main_color3");
        IMSkinUtils.setTextColor(tvapplycount, "text_main_color3");
        // Divider views share the separator colour. Their visibility is toggled later by the
        // invite and apply observers.
        View[] lineViews = new View[]{line1, line2, line3, line5, line6, line7};
        for (View nowLineView : lineViews) {
            IMSkinUtils.setViewBgColor(nowLineView, "separator_color");
        }

        //获取viewmodel
        viewModel = ViewModelProviders.of(getActivity()).get(ChatCGroupSettingViewModel.class);
        //增加监听
        addObservers();

        //收到数据,去刷新界面
        initData();
        initListener();

        return view;
    }

    /**
     * Resets the status bar each time the base class reports the fragment as shown.
     */
    @Override
    public void onShow() {
        super.onShow();
        setStatusBar();
    }

    /**
     * 设置监听
     */
    private void addObservers() {
        //群对象
        final Observer<TNPGroupChat> tnpGroupChatObserver = tnpGroupChat -> {
            // Caches the group and then fills the address, the name label, the group avatar and
            // the user's own avatar in the group. A null group clears the cache and leaves the
            // views as they were. Clicks that need the group then do nothing.
            this.tnpGroupChat = tnpGroupChat;
            if(this.tnpGroupChat == null){
                return;
            }
            tvgroupaddress.setText(this.tnpGroupChat.getGroupTmail());
            labelGroupCard.setText(this.tnpGroupChat.getGroupName());
            Avatar.showAvatar(
                    Avatar.getGroupAvatar(myTmail,this.tnpGroupChat.getGroupTmail()),
                    Avatar.getAvatarType(1,myTmail,this.tnpGroupChat.getGroupTmail()),
                    myTmail,
                    imggroupavatar,
                    "backgroundColor");

            // The user's in-group avatar is recomputed from the group address here and stored, so
            // the member edit screen gets it even before myAvatarInGroup emits.
            avatarUrlInGroup = Avatar.getGroupMemberAvatar(1,myTmail,myTmail,this.tnpGroupChat.getGroupTmail());
            int avatarType = Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL,myTmail,myTmail);

            Avatar.showAvatar(avatarUrlInGroup, avatarType, myTmail, ivMyAvatar, "backgroundColor");
        };
        // Redraws only the group avatar with a new URL. The value is ignored until a group has
        // been loaded, because the avatar type needs the group address.
        final Observer<String> avatarUrlObserver = avatarUrl ->  {
            if(tnpGroupChat != null){
                int avatarType = Avatar.getAvatarType(1,myTmail,tnpGroupChat.getGroupTmail());
                Avatar.showAvatar(avatarUrl, avatarType, myTmail, imggroupavatar, "backgroundColor");
            }
        };

        //我在群中的头像
        final Observer<String> myAvatarInGroupObserver = avatarUrlInGroup ->  {
            // Stores the new in-group avatar for the member edit screen and redraws it with the
            // same type rule used in the group observer.
            this.avatarUrlInGroup = avatarUrlInGroup;
            Avatar.showAvatar(
                    avatarUrlInGroup,
                    Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL,myTmail,myTmail),
                    myTmail,
                    ivMyAvatar,
                    "backgroundColor");
        };
        //群聊成员数量
        final Observer<String> contactCountObserver = contactCount -> {
            // Fills the member count with the group_members format string. An empty or null count
            // clears the text instead.
            if (!TextUtils.isEmpty(contactCount)) {
                String inviteContactTip = String.format(getResources().getString(R.string.group_members), contactCount);
                txtgroupmembernumber.setText(inviteContactTip);
            } else {
                txtgroupmembernumber.setText("");
            }
        };

       //群聊中自己的名字
        final Observer<String> cardInGroupObserver = cardInGroup ->{
            // Shows the user's name in the group. It also writes that name into the cached member
            // entry with the user's address, so the member list opened later from this screen
            // shows the new name without a reload.
            txtmycardingroup.setText(cardInGroup);
            if(tnpGroupChat != null && tnpGroupChat.getMembers() != null && tnpGroupChat.getMembers().size() > 0){
                for (TNPGroupChatMember member : tnpGroupChat.getMembers()){
                    if(TextUtils.equals(myTmail, member.getMemberTmail())){
                        member.setNickname(cardInGroup);
                    }
                }
            }
        };


        //是否是群主
        final Observer<Boolean> isCurrentTmailGroupOwnerObserver = isChattoChatgroup -> {
            // Switches the exit row between destroy and quit. This also sets the dialog text and
            // the owner flag used by showExitPop, and shows the manager row only for the owner. A
            // null value changes nothing.
            if (isChattoChatgroup == null) {
                return;
            }
            //群主销毁群
            if (isChattoChatgroup) {
                exitPopDialogTip = getString(R.string.remove_and_quit_chat_group_hint_owner);
                txtexitgroup.setText(getString(R.string.group_setting_destroy));
                isCurrentTmailGroupOwner = true;
                llgroupmanagmer.setVisibility(View.VISIBLE);
            }else{
                //群成员退群
                exitPopDialogTip = getString(R.string.remove_and_quit_chat_group_hint_member);
                txtexitgroup.setText(getString(R.string.group_setting_quit));
                isCurrentTmailGroupOwner = false;
                llgroupmanagmer.setVisibility(View.GONE);
            }
        };

        //邀请
        final Observer<Integer> inviteCountObserver = inviteNumber -> {
            // The invite row and its divider are hidden at zero, and shown with the formatted
            // count when the number is positive. For example, 3 becomes the group_members text
            // filled with "3". A negative number or null leaves the row as it is.
            if(inviteNumber == null){
                return;
            }
            if(inviteNumber == 0){
                llinvitemember.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }else if(inviteNumber > 0 ){
                llinvitemember.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                String inviteContactTip = String.format(getResources().getString(R.string.group_members), String.valueOf(inviteNumber));
                tvinvitecount.setText(inviteContactTip);
            }
        };

        // Delegates to showApplyNumber, which changes the count only while the apply row is
        // visible.
        final Observer<Integer> applyCountObserver = applyNumber -> {
            if(applyNumber == null){
                return;
            }
            showApplyNumber(applyNumber);
        };

        // Finishes the activity after a successful quit or destroy. It also dismisses the loading
        // dialog that showExitPop opened. Other action values, or an activity that is already
        // finishing, are ignored.
        final Observer<String> actionTypeObserver = s -> {
            if(LIVE_DATA_ACTION_TYPE_QUIT_GROUP.equals(s)
                    && getActivity() != null && !getActivity().isFinishing()){
                dismissLoadingDialog();
                getActivity().finish();
            }
        };

        // setChecked changes the box without calling the click listener, so mirroring the stored
        // value does not send it back to the view model.
        final Observer<Boolean> isNoDisturbObserver = isNoDisturb -> cbgroupmessagenodisturb.setChecked(isNoDisturb);
        final Observer<Boolean> isVipObserver = isVip -> cbisvipswitch.setChecked(isVip);
        // Controls whether the apply row and its divider exist on screen. showApplyNumber depends
        // on this visibility.
        final Observer<Boolean> isShowApplyObserver = isShowApply -> {
            if (isShowApply) {
                llapplymember.setVisibility(View.VISIBLE);
                line7.setVisibility(View.VISIBLE);
            } else {
                llapplymember.setVisibility(View.GONE);
                line7.setVisibility(View.GONE);
            }
        };

        // Closes any loading dialog, then maps the failure code to a toast. For example, (-3, x)
        // shows the quit-failure text, and an unknown code shows the generic failure text. For -5
        // no toast is shown: a non-empty list in the second field is listed in the blacklist
        // dialog instead.
        final Observer<Pair<Integer, Object>> errTipObserver = response -> {
            dismissLoadingDialog();
            if (response == null) {
                return;
            }
            int errCode = response.first;
            String ErrMessage = getString(R.string.option_fail);
            switch (errCode) {
                case -1:
                    ErrMessage = getString(R.string.err_g_group_invite_member_fail);
                    break;
                case -2:
                    ErrMessage = getString(R.string.err_g_group_remove_member_fail);
                    break;
                case -3:
                    ErrMessage = getString(R.string.err_g_group_quit_fail);
                    break;
                case -4:
                    ErrMessage = getString(R.string.err_g_group_abondon_fail);
                    break;
                case -5:
                    Object content = response.second;
                    if (content instanceof List && !((List) content).isEmpty()) {
                        blacklistDialog((List<String>) content);
                    }
                    break;
                default:
                    break;
            }
            if (errCode != -5) {
                ToastUtil.showErrorToast(ErrMessage);
            }
        };

        // Each observer is bound to this fragment's lifecycle. Updates are delivered only while
        // the fragment is started and stop when it is destroyed, and a new observer first receives
        // the current value.
        viewModel.getLiveTnpGroupChat().observe(this, tnpGroupChatObserver);
        viewModel.getContactCount().observe(this, contactCountObserver);
        viewModel.getCardInGroup().observe(this, cardInGroupObserver);
        viewModel.getInviteCount().observe(this, inviteCountObserver);
        viewModel.getApplyCount().observe(this, applyCountObserver);
        viewModel.getIsCurrentTmailGroupOwner().observe(this, isCurrentTmailGroupOwnerObserver);
        viewModel.getActionType().observe(this, actionTypeObserver);
        viewModel.getIsNoDisturb().observe(this,isNoDisturbObserver);
        viewModel.getIsVip().observe(this,isVipObserver);
        viewModel.getIsShowApply().observe(this,isShowApplyObserver);

        viewModel.getAvatarUrl().observe(this,avatarUrlObserver);
        viewModel.getMyAvatarInGroup().observe(this,myAvatarInGroupObserver);

        viewModel.getErrTip().observe(this,errTipObserver);
    }



    /**
     * Reads the three arguments and starts the view model load. The true flag is used only here;
     * later reloads from bus events pass false. It runs after addObservers, so the values produced
     * by the load reach observers that are already registered. It then starts the bus listeners.
     */
    private void initData() {
        //初始化入参,对应本页面是一开始传进来的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            myTmail = bundle.getString("myTmail");
            talkerTmail = bundle.getString("talkerTmail");
            sessionId = bundle.getString("session_id");
        }
        viewModel.initData(myTmail, talkerTmail,true);
        initRxBus();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Every tappable row and both switches share onClick. A view left out of this array gets
        // no handler.
        View[] views= new View[]{llgroupcard, llmycardingroup, llgroupmember,cbgroupmessagenodisturb,
                lladdgroupmember,cbisvipswitch, llexitgroup,llinvitemember,llgroupmanagmer,
                llviewgroupchathistory,llgroupqr,llapplymember};
        for (View nowView : views) {
            nowView.setOnClickListener(this);
        }
    }


    /**
     * Shows a dismissable dialog listing the names, one per line, each followed by a newline, so
     * ["a","b"] becomes "a\nb\n". The content height is capped at 202dp converted to pixels. The
     * dialog's result callback does nothing.
     */
    private void blacklistDialog(List<String> extra) {
        TCommonDialogBean dialogBean = new TCommonDialogBean();
        dialogBean.setTitle(getContext().getString(R.string.tmail_blacklist_dialog_title));
        dialogBean.setTitleColor(getContext().getResources().getColor(R.color.color_4a4a4a));
        StringBuffer sb = new StringBuffer();
        for (String nickname : extra) {
            sb.append(nickname + "\n");
        }
        dialogBean.setContent(sb.toString());
        dialogBean.setContentColor(getContext().getResources().getColor(R.color.color_4a4a4a));
        dialogBean.setNotCancel(false);
        dialogBean.setRightButText(getString(R.string.tmail_blacklist_dialog_rightbtn));
        dialogBean.setRightButColor(getContext().getResources().getColor(R.color.color_0098FF));
        dialogBean.setMaxContentHeight(ScreenUtil.dp2px(202));
        MessageModel.getInstance().ContentlidableDialog(getContext(), dialogBean).call(new Resolve<Object>() {
            @Override
            public void call(Object o) {

            }
        });
    }

    /**
     * Ignores a repeated tap on the same view id within the fast-click window. Otherwise it
     * dispatches by id, either to another screen or to the view model. Several branches need the
     * group to be loaded.
     */
    @Override
    public void onClick(View v) {
        if (NoticeFastClickUtils.isFastClick(v.getId())) {
            return;
        }
        int id = v.getId();
        //群名片
        if (id == R.id.ll_group_card) {
            if(tnpGroupChat != null){
                Bundle bundle = new Bundle();
                bundle.putString("myTmail", myTmail);
                bundle.putString("groupTmail", tnpGroupChat.getGroupTmail());
                MessageModel.getInstance().openSingleFragment(getActivity(),bundle,GroupCardDetailFragment.class);
            }
        //群聊中的名片
        } else if (id == R.id.ll_my_card_in_group) {
            // The card edit screen gets the current text of the name label as the starting
            // nickname, so it shows what is on screen rather than reloading it.
            if(tnpGroupChat != null){
                Bundle bundle = new Bundle();
                bundle.putString("myTmail", myTmail);
                bundle.putString("talkerTmail", tnpGroupChat.getGroupTmail());
                bundle.putString("avatar",avatarUrlInGroup);
                bundle.putString("nickname",txtmycardingroup.getText().toString());
                MessageModel.getInstance().openSingleFragment(getActivity(),bundle,CGroupMemberEditFragment.class);
            }
        //群成员
        } else if (id == R.id.ll_group_member) {
            // Opening the member list needs the activity, both addresses and the loaded group,
            // because the chat type and member list come from the group object.
            if(getActivity() == null || TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(talkerTmail) || tnpGroupChat == null){
                return;
            }
            MessageModel.getInstance().openGroupMember(getActivity(),myTmail,talkerTmail,tnpGroupChat.getChatType(),tnpGroupChat.getMembers());
        } else if (id == R.id.ll_exit_group) {//退出群聊
            showExitPop();
        } else if (id == R.id.ll_add_group_member) {//增加群成员
            // Only the owner may add members. Everyone else gets a prompt and the picker never
            // opens.
            if (!isCurrentTmailGroupOwner) {
                ToastUtil.showTextViewPrompt(getResources().getString(R.string.only_admin_invitation_mode_is_open));
                return;
            }
            if(tnpGroupChat != null){
                goToChooseContact(tnpGroupChat.getMembers());
            }
        //邀请
        } else if (id == R.id.ll_invite_member) {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail",myTmail);
            bundle.putString("talkerTmail",talkerTmail);
            bundle.putString("session_id",sessionId);
            MessageModel.getInstance().openSingleFragment(getContext(),bundle,ChatGroupInvitationListFragment.class);
        } else if (id == R.id.ll_apply_member) {
            if(getActivity() == null || TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(talkerTmail) || tnpGroupChat == null){
                return;
            }
            MessageModel.getInstance().openGroupApplyList(getActivity(),myTmail,talkerTmail,tnpGroupChat.getMemberApplying());
        } else if (id == R.id.ll_group_manager) {
            Bundle mngBundle = new Bundle();
            mngBundle.putString("myTmail",myTmail);
            mngBundle.putString("talkerTmail",talkerTmail);
            mngBundle.putString("session_id",sessionId);
            MessageModel.getInstance().openSingleFragment(getContext(),mngBundle,ChatCGroupManagerFragment.class);
        } else if (id == R.id.ll_view_group_chat_history) {// 查看聊天记录
            MessageModel.getInstance().openChatHistory(getActivity(), myTmail, talkerTmail, sessionId, 1003);
        } else if (id == R.id.ll_group_qr) {//群名二维码
            if(tnpGroupChat != null){
                // The member count prefers the loaded list size and falls back to getCurrNum when
                // the list is null. For example, a list of 5 members gives 5 even if getCurrNum
                // differs.
                int count = tnpGroupChat.getMembers() == null ? tnpGroupChat.getCurrNum() : tnpGroupChat.getMembers().size();
                MessageModel.getInstance().openQRTmail(getActivity(),tnpGroupChat.getGroupName(), myTmail, talkerTmail,count, GROUP_QR_TYPE);
            }
        } else if (id == R.id.cb_group_message_no_disturb) {//消息免打扰
            // By the time onClick runs the CheckBox has already toggled, so isChecked is the new
            // state. Offline, the toggle is reverted to keep the box in line with the stored
            // value.
            if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
                cbgroupmessagenodisturb.setChecked(!cbgroupmessagenodisturb.isChecked());
            } else {
                viewModel.setIsNoDisturb(sessionId, cbgroupmessagenodisturb.isChecked());
            }
        } else if (id == R.id.cb_is_vip_switch) {//是否重要切换
            // Unlike no-disturb, this switch is sent without a network check.
            viewModel.setIsVip(sessionId, cbisvipswitch.isChecked());
        }
    }

    /**
     * When the group management screen reports that the group was quit or dissolved, the result is
     * passed on to the host activity and the activity is closed. This needs a boolean extra that
     * is true; any other action or data is ignored.
     */
    @Override
    public void onFragmentResult(String action, Object data) {
        // the group was dissolved from Group management: this screen goes too
        if (ChatCGroupPresenter.GROUP_OPERATE_ACTION.equals(action) && data instanceof Intent
                && ((Intent) data).getBooleanExtra(ChatCGroupPresenter.GROUP_OPERATE_QUIT_ACTION, false)
                && getActivity() != null) {
            ((SingleFragmentActivity) getActivity()).onFragmentResult(action, data);
            getActivity().finish();
        }
    }

    /**
     * Before normal back handling, reports the clear-messages flag to the host activity under the
     * same action name that onFragmentResult checks. This only happens when the host is a
     * SingleFragmentActivity.
     */
    @Override
    public boolean onBackPress() {
        if (getActivity() instanceof SingleFragmentActivity) {
            Intent intent = new Intent();
            intent.putExtra("GROUP_OPERATE_CLEAR_ACTION", mIsClearMsgs);
            ((SingleFragmentActivity) getActivity()).onFragmentResult("GROUP_OPERATE_ACTION", intent);
        }
        return super.onBackPress();
    }

    /**
     * Asks for confirmation before leaving. The dialog text comes from the owner observer. After
     * the dialog, only a choice of 1 continues: it checks the network again, because the
     * connection may drop while the dialog is open. It then shows a loading dialog and calls
     * destroyGroup for the owner or quitGroup otherwise. The loading dialog is closed by the
     * actionType or errTip observer.
     */
    public void showExitPop() {
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
            return;
        }
        MessageModel.getInstance().showDialogWithNoTitle(getActivity(), exitPopDialogTip,
                getString(R.string.cancel), getString(R.string.confirm), 0,
                getActivity().getResources().getColor(R.color.c14), new Resolve<Integer>() {
                    @Override
                    public void call(Integer choice) {
                        if (1 == choice) {
                            if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                                ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
                                return;
                            }
                            if (viewModel != null) {
                                showLoadingDialog(true);
                                if(isCurrentTmailGroupOwner) {
                                    viewModel.destroyGroup(myTmail, talkerTmail);
                                }else{
                                    viewModel.quitGroup(myTmail, talkerTmail);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 进入选择联系人页面
     *
     * @param groupChatMemberList 群成员列表
     */
    private void goToChooseContact(List<TNPGroupChatMember> groupChatMemberList) {
        // Collects the non-empty addresses of current members as the picker's preselected list. A
        // null or empty member list gives an empty preselection.
        List<String> nowMemberTmailList = new ArrayList<>();
        if (groupChatMemberList != null && groupChatMemberList.size() > 0) {
            for (TNPGroupChatMember groupChatMember : groupChatMemberList) {
                if (!TextUtils.isEmpty(groupChatMember.getMemberTmail())) {
                    nowMemberTmailList.add(groupChatMember.getMemberTmail());
                }
            }
        }

        SelectContactParam param=new SelectContactParam();
        
        param.setContext(getContext());
        param.setMyTmail(myTmail);
        param.setShowMobileContact(false);
        param.setSelectType(2);
        param.setSelectedMode(0);
        param.setSelectedList(nowMemberTmailList);
        param.setShowContact(true);
        param.setShowAddContact(false);
        param.setShowOrg(true);
        MessageModel.getInstance().openChooseContact(param, new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String result, Activity activity) {
                // The picker returns a JSON array. It is parsed into TmailDetail items and
                // invited, and then the picker activity is closed through its own back handling.
                List<TmailDetail> tmailDetails = JsonConversionUtil.fromJsonList(result,TmailDetail.class);
                addNewMemberToGroup(tmailDetails);
                activity.onBackPressed();
            }

            @Override
            public void onBack() {

            }
        });
    }

    /**
     * 添加新成员
     */
    private void addNewMemberToGroup(List<TmailDetail> selectContactList) {
        // Nothing happens for an empty selection. After that, the order is: network check, then a
        // check that the user is still in the loaded member list. Either failure shows a prompt
        // and sends nothing.
        if (selectContactList == null || selectContactList.size() == 0) {
            return;
        }
        //网络判断
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showTextViewPrompt(getContext().getString(R.string.message_no_net_hint));
            return;
        }
        if(!isInGroupMember(myTmail)){
            ToastUtil.showTextViewPrompt(getContext().getString(R.string.activity_not_in_chat_group));
            return;
        }

        //添加group昵称头像
        for (TmailDetail tmailDetail : selectContactList) {
            // Fills each invitee's nickname and avatar from getTmailRNT. Index 0 gives the
            // nickname and index 1 the avatar, and both are set on the item before the list goes
            // to inviteJoinGroup.
            String[] nowResult = ChatUtils.getTmailRNT(myTmail, tmailDetail.getTmail());
            tmailDetail.setNickname(nowResult[0]);
            tmailDetail.setAvatar(nowResult[1]);
        }
        //调用viewmodule,添加群成员
        viewModel.inviteJoinGroup(myTmail, talkerTmail, sessionId,selectContactList);
    }

    /**
     * Linear scan of the cached members for a matching address. It returns false when the group,
     * or its member list, is missing or empty, so a group that has not loaded counts as not being
     * a member.
     */
    private boolean isInGroupMember(String myTmail){
        if(tnpGroupChat == null ||
                tnpGroupChat.getMembers() == null ||
                tnpGroupChat.getMembers().size() == 0){
            return false;
        }

        for (TNPGroupChatMember member : tnpGroupChat.getMembers()){
            if(TextUtils.equals(myTmail, member.getMemberTmail())){
                return true;
            }
        }
        return false;
    }


    /**
     * Creates the composite only when absent, then adds six bus subscriptions. Each delivers on
     * the main thread, so LiveData setValue and view changes run there. In RxJava, a subscriber
     * that receives onError is unsubscribed, so a listener that errors gets no further events.
     */
    private void initRxBus() {
        if(mSubscription == null){
            mSubscription = new CompositeSubscription();
        }
        Subscription cdtpCardSubscription = RxBus.getInstance().toObservable(CdtpCard.class)
                .map(new Func1<CdtpCard, CdtpCard>() {
                    @Override
                    public CdtpCard call(CdtpCard cdtpCard) {
                        // Returning null from map is passed on to onNext in RxJava 1, and onNext
                        // treats null as "show the offline hint if there is no network".
                        if (cdtpCard == null) {
                            return null;
                        }
                        // With a loaded group, the card is saved for this member through
                        // GroupChatManager. It passes on only when no error is returned, otherwise
                        // it becomes null. Without a loaded group, the card passes on unchanged.
                        if(tnpGroupChat != null){
                            CdtpError cdtpError = GroupChatManager.getInstance().updateMemberCardInfo(myTmail,tnpGroupChat.getGroupTmail(),cdtpCard.getContent());
                            if(cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR){
                                return cdtpCard;
                            }
                        }else{
                            return cdtpCard;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CdtpCard>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CdtpCard cdtpCard) {
                        if(cdtpCard != null){
                            // Pushing the name through the view model's LiveData lets
                            // cardInGroupObserver update both the label and the cached member
                            // entry.
                            viewModel.getCardInGroup().setValue(cdtpCard.getName());
                        }else if (!NetworkUtils.isNetworkAvailable(getContext())){
                            ToastUtil.showTextViewPrompt(getContext().getString(R.string.message_no_net_hint));
                        }
                    }
                });


        Subscription updateDisturbSu = RxBus.getInstance().toObservable(BlackListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BlackListEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e != null){
                            LogUtils.e("updateDisturb.rxbus.error",e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BlackListEvent blackListEvent) {
                        // A blacklist change reloads the whole group state through the view model
                        // without the first-load flag.
                        if(viewModel != null){
                            viewModel.initData(myTmail, talkerTmail,false);
                        }
                    }
                });

        Subscription applyChangeSubScription = RxBus.getInstance().toObservable(EventGroupApplyChange.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventGroupApplyChange>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(EventGroupApplyChange eventGroupApplyChange) {
                        // Updates only the apply count. Whether the apply row is shown is still
                        // decided by the isShowApply observer.
                        if(eventGroupApplyChange != null){
                            showApplyNumber(eventGroupApplyChange.getApplyNumber());
                        }
                    }
                });

        Subscription groupCardChangeSubScription = RxBus.getInstance().toObservable(EventGroupCardChange.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventGroupCardChange>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(EventGroupCardChange groupCardChange) {
                        if (groupCardChange == null) {
                            return;
                        }
                        String groupName = groupCardChange.getGroupName();
                        // An empty name keeps the current label, while the avatar is redrawn on
                        // every event once the group has loaded.
                        if (!TextUtils.isEmpty(groupName)) {
                            labelGroupCard.setText(groupName);
                        }

                        // The avatar type is built from the group's member address for the user,
                        // not from myTmail, while myTmail is still passed as the owner argument.
                        if (tnpGroupChat != null) {
                            Avatar.showAvatar(
                                    groupCardChange.getAvatarUrl(),
                                    Avatar.getAvatarType(1,tnpGroupChat.getMyMemberTmail(),tnpGroupChat.getGroupTmail()),
                                    myTmail,
                                    imggroupavatar,
                                    "backgroundColor");
                        }
                    }
                });

        Subscription closeFragmentSubscription = RxBus.getInstance().toObservable(EventFragmentStatusChange.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventFragmentStatusChange>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "onError: " + e.getLocalizedMessage());
                    }
                    @Override
                    public void onNext(EventFragmentStatusChange eventGroupMessageOperate) {
                        if (eventGroupMessageOperate == null) {
                            return;
                        }
                        // Only the close flag triggers a reload. Other status types are ignored.
                        if(eventGroupMessageOperate.type == EventFragmentStatusChange.FLAG_FRAGMENT_CLOSE){
                            if (viewModel != null) {
                                viewModel.initData(myTmail, talkerTmail,false);
                            }
                        }
                    }
                });

        Subscription updateInviteCountSubscription = RxBus.getInstance().toObservable(EventGroupUpdateInviteChange.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventGroupUpdateInviteChange>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(EventGroupUpdateInviteChange eventGroupUpdateInviteChange) {
                        // The reload is skipped when either address is missing, because initData
                        // needs both to find the group.
                        if(TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(talkerTmail)){
                            return;
                        }
                        if (viewModel != null) {
                            viewModel.initData(myTmail, talkerTmail,false);
                        }
                    }
                });
        // Adding to the composite ties every subscription to onDestroy, so none outlives the
        // fragment.
        mSubscription.add(cdtpCardSubscription);
        mSubscription.add(updateDisturbSu);
        mSubscription.add(applyChangeSubScription);
        mSubscription.add(groupCardChangeSubScription);
        mSubscription.add(closeFragmentSubscription);
        mSubscription.add(updateInviteCountSubscription);
    }

    /**
     * Changes only an apply row that is already visible, so this never makes the row appear. A
     * positive count sets the formatted text, for example 2 becomes group_members filled with "2".
     * Zero or a negative count clears the text but keeps the row.
     */
    private void showApplyNumber(int nowNumber){
      if(llapplymember.getVisibility() == View.VISIBLE){
          if(nowNumber > 0 ){
              llapplymember.setVisibility(View.VISIBLE);
              line7.setVisibility(View.VISIBLE);
              String inviteContactTip = String.format(getResources().getString(R.string.group_members), String.valueOf(nowNumber));
              tvapplycount.setText(inviteContactTip);
          }else{
              tvapplycount.setText("");
          }
      }
    }


    /**
     * Cancels all bus subscriptions and drops the composite. An unsubscribed CompositeSubscription
     * cancels anything added later at once, so a later initRxBus must build a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
