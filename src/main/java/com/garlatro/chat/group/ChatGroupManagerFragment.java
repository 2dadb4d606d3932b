/*
 * Shows the group-management screen for one group chat: rows for group administrators, removing
 * members, a blacklist row that is hidden, and disbanding the group. Its state comes through a
 * ChatGroupSettingViewModel scoped to the host activity. The fragment reads its arguments into
 * that view model and caches the latest TNPGroupChat it publishes. That cached group supplies the
 * member list offered when removing members. The remove and disband actions end in view-model
 * calls, and a close event on RxBus pops the screen. Subscriptions live in one
 * CompositeSubscription that is released in onDestroy.
 */
package com.garlatro.chat.group;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.card.export.router.TViewModuleRouter;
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
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ChatGroupManagerFragment extends BaseTitleFragment implements View.OnClickListener {
    public static final String TAG = "ChatGroupManagerFragment";
    /**
     * Shows group-space information; it is only themed here and never filled with text.
     */
    private TextView tvgroupspaceinfo;
    String myTmail;
    ChatGroupSettingViewModel groupSettingViewModel;
    String talkerTmail;
    private String sessionId;
    /**
     * Latest group published by the view model; it stays null until the first LiveData value
     * arrives, and removeGroupMemeber treats null as a group with no members.
     */
    private TNPGroupChat tnpGroupChat;
    private CompositeSubscription mSubscription;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        navigationBuilder.setType(1)
                .setTitle(getString(R.string.d_group_cooperate_manager))
                .setNavigationBarListener(new INavigationBarRightListener() {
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
                    public void onTitleClick(String title) {
                    }
                });
        return navigationBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        // The view model is scoped to the activity, not the fragment, so other fragments in the
        // same activity share its data and calls.
        groupSettingViewModel = ViewModelProviders.of(getActivity()).get(ChatGroupSettingViewModel.class);
        // Must run after mSubscription is created, because addObserver adds the RxBus subscription
        // to it.
        addObserver();
    }

    @Override
    public void onDestroy() {
        if (mSubscription != null) {
            // Unsubscribing here stops the RxBus close listener and any member-removal
            // subscription once the fragment is gone.
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateContentView() {
        View rootView = View.inflate(getContext(), R.layout.fragment_chat_group_manager, null);
        View llAdminManager = rootView.findViewById(R.id.ll_admin_manager);
        View llRemoveGroupMember = rootView.findViewById(R.id.ll_remove_group_member);
        View llblacklistGroupMember = rootView.findViewById(R.id.ll_blacklist_group_member);
        View llGroupSpaceManager = rootView.findViewById(R.id.ll_group_space_manager);
        tvgroupspaceinfo = rootView.findViewById(R.id.tv_group_space_info);
        TextView tvDestroyGroup = rootView.findViewById(R.id.tv_destroy_group);
        TextView labelA = rootView.findViewById(R.id.label_admin_manager);
        TextView labelB = rootView.findViewById(R.id.label_removegroupmember);
        // Label texts are set from code, so they override whatever the shared layout declares for
        // these rows.
        labelA.setText(R.string.c_group_manager);
        labelB.setText(R.string.remove_c_group_member);
        tvDestroyGroup.setText(R.string.group_setting_destroy);
        // The blacklist row and its separator line2 are hidden, but the row still gets the click
        // listener below.
        llblacklistGroupMember.setVisibility(View.GONE);
        View lineView = rootView.findViewById(R.id.line2);
        lineView.setVisibility(View.GONE);
        View[] views = {llAdminManager, llRemoveGroupMember, llblacklistGroupMember, tvDestroyGroup};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        // Colors are looked up by theme key names: the page uses the dark background and each row
        // uses the normal one.
        IMSkinUtils.setViewBgColor(rootView, "backgroundColor_dark");
        View[] bgViews = {llAdminManager, llRemoveGroupMember, llblacklistGroupMember, tvDestroyGroup, llGroupSpaceManager};
        for (View bgView : bgViews) {
            IMSkinUtils.setViewBgColor(bgView, "backgroundColor");
        }

        TextView[] textViews = {(TextView) rootView.findViewById(R.id.label_admin_manager),
                (TextView) rootView.findViewById(R.id.label_removegroupmember),
                (TextView) rootView.findViewById(R.id.label_blacklistgroupmember),
                (TextView) rootView.findViewById(R.id.label_group_space_manager)
        };
        for (TextView textView : textViews) {
            IMSkinUtils.setTextColor(textView, "text_main_color2");
        }
        IMSkinUtils.setTextColor(tvgroupspaceinfo, "text_main_color3");
        View[] lineBgViews = {rootView.findViewById(R.id.line1), rootView.findViewById(R.id.line2),rootView.findViewById(R.id.line3)};
        for (View lineBgView : lineBgViews) {
            IMSkinUtils.setViewBgColor(lineBgView, "separator_color");
        }
        return rootView;
    }

    @Override
    public void initDataFromFront() {
        // Without arguments, the three tmail/session fields stay null and the view model is never
        // initialised from here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            myTmail = bundle.getString("myTmail");
            talkerTmail = bundle.getString("talkerTmail");
            sessionId = bundle.getString("session_id");
            groupSettingViewModel.initData(myTmail, talkerTmail, sessionId);
        }

    }

    private void addObserver() {
        // Bound to this fragment's lifecycle, so the cache is only updated while the fragment is
        // active.
        Observer observer = (Observer<TNPGroupChat>) tnpGroupChat -> ChatGroupManagerFragment.this.tnpGroupChat = tnpGroupChat;
        groupSettingViewModel.getLiveTnpGroupChat().observe(this, observer);

        Subscription subscription = RxBus.getInstance().toObservable(EventFragmentStatusChange.class)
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
                    public void onNext(EventFragmentStatusChange changeEvent) {
                        // Only close events trigger a back press, and only while the activity is
                        // attached and not already finishing.
                        if (changeEvent != null && changeEvent.type == EventFragmentStatusChange.FLAG_FRAGMENT_CLOSE && getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fast-click check is keyed by view id, so a quick repeat tap on the same row is
        // dropped before any branch runs.
        if (NoticeFastClickUtils.isFastClick(v.getId())) {
            return;
        }
        if (id == R.id.ll_admin_manager) {
            //群管理员
            Bundle bundle = getArguments();
            // Forwards this fragment's own arguments unchanged, so the admin screen receives the
            // same myTmail, talkerTmail and session_id keys.
            MessageModel.getInstance().openSingleFragment(getActivity(), bundle, ChatGroupAdminFragment.class);
        } else if (id == R.id.ll_remove_group_member) {
            //删除群成员
            removeGroupMemeber();
        } else if (id == R.id.ll_blacklist_group_member) {
            //群黑名单
            Bundle bundle = new Bundle();
            // The blacklist screen expects different keys (mTmail, groupTmail, sessionID) from the
            // ones this fragment reads.
            bundle.putString("mTmail", myTmail);
            bundle.putString("groupTmail", talkerTmail);
            bundle.putString("sessionID", sessionId);
            MessageModel.getInstance().openSingleFragment(getContext(), bundle, ChatGroupBlackListFragment.class);
        } else if (id == R.id.tv_destroy_group) {
            destroyGroup();
        }
    }

    /**
     * 解散群组
     */
    private void destroyGroup() {
        // The network is checked before the confirmation dialog is shown, so offline users only
        // see a toast.
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
        } else {
            TOperateDialogBean bean = initPopUpWindow();
            TViewModuleRouter router = new TViewModuleRouter();
            router.operateDialogs(getContext(), bean).call(new Resolve<Integer>() {

                @Override
                public void call(Integer integer) {
                    // The dialog built by initPopUpWindow has a single entry, so index 0 is its
                    // confirm item; any other result, or a rejection, does nothing.
                    if (integer == 0) {
                        groupSettingViewModel.destroyGroup(myTmail, talkerTmail);
                    }

                }
            }, new Reject() {
                @Override
                public void call(Exception e) {

                }
            });
        }
    }

    /**
     * Builds the disband confirmation: a subtitle-colored title plus one confirm entry in the
     * warning color; setNotCancel(false) is passed through as is.
     */
    private TOperateDialogBean initPopUpWindow() {
        TOperateDialogBean operateDialogBean = new TOperateDialogBean();
        operateDialogBean.setNotCancel(false);
        String text = this.getString(R.string.tip_exit_group);
        List<TDialogBean> beans = new ArrayList<>();
        int textMainColor = ThemeConfigUtil.getColor("text_subtitle_color");
        operateDialogBean.setTitle(text);
        operateDialogBean.setTitleColor(textMainColor);
        TDialogBean bean1 = new TDialogBean();
        bean1.setColor(ThemeConfigUtil.getColor("mail_text_warningColor"));
        bean1.setName(getString(R.string.ok));
        beans.add(bean1);
        operateDialogBean.setListStr(beans);
        return operateDialogBean;
    }

    /**
     * 删除群成员
     */
    private void removeGroupMemeber() {
        // With no scheduler, the map and subscribe steps run synchronously on the calling thread,
        // reading the cached tnpGroupChat at click time.
        Subscription subscription = Observable.just(talkerTmail)
                .map(new Func1<String, List>() {
                    @Override
                    public List call(String s) {
                        List<TNPGroupChatMember> members = tnpGroupChat == null ? null : tnpGroupChat.getMembers();
                        List convertMemberContacts = new ArrayList<>();
                        if (members != null && !members.isEmpty()) {
                            for (TNPGroupChatMember member : members) {
                                // Only members whose type is 0 are converted and offered for
                                // removal; every other member type is left out of the chooser.
                                if (member.getType() == 0) {
                                    convertMemberContacts.add(ConvertContactUtils.convertGroupMember2Contact(member));
                                }
                            }
                        }
                        // An empty list is returned when no group is cached or it has no members,
                        // so the chooser still opens, just with nothing to pick.
                        return convertMemberContacts;
                    }
                })
                .subscribe(new Action1<List>() {
                    @Override
                    public void call(List convertMemberContacts) {
                        SelectContactParam param = new SelectContactParam();
                        param.setContext(getContext());
                        param.setMyTmail(myTmail);
                        param.setTitle(getString(R.string.chat_group_remove_members));
                        param.setSelectType(2);
                        param.setContactList(convertMemberContacts);

                        // The chooser opens with the filtered contacts, and its result callback
                        // carries the selection back as a JSON string.
                        MessageModel.getInstance().openChooseContact(param, new SelectContactHelper.SelectContactListener() {
                            @Override
                            public void onBack() {

                            }

                            @Override
                            public void onResult(String address, Activity controlActivity) {
                                // The network is checked again when the choice is confirmed;
                                // offline, only a toast is shown and the chooser activity stays
                                // open.
                                if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                                    ToastUtil.showVerboseToast(getString(R.string.message_no_net_hint));
                                }else {
                                    // The selection arrives as a JSON array and is parsed into
                                    // TmailDetail entries before being handed to the view model.
                                    List<TmailDetail> tmails = (List<TmailDetail>) JsonConversionUtil.fromJsonList(address, TmailDetail.class);
                                    groupSettingViewModel.removeGroupMember(myTmail, talkerTmail, tmails);
                                    // The chooser is closed only after the removal request has
                                    // been passed on.
                                    if(controlActivity != null){
                                        controlActivity.onBackPressed();
                                    }
                                }

                            }
                        });
                    }
                });
        // Tracked so that onDestroy releases it, even though the synchronous chain has normally
        // finished by this point.
        mSubscription.add(subscription);
    }
}
