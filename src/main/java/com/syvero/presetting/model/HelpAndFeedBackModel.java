/*
 * Fetches the FAQ list. It builds a signed SysFaq request from the current time and posts it. It
 * then unwraps the list from TNPFAQOutputWrapper and checks the response code through
 * ObservableFilter.
 */
package com.syvero.presetting.model;

import android.support.v4.util.Pair;

import com.syvero.network.ToonService;
import com.syvero.network.response.MetaBean;
import com.syvero.presetting.bean.SysFaq;
import com.syvero.presetting.bean.TNPFAQOutput;
import com.syvero.presetting.bean.TNPFAQOutputWrapper;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.contract.HelpAndFeedBackContract;
import com.syvero.presetting.util.EncryptUtil;
import com.syvero.tutils.JsonConversionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class HelpAndFeedBackModel implements HelpAndFeedBackContract.Model {
    @Override
    public Observable<List<TNPFAQOutput>> getFAQConfig() {
        SysFaq sysFaq = new SysFaq();
        // Captured once, so the time that is sent and the time that is hashed are identical.
        long currentTimeMillis = System.currentTimeMillis();
        sysFaq.setCurrentTimeMillis(currentTimeMillis);
        sysFaq.setDataVersion(0L);
        // The token is the MD5 of FAQ_TOKEN_UUID with the millisecond timestamp appended as
        // decimal text. For example, a time of 1000 appends the characters "1000".
        String tokenUUId = EncryptUtil.getMD5(VariableConfigs.FAQ_TOKEN_UUID + currentTimeMillis);
        sysFaq.setCurrentTimeMillis(currentTimeMillis);
        sysFaq.setToken(tokenUUId);
        sysFaq.setToonType(VariableConfigs.TOON_TYPE);

        return ToonService.getInstance().addPostJsonRequest(VariableConfigs.HELP_AND_FEED_BACK_DOMAIN, VariableConfigs.HELP_AND_FEED_BACK_PATH, sysFaq)
                .map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, List<TNPFAQOutput>>>() {
                    @Override
                    public Pair<MetaBean, List<TNPFAQOutput>> call(Pair<MetaBean, Object> pair) {

                        // A null body gives an empty list instead of null. Otherwise the body is
                        // parsed as a TNPFAQOutputWrapper and only its list is kept, so
                        // dataVersion is dropped.
                        List<TNPFAQOutput> list = pair.second == null ? new ArrayList<TNPFAQOutput>(0) :
                                JsonConversionUtil.fromJson(pair.second.toString(), TNPFAQOutputWrapper.class).getSysFaqAppPojoList();
                        return new Pair<MetaBean, List<TNPFAQOutput>>(pair.first, list);
                    }
                }).flatMap(new Func1<Pair<MetaBean, List<TNPFAQOutput>>, Observable<List<TNPFAQOutput>>>() {
                    @Override
                    public Observable<List<TNPFAQOutput>> call(Pair<MetaBean, List<TNPFAQOutput>> pair) {
                        // Even with a parsed list, any code other than "0" still ends in an error
                        // here.
                        return ObservableFilter.filter(pair);
                    }
                });
    }
}
