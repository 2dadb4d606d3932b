/*
 * Handles LOAD_DATA_ACTION for the blacklist screen. The payload supplies the account and the
 * fragment's CompositeSubscription. On the computation pool it loads that account's contacts,
 * stores an avatar type and URL on each one, and keeps only blacklisted contacts. The list then
 * goes back on the main thread under Keys.LIST in the same payload; any error becomes a
 * CANCEL_LOADING rejection.
 */
package com.garlatro.user.tmailsetting.blacklist;

import com.garlatro.global.Avatar;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatBlackListFragmentState extends AbstractViewState {


    public ChatBlackListFragmentState() {
        super();
    }

    @Action(ChatBlackListFragmentAction.LOAD_DATA_ACTION)
    public void getList(final LightBundle payload, final ActionPromise promise) {
        final String myTMail = (String) payload.getValue(ChatBlackListFragmentAction.Keys.TEMAIL);
        // Must be non-null; the fragment creates it in onCreateContentView before onResume
        // dispatches.
        CompositeSubscription subscription = (CompositeSubscription)payload.getValue(ChatBlackListFragmentAction.Keys.SUBSCRIPTION);
        Subscription subscribe = Observable.fromCallable(new Callable<List<CdtpContact>>() {
            @Override
            public List<CdtpContact> call() throws Exception {
                List<CdtpContact> list = ContactManager.getInstance().getContactList(myTMail, true);
                if (list != null) {
                    for (CdtpContact contact : list) {
                        // Null entries are skipped here and again in the filter step.
                        if (contact == null) {
                            continue;
                        }
                        // Avatar fields are written onto the contact objects themselves, and
                        // TmailBlackListAdapter later reads them back in onBindViewHolder.
                        int avatarType = Avatar.getAvatarType(contact.getMyTemail(), contact.getTemail());
                        String avatarUrl = Avatar.getSingleTalkerAvatar(contact.getMyTemail(), contact.getTemail());
                        contact.setAvatarType(avatarType);
                        contact.setAvartar(avatarUrl);
                    }
                }
                return list;
            }
        }).map(new Func1<List<CdtpContact>, List<CdtpContact>>() {

            @Override
            public List<CdtpContact> call(List<CdtpContact> resultList) {        //黑名单筛选
                List<CdtpContact> list = new ArrayList<CdtpContact>();
                // A null load turns into an empty list, so the fragment's empty branch shows the
                // empty view.
                if (resultList == null) {
                    return list;
                }
                for (CdtpContact bean : resultList) {
                    // Example: [a blocked, null, b not blocked] becomes [a].
                    if (bean != null && bean.getBlackStatus()) {
                        list.add(bean);
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CdtpContact>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // The fragment only closes its loading dialog for this, and the -1 and empty
                // message are not read there.
                promise.reject(ChatBlackListFragmentAction.CANCEL_LOADING, -1, "");
            }

            @Override
            public void onNext(List<CdtpContact> resultList) {
                // Reuses the incoming payload, so the resolved bundle still carries TEMAIL and
                // SUBSCRIPTION next to LIST.
                payload.putValue(ChatBlackListFragmentAction.Keys.LIST, resultList);
                promise.resolve(ChatBlackListFragmentAction.LOAD_DATA_ACTION, payload);
            }
        });
        // Joining the fragment's composite lets onDestroy cancel a query that is still running.
        subscription.add(subscribe);
    }
}
