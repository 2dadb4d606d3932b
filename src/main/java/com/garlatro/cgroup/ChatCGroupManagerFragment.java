/*
 * Runs a management menu for a cooperative group chat. It offers admin management, member removal
 * and group dissolution, plus a blacklist entry and a group-space row that stay hidden. onCreate
 * gets the activity-scoped ChatCGroupSettingViewModel and registers observers. Later,
 * initDataFromFront reads the fragment arguments and asks that ViewModel to load the group. Each
 * group snapshot the ViewModel publishes is cached and later turned into the list of removable
 * members. Event-bus and removal subscriptions are gathered in one CompositeSubscription and
 * released in onDestroy, while a quit action or a close event ends the host screen.
 */
package com.garlatro.cgroup;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.card.export.router.TViewModuleRouter;
import com.garlatro.chat.group.ChatGroupAdminFragment;
import com.garlatro.chat.group.event.EventFragmentStatusChange;
import com.garlatro.chat.group.view.chatgroupblacklist.ChatGroupBlackListFragment;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.module.MessageModel;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatCGroupManagerFragment extends BaseTitleFragment implements View.OnClickListener {

    public static final String TAG = "ChatGroupManagerFragment";

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder bar) {
        if (bar == null) {
            bar = new NavigationBuilder();
        }
        bar.setType(1).setTitle(getString(R.string.d_group_cooperate_manager));
        bar.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick(String param) {

            }
        });
        return bar;
    }

    /**
     * Created in onCreate, then unsubscribed and set to null in onDestroy, so anything that adds
     * to it must run between those two callbacks.
     */
    private CompositeSubscription mSubscription;
    private TextView tvgroupspaceinfo;
    ChatCGroupSettingViewModel groupSettingViewModel;

    String myTmail;
    String talkerTmail;
    private String sessionId;
    /**
     * Latest group snapshot pushed by the ViewModel; it stays null until the first emission, and
     * while null the removal picker is opened with an empty list.
     */
    private TNPGroupChat tnpGroupChat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        // The ViewModel is scoped to the host activity, so other fragments in that activity share
        // this instance and its group data. getActivity() must be non-null here.
        // the one the settings screen below observes, so its count and members follow a removal
        groupSettingViewModel = ViewModelProviders.of(SingleFragmentActivity.opener(getActivity())).get(ChatCGroupSettingViewModel.class);
        addObserver();
    }

    @Override
    public View onCreateContentView() {
        // The layout is inflated with no parent. The group-space row, the blacklist row and their
        // separators line2 and line3 are set to GONE, so only the admin, removal and destroy
        // entries can actually be tapped.
        View view = View.inflate(getContext(), R.layout.fragment_chat_group_manager, null);
        View ll_manager = view.findViewById(R.id.ll_admin_manager);
        View ll_remove_group_member = view.findViewById(R.id.ll_remove_group_member);
        View ll_blacklist_group_member = view.findViewById(R.id.ll_blacklist_group_member);
        View ll_group_space_manager = view.findViewById(R.id.ll_group_space_manager);
        tvgroupspaceinfo = (TextView) view.findViewById(R.id.tv_group_space_info);
        TextView tv_destroy_group = (TextView) view.findViewById(R.id.tv_destroy_group);
        TextView label_admin_manager = (TextView) view.findViewById(R.id.label_admin_manager);
        TextView label_removegroupmember = (TextView) view.findViewById(R.id.label_removegroupmember);
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        View line3 = view.findViewById(R.id.line3);
        label_admin_manager.setText(R.string.c_group_manager);
        label_removegroupmember.setText(R.string.remove_c_group_member);
        tv_destroy_group.setText(R.string.group_setting_destroy);
        ll_group_space_manager.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        ll_blacklist_group_member.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        View[] views = { ll_manager, ll_remove_group_member, ll_blacklist_group_member, tv_destroy_group };
        for (View v : views) {
            v.setOnClickListener(this);
        }
        //皮肤
        IMSkinUtils.setViewBgColor(view, "backgroundColor_dark");
        View[] bgs = {ll_manager, ll_remove_group_member, ll_blacklist_group_member, tv_destroy_group, ll_group_space_manager};
        for (View v : bgs) {
            IMSkinUtils.setViewBgColor(v, "backgroundColor");
        }
        TextView[] groups = {label_admin_manager, label_removegroupmember,
                (TextView) view.findViewById(R.id.label_blacklistgroupmember), (TextView) view.findViewById(R.id.label_group_space_manager)};
        for (TextView v : groups) {
            IMSkinUtils.setTextColor(v, "text_main_color2");
        }
        IMSkinUtils.setTextColor(tvgroupspaceinfo, "text_main_color3");
        View[] lines = { line1, line2, line3};
        for (View v : lines) {
            IMSkinUtils.setViewBgColor(v, "separator_color");
        }
        return view;
    }

    @Override
    public void initDataFromFront() {
        // If the fragment has no arguments, the ViewModel is never asked to load, and myTmail,
        // talkerTmail and sessionId stay null for every later action.
        Bundle bundle = getArguments();
        if (bundle != null) {
            myTmail = bundle.getString("myTmail");
            talkerTmail = bundle.getString("talkerTmail");
            sessionId = bundle.getString("session_id");
            groupSettingViewModel.initData(myTmail, talkerTmail, true);
        }
    }

    private void addObserver() {
        // The lambda parameter has the same name as the field, so the explicit this is what stores
        // the snapshot in the field.
        groupSettingViewModel.getLiveTnpGroupChat().observe(this, (Observer<TNPGroupChat>) tnpGroupChat -> {
            this.tnpGroupChat = tnpGroupChat;
        });
        // A dissolved group closes this screen, and its settings below, as the settings screen's quit does.
        groupSettingViewModel.getActionType().observe(this, (Observer<String>) s -> {
            // Only the quit action string is acted on. The activity check avoids finishing a
            // screen that is already closing. The result intent carrying the quit flag is
            // delivered through onFragmentResult before finish(), and the cast requires the host
            // to be a SingleFragmentActivity.
            if (ChatCGroupSettingFragment.LIVE_DATA_ACTION_TYPE_QUIT_GROUP.equals(s)
                    && getActivity() != null && !getActivity().isFinishing()) {
                Intent intent = new Intent();
                intent.putExtra(ChatCGroupPresenter.GROUP_OPERATE_QUIT_ACTION, true);
                ((SingleFragmentActivity) getActivity()).onFragmentResult(ChatCGroupPresenter.GROUP_OPERATE_ACTION, intent);
                getActivity().finish();
            }
        });
        // Events are observed on the main thread because the handler triggers back navigation on
        // the activity. In RxJava 1 an error ends this subscription, so after the log line no
        // further close events are received.
        Subscription subscribe = RxBus.getInstance().toObservable(EventFragmentStatusChange.class)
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
                    public void onNext(EventFragmentStatusChange event) {
                        if (event == null) {
                            return;
                        }
                        // Only the close flag has an effect, and other event types are ignored; a
                        // detached or finishing activity is skipped so back is not pressed twice.
                        if (event.type == EventFragmentStatusChange.FLAG_FRAGMENT_CLOSE) {
                            if (getActivity() == null) {
                                return;
                            } else if (getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().onBackPressed();
                        }
                    }
                });

        mSubscription.add(subscribe);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Repeated fast taps are filtered per view id before any routing, so a double tap opens at
        // most one screen or dialog.
        if (NoticeFastClickUtils.isFastClick(view.getId())) {
            return;
        }
        if (id == R.id.ll_admin_manager) {
            Bundle bundle = getArguments();
            // The admin screen receives this fragment's own argument bundle unchanged. The
            // blacklist screen, by contrast, gets a new bundle under different keys (mTmail,
            // groupTmail, sessionID).
            MessageModel.getInstance().openSingleFragment(getActivity(), bundle, ChatGroupAdminFragment.class);
        } else if (id == R.id.ll_remove_group_member) {
            removeGroupMemeber();
        } else if (id == R.id.ll_blacklist_group_member) {
            Bundle bundle = new Bundle();
            bundle.putString("mTmail", myTmail);
            bundle.putString("groupTmail", talkerTmail);
            bundle.putString("sessionID", sessionId);
            MessageModel.getInstance().openSingleFragment(getContext(), bundle, ChatGroupBlackListFragment.class);
        } else if (id == R.id.tv_destroy_group) {
            destroyGroup();
        }
    }

    private void destroyGroup() {
        // The network is checked once, before the confirmation dialog is shown; confirming later
        // does not check again.
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
            return;
        }
        TOperateDialogBean bean = initPopUpWindow();
        new TViewModuleRouter().operateDialogs(getContext(), bean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer integer) {
                // item 0 is the confirm entry
                if (integer == 0) {
                    // Destruction is delegated to the shared ViewModel. The fragment closes only
                    // when that ViewModel later publishes the quit action observed in addObserver.
                    groupSettingViewModel.destroyGroup(myTmail, talkerTmail);
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
            }
        });
    }

    private TOperateDialogBean initPopUpWindow() {
        TOperateDialogBean dialogBean = new TOperateDialogBean();
        // The dialog is built with a single entry, so index 0 in the resolve callback is the only
        // selectable item. It reuses the exit-group tip as its title and colours the confirm entry
        // with the warning colour.
        dialogBean.setNotCancel(false);
        String strTitle = getString(R.string.tip_exit_group);
        List<TDialogBean> dialogBeanList = new ArrayList<TDialogBean>();
        int itemColor = ThemeConfigUtil.getColor("text_subtitle_color");
        dialogBean.setTitle(strTitle);
        dialogBean.setTitleColor(itemColor);
        TDialogBean deleteBean = new TDialogBean();
        deleteBean.setColor(ThemeConfigUtil.getColor("mail_text_warningColor"));
        deleteBean.setName(getString(R.string.ok));
        dialogBeanList.add(deleteBean);
        dialogBean.setListStr(dialogBeanList);
        return dialogBean;
    }

    private void removeGroupMemeber() {
        // With no scheduler applied, the map and subscribe steps run synchronously on the click
        // thread, and the groupId value is not used inside the map. Only members whose type is 0
        // become contacts: for example, a member list with types [0, 1, 0] yields two selectable
        // contacts.
        Subscription subscription = Observable.just(this.talkerTmail)
                .map(groupId -> {
            List<TNPGroupChatMember> members;
            if (tnpGroupChat == null) {
                members = null;
            } else {
                members = tnpGroupChat.getMembers();
            }
            List contactList = new ArrayList<>();
            if (members == null || members.isEmpty()) {
                return contactList;
            }
            for (TNPGroupChatMember member : members) {
                if (member.getType() == 0) {
                    contactList.add(ConvertContactUtils.convertGroupMember2Contact(member));
                }
            }
            return contactList;
        }).subscribe(data -> {
            SelectContactParam selectContactParam = new SelectContactParam();
            selectContactParam.setContext(getContext());
            selectContactParam.setMyTmail(myTmail);
            selectContactParam.setTitle(getString(R.string.chat_group_remove_members));
            // Select type 2 is passed through to the contact picker as given, together with the
            // filtered list and the removal title.
            selectContactParam.setSelectType(2);
            selectContactParam.setContactList(data);
            MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
                @Override
                public void onResult(String resultList, Activity activity) {
                    // The network is checked after the user has picked contacts. When offline, the
                    // method returns before onBackPressed, so the picker stays open and nothing is
                    // removed.
                    if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                        ToastUtil.showVerboseToast(getString(R.string.message_no_net_hint));
                        return;
                    }
                    // The picker returns its selection as JSON, which is parsed into TmailDetail
                    // entries and handed to the ViewModel. The picker activity is then closed with
                    // its own back handling.
                    List tmailDetails = JsonConversionUtil.fromJsonList(resultList, TmailDetail.class);
                    groupSettingViewModel.removeGroupMember(myTmail, talkerTmail, tmailDetails);
                    if (activity != null) {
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

    @Override
    public void onDestroy() {
        // The LiveData observers are bound to this fragment's lifecycle and so need no manual
        // removal. The bus subscription and any removal subscriptions are released here, and the
        // container is nulled so it is not reused.
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

}
