/*
 * Exposes the JavaScript "contact" module, which opens contact screens in other modules through
 * AndroidRouter and reads the device's contacts. openColleagues, openFriends and openCard report
 * success right after routing unless their reject handler has already reported failure, while
 * openContact reports only failures. selectPhoneContact and phoneContacts first check
 * READ_CONTACTS with PermissionsMgr, request it when it is missing, and continue only in
 * onGranted. selectPhoneContact returns its pick through a GlobalEventBus listener under 1300 that
 * is registered before the system picker starts, whereas phoneContacts returns the whole contact
 * list in one callback. Each method returns without a callback when prepareCheck reports true or
 * no callback is passed.
 */
package com.syvero.toongine.nativeapi.modle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.common.utils.permissions.PermissionsMgr;
import com.syvero.toongine.common.utils.permissions.PermissionsResultAction;
import com.syvero.toongine.nativeapi.common.contract.ContactUtil;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.ICallback;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.log.LogUtils;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@JSMoudle(name = "contact")
public class ContactModule extends TNModule {
    private static final String TAG = "ContactModule";

    /**
     * These are the scheme and host names for the routes opened below; openContact gives its host
     * as an inline string instead.
     */
    private static final String TOON_SCHEME = "toon";
    private static final String OPENCOLLEAGUES_HOST = "companyContactProvider";
    private static final String OPENFRIENDS_HOST = "contactProvider";
    private static final String OPENCARD_HOST = "addressBookProvider";

    @JSMethod(alias = "openColleagues")
    public void openColleagues(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> openColleaguesMap = ApiUtils.genParamsMap(activity, params);
        // The one-element array lets the Reject handler set a flag that the method reads after
        // call returns. Success is sent only while that flag is still false, so a failure is never
        // followed by a success callback.
        final boolean[] rejected = {false};
        AndroidRouter.open(TOON_SCHEME, OPENCOLLEAGUES_HOST, "/openContactSelectColleague", openColleaguesMap).call(new Reject() {

            @Override
            public void call(Exception e) {
                rejected[0] = true;
                LogUtils.i(TAG, "跨模块调用error! toon companyContactProvider openContactSelectColleague");
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
        if (!rejected[0]) {
            function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
        }
    }

    @JSMethod(alias = "openFriends")
    public void openFriends(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        //将上下文对象放入map (10020)
        HashMap<String, Object> openFriendsMap = ApiUtils.genParamsMap(activity, 10020, params);
        // This uses the same flag pattern as openColleagues: success is sent only if the reject
        // handler has not run by the time call returns.
        final boolean[] rejected = {false};
        AndroidRouter.open(TOON_SCHEME, OPENFRIENDS_HOST, "/openContactSelectFriendByCardNo", openFriendsMap).call(new Reject() {
            @Override
            public void call(Exception e) {
                rejected[0] = true;
                LogUtils.i(TAG, "跨模块调用error! toon contactProvider openContactSelectFriendByCardNo");
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
        if (!rejected[0]) {
            function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
        }
    }

    @JSMethod(alias = "openCard")
    public void openCard(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        // The map keeps the openColleagues name but carries this method's own params. Routing
        // follows the same flag pattern.
        HashMap<String, Object> openColleaguesMap = ApiUtils.genParamsMap(activity, params);
        final boolean[] rejected = {false};
        AndroidRouter.open(TOON_SCHEME, OPENCARD_HOST, "/openAddressBookDetailFromIm", openColleaguesMap).call(new Reject() {
            @Override
            public void call(Exception e) {
                rejected[0] = true;
                LogUtils.i(TAG, "跨模块调用error! toon addressBookProvider openAddressBookDetailFromIm");
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
        if (!rejected[0]) {
            function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
        }

    }

    @JSMethod(alias = "openContact")
    public void doorgrandSet(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> openContactMap = ApiUtils.genParamsMap(params);
        // The activity is stored under both the context key and the activity key. Only a routing
        // failure is reported; success produces no callback here.
        openContactMap.put("context", activity);
        openContactMap.put("activity", activity); // the contact list's route, /openChatContact, takes the activity
        AndroidRouter.open(TOON_SCHEME, "tcontactProvider", "/openChatContact", openContactMap).call(new Reject() {
            @Override
            public void call(Exception e) {
                LogUtils.i(TAG, "跨模块调用error! toon toonflash doorgrandSet");
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
    }

    @JSMethod(alias = "selectPhoneContact")
    public void selectPhoneContact(final Activity activity, final String params, final BridgeWebView webView, final ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        // The listener is registered before the permission check, so it is in place whether the
        // picker starts at once or after the grant. Nothing in this method unregisters it.
        GlobalEventBus.register(this, 1300, new ICallback<GlobalBean>() {
            @Override
            public void call(GlobalBean globalBean) {
                // A non-zero event code is reported as failure. Otherwise the event's data, cast
                // to String, is returned as the success payload.
                if (globalBean.getValue().getCode() != 0) {
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                    return;
                }
                String data = (String) globalBean.getValue().getData();
                function.onCallBack(new CallbackObj(0, "msg-default-success", data));
            }
        });

        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        // When READ_CONTACTS is missing it is requested, and the picker starts only in onGranted.
        // A denial is reported as a failure with code -1.
        if (!PermissionsMgr.getInstance().hasAllPermissions(activity, permissions)) {
            PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted(List<String> permissionName) {
                    HashMap<String, Object> openPhoneContacts = ApiUtils.genParamsMap(params);
                    openPhoneContacts.put("context", activity);
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // The system contact picker starts with request code 10032. After starting it,
                    // this method sends no callback of its own and leaves the answer to the event
                    // bus listener above.
                    activity.startActivityForResult(intent, 10032);
                }

                @Override
                public void onDenied(List<String> permissionNamee) {
                    function.onCallBack(new CallbackObj((-1), "蓝牙权限未被批准", "data-default-failure"));
                }
            });
        } else {
            HashMap<String, Object> openPhoneContacts = ApiUtils.genParamsMap(params);
            openPhoneContacts.put("context", activity);
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            activity.startActivityForResult(intent, 10032);
        }
    }

    @JSMethod(alias = "phoneContacts")
    public void phoneContacts(final Activity activity, String params, BridgeWebView webView, final ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;

        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        // This follows the same permission flow as selectPhoneContact, but reads the contacts
        // directly with ContactUtil and returns them in one callback.
        if (!PermissionsMgr.getInstance().hasAllPermissions(activity, permissions)) {
            PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted(List<String> permissionName) {
                    ContactUtil contactUtil = new ContactUtil(activity);

                    try {
                        // getContactInfo is called with null. A JSONException while building the
                        // result is reported as failure, with the exception message as the data.
                        function.onCallBack(new CallbackObj(0, "msg-default-success", contactUtil.getContactInfo(null)));
                    } catch (JSONException e) {
                        function.onCallBack(new CallbackObj((-1), "msg-default-failure", e.getMessage()));
                    }
                }

                @Override
                public void onDenied(List<String> permissionNamee) {
                    function.onCallBack(new CallbackObj((-1), "蓝牙权限未被批准", "data-default-failure"));
                }
            });
        } else {
            // The permission is already held, so the contacts are read and returned at once on the
            // calling thread.
            ContactUtil contactUtil = new ContactUtil(activity);
            try {
                function.onCallBack(new CallbackObj(0, "msg-default-success", contactUtil.getContactInfo(null)));
            } catch (JSONException e) {
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", e.getMessage()));
            }
        }
    }
}
