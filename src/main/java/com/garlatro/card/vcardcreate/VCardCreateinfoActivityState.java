/*
 * Handles LOAD_DATA_ACTION for card creation. It parses the field-definition JSON on a computation
 * thread, sorts it by display order and prefills field "3" with the temail. Back on the main
 * thread, it stores the list in the card bean and resolves SHOW_CONFIGVIEW with the list under
 * RESULT. A failure also resolves SHOW_CONFIGVIEW, but with an empty list. The work is added to
 * the caller's CompositeSubscription, so unsubscribing it cancels the pipeline.
 */
package com.garlatro.card.vcardcreate;

import android.text.TextUtils;

import com.garlatro.card.bean.CardBasicInfoBean;
import com.garlatro.card.bean.TCardInfo;
import com.garlatro.card.bean.TNPGetVCardInfo;
import com.garlatro.card.bean.TNPVCardValue;
import com.garlatro.card.vcardcreate.VCardCreateinfoActivityAction.Keys;
import com.syvero.tutils.JsonConversionUtil;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import static com.garlatro.card.vcardcreate.VCardCreateinfoActivityAction.LOAD_DATA_ACTION;
import static com.garlatro.card.vcardcreate.VCardCreateinfoActivityAction.SHOW_CONFIGVIEW;

public class VCardCreateinfoActivityState extends AbstractViewState {

    /**
     * Replaced on every loadData; getVcardValud reads it from the worker thread.
     */
    private CardBasicInfoBean mCardInfoBean;
    private CompositeSubscription mSubscription;

    @Action(LOAD_DATA_ACTION)
    public void loadData(LightBundle payload, ActionPromise promise) {

        String tEmail = payload.getValue(Keys.TEMAIL);
        String strJson = payload.getValue(Keys.STRJSON);
        mCardInfoBean = payload.getValue(Keys.CARDINFOBEAN);
        mSubscription = payload.getValue(Keys.SUBSCRIPTION);

        TCardInfo cardInfo = new TCardInfo();
        // Old and new card info are set to the same TCardInfo instance, so a change made through
        // either one shows in both.
        mCardInfoBean.setOldCardInfo(cardInfo);
        mCardInfoBean.setNewCardInfo(cardInfo);
        Subscription subscribe = Observable.create(new Observable.OnSubscribe<List<TNPGetVCardInfo>>() {
            @Override
            public void call(Subscriber<? super List<TNPGetVCardInfo>> subscriber) {
                // getVcardValud also writes into the bean's upload map, so that mutation happens
                // off the main thread.
                List<TNPGetVCardInfo> result = getVcardValud(strJson, tEmail);
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TNPGetVCardInfo>>() {
                    @Override
                    public void call(List<TNPGetVCardInfo> vcardInfos) {
                        // The same list instance is given to both setters.
                        mCardInfoBean.setUserVcardMap(vcardInfos);
                        mCardInfoBean.setInfoList(vcardInfos);

                        payload.putValue(Keys.RESULT, vcardInfos);
                        promise.resolve(SHOW_CONFIGVIEW, payload);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error, such as unparsable JSON, still moves the view to
                        // SHOW_CONFIGVIEW, with an empty field list.
                        List<TNPGetVCardInfo> vcardInfos = new ArrayList<>();
                        mCardInfoBean.setUserVcardMap(vcardInfos);
                        mCardInfoBean.setInfoList(vcardInfos);
                        payload.putValue(Keys.RESULT, vcardInfos);
                        promise.resolve(SHOW_CONFIGVIEW, payload);
                    }
                });
        // Once the caller unsubscribes this composite, neither callback runs.
        mSubscription.add(subscribe);
    }

    private List<TNPGetVCardInfo> getVcardValud(String strJson, String tEmail) {
        List<TNPGetVCardInfo> list = JsonConversionUtil.fromJsonList(strJson, TNPGetVCardInfo.class);
        // Sorts ascending by display order, so orders 2, 1, 3 become 1, 2, 3. Collections.sort is
        // stable, so equal orders keep their JSON order.
        Collections.sort(list, new Comparator<TNPGetVCardInfo>() {
            @Override
            public int compare(TNPGetVCardInfo o1, TNPGetVCardInfo o2) {
                if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                    return 1;
                }
                if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
                    return 0;
                }
                return -1;
            }
        });

        // prefill the field with id "3" with the given temail and mark it for upload
        for (TNPGetVCardInfo info : list) {
            if (TextUtils.equals(info.getFieldId(), "3")) {
                // A null or empty temail exits the whole loop at the first field with id "3",
                // leaving that field unfilled.
                if (TextUtils.isEmpty(tEmail)) break;
                info.setFieldValue(tEmail);
                Map<String, TNPVCardValue> tnpVCardValueMap = mCardInfoBean.getUploadVCardMap();
                TNPVCardValue tnpvCardValue = new TNPVCardValue();
                tnpvCardValue.setFieldId(info.getFieldId());
                tnpvCardValue.setFieldValue(tEmail);
                // Keyed by field id, so the entry for "3" is overwritten on each fill rather than
                // duplicated.
                tnpVCardValueMap.put(info.getFieldId(), tnpvCardValue);
            }
        }
        return list;
    }

}
