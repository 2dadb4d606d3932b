package com.garlatro.contact.websource;

import android.app.Activity;
import android.text.TextUtils;

import com.garlatro.contact.bean.ContactWebSource;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.RxBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens an org's web contact page in the web app module: its selection page when contacts are
 * being picked, else its browse page. The members the page hands back (JSON of GroupWebParams)
 * are posted on RxBus.
 */
public class WebSourceHelper {

    public static void openContactWebSource(Activity activity, String myTmail, ContactWebSource source, int selectType) {
        if (activity == null || source == null) {
            return;
        }
        String url = selectType != 0 && !TextUtils.isEmpty(source.getSelectUrl()) ? source.getSelectUrl() : source.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("appUrl", url);
        params.put("userInfo", myTmail);
        AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call(new Resolve<Object>() {
            @Override
            public void call(Object result) {
                if (result instanceof String) {
                    GroupWebParams webParams = JsonConversionUtil.fromJson((String) result, GroupWebParams.class);
                    if (webParams != null) {
                        RxBus.getInstance().send(webParams);
                    }
                }
            }
        });
    }
}
