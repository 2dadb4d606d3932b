/*
 * Loads the chat groups stored for one account and hands them to the view, and lets the user quit
 * a group and then reloads the list. setTmail stores the account as mCurFeedId, runs the database
 * query on a computation thread and delivers the list on the main thread. removeAndQuitChatGroup
 * checks both ids before it sends the quit request, and a successful quit calls setTmail again
 * with the stored id. Every subscription goes into one CompositeSubscription, which
 * onDestroyPresenter unsubscribes and sets to null, so no other method may be called after it.
 */
package com.garlatro.chat.group.groupRelate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.bean.SearchGroupInfoBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.group.ChatCreateGroupFragment;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.module.MessageModel;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.ToastUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatTotalGroupPresenter implements ChatTotalGroupContract.Presenter {

    /**
     * Passed as the type argument of every database query in setTmail.
     */
    private static final int CHAT_GROUP_TYPE = 1;

    private CompositeSubscription mCompositeSubscription;
    private ChatTotalGroupContract.View mView;
    private ChatGroupMemberModel mModel;
    /**
     * The account last given to setTmail, with null or empty turned into "". A successful quit
     * reuses it to refresh the list.
     */
    private String mCurFeedId;

    public ChatTotalGroupPresenter(ChatTotalGroupContract.View view) {
        this.mCurFeedId = "";
        this.mCompositeSubscription = new CompositeSubscription();
        this.mView = view;
        this.mModel = new ChatGroupMemberModel();
    }

    @Override
    public void setTmail(String tmail) {
        // setTmail(null) and setTmail("") both store and query "", so the database call never
        // receives null.
        this.mCurFeedId = TextUtils.isEmpty(tmail) ? "" : tmail;

        final ChatGroupMemberModel model = mModel;
        // subscribeOn moves the map, and with it the query, onto a computation thread. observeOn
        // brings the result back to the main thread before showTotalData touches the view.
        Subscription subscription = Observable.just(mCurFeedId)
                .map(new Func1<String, List<TNPGroupChat>>() {
                    @Override
                    public List<TNPGroupChat> call(String s) {
                        // Queries the emitted value s with the model captured at call time, so a
                        // later setTmail or onDestroyPresenter does not change this query.
                        return model.getChatGroupByTmailFromDB(s, CHAT_GROUP_TYPE);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TNPGroupChat>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only logged, and the view keeps whatever list it
                        // last showed.
                        LogUtils.e("ChatTotalGroupPresenter", e, "setTmail is failed");
                    }

                    @Override
                    public void onNext(List<TNPGroupChat> tnpGroupChatList) {
                        // mView is null once onDestroyPresenter has run, so a late result is
                        // dropped.
                        if (mView != null)
                            mView.showTotalData(tnpGroupChatList);
                    }
                });

        // Registered so that onDestroyPresenter can cancel a query that is still running.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void initRxBus() {
        // Intent events from the bus are observed on the main thread, and this subscription stays
        // active until onDestroyPresenter.
        Subscription subscription = RxBus.getInstance().toObservable(Intent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        if(intent == null){
                            return;
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void removeAndQuitChatGroup(String groupId, String tmail) {
        // Both ids must be non-empty, or only the failure toast is shown. Note the swapped order
        // in the call: quitChatGroup takes tmail first, then groupId.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(tmail)) {
            quitChatGroup(tmail, groupId);
        } else {
            if (mView != null)
                ToastUtil.showVerboseToast(mView.getContext().getString(R.string.chat_group_quit_fail));
        }
    }

    @Override
    public void onDestroyPresenter() {
        // The view is cleared before unsubscribing, so any callback still in flight finds mView
        // null and skips its UI work.
        mView = null;
        mModel = null;
        mCurFeedId = null;

        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    private void quitChatGroup(String tmail, String groupId) {
        // mView is used without a null check, so this must only run while a view is attached. The
        // loading dialog shown here is cancelled in onNext or in onError.
        mView.showLoading(mView.getContext().getString(R.string.message_send_request_hint));
        // A new model instance sends the request, so it does not depend on mModel, which
        // onDestroyPresenter clears.
        Subscription subscription = new ChatGroupMemberModel().quitChatGroup(tmail, groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.cancelLoading();
                            ToastUtil.showVerboseToast(mView.getContext().getString(R.string.chat_group_quit_fail));
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (mView != null) {
                            mView.cancelLoading();
                            ToastUtil.showVerboseToast(mView.getContext().getString(R.string.chat_group_quit_success));
                            // Reloads the list for the stored account so that the group just quit
                            // disappears from the view.
                            setTmail(mCurFeedId);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    @Override
    public void createGroupChat(final String tmail) {
        // If the view has no context, nothing opens. Otherwise ChatCreateGroupFragment opens with
        // the account under the key "myTmail".
        if (mView.getContext() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("myTmail", tmail);
        MessageModel.getInstance().openSingleFragment(mView.getContext(), bundle, ChatCreateGroupFragment.class);
    }

    /**
     * A null or empty list yields an Observable that emits null. Otherwise, on subscription, the
     * caller's own list is sorted in place by the string form of getType, so types 2, 10, 1 end up
     * in the order "1", "10", "2".
     */
    private Observable<List<SearchGroupInfoBean>> sortGroupChat(List<SearchGroupInfoBean> searchGroupInfoBeans) {
        if (searchGroupInfoBeans == null || searchGroupInfoBeans.size() == 0) {
            return Observable.just(null);
        }

        return Observable.just(searchGroupInfoBeans)
                .map(new Func1<List<SearchGroupInfoBean>, List<SearchGroupInfoBean>>() {
                    @Override
                    public List<SearchGroupInfoBean> call(List<SearchGroupInfoBean> searchGroupInfoBeans) {

                        Collections.sort(searchGroupInfoBeans, new Comparator<SearchGroupInfoBean>() {
                            @Override
                            public int compare(SearchGroupInfoBean searchGroupInfoBean, SearchGroupInfoBean other) {
                                return String.valueOf(searchGroupInfoBean.getType()).compareTo(String.valueOf(other.getType()));
                            }
                        });

                        return searchGroupInfoBeans;
                    }
                });

    }


}
