/*
 * Builds the group-chat settings screen: it inflates and skins a fixed set of rows, binds them to
 * a ChatGroupSettingViewModel shared through the host activity, and turns taps into either new
 * screens or view-model calls. Data flows mostly one way: the view model publishes LiveData (the
 * group snapshot, counts, flags, app config and error codes), and the observers registered here
 * show or hide rows and set their text. User actions call view-model methods, whose results come
 * back through that same LiveData. RxBus events posted by other screens mostly make the view model
 * reload through initData. Every Rx subscription is collected in mSubscription, which is created
 * in onCreate and unsubscribed in onDestroy.
 */
package com.garlatro.chat.group;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.group.event.EventFragmentStatusChange;
import com.garlatro.chat.group.event.EventGroupApplyChange;
import com.garlatro.chat.group.event.EventGroupCardChange;
import com.garlatro.chat.group.event.EventGroupUpdateInviteChange;
import com.garlatro.chat.group.view.chatgroupaddblacklist.BlackListEvent;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.JoinConfig;
import com.garlatro.chatapp.bean.OperateConfig;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.search.localsearch.TmailSearchFragment;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatGroupSettingFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Log tag, used when the fragment-status subscription in initRxBus reports an error.
     */
    private static final String TAG = ChatGroupSettingFragment.class.getSimpleName();
    /**
     * Value the view model's action LiveData carries after leaving the group; actionObserver
     * compares against it and finishes the host activity.
     */
    public static final String LIVE_DATA_ACTION_TYPE_QUIT_GROUP = "live_data_action_type_quit_group";
    /**
     * Passed unchanged as the last argument of openQRTmail in openGroupQR.
     */
    public static final int GROUP_QR_TYPE = 0x02;
    // when comefrom contact card or not
    private boolean isComeFromSelCard = false;

    /**
     * Last card received over RxBus in setSelectCardReceiver; getCardUid reads it only when
     * isComeFromSelCard is true.
     */
    private CdtpCard cdtpCard;
    /**
     * Read from the arguments in initData under the key "myTmail"; it stays null when the fragment
     * has no arguments, and almost every action forwards it.
     */
    private String myTmail;
    /**
     * Read from the arguments under "talkerTmail"; it is the group's address that the view model
     * and the opened screens use.
     */
    private String talkerTmail;
    /**
     * Read from the arguments under "session_id"; it is forwarded to the view model and to child
     * screens under that same key.
     */
    private String sessionId;
    /**
     * Replaced by updateUI on every config emission, so it is null until a config arrives; onClick
     * checks for type "3" to stop non-owners from adding members.
     */
    private JoinConfig joinConfig = null;
    private View lladdgroupmember, llinvitemember, llexitgroup, llgroupmember, llgroupgroupcontenttype, llgroupisvip, llgroupnodisturb, llgroupqr,
            llmycardingroup, llviewgroupchathistory, llgroupcard, llapplymember;
    private CheckBox cbgroupmessagenodisturb, cbisvipswitch;
    private TextView txtexitgroup, tvgroupaddress, txtmycardingroup, labelGroupCard,
            txtgroupmembernumber, tvinvitecount, tvapplycount, tvGroupContentType;
    private AvatarView imggroupavatar, ivMyAvatar;
    /**
     * Obtained with ViewModelProviders.of(getActivity()), so it is scoped to the activity and is
     * shared by every fragment that the same activity hosts.
     */
    private ChatGroupSettingViewModel viewModel;
    /**
     * Latest group snapshot from getLiveTnpGroupChat; it is null until the first emission, and
     * many click handlers do nothing while it is null.
     */
    private TNPGroupChat tnpGroupChat;
    /**
     * This user's avatar URL inside the group; both avatar observers set it, and selectCardInGroup
     * passes it to GroupMemberEditFragment as "avatar".
     */
    private String avatarUrlInGroup;

    /**
     * Holds every RxBus subscription so that onDestroy can release them all in one call.
     */
    private CompositeSubscription mSubscription;
    /**
     * Set to true only after a confirmed clear in deleteAllChatHistory; setResult reports it to
     * the host under "GROUP_OPERATE_CLEAR_ACTION".
     */
    private boolean mIsClearMsgs;
    /**
     * llgroupmanagmer is the manager row that gets bound in onCreateContentView, hidden there, and
     * shown only while the owner LiveData is true.
     */
    private View llgroupmanager, llgroupmanagmer;
    /**
     * Mirrors the owner LiveData and stays false until a true value arrives; onClick uses it to
     * allow adding members in admin-only invite mode.
     */
    private boolean isCurrentTmailGroupOwner;
    /**
     * Separator views that are shown or hidden together with the row above them.
     */
    private View line1, line2, line3, line5, line6, line7;
    private View scrollView;


    public ChatGroupSettingFragment() {
        // Starts every instance with nothing cleared, so a back press before any clear reports
        // false.
        mIsClearMsgs = false;
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setTitle(getString(R.string.tmail_setting));
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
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
        // The composite is created before setSelectCardReceiver runs, so the card subscription is
        // tracked from the start; that method also creates the composite itself if it is null.
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        setSelectCardReceiver();
    }

    @Override
    public View onCreateContentView() {
        // Every view reference is bound here first, because the observers added at the end of this
        // method write to these views.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_chat_group_setting, null, false);
        llinvitemember = rootView.findViewById(R.id.ll_invite_member);
        llapplymember = rootView.findViewById(R.id.ll_apply_member);
        lladdgroupmember = rootView.findViewById(R.id.ll_add_group_member);
        llexitgroup = rootView.findViewById(R.id.ll_exit_group);
        txtexitgroup = rootView.findViewById(R.id.txt_exit_group);
        cbisvipswitch = rootView.findViewById(R.id.cb_is_vip_switch);
        cbgroupmessagenodisturb = rootView.findViewById(R.id.cb_group_message_no_disturb);
        tvgroupaddress = rootView.findViewById(R.id.tv_group_address);

        llmycardingroup = rootView.findViewById(R.id.ll_my_card_in_group);
        ivMyAvatar = rootView.findViewById(R.id.img_my_avatar_in_group);
        txtmycardingroup = rootView.findViewById(R.id.txt_my_card_in_group);
        llgroupcard = rootView.findViewById(R.id.ll_group_card);
        llgroupmember = rootView.findViewById(R.id.ll_group_member);
        txtgroupmembernumber = rootView.findViewById(R.id.txt_group_member_number);
        tvinvitecount = rootView.findViewById(R.id.tv_invite_count);
        tvapplycount = rootView.findViewById(R.id.tv_apply_count);
        llgroupqr = rootView.findViewById(R.id.ll_group_qr);

        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        line3 = rootView.findViewById(R.id.line3);
        line5 = rootView.findViewById(R.id.line5);
        line6 = rootView.findViewById(R.id.line6);
        line7 = rootView.findViewById(R.id.line7);
        llgroupnodisturb = rootView.findViewById(R.id.ll_group_no_disturb);
        llgroupgroupcontenttype = rootView.findViewById(R.id.ll_group_content_type);
        llgroupisvip = rootView.findViewById(R.id.ll_group_is_vip);

        llgroupmanagmer = rootView.findViewById(R.id.ll_group_manager);
        scrollView = rootView.findViewById(R.id.scroll_view);

        imggroupavatar = rootView.findViewById(R.id.group_avatar);
        llviewgroupchathistory = rootView.findViewById(R.id.ll_view_group_chat_history);

        // Each row container gets the skin's "backgroundColor", while the scroll view below gets
        // the darker variant.
        IMSkinUtils.setViewBgColor(lladdgroupmember, "backgroundColor");
        IMSkinUtils.setViewBgColor(llgroupmember, "backgroundColor");
        IMSkinUtils.setViewBgColor(llinvitemember, "backgroundColor");
        IMSkinUtils.setViewBgColor(llgroupcard, "backgroundColor");
        IMSkinUtils.setViewBgColor(llmycardingroup, "backgroundColor");
        IMSkinUtils.setViewBgColor(llgroupqr, "backgroundColor");
        IMSkinUtils.setViewBgColor(llgroupmanagmer, "backgroundColor");
        IMSkinUtils.setViewBgColor(llgroupnodisturb, "backgroundColor");
        IMSkinUtils.setViewBgColor(llgroupgroupcontenttype, "backgroundColor");
        IMSkinUtils.setViewBgColor(llgroupisvip, "backgroundColor");
        IMSkinUtils.setViewBgColor(llexitgroup, "backgroundColor");
        IMSkinUtils.setViewBgColor(llviewgroupchathistory, "backgroundColor");
        IMSkinUtils.setViewBgColor(llapplymember, "backgroundColor");

        //和背景合一了
        IMSkinUtils.setViewBgColor(scrollView, "backgroundColor_dark");

        TextView tvaddgroupmember = rootView.findViewById(R.id.label_addgroupmember);
        TextView tvgroupmember = rootView.findViewById(R.id.label_group_book);
        TextView tvinviteMember = rootView.findViewById(R.id.label_invite_list);
        labelGroupCard = rootView.findViewById(R.id.label_group_card);
        TextView tvmycardingroup = rootView.findViewById(R.id.label_card_in_group);
        TextView tvgroupmanager = rootView.findViewById(R.id.label_group_manager);

        TextView tvgroupQr = rootView.findViewById(R.id.label_group_qr);
        TextView tvgroupmessagenodisturb = rootView.findViewById(R.id.label_group_no_disturb);
        tvGroupContentType = rootView.findViewById(R.id.tv_group_content_type);
        TextView tvisvipswitch = rootView.findViewById(R.id.label_group_is_vip);

        TextView tvgroupContentType = rootView.findViewById(R.id.label_group_content_type);

        TextView tvapplyMember = rootView.findViewById(R.id.label_apply_list);
        TextView tvviewgroupchathistory = rootView.findViewById(R.id.label_view_group_chat_history);

        // The manager row starts hidden; isCurrentTmailGroupOwnerObserver shows it only for the
        // owner.
        llgroupmanagmer.setVisibility(View.GONE);

        // Row labels use text_main_color2, values use text_subtitle_color, and counts use
        // text_main_color3.
        IMSkinUtils.setTextColor(tvaddgroupmember, "text_main_color2");
        IMSkinUtils.setTextColor(tvgroupmember, "text_main_color2");
        IMSkinUtils.setTextColor(tvinviteMember, "text_main_color2");
        IMSkinUtils.setTextColor(labelGroupCard, "text_main_color2");
        IMSkinUtils.setTextColor(tvmycardingroup, "text_main_color2");
        IMSkinUtils.setTextColor(txtmycardingroup, "text_subtitle_color");
        IMSkinUtils.setTextColor(tvGroupContentType, "text_subtitle_color");
        IMSkinUtils.setTextColor(txtgroupmembernumber, "text_main_color3");
        IMSkinUtils.setTextColor(tvinvitecount, "text_main_color3");
        IMSkinUtils.setTextColor(tvapplycount, "text_main_color3");
        IMSkinUtils.setTextColor(tvgroupmanager, "text_main_color2");
        IMSkinUtils.setTextColor(tvgroupQr, "text_main_color2");
        IMSkinUtils.setTextColor(tvgroupmessagenodisturb, "text_main_color2");
        IMSkinUtils.setTextColor(tvisvipswitch, "text_main_color2");

        IMSkinUtils.setTextColor(tvgroupContentType, "text_main_color2");
        IMSkinUtils.setTextColor(tvapplyMember, "text_main_color2");
        IMSkinUtils.setTextColor(tvviewgroupchathistory, "text_main_color2");

        IMSkinUtils.setViewBgColor(line1, "separator_color");
        IMSkinUtils.setViewBgColor(line2, "separator_color");
        IMSkinUtils.setViewBgColor(line3, "separator_color");
        IMSkinUtils.setViewBgColor(line5, "separator_color");
        IMSkinUtils.setViewBgColor(line6, "separator_color");
        IMSkinUtils.setViewBgColor(line7, "separator_color");

        // The QR row and its separator start hidden; updateUI shows them only when the join config
        // type is "1".
        llgroupqr.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);

        // Using the activity as scope means child screens opened from here can reach the same view
        // model instance and the same LiveData.
        viewModel = ViewModelProviders.of(getActivity()).get(ChatGroupSettingViewModel.class);
        // The order matters: observers are registered before initData starts the load, and
        // listeners and bus subscriptions are wired before the view is returned.
        addObservers();
        initData();
        initListener();
        receiveRxBus();
        return rootView;
    }

    @Override
    public void onShow() {
        // Reapplies the status bar style each time the fragment becomes visible, for example when
        // returning from a child screen.
        super.onShow();
        setStatusBar();
    }

    /**
     * Public entry point so that a caller holding an AppConfigInput can update the rows directly;
     * it does the same thing as the config observer.
     */
    public void setOperateConfig(AppConfigInput appConfigInput) {
        updateUI(appConfigInput);
    }

    /**
     * Each of three flags follows one rule: an empty value or "0" hides its row, and any other
     * value shows it. For example, getAllowVisitUserList "1" shows the member row, while "" or "0"
     * hides it. When operateConfig is null the rows keep their current visibility, but joinConfig
     * is still replaced.
     */
    private void updateUI(AppConfigInput appConfigInput) {
        OperateConfig operateConfig = appConfigInput == null ? null : appConfigInput.getOperateConfig();
        joinConfig = appConfigInput == null ? null : appConfigInput.getJoinConfig();
        if (operateConfig != null) {
            if (TextUtils.isEmpty(operateConfig.getAllowEditOwnInfo()) ||
                    TextUtils.equals(operateConfig.getAllowEditOwnInfo(), "0")) {
                // The click listener is removed as well, so the hidden row cannot be triggered;
                // initListener registered it earlier.
                llmycardingroup.setOnClickListener(null);
                llmycardingroup.setVisibility(View.GONE);
            } else {
                llmycardingroup.setOnClickListener(this);
                llmycardingroup.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(operateConfig.getAllowSearchChatInfo()) ||
                    TextUtils.equals(operateConfig.getAllowSearchChatInfo(), "0")) {
                llviewgroupchathistory.setVisibility(View.GONE);
            } else {
                llviewgroupchathistory.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(operateConfig.getAllowVisitUserList()) ||
                    TextUtils.equals(operateConfig.getAllowVisitUserList(), "0")) {
                llgroupmember.setVisibility(View.GONE);
            } else {
                llgroupmember.setVisibility(View.VISIBLE);
            }
            // Only join type "1" exposes the QR row, and line6 follows it.
            if (TextUtils.equals(appConfigInput.getJoinConfig().getType(), "1")) {
                llgroupqr.setVisibility(View.VISIBLE);
                line6.setVisibility(View.VISIBLE);
            } else {
                llgroupqr.setVisibility(View.GONE);
                line6.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each observer is registered with observe(this, ...), so by LiveData rules it receives values
     * only while this fragment is started, receives the latest value again on start, and is
     * removed when the fragment is destroyed.
     */
    private void addObservers() {
        Observer<TNPGroupChat> tnpGroupChatObserver = tnpGroupChat -> {
            // The snapshot is stored even when it is null, so later click handlers see that no
            // group is available, and then the method returns before painting.
            ChatGroupSettingFragment.this.tnpGroupChat = tnpGroupChat;
            if (ChatGroupSettingFragment.this.tnpGroupChat == null) {
                return;
            }
            // The group avatar is drawn from the URL Avatar derives for myTmail and the group's
            // address, with avatar type 1.
            Avatar.showAvatar(Avatar.getGroupAvatar(myTmail, ChatGroupSettingFragment.this.tnpGroupChat.getGroupTmail()), Avatar.getAvatarType(1, myTmail, ChatGroupSettingFragment.this.tnpGroupChat.getGroupTmail()), myTmail, imggroupavatar, "backgroundColor");
            labelGroupCard.setText(ChatGroupSettingFragment.this.tnpGroupChat.getGroupName());
            // The content-type value is always hidden once a group loads.
            tvGroupContentType.setVisibility(View.GONE);
            // Derives this user's own avatar inside the group and keeps it in avatarUrlInGroup for
            // the member-edit screen.
            avatarUrlInGroup = Avatar.getGroupMemberAvatar(1, myTmail, myTmail, ChatGroupSettingFragment.this.tnpGroupChat.getGroupTmail());
            int avatarType = Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, myTmail, myTmail);
            Avatar.showAvatar(avatarUrlInGroup, avatarType, myTmail, ivMyAvatar, "backgroundColor");
        };

        // Repaints the group avatar from a new URL, but only after a snapshot exists, because the
        // avatar type needs the group's address.
        Observer<String> avatarUrlObserver = s -> {
            if (ChatGroupSettingFragment.this.tnpGroupChat != null) {
                Avatar.showAvatar(s, Avatar.getAvatarType(1, myTmail, ChatGroupSettingFragment.this.tnpGroupChat.getGroupTmail()), myTmail, imggroupavatar, "backgroundColor");
            }
        };

        // Keeps the latest URL for selectCardInGroup as well as drawing it.
        Observer<String> myAvatarInGroupObserver = avatarUrl -> {
            avatarUrlInGroup = avatarUrl;
            int avatarType = Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, myTmail, myTmail);
            Avatar.showAvatar(avatarUrl, avatarType, myTmail, ivMyAvatar, "backgroundColor");
        };

        Observer<String> groupNameObserver = s -> labelGroupCard.setText(s);

        // Empty or null counts clear the text; otherwise the count fills the group_members format
        // string, so "12" becomes that string with 12 in it.
        Observer<String> contactCountObserver = s -> {
            if (!TextUtils.isEmpty(s)) {
                txtgroupmembernumber.setText(String.format(getResources().getString(R.string.group_members), s));
            } else {
                txtgroupmembernumber.setText("");
            }
        };
        Observer<String> groupAdress = s -> tvgroupaddress.setText(s);

        // Besides showing the name, it patches the nickname of this user's entry in the cached
        // snapshot, so the member list opened from this screen shows the new name without a
        // reload.
        Observer<String> cardInGroupObserver = s -> {
            txtmycardingroup.setText(s);
            if (tnpGroupChat != null && tnpGroupChat.getMembers() != null && tnpGroupChat.getMembers().size() > 0) {
                for (TNPGroupChatMember member : tnpGroupChat.getMembers()) {
                    if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                        member.setNickname(s);
                    }
                }
            }

        };
        // A null value is ignored, which keeps the previous row state and owner flag.
        Observer<Boolean> isCurrentTmailGroupOwnerObserver = booleanValue -> {
            if (booleanValue == null) {
                return;
            }
            if (booleanValue) {
                llgroupmanagmer.setVisibility(View.VISIBLE);
                isCurrentTmailGroupOwner = true;
            } else {
                llgroupmanagmer.setVisibility(View.GONE);
                isCurrentTmailGroupOwner = false;
            }
        };

        // A null value counts as false, so the exit row stays hidden until the view model says
        // true.
        Observer<Boolean> isShowExitBtnObserver = booleanValue -> {
            if (booleanValue != null && booleanValue) {
                llexitgroup.setVisibility(View.VISIBLE);
            } else {
                llexitgroup.setVisibility(View.GONE);
            }
        };


        // A null value is ignored. Zero hides the invite row and line2, and a positive value shows
        // both with the formatted count, for example 3 gives the group_members string with 3. A
        // negative value changes nothing.
        Observer<Integer> inviteCountObserver = integer -> {
            if (integer == null) {
                return;
            }
            if (integer == 0) {
                llinvitemember.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else if (integer > 0) {
                llinvitemember.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                tvinvitecount.setText(String.format(getResources().getString(R.string.group_members), String.valueOf(integer)));
            }
        };
        // Passes the value to showApplyNumber, which changes the text only while the apply row is
        // already visible.
        Observer<Integer> applyCountObserver = integer -> {
            if (integer == null) {
                return;
            }
            showApplyNumber(integer);
        };

        // Any action value other than the quit constant is ignored, and the activity is finished
        // only if it still exists and is not already finishing.
        Observer<String> actionObserver = s -> {
            if (LIVE_DATA_ACTION_TYPE_QUIT_GROUP.equals(s)) {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        };

        // The no-disturb and VIP checkboxes mirror the view model's stored state directly through
        // method references.
        Observer<Boolean> isNoDisturbObserver = cbgroupmessagenodisturb::setChecked;

        Observer<Boolean> isVipObserver = cbisvipswitch::setChecked;
        // A null value counts as false, which hides both the add-member row and line1.
        Observer<Boolean> isShowInviteObserver = booleanValue -> {
            if (booleanValue != null && booleanValue) {
                lladdgroupmember.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            } else {
                lladdgroupmember.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
        };

        // Shows or hides the apply row and line7; showApplyNumber depends on this visibility to
        // decide whether to write counts.
        Observer<Boolean> isShowApplyObserver = booleanValue -> {
            if (booleanValue) {
                llapplymember.setVisibility(View.VISIBLE);
                line7.setVisibility(View.VISIBLE);
            } else {
                llapplymember.setVisibility(View.GONE);
                line7.setVisibility(View.GONE);
            }
        };

        // first: error code, second: extra data (blacklisted members for -5)
        Observer errTipObserver = (Observer<Pair>) pair -> {
            if (pair == null) {
                return;
            }
            // Codes -1 to -4 select a specific message, any other code keeps the generic
            // err_g_group_fail text, and -5 opens the blacklist dialog instead of a toast. For
            // example, (-3, x) shows the quit-failure toast and (7, x) shows the generic toast.
            int code = (Integer) pair.first;
            String errtip = getString(R.string.err_g_group_fail);
            switch (code) {
                case -1:
                    errtip = getString(R.string.err_g_group_invite_member_fail);
                    break;
                case -2:
                    errtip = getString(R.string.err_g_group_remove_member_fail);
                    break;
                case -3:
                    errtip = getString(R.string.err_g_group_quit_fail);
                    break;
                case -4:
                    errtip = getString(R.string.err_g_group_abondon_fail);
                    break;
                // For -5, a second value that is not a List, or an empty list, shows nothing at
                // all, because the toast below is also skipped.
                case -5:
                    Object obj = pair.second;
                    if (obj instanceof List) {
                        List<String> list = (List<String>) obj;
                        if (list != null && !list.isEmpty()) {
                            blacklistDialog(list);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (code != -5) {
                ToastUtil.showErrorToast(errtip);
            }
        };

        // Forwards every config emission, null included, so a null config also clears joinConfig.
        Observer<AppConfigInput> appConfigInputObserver = new Observer<AppConfigInput>() {
            @Override
            public void onChanged(@Nullable AppConfigInput appConfigInput) {
                setOperateConfig(appConfigInput);
            }

        };
        // All registrations happen in one place, so these LiveData are the only way the view model
        // drives this screen.
        viewModel.getLiveTnpGroupChat().observe(this, tnpGroupChatObserver);
        viewModel.getContactCount().observe(this, contactCountObserver);
        viewModel.getGroupAddr().observe(this, groupAdress);
        viewModel.getCardInGroup().observe(this, cardInGroupObserver);
        viewModel.getInviteCount().observe(this, inviteCountObserver);
        viewModel.getApplyCount().observe(this, applyCountObserver);
        viewModel.getIsCurrentTmailGroupOwner().observe(this, isCurrentTmailGroupOwnerObserver);
        viewModel.getActionType().observe(this, actionObserver);
        viewModel.getIsNoDisturb().observe(this, isNoDisturbObserver);
        viewModel.getIsVip().observe(this, isVipObserver);
        viewModel.getIsShowInvition().observe(this, isShowInviteObserver);
        viewModel.getIsShowApply().observe(this, isShowApplyObserver);
        viewModel.getGroupName().observe(this, groupNameObserver);
        viewModel.getAvatarUrl().observe(this, avatarUrlObserver);
        viewModel.getAppConfigLiveData().observe(this, appConfigInputObserver);
        viewModel.getMyAvatarInGroup().observe(this, myAvatarInGroupObserver);
        viewModel.isShowExitBtn().observe(this, isShowExitBtnObserver);
        viewModel.getErrTip().observe(this, errTipObserver);


    }

    /**
     * The three argument keys must match the ones that openGroupManager and invateMember write for
     * their child screens.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            myTmail = bundle.getString("myTmail");
            talkerTmail = bundle.getString("talkerTmail");
            sessionId = bundle.getString("session_id");
            // The view model is loaded only when arguments exist; without them the screen stays
            // empty.
            viewModel.initData(myTmail, talkerTmail, sessionId);
        }
        // The bus subscriptions are made even without arguments, but their reload calls then pass
        // null ids.
        initRxBus();

    }

    /**
     * Every clickable row and both checkboxes share onClick. updateUI can later remove or restore
     * the listener on llmycardingroup depending on config.
     */
    private void initListener() {
        View[] viewArray = new View[]{llgroupcard, llmycardingroup,
                llgroupmember, cbgroupmessagenodisturb, lladdgroupmember, cbisvipswitch,
                llexitgroup, llinvitemember, llgroupmanagmer, llviewgroupchathistory, llgroupqr, llapplymember};
        for (View v : viewArray) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Lists the addresses in the dialog's body, one per line with a trailing newline, limits the
     * body to 202dp in height, and ignores the dialog's result.
     */
    private void blacklistDialog(List<String> list) {
        TCommonDialogBean dialogBean = new TCommonDialogBean();
        dialogBean.setTitle(getContext().getString(R.string.tmail_blacklist_dialog_title));
        dialogBean.setTitleColor(getContext().getResources().getColor(R.color.color_4a4a4a));
        StringBuffer content = new StringBuffer();
        for (String tmail : list) {
            content.append(tmail + "\n");
        }
        dialogBean.setContent(content.toString());
        dialogBean.setContentColor(getContext().getResources().getColor(R.color.color_4a4a4a));
        dialogBean.setNotCancel(false);
        dialogBean.setRightButText(getString(R.string.tmail_blacklist_dialog_rightbtn));
        dialogBean.setRightButColor(getContext().getResources().getColor(R.color.color_0098FF));
        dialogBean.setMaxContentHeight(ScreenUtil.dp2px(202));
        // The empty Resolve callback means the dialog is only informational.
        MessageModel.getInstance().ContentlidableDialog(getContext(), dialogBean).call((Resolve<Object>) result -> {
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps on the same view id are dropped before any branch runs.
        if (NoticeFastClickUtils.isFastClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.ll_group_card) {
            openGroupCard();
        } else if (v.getId() == R.id.ll_my_card_in_group) {
            selectCardInGroup();
        } else if (v.getId() == R.id.ll_group_member) {
            // The member list opens only when the activity, both addresses and a snapshot are all
            // present; otherwise the tap does nothing.
            if (getActivity() != null && !TextUtils.isEmpty(myTmail)
                    && !TextUtils.isEmpty(talkerTmail) && tnpGroupChat != null) {
                MessageModel.getInstance().openGroupMember(getActivity(), myTmail, talkerTmail,
                        tnpGroupChat.getChatType(), tnpGroupChat.getMembers());
            }
        } else if (v.getId() == R.id.ll_exit_group) {
            showExitPop();
        } else if (v.getId() == R.id.ll_add_group_member) {
            // 仅管理员邀请模式（type 为 "3"）下，非群主不能邀请成员
            if (!isCurrentTmailGroupOwner && (joinConfig != null && TextUtils.equals(joinConfig.getType(), "3"))) {
                ToastUtil.showTextViewPrompt(getResources().getString(R.string.only_admin_invitation_mode_is_open));
            } else {
                if (tnpGroupChat != null) {
                    goToChooseContact(tnpGroupChat.getMembers());
                }
            }
        } else if (v.getId() == R.id.ll_invite_member) {
            invateMember();
        } else if (v.getId() == R.id.ll_apply_member) {
            // Like the member list, the apply list needs the activity, both addresses and a
            // snapshot, and it passes the snapshot's pending applicants.
            if (getActivity() != null && !TextUtils.isEmpty(myTmail)
                    && !TextUtils.isEmpty(talkerTmail) && tnpGroupChat != null) {
                MessageModel.getInstance().openGroupApplyList(getActivity(), myTmail, talkerTmail,
                        tnpGroupChat.getMemberApplying());
            }
        } else if (v.getId() == R.id.ll_group_manager) {
            openGroupManager();
        } else if (v.getId() == R.id.ll_view_group_chat_history) {
            openChatHistory();
        } else if (v.getId() == R.id.ll_group_qr) {
            openGroupQR();
        } else if (v.getId() == R.id.cb_group_message_no_disturb) {
            // By the time onClick runs, the checkbox has already toggled, so handlers read its new
            // state and undo the toggle when they cannot apply it.
            changeNoDisturb((CheckBox) v);
        } else if (v.getId() == R.id.cb_is_vip_switch) {
            // If the device is offline, the VIP toggle is reverted locally and nothing is sent to
            // the view model.
            if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                ToastUtil.showVerboseToast(getString(R.string.message_no_net_hint));
                cbisvipswitch.setChecked(!cbisvipswitch.isChecked());
            } else {
                changeIsVip(((CheckBox) v).isChecked());
            }
        }
    }

    /**
     * Opens the manager screen with the same three keys that initData reads, so it can load the
     * same group.
     */
    private void openGroupManager() {
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("talkerTmail", talkerTmail);
        bundle.putString("session_id", sessionId);
        MessageModel.getInstance().openSingleFragment(getContext(), bundle, ChatGroupManagerFragment.class);
    }

    private void changeIsVip(boolean vip) {
        viewModel.setIsVip(sessionId, vip);
    }

    /**
     * Offline, the toggle is undone and a hint is shown; online, the new checked state is sent
     * with sessionId.
     */
    private void changeNoDisturb(CheckBox checkBox) {
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            viewModel.setIsNoDisturb(sessionId, checkBox.isChecked());
        }
    }

    /**
     * Does nothing before a snapshot arrives; the member count passed to the QR screen comes from
     * the snapshot's member list.
     */
    private void openGroupQR() {
        if (tnpGroupChat != null) {
            MessageModel.getInstance().openQRTmail(getActivity(), tnpGroupChat.getGroupName(), myTmail, talkerTmail, tnpGroupChat.getMembers().size(), GROUP_QR_TYPE);
        }
    }

    private void openChatHistory() {
        // 1003 is passed unchanged, and openSearch uses the same value as its search type.
        MessageModel.getInstance().openChatHistory(getActivity(), myTmail, talkerTmail, sessionId, 1003);
    }

    /**
     * Reports whether messages were cleared, through onFragmentResult, only when the host is a
     * SingleFragmentActivity; other hosts get no result.
     */
    public void setResult() {
        if (getActivity() instanceof SingleFragmentActivity) {
            Intent intent = new Intent();
            intent.putExtra("GROUP_OPERATE_CLEAR_ACTION", mIsClearMsgs);
            ((SingleFragmentActivity) getActivity())
                    .onFragmentResult("GROUP_OPERATE_ACTION", intent);
        }
    }

    /**
     * Only option 1, the delete button, clears messages, shows the success toast and sets
     * mIsClearMsgs; cancel leaves everything unchanged.
     */
    private void deleteAllChatHistory() {
        MessageModel.getInstance().showDialogWithNoTitle(getActivity(), getString(R.string.clear_chat_group_record_hint),
                getString(R.string.cancel), getString(R.string.delete), 0, getResources().getColor(R.color.c14), new Resolve<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (1 == integer) {
                            new ChatBaseModel().clearChatMessage(null, talkerTmail, myTmail);
                            ToastUtil.showOkToast(getString(R.string.chat_clear_message_success));
                            mIsClearMsgs = true;
                        }
                    }
                });
    }

    @Override
    public boolean onBackPress() {
        setResult();
        return super.onBackPress();
    }

    /**
     * No scheduler is set here, so the conversion runs on the calling thread. It offers the
     * snapshot's members as a contact list with select type 2, sends the chosen contacts to
     * removeGroupMember, and then closes the picker activity.
     */
    private void removeGroupMemeber() {
        Subscription subscription = Observable.just(talkerTmail).map(new Func1<String, List<CdtpContact>>() {
            @Override
            public List<CdtpContact> call(String s) {
                return ConvertContactUtils.convertGroupMember2Contact(tnpGroupChat == null ? null : tnpGroupChat.getMembers());
            }
        }).subscribe(new Action1<List<CdtpContact>>() {
            @Override
            public void call(List<CdtpContact> contactList) {
                SelectContactParam selectContactParam = new SelectContactParam();
                selectContactParam.setContext(getContext());
                selectContactParam.setMyTmail(myTmail);
                selectContactParam.setTitle(getString(R.string.chat_group_remove_members));
                selectContactParam.setSelectType(2);
                selectContactParam.setContactList(contactList);
                MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
                    @Override
                    public void onResult(String tmailDatails, Activity activity) {
                        List<TmailDetail> tmailDetailList = JsonConversionUtil.fromJsonList(tmailDatails, TmailDetail.class);
                        viewModel.removeGroupMember(myTmail, talkerTmail, tmailDetailList);
                        if (null != activity) {
                            activity.onBackPressed();
                        }
                    }

                    @Override
                    public void onBack() {

                    }
                });
            }
        });
        mSubscription.add(subscription);
    }

    /**
     * Opens the pending-invitation list with the same three keys that initData reads.
     */
    private void invateMember() {
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("talkerTmail", talkerTmail);
        bundle.putString("session_id", sessionId);
        MessageModel.getInstance().openSingleFragment(getContext(), bundle, ChatGroupInvitationListFragment.class);
    }


    /**
     * Uses keys with an "a_" prefix, which differ from this screen's own keys, together with
     * search type 1003 and an empty title.
     */
    public void openSearch(String myTmail, String talkerTmail, String sessionId) {
        Bundle bundle = new Bundle();
        bundle.putString("a_my_temail", myTmail);
        bundle.putString("a_talker_temail", talkerTmail);
        bundle.putString("a_session_id", sessionId);
        bundle.putInt("a_search_type", 1003);
        MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, TmailSearchFragment.class);
    }

    /**
     * The network is checked twice: once before the dialog is shown, and again on confirm, because
     * connectivity can change while the dialog is open.
     */
    public void showExitPop() {
        String message = getString(R.string.remove_and_quit_chat_g_group_hint_member);
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
        } else {
            MessageModel.getInstance().showDialogWithNoTitle(getActivity(), message,
                    getString(R.string.cancel), getString(R.string.dialog_confirm),
                    0, getActivity().getResources().getColor(R.color.c14), new Resolve<Integer>() {
                        @Override
                        public void call(Integer itemPos) {
                            // Only option 1, the confirm button, starts the quit; the result later
                            // reaches actionObserver, which finishes the activity.
                            if (1 == itemPos) {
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
        viewModel.quitGroup(myTmail, talkerTmail);
    }

    /**
     * Asks the view model to destroy the group for the given addresses.
     */
    private void destroyGroupChat(String myTmail, String talkerTmail) {
        viewModel.destroyGroup(myTmail, talkerTmail);
    }

    /**
     * Pre-selects every current member's address, skipping empty ones, so the picker can mark
     * existing members. The chosen contacts arrive as JSON, are parsed into TmailDetail objects,
     * go to addNewMemberToGroup, and then the picker activity is closed.
     */
    private void goToChooseContact(List<TNPGroupChatMember> list) {
        List<String> selectedList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (TNPGroupChatMember item : list) {
                if (!TextUtils.isEmpty(item.getMemberTmail()))
                    selectedList.add(item.getMemberTmail());
            }
        }
        SelectContactParam selectContactParam = new SelectContactParam();
        selectContactParam.setContext(getActivity());

        selectContactParam.setSelectType(2);
        selectContactParam.setSelectedList(selectedList);

        MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String tmailDatails, Activity activity) {
                List<TmailDetail> tmailDetailList = JsonConversionUtil.fromJsonList(tmailDatails, TmailDetail.class);
                addNewMemberToGroup(tmailDetailList);
                activity.onBackPressed();
            }

            @Override
            public void onBack() {

            }
        });
    }

    /**
     * The checks run in this order: an empty selection returns silently, an offline device shows a
     * prompt, and a user not in the snapshot's member list shows a prompt. After that, each entry
     * is filled in place with the nickname and avatar from ChatUtils.getTmailRNT at indexes 0 and
     * 1.
     */
    private void addNewMemberToGroup(List<TmailDetail> members) {
        if (members == null || members.size() == 0) {
            return;
        }
        List<TmailDetail> buildTmailList = members;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showTextViewPrompt(getContext().getString(R.string.message_no_net_hint));
            return;
        }
        if (!isInGroupMember(myTmail)) {
            ToastUtil.showTextViewPrompt(getContext().getString(R.string.activity_not_in_chat_group));
            return;
        }
        for (TmailDetail detail : buildTmailList) {
            String[] vars = ChatUtils.getTmailRNT(myTmail, detail.getTmail());
            detail.setNickname(vars[0]);
            detail.setAvatar(vars[1]);
        }
        viewModel.inviteJoinGroup(myTmail, talkerTmail, sessionId, buildTmailList);
    }

    /**
     * Returns false while there is no snapshot or the member list is empty; otherwise it returns
     * true on the first member whose address equals the given one.
     */
    private boolean isInGroupMember(String myTmail) {
        if (tnpGroupChat == null || tnpGroupChat.getMembers() == null || tnpGroupChat.getMembers().size() == 0) {
            return false;
        }
        for (TNPGroupChatMember member : tnpGroupChat.getMembers()) {
            if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the picker a map with this user, the operation type, a title, the pre-selected list
     * and select type 2, together with the listener that receives the result.
     */
    private void buildFriendTmail(List<String> selectedList, int operateType, SelectContactHelper.SelectContactListener listener) {
        Map<String, Object> hashMapList = new HashMap<>();
        hashMapList.put("my_tmail", myTmail);
        hashMapList.put("operateType", operateType);
        hashMapList.put("title", getContext().getResources().getString(R.string.chat_create_group_choose_contact));
        hashMapList.put("selected_list", selectedList);
        hashMapList.put("item_select_type", 2);
        SelectContactHelper.getInstance().initDataAndListener(hashMapList, listener);
    }

    /**
     * Does nothing before a snapshot arrives, because the group's address comes from the snapshot
     * rather than from talkerTmail.
     */
    private void openGroupCard() {
        if (tnpGroupChat != null) {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail", myTmail);
            bundle.putString("groupTmail", tnpGroupChat.getGroupTmail());
            MessageModel.getInstance().openSingleFragment(getActivity(), bundle, GroupCardDetailFragment.class);
        }
    }

    /**
     * Here the "talkerTmail" key carries the snapshot's group address, and "avatar" carries this
     * user's current avatar in the group.
     */
    private void selectCardInGroup() {
        if (tnpGroupChat != null) {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail", myTmail);
            bundle.putString("talkerTmail", tnpGroupChat.getGroupTmail());
            bundle.putString("avatar", avatarUrlInGroup);
            MessageModel.getInstance().openSingleFragment(getActivity(), bundle, GroupMemberEditFragment.class);
        }
    }

    /**
     * The source depends on isComeFromSelCard: without a received card, the UID comes from this
     * user's vCard in the snapshot; with one, it comes from the stored card. If several entries
     * match, the last one that has a UID wins. The method returns null when nothing parses.
     */
    private String getCardUid() {
        String uid = null;
        if (isComeFromSelCard == false) {
            // not come from sel card
            List<TNPGroupChatMember> members = (tnpGroupChat == null ? null : tnpGroupChat.getMembers());
            if (members != null && members.size() > 0) {
                for (TNPGroupChatMember member : members) {
                    if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                        CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(member.getMemberVCard());
                        if (vCardInfo != null && vCardInfo.UID != null && !TextUtils.isEmpty(vCardInfo.UID.m_value)) {
                            uid = vCardInfo.UID.m_value;
                        }
                    }
                }
            }
        } else {
            // come from sel card
            if (cdtpCard != null) {
                CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(cdtpCard.getContent());
                if (vCardInfo != null && vCardInfo.UID != null && !TextUtils.isEmpty(vCardInfo.UID.m_value)) {
                    uid = vCardInfo.UID.m_value;
                }
            }
        }
        return uid;
    }

    public void setSelectCardReceiver() {
        // The map step saves the card on the server only when a snapshot exists; a failed save or
        // a null event becomes null, which the subscriber treats as failure.
        Subscription subscription = RxBus.getInstance().toObservable(CdtpCard.class).map(new Func1<CdtpCard, CdtpCard>() {
            @Override
            public CdtpCard call(CdtpCard cdtpCard) {
                if (cdtpCard == null) {
                    return null;
                }
                // Without a snapshot, the card passes through unsaved, and only the local display
                // is updated.
                if (tnpGroupChat != null) {
                    if (GroupChatManager.getInstance().updateMemberCardInfo(myTmail, tnpGroupChat.getGroupTmail(), cdtpCard.getContent())
                            .getErrorCode() != CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        return null;
                    }
                }
                return cdtpCard;
            }
        }).subscribeOn(Schedulers.computation()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CdtpCard>() {
            @Override
            public void call(CdtpCard cdtpCard) {
                // On success, the flag and card are stored so that getCardUid reads from this
                // card, and setting the name triggers cardInGroupObserver, which updates the text
                // and the cached nickname.
                if (cdtpCard != null) {
                    isComeFromSelCard = true;
                    ChatGroupSettingFragment.this.cdtpCard = cdtpCard;
                    viewModel.getCardInGroup().setValue(cdtpCard.getName());
                } else {
                    // Failures show a prompt only when the device is offline; any other failure is
                    // silent.
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        ToastUtil.showTextViewPrompt(getContext().getString(R.string.message_no_net_hint));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // Guards the case where this method runs while the composite is absent, so the
        // subscription can still be released.
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscription);
    }

    private void initRxBus() {
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        // Shows the new apply count at once, which helps only if the row is visible, and then
        // reloads the whole group through initData.
        Subscription subscription = RxBus.getInstance().toObservable(EventGroupApplyChange.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventGroupApplyChange>() {
                    @Override
                    public void call(EventGroupApplyChange event) {
                        if (event != null) {
                            showApplyNumber(event.getApplyNumber());
                            viewModel.initData(myTmail, talkerTmail, sessionId);
                        }
                    }
                });

        Subscription subscription1 = RxBus.getInstance().toObservable(EventGroupCardChange.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                    if (event == null) {
                        return;
                    }
                    // Repaints the group avatar from the event's URL, using the snapshot's member
                    // and group addresses to pick the avatar type.
                    Avatar.showAvatar(event.getAvatarUrl(), Avatar.getAvatarType(1, tnpGroupChat.getMyMemberTmail(), tnpGroupChat.getGroupTmail()), myTmail, imggroupavatar, "backgroundColor");
                });

        Subscription subscription2 = RxBus.getInstance().toObservable(EventFragmentStatusChange.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EventFragmentStatusChange>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(EventFragmentStatusChange event) {
                        if (event == null) {
                            return;
                        }
                        // Only close events from child screens cause a reload; any other status
                        // type is ignored.
                        if (event.type == EventFragmentStatusChange.FLAG_FRAGMENT_CLOSE) {
                            if (viewModel != null) {
                                viewModel.initData(myTmail, talkerTmail, sessionId);
                            }
                        }
                    }
                });

        Subscription subscription3 = RxBus.getInstance().toObservable(EventGroupUpdateInviteChange.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EventGroupUpdateInviteChange>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(EventGroupUpdateInviteChange event) {
                        // The event's contents are not read; it only causes the invite data for
                        // this group to be refreshed, and only once both addresses are known.
                        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(talkerTmail)) {
                            return;
                        }
                        if (viewModel != null) {
                            viewModel.updateInviteMemberInfo(myTmail, talkerTmail);
                        }
                    }
                });
        // All four subscriptions join the composite, so onDestroy releases them together.
        mSubscription.add(subscription);
        mSubscription.add(subscription1);
        mSubscription.add(subscription2);
        mSubscription.add(subscription3);
    }

    /**
     * It changes nothing unless the apply row is already visible. A positive number writes the
     * formatted count, for example 3 gives the group_members string with 3, and zero or a negative
     * number clears the text.
     */
    private void showApplyNumber(int applyNumber) {
        if (llapplymember.getVisibility() == View.VISIBLE) {
            if (applyNumber > 0) {
                llapplymember.setVisibility(View.VISIBLE);
                line7.setVisibility(View.VISIBLE);
                tvapplycount.setText(String.format(getResources().getString(R.string.group_members), String.valueOf(applyNumber)));
            } else {
                tvapplycount.setText("");
            }
        }
    }

    private void receiveRxBus() {
        // Any blacklist change reloads the whole group, because membership and counts may have
        // changed.
        Subscription subscription = RxBus.getInstance().toObservable(BlackListEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BlackListEvent>() {
                    @Override
                    public void onError(Throwable e) {
                        if (null != e) {
                            LogUtils.e("updateDisturb.rxbus.error", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BlackListEvent blackListEvent) {
                        if (viewModel != null) {
                            viewModel.initData(myTmail, talkerTmail, sessionId);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops RxBus events from reaching a destroyed fragment, and nulling the
        // field lets the guarded methods create a fresh composite if they run again.
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
