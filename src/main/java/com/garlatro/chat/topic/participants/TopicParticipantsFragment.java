/*
 * Screen that lists a topic session's participants and titles itself with their count. Arguments
 * are read in initDataFromFront. The content view binds the fragment to the action dispatcher and
 * starts a VcardEvent subscription, and onViewCreated dispatches the first request. The view
 * state's result returns through getParticipants, which fills the adapter and the title. Each
 * VcardEvent requests the list again, and onDestroyView undoes both the binding and the
 * subscription.
 */
package com.garlatro.chat.topic.participants;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.utils.TmailItemDecoration;
import com.garlatro.card.vcardread.VcardEvent;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class TopicParticipantsFragment extends BaseTitleFragment implements Promise {

    private static final String TAG = TopicParticipantsFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private TopicParticipantsAdapter mAdapter;
    private String mSessionId;
    protected CompositeSubscription mSubscription;
    private NavigationBuilder mNavigationBuilder;

    /**
     * Keeps the builder so getParticipants can later change its title and push it back through
     * updateNavigationBar.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setType(1)
                .setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        // The back button does nothing once the fragment is detached from its
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().onBackPressed();
                    }
                });
        mNavigationBuilder = builder;
        return builder;
    }

    @Override
    public View onCreateContentView() {
        // The subscription container must exist before receiveRxBus adds to it below.
        mSubscription = new CompositeSubscription();
        // Binding comes before any dispatch, so the result can reach this fragment's annotated
        // handlers.
        ActionDispatcher.getInstance().bind(TopicParticipantsAction.class, TopicParticipantsViewState.class, this);
        View contentView = View.inflate(getContext(), R.layout.fragment_topic_participants, null);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.topic_participants_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the activity as its Context because tapping a contact casts that
        // Context to Activity.
        mAdapter = new TopicParticipantsAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        int color = ThemeConfigUtil.getColor("separator_color");
        TmailItemDecoration tmailItemDecoration = new TmailItemDecoration(74,color,false,false);
        mRecyclerView.addItemDecoration(tmailItemDecoration);
        IMSkinUtils.setViewBgColor(contentView,"backgroundColor_dark");
        receiveRxBus();
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mSessionId from initDataFromFront; an empty id makes the view state reject the
        // request.
        ActionDispatcher.getInstance().dispatch(TopicParticipantsAction.getParticipants(getContext(), mSessionId));
    }

    @Override
    public void initDataFromFront() {
        if (getArguments() == null) {
            return;
        }
        mSessionId = getArguments().getString(BundleKeys.SESSION_ID);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding stops results from arriving after the views are gone; unsubscribing drops the
        // VcardEvent listener so it cannot dispatch again.
        ActionDispatcher.getInstance().unBind(TopicParticipantsAction.class, this);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void resolve(String actionName, LightBundle result) {

    }

    @Override
    public void reject(String actionName, int errCode, String errMsg) {

    }

    @ActionResolve(TopicParticipantsAction.GET_PARTICIPANTS_ACTION)
    public void getParticipants(LightBundle bundle){
        // The bundle is the request bundle with results added by the view state; a missing address
        // becomes "" inside setDefTmail.
        String mytemail = (String) bundle.getValue(TopicParticipantsAction.Keys.S_MY_TMAIL);
        mAdapter.setDefTmail(mytemail);
        List<ParticipantsBean> list = (List<ParticipantsBean>) bundle.getValue(TopicParticipantsAction.Keys.S_PARTICIPANTS);
        mAdapter.setData(list);
        // With no count stored the title shows 0; for example, an owner plus three receivers gives
        // 4, formatted into the title string.
        int count = bundle.getInt(TopicParticipantsAction.Keys.S_PARTICIPANTS_COUNT,0);
        mNavigationBuilder.setTitle(String.format(getString(R.string.all_message_reply_count),count + ""));
        updateNavigationBar(mNavigationBuilder);
    }

    @ActionReject(TopicParticipantsAction.GET_PARTICIPANTS_ACTION)
    public void getParticipantsFaile(int errCode, String errMsg){
        TLog.logD(TAG,errMsg);
    }

    /**
     * 接收RxBus消息
     */
    private void receiveRxBus() {
        Subscription subscription = RxBus.getInstance().toObservable(VcardEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VcardEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtils.e("addContact.rxbus.error", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(VcardEvent result) {
                        // Every VcardEvent triggers a full reload, but only once a session id is
                        // known.
                        if(!TextUtils.isEmpty(mSessionId)) {
                            ActionDispatcher.getInstance().dispatch(TopicParticipantsAction.getParticipants(getContext(), mSessionId));
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Source-retained only, so it serves as a holder for argument key constants; callers put the
     * session id under SESSION_ID.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BundleKeys {
        String SESSION_ID = "session_id";
    }
}
