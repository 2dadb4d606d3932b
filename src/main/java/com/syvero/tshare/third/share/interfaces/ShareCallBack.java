/*
 * Keeps, in static fields, the channel being shared to and the route beans of every channel, so
 * they last while the other app runs. callBack looks up the bean for that channel and opens its
 * other-operator route, choosing the router overload from the runtime type of the params.
 */
package com.syvero.tshare.third.share.interfaces;

import android.text.TextUtils;

import com.syvero.tshare.third.share.bean.ShareOperatorBean;
import com.solbeto.router.AndroidRouter;

import java.util.List;
import java.util.Map;

/**
 * Remembers the channel being shared to and its routes while the outside app runs; callBack, on a
 * successful share, opens that channel's other-operator route with its params.
 */
public class ShareCallBack {
    /**
     * Static, so one value is shared by the whole process and stays until it is set again; nothing
     * here clears it after callBack.
     */
    private static String sharedChannel;
    /**
     * Keyed by the same channel string that is passed to setSharedChannel.
     */
    private static Map<String, ShareOperatorBean> operatorBeans;

    public static void setSharedChannel(String channel) {
        sharedChannel = channel;
    }

    public static void setOperatorBean(Map<String, ShareOperatorBean> beans) {
        operatorBeans = beans;
    }

    public static void callBack() {
        // If either value was never set, no route is opened.
        if (operatorBeans == null || sharedChannel == null) {
            return;
        }
        ShareOperatorBean bean = operatorBeans.get(sharedChannel);
        if (bean == null || TextUtils.isEmpty(bean.getShareOtherOperatorUrl())) {
            return;
        }
        Object params = bean.getShareOtherOperatorParams();
        // The checks run in order; a null params value fails every instanceof and falls to the
        // call without params.
        if (params instanceof String) {
            AndroidRouter.open(bean.getShareOtherOperatorUrl(), (String) params).call();
        } else if (params instanceof Map) {
            // The cast to Map<String, Object> is unchecked, so keys that are not String are only
            // found when the router reads them.
            AndroidRouter.open(bean.getShareOtherOperatorUrl(), (Map<String, Object>) params).call();
        } else if (params instanceof List) {
            AndroidRouter.open(bean.getShareOtherOperatorUrl(), (List) params).call();
        } else {
            AndroidRouter.open(bean.getShareOtherOperatorUrl()).call();
        }
    }
}
