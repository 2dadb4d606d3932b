/*
 * Wraps router calls to the contact provider under scheme "toon" and host "tcontactProvider". It
 * binds a temail to the device's own number, opens the new-friends screen, and asks whether the
 * phone book was imported.
 */
package com.garlatro.contact.newfriend;

import android.content.Context;
import android.text.TextUtils;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class NewFriendsProvider {

    private final String TOON_SCHEME = "toon";
    private final String HOST = "tcontactProvider";

    private final String BINDTEMAIL_PATH = "/bindTemailMobile";
    private final String OPENNEWFRIENDS_PATH = "/openNewFriendsActivity";
    private final String ISIMPORTED_PATH = "/isImported";


    /**
     * 将temail与本机手机号绑定
     */
    public void bindTemailMobile(String temail) {
        //电话号码
        String mobile = (String) AndroidRouter
                .open("toon", "tcloud", "/getTelephoneNum").getValue();
        // Nothing is sent unless both the device number and the temail are non-empty.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(temail)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("temail", temail);
        AndroidRouter.open(TOON_SCHEME, HOST, BINDTEMAIL_PATH, params).call();
    }

    /**
     * 打开新朋友列表
     */
    public void openNewFriendsActivity(Context context) {
        // A null context sends nothing.
        if (context == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        AndroidRouter.open(TOON_SCHEME, HOST, OPENNEWFRIENDS_PATH, params).call();
    }


    /**
     * 是否上传了手机通讯录，默认是已上传
     */
    public boolean isImportedMobile() {
        Object object = AndroidRouter.open(TOON_SCHEME, HOST, ISIMPORTED_PATH).getValue();
        // A null answer from the router counts as imported; any other value must be a Boolean for
        // the unboxing cast.
        if (object == null) {
            return true;
        }
        return (boolean) object;
    }

}
