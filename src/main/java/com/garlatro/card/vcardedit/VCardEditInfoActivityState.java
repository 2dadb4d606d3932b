/*
 * Handles LOAD_DATA_ACTION for editing a card. It reads a language-specific field-definition
 * asset, has the router parse the vCard text, then maps the parsed values onto the sorted field
 * list on a computation thread. The single promise is resolved several times: UPDATE_DATA with the
 * parsed card, EMAIL_ADD when work emails exist, and finally SHOW_CONFIGVIEW on the main thread
 * after the list is stored in the card bean. A router reject or a pipeline error is only logged,
 * so SHOW_CONFIGVIEW is not resolved in those cases.
 */
package com.garlatro.card.vcardedit;

import android.content.Context;
import android.text.TextUtils;

import com.garlatro.card.base.utils.VCardServiceUtils;
import com.garlatro.card.base.utils.VcardCharStringUtils;
import com.garlatro.card.bean.CardBasicInfoBean;
import com.garlatro.card.bean.TCadModuleVCardTag;
import com.garlatro.card.bean.TCardModuleVCardInfo;
import com.garlatro.card.bean.TNPCustomFieldBean;
import com.garlatro.card.bean.TNPGetVCardInfo;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.card.vcardedit.VCardEditInfoActivityAction.Keys;
import com.syvero.tlog.TLog;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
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

import static com.garlatro.card.vcardedit.VCardEditInfoActivityAction.EMAIL_ADD;
import static com.garlatro.card.vcardedit.VCardEditInfoActivityAction.LOAD_DATA_ACTION;
import static com.garlatro.card.vcardedit.VCardEditInfoActivityAction.SHOW_CONFIGVIEW;
import static com.garlatro.card.vcardedit.VCardEditInfoActivityAction.UPDATE_DATA;

public class VCardEditInfoActivityState extends AbstractViewState {

    /**
     * Caller-owned and replaced on each load; the pipeline is added to it from inside the router's
     * resolve callback, not from loadData itself.
     */
    private CompositeSubscription mSubscription;

    @Action(LOAD_DATA_ACTION)
    public void loadData(LightBundle payload, ActionPromise promise) {

        final Context context = payload.getValue(Keys.CONTEXT);
        // Only the exact language code "zh" selects the Chinese asset; every other language uses
        // the US file.
        final String fileName = TextUtils.equals(MultilingualUtil.currentLanguage(), "zh") ? "vcardvalue_cn.json" : "vcardvalue_us.json";
        // Read on the calling thread, before the router parse starts.
        final String strJson = VcardCharStringUtils.getJson(fileName, context);

        String vcardInfo = payload.getValue(Keys.VCARDINFO);
        final MessageModuleRouter router = payload.getValue(Keys.MESSAGEMODULEROUTER);
        final CardBasicInfoBean cardInfoBean = payload.getValue(Keys.CARDINFOBEAN);
        mSubscription = payload.getValue(Keys.SUBSCRIPTION);

        // The whole mapping pipeline starts only on resolve; on reject a log line is written and
        // the promise is left unresolved.
        router.parseVcfToCdtpVCard(vcardInfo)
                .call(new Resolve<TCardModuleVCardInfo>() {
                          @Override
                          public void call(final TCardModuleVCardInfo cardModuleVCardInfo) {

                              Subscription subscribe = Observable.create(new Observable.OnSubscribe<List<TNPGetVCardInfo>>() {
                                  @Override
                                  public void call(Subscriber<? super List<TNPGetVCardInfo>> subscriber) {
                                      // parseVcardInfo resolves UPDATE_DATA, and possibly
                                      // EMAIL_ADD, from the computation thread, before
                                      // SHOW_CONFIGVIEW follows on the main thread.
                                      List<TNPGetVCardInfo> result = parseVcardInfo(cardModuleVCardInfo, strJson, promise);
                                      subscriber.onNext(result);
                                  }
                              }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new Action1<List<TNPGetVCardInfo>>() {
                                          @Override
                                          public void call(List<TNPGetVCardInfo> list) {
                                              cardInfoBean.setUserVcardMap(list);
                                              cardInfoBean.setInfoList(list);
                                              payload.putValue(Keys.RESULT, list);
                                              promise.resolve(SHOW_CONFIGVIEW, payload);
                                          }
                                      }, new Action1<Throwable>() {
                                          @Override
                                          public void call(Throwable throwable) {
                                              // Unlike the create screen, an error here only logs
                                              // and resolves nothing.
                                              TLog.logE(throwable.toString());
                                          }
                                      });
                              mSubscription.add(subscribe);
                          }
                      }, new Reject() {
                          @Override
                          public void call(Exception e) {
                              TLog.logE("parse vcf to map error!");
                          }
                      }
                );
    }

    private List<TNPGetVCardInfo> parseVcardInfo(TCardModuleVCardInfo cardModuleVCardInfo, String strJson, ActionPromise promise) {
        // The same bundle is reused for UPDATE_DATA and EMAIL_ADD, so the EMAIL_ADD payload also
        // carries the parsed vCard under RESULT.
        LightBundle result = new LightBundle();
        result.putValue(Keys.RESULT, cardModuleVCardInfo);
        promise.resolve(UPDATE_DATA, result);
        // Values are looked up by each field's vcard name; the EMAIL#WORK value is used as a list
        // of tags, and every other value is cast to String.
        Map<String, Object> vcardMap = new VCardServiceUtils().parseNormVcardMap(cardModuleVCardInfo);
        List<TNPGetVCardInfo> list = JsonConversionUtil.fromJsonList(strJson, TNPGetVCardInfo.class);
        // Sorts ascending by display order; the stable sort keeps JSON order for ties.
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

        for (TNPGetVCardInfo info : list) {
            String vcardName = info.getVcardName();
            // Fields with no vcard name, or with no match in the map, keep the value they were
            // given by the JSON.
            if (!TextUtils.isEmpty(vcardName) && vcardMap.containsKey(vcardName)) {
                if (TextUtils.equals(vcardName, "EMAIL#WORK")) {
                    // the first work email fills the field, further ones become custom fields
                    @SuppressWarnings(value = "unchecked")
                    List<TCadModuleVCardTag> emailWorks = (List<TCadModuleVCardTag>) vcardMap.get(vcardName);
                    if (emailWorks != null && emailWorks.size() > 0) {
                        List<TNPCustomFieldBean> customFieldBeanList = new ArrayList<>();
                        for (int i = 0; i < emailWorks.size(); i++) {

                            // For work emails a, b and c, a fills the field, while b and c become
                            // custom fields "email1" and "email2" with this field's max length.
                            if (i == 0) {
                                info.setFieldValue(emailWorks.get(i).m_value);
                            } else {
                                String value = emailWorks.get(i).m_value;

                                TNPCustomFieldBean customFieldBean = new TNPCustomFieldBean();
                                customFieldBean.setFieldName("email" + i);
                                customFieldBean.setFieldValue(value);
                                customFieldBean.setMaxLength(info.getMaxLength());
                                customFieldBeanList.add(customFieldBean);
                            }

                        }
                        result.putValue(Keys.CUSTOMFIELDBEAN, customFieldBeanList);
                        // Also resolved when there is a single work email; the custom field list
                        // is then empty.
                        promise.resolve(EMAIL_ADD, result);
                    }
                } else {
                    info.setFieldValue((String) vcardMap.get(vcardName));
                }
            }
        }
        return list;
    }

}
