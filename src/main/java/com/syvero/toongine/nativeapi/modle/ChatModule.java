/*
 * Exposes the JavaScript "chat" module. Each method turns the bridge's JSON params into a map,
 * opens a route in another app module through AndroidRouter, and converts the route's outcome into
 * a CallbackObj, with code 0 for success and -1 for failure. request and uploadFile read the
 * current user's addresses from the user info of an activity that implements WVProvider, and do
 * nothing when that info is missing. chooseFile gets its result from a one-shot GlobalEventBus
 * listener registered before its route opens, while the other methods rely on the router's Resolve
 * or Reject handlers. Every method returns early without a callback when prepareCheck reports true
 * or no callback is passed.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.jsbridge.WVProvider;
import com.syvero.toongine.common.ExtraOpenPhxAppInfo;
import com.syvero.toongine.nativeapi.common.chat.TmailDetail;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.ICallback;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JSMoudle(name = "chat")
public class ChatModule extends TNModule {
    private static final String TAG = "ChatModule";
    private static final String ACTION_CHAT_CHOOSECARD = "action_chat_openChat";

    private static final int CHOOSECONTACT_SELECT_TYPE = 2;
    private static final int CHOOSECONTACT_OPERATE_TYPE = 0;

    @JSMethod(alias = "openChat")
    public void openChat(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        // The activity goes into the map together with the parsed params. Only a routing failure
        // is reported back; a successful open sends no callback from this method.
        HashMap<String, Object> stringObjectHashMap = ApiUtils.genParamsMap(activity, params);
        //跨模块调用
        AndroidRouter.open("tmail", "message", "/openTmailTarget", stringObjectHashMap).call(new Reject() {
            @Override
            public void call(Exception e) {
                LogUtils.i(TAG, "跨模块调用error! toon messageProvider openSingleChatActivityById");
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
    }

    @JSMethod(alias = "request")
    public void request(Activity activity, String params, BridgeWebView webView, final ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> inputAppRequestMap = ApiUtils.genParamsMap(params);
        // If the activity is not a WVProvider, or it carries no user info, the method returns
        // without ever calling back.
        if (activity instanceof WVProvider) {
            WVProvider wvProvider = (WVProvider) activity;
            ExtraOpenPhxAppInfo extraOpenPhxAppInfo = wvProvider.getExtraOpenPhxAppInfo();
            if (extraOpenPhxAppInfo != null && extraOpenPhxAppInfo.getUserInfo() != null) {
                String userInfo = String.valueOf(extraOpenPhxAppInfo.getUserInfo());
                // The user info is turned into a string and parsed again as a params map, which
                // supplies myTmail and talkerTmail. String.valueOf turns a missing key into the
                // text "null" rather than null.
                HashMap<String, Object> openPhxAppInfoMap = ApiUtils.genParamsMap(userInfo);
                HashMap<String, Object> requestApplicationMap = new HashMap<>();
                requestApplicationMap.put("myTmail", String.valueOf(openPhxAppInfoMap.get("myTmail")));
                requestApplicationMap.put("talkerTmail", String.valueOf(openPhxAppInfoMap.get("talkerTmail")));
                // contentType is passed through with whatever type it parsed as, while content is
                // forced to a string.
                requestApplicationMap.put("contentType", inputAppRequestMap.get("contentType"));
                requestApplicationMap.put("content", String.valueOf(inputAppRequestMap.get("content")));
                // A channel value of 1 selects the channel route; any other value, or a missing
                // key, uses the plain request route. The cast requires channel to have parsed as
                // an integer, otherwise it throws a ClassCastException.
                if (openPhxAppInfoMap.containsKey("channel") && (int) openPhxAppInfoMap.get("channel") == 1) {
                    AndroidRouter.open("toon", "inputapp", "/requestApplicationChannel", requestApplicationMap).call(new Resolve<Object>() {
                        @Override
                        public void call(Object o) {
                            // The channel route's result is serialized to JSON, whereas the plain
                            // route below uses String.valueOf. Only Resolve handlers are supplied
                            // here, so a failed route produces no callback.
                            function.onCallBack(new CallbackObj(0, "msg-default-success", JsonConversionUtil.toJson(o)));
                        }
                    });
                } else {
                    AndroidRouter.open("toon", "inputapp", "/request", requestApplicationMap).call(new Resolve<Object>() {
                        @Override
                        public void call(Object o) {
                            function.onCallBack(new CallbackObj(0, "msg-default-success", String.valueOf(o)));
                        }
                    });
                }
            }
        }
    }

    @JSMethod(alias = "uploadFile")
    public void uploadFile(Activity activity, String params, BridgeWebView webView, final ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(params);
        if (activity instanceof WVProvider) {
            WVProvider wvProvider = (WVProvider) activity;
            ExtraOpenPhxAppInfo extraOpenPhxAppInfo = wvProvider.getExtraOpenPhxAppInfo();
            if (extraOpenPhxAppInfo != null && extraOpenPhxAppInfo.getUserInfo() != null) {
                String userInfo = String.valueOf(extraOpenPhxAppInfo.getUserInfo());
                HashMap<String, Object> openPhxAppInfoMap = ApiUtils.genParamsMap(userInfo);
                HashMap<String, Object> uploadFileMap = new HashMap<>();
                // The upload is made as the current user's myTmail. path and isCompress are copied
                // from the page's params under the names the route expects.
                uploadFileMap.put("temail", String.valueOf(openPhxAppInfoMap.get("myTmail")));
                uploadFileMap.put("filePath", paramsMap.get("path"));
                uploadFileMap.put("isCompress", paramsMap.get("isCompress"));

                AndroidRouter.open("tmail", "message", "/uploadFile", uploadFileMap).call(new Resolve<Object>() {
                    @Override
                    public void call(Object o) {

                        try {
                            // The route result must be a JSONObject. A result of 1 means success,
                            // and the whole object is returned as data. Any other result value
                            // means failure, and an object without a result key produces no
                            // callback at all.
                            JSONObject jsonObject = (JSONObject) o;
                            if (jsonObject.has("result") && jsonObject.getInt("result") == 1) {
                                function.onCallBack(new CallbackObj(0, "msg-default-success", String.valueOf(o)));
                            } else if (jsonObject.has("result")) {
                                function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                            }
                        } catch (JSONException e) {
                            // getInt throws a JSONException when result is not numeric, and that
                            // case is reported as a failure.
                            e.printStackTrace();
                            function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                        }
                    }
                });
            }
        }
    }

    @JSMethod(alias = "chooseFile")
    public void chooseFile(Activity activity, String params, BridgeWebView webView, final ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        // The listener under 30000 is registered before the chooser opens. It removes itself in
        // the finally block, so it handles exactly one event whether parsing succeeds or fails.
        GlobalEventBus.register(this, 30000, new ICallback<GlobalBean>() {
            @Override
            public void call(GlobalBean globalBean) {
                try {
                    // The event data must be JSON with a values array, and each entry's localPath
                    // becomes a path object. For example, values [{"localPath":"/a.jpg"}] becomes
                    // [{"path":"/a.jpg"}]. A missing array or key is reported as failure.
                    JSONObject jsonObject = new JSONObject(String.valueOf(globalBean.getValue().getData()));
                    JSONArray jsonArray = jsonObject.getJSONArray("values");
                    JSONArray pathArray = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) (jsonArray.get(i));
                        JSONObject pathObject = new JSONObject();
                        pathObject.put("path", object.get("localPath"));
                        pathArray.put(pathObject);
                    }
                    function.onCallBack(new CallbackObj(0, "msg-default-success", pathArray.toString()));
                } catch (JSONException e) {
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                } finally {
                    GlobalEventBus.unRegister(ChatModule.this);
                }
            }
        });

        HashMap<String, Object> uploadMap = new HashMap<>();
        uploadMap.put("activity", activity);
        // The activity and the result code 26000 go to the file chooser route. The chosen files
        // come back through the event bus listener above, not through this call.
        uploadMap.put("resultCode", 26000);
        AndroidRouter.open("toon", "inputapp", "/chooseFile", uploadMap).call(new Reject() {
            @Override
            public void call(Exception e) {
                e.printStackTrace();
                // On a routing failure the listener is removed here, so it does not stay
                // registered after the failure has been reported.
                GlobalEventBus.unRegister(ChatModule.this);
                function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
            }
        });
    }

    @JSMethod(alias = "chooseContact")
    public void chooseContact(Activity activity, String params, BridgeWebView webView, final ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> chooseContactMap = ApiUtils.genParamsMap(params);
        HashMap<String, Object> paramsMap = new HashMap<>();

        // businessType 101 sends only showOrg, the activity and myTmail. The cast requires
        // businessType to have parsed as an integer.
        if (chooseContactMap.containsKey("businessType") && (int) chooseContactMap.get("businessType") == 101) {
            paramsMap.put("showOrg", true);
            paramsMap.put("activity", activity);
            paramsMap.put("myTmail", chooseContactMap.get("myTmail"));
        } else {
            // Every other request builds the full option set. Absent flags default to false,
            // selectType defaults to 0 and selectMaxCount defaults to -1.
            paramsMap.put("operateType", CHOOSECONTACT_OPERATE_TYPE);
            //是否需要显示群组
            paramsMap.put("showGroup", chooseContactMap.containsKey("showGroup") ? (boolean) chooseContactMap.get("showGroup") : false);
            paramsMap.put("selectType", chooseContactMap.containsKey("type") ? (int) chooseContactMap.get("type") : 0);
            paramsMap.put("showEmail", chooseContactMap.containsKey("showEmail") ? (boolean) chooseContactMap.get("showEmail") : false);
            paramsMap.put("showMobileContact", chooseContactMap.containsKey("showPhoneContact") ? (boolean) chooseContactMap.get("showPhoneContact") : false);
            // excludeApp is the inverse of showApp: an absent or false showApp gives true, and
            // only an explicit true gives false.
            paramsMap.put("excludeApp", (!chooseContactMap.containsKey("showApp") || !(boolean) chooseContactMap.get("showApp")));
            paramsMap.put("showContact", true); //本地显示联系人
            paramsMap.put("showAddContact", true);
            paramsMap.put("showOrg", true);
            paramsMap.put("activity", activity); //上下文
            paramsMap.put("selectMaxCount", chooseContactMap.containsKey("maxCount") ? (int) chooseContactMap.get("maxCount") : -1); //可选最大值
        }
        AndroidRouter.open("toon", "tcontactProvider", "/openChooseContact", paramsMap).call(new Resolve<Object>() {
            @Override
            public void call(Object o) {
                // The result's string form is parsed as a list of TmailDetail. Each entry is
                // renamed to the bridge's field names, for example tmail to temail, nickname to
                // name and infourl to vcard. An entry whose put throws is left out, and an empty
                // list yields "[]". Only a Resolve handler is given.
                List<TmailDetail> tmailDetail = JsonConversionUtil.fromJsonList(o.toString(), TmailDetail.class);
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < tmailDetail.size(); j++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("temail", tmailDetail.get(j).getTmail());
                        jsonObject.put("pubkey", tmailDetail.get(j).getPubkey());
                        jsonObject.put("name", tmailDetail.get(j).getNickname());
                        jsonObject.put("namePinyin", tmailDetail.get(j).getNicknamespell());
                        jsonObject.put("avartar", tmailDetail.get(j).getAvatar());
                        jsonObject.put("vcard", tmailDetail.get(j).getInfourl());
                        jsonObject.put("type", tmailDetail.get(j).getTmailtype());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                function.onCallBack(new CallbackObj(0, "msg-default-success", jsonArray.toString()));
            }

        });
    }

    @JSMethod(alias = "uploadAvatar")
    public void uploadAvatar(final Activity activity, String params, BridgeWebView webView, final ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> uploadAvatarMap = ApiUtils.genParamsMap(activity, params);
        // The route is given as one scheme URL rather than as separate scheme, host and path. Both
        // Resolve and Reject are supplied, so either outcome produces a callback.
        String schemeUrl = "toon://inputapp/uploadAvatar";

        AndroidRouter.open(schemeUrl, uploadAvatarMap).call(new Resolve<Object>() {
            @Override
            public void call(Object t) {
                // The result must be a JSONObject, and its string form is returned as the data.
                JSONObject jsonObject = (JSONObject) t;
                function.onCallBack(new CallbackObj(0, "msg-default-success", String.valueOf(jsonObject)));
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
    }

}
