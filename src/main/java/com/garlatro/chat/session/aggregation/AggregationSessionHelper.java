/*
 * Opens AggregationSessionFragment with the given flag and sessions packed into one
 * AggregationIntentData under the fragment's argument key.
 */
package com.garlatro.chat.session.aggregation;

import android.app.Activity;
import android.os.Bundle;

import com.garlatro.chat.session.SessionConst;
import com.garlatro.module.MessageModel;
import com.garlatro.service.message.CTNSession;
import com.syvero.tutils.SPUtils;

import java.util.List;

/**
 * Description: 打开聚合页面
 */

public class AggregationSessionHelper {

    public static void openAggregationSession(Activity context, @SessionConst int sessionFlag, List<CTNSession> sessionList) {
        android.os.Bundle bundle = new android.os.Bundle();
        AggregationIntentData aggregationIntentData = new AggregationIntentData();
        aggregationIntentData.setSessionFlag(sessionFlag);
        aggregationIntentData.setSessionList(sessionList);
        bundle.putSerializable(AggregationSessionFragment.AggregationSessionBundleKey.AGGREGATION_SESSION_DATA, aggregationIntentData);
        MessageModel.getInstance().openSingleFragment(context,bundle, AggregationSessionFragment.class);
        // After opening, flag 4118 also stores 0 under sp_unfamiliar_tip_key through SPUtils;
        // other flags leave that value as it is.
        if (sessionFlag == 4118) {
            SPUtils.getInstance().put("sp_unfamiliar_tip_key", 0);
        }
    }
}
