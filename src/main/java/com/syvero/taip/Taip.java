/*
 * Static entry points for TAIP requests, most of which hand work to a fresh TaipModel or to
 * AndroidRouter paths under the "toon" scheme. sendCDTP builds a CDTP header from a DeclareEntity
 * and posts header and data through the router on ThreadPool. getPublicKey makes and persists a
 * key uid on first use, then asks the router for the matching public key, and getAapWithCallback
 * chains that key into an AAP request. getProxyInfo reports its result as a GET_PROXY_INFO
 * NetEvent through TaipEventCenter, which the register/unregister/clear methods manage. The
 * setTaipClientProxy overloads install TaipWebViewClientProxy on a WebView.
 */
package com.syvero.taip;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvero.taip.entity.AapInfoOut;
import com.syvero.taip.entity.AapOut;
import com.syvero.taip.entity.CDTPHeader;
import com.syvero.taip.entity.CDTPOutput;
import com.syvero.taip.entity.DeclareEntity;
import com.syvero.taip.events.NetEvent;
import com.syvero.taip.interfaces.DeclareCallback;
import com.syvero.taip.interfaces.TaipCallback;
import com.syvero.taip.interfaces.TaipObserverAdapt;
import com.syvero.taip.util.TaipJsonUtil;
import com.syvero.taip.util.network.TaipModel;
import com.syvero.tlog.TLog;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThreadPool;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Taip 为TAIP 协议的Android API 库。
 */
public class Taip {
    /**
     * Scheme and host of the router paths below; getPublicKey also uses the "teBackup" host on
     * this scheme.
     */
    private static final String SCHEME = "toon";
    private static final String HOST = "chat";
    private static final String SEND_CDTP_REQUEST = "/sendCdtpRequest";
    private static final String TSB_COMMON_KEY = "/getTSBCommonKey";
    private static final String TSB_COMMON_UID = "/getTSBCommonUid";
    /**
     * Key under which the key uid is stored in SPUtils, and also the prefix of that uid.
     */
    public static final String TAIP_ID = "taip_id";


    /**
     * 使用CDTP工具向动态服务器发送请求
     *
     * @param myFeedId      请求者feedId
     * @param myPublicKey   请求者TAIP公钥
     * @param declareEntity 目标动态
     * @param data           请求内容
     * @param taipCallback  回调
     */
    public static void sendCDTP(final String myFeedId
            , final String myPublicKey
            , final DeclareEntity declareEntity
            , final Object data
            , final TaipCallback<String> taipCallback) {
        // Without declare info nothing is sent and the callback is told of the failure.
        if (declareEntity == null) {
            TLog.logD("send cdtp declare info null");
            if (taipCallback != null) {
                taipCallback.onFailure(-1, SEND_CDTP_REQUEST, null);
            }
            return;
        }
        // Each setter runs inside the try, so a null server, cmdId or cmdSpace also reaches the
        // catch and is reported as a failure.
        CDTPHeader header = new CDTPHeader();
        // If a setter throws, for example Integer.valueOf on a non-numeric cmdId, the request is not
        // sent and the callback is told of the failure.
        try {
            header.setDeviceId(TSystemUtil.getDeviceId(TAppManager.getContext()));
            header.setPacketId(UUID.randomUUID().toString());
            header.setDataEncryptionMethod(4);
            header.setCommand(Integer.valueOf(declareEntity.getCmdId()));
            header.setCommandspace(Integer.valueOf(declareEntity.getCmdSpace()));
            header.setSender(myFeedId);
            header.setSenderPK(myPublicKey);
            header.setReceiver(declareEntity.getReceiver());
            header.setReceiverPK(declareEntity.getPubKey());
            //目标地址
            String targetAddress;
            if (declareEntity.getServer().contains("/")) {
                targetAddress = declareEntity.getServer();
            } else {
                targetAddress = declareEntity.getServer() + (declareEntity.getPort()!= 0 ? (":" + declareEntity.getPort()) : "");
            }
            header.setTargetAddress(targetAddress);
        } catch (Exception ex) {
            ex.getStackTrace();
            if (taipCallback != null) {
                taipCallback.onFailure(-1, SEND_CDTP_REQUEST, ex);
            }
            return;
        }
        // Header and data are each serialized to a JSON string on their own, so the payload holds
        // two strings, not nested objects.
        final Map<String, Object> payload = new HashMap<>();
        payload.put("header", TaipJsonUtil.toJson(header));
        payload.put("data", TaipJsonUtil.toJson(data));

        // The router call runs on ThreadPool, so sendCDTP returns before any request is made and
        // the callback fires later.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AndroidRouter.open(SCHEME, HOST, SEND_CDTP_REQUEST, payload).call(new Resolve<String>(){

                    @Override
                    public void call(String response) {
                        String result;
                        // When the response parses to null, onResponse still fires, with null
                        // rather than onFailure.
                        CDTPOutput cdtpOutput = TaipJsonUtil.fromJson(response, CDTPOutput.class);
                            if (cdtpOutput != null) {
                            result = (String) cdtpOutput.getData();
                        } else {
                            result = null;
                        }
                    if (taipCallback != null) {
                        taipCallback.onResponse(result);
                    }
                    }
                }, new Reject(){

                    @Override
                    public void call(Exception e) {
                        if (taipCallback != null) {
                            // Only the exception's cause is passed on, so the Throwable is null
                            // when the router's exception has no cause.
                            taipCallback.onFailure(-1, SEND_CDTP_REQUEST, e.getCause());
                        }
                    }
                });
            }
        });

    }

    /**
     * 批量获取feedId对应的动态信息
     *
     * @param myFeedId        申请者的FeedID
     * @param myPublicKey     申请者自己的TAIP公钥
     * @param anotherFeedIds  批量feedIds
     * @param declareCallback declare回调
     */
    public static void getDeclareInfo(String myFeedId,
                                      String myPublicKey,
                                      String anotherFeedIds,
                                      DeclareCallback declareCallback) {
        // A new TaipModel per call, so no request state is shared between calls.
        TaipModel taipModel = new TaipModel();
        taipModel.getDeclareEntity(myFeedId, myPublicKey, anotherFeedIds, declareCallback);
    }

    /**
     * 获取开发者CDTP的TAIP公钥
     *
     * @param taipCallback
     */
    public static void getPublicKey(final TaipCallback<String[]> taipCallback) {
        // The uid persists across calls, so the hosted key is created only while no uid is stored.
        String taip_uid = SPUtils.getInstance().getString(TAIP_ID);
        //没有则创建托管密钥
        if (TextUtils.isEmpty(taip_uid)) {
            // The uid has the form "taip_id_" followed by a random UUID.
            taip_uid = TAIP_ID + "_" + UUID.randomUUID();
            Map<String, Object> param = new HashMap<>();
            param.put("uid", taip_uid);
            param.put("des", "TAIP 密照");
            param.put("type", "2");
            // call() takes no callbacks, so the outcome of creating the key is not checked before
            // the uid is saved on the next line.
            AndroidRouter.open(SCHEME, "teBackup", "/addCP", param).call();
            SPUtils.getInstance().put(TAIP_ID, taip_uid);
        }

        // Final copy needed because the anonymous Resolve below captures it.
        final String finalTaipUid = taip_uid;
        Map<String, Object> param = new HashMap<>();
        param.put("uid", finalTaipUid);
        AndroidRouter.open(SCHEME, HOST, TSB_COMMON_KEY, param).call(new Resolve<String>(){

            @Override
            public void call(String publicKey) {
                if(taipCallback != null){
                    // Success hands back a two-element array: index 0 is the uid, index 1 the
                    // public key.
                    taipCallback.onResponse(new String[]{finalTaipUid, publicKey});
                }
            }
        }, new Reject(){
            @Override
            public void call(Exception e) {
                if (taipCallback != null) {
                    // Failure is reported as onResponse(null), never onFailure; callers must
                    // null-check the array, as getAapWithCallback does.
                    taipCallback.onResponse(null);
                }

            }
        });
    }


    /**
     * 获取AAP信息的接口方法
     * 该方法供Hybrid 应用开发者调用
     *
     * @param url       GET请求地址
     * @param uiic      Hybrid 个人密照（Identity Identity Card）
     */
    public static void getAap(String url,
                              Object uiic) {
        // No callback is taken here, so nothing comes back to the caller through this method.
        TaipModel taipModel = new TaipModel();
        taipModel.getAap(url, uiic);
    }

    /**
     * 获取AAP信息的接口方法
     * 该方法供Hybrid 应用开发者调用
     *
     * @param url       GET请求地址
     * @param callback  回调
     */
    public static void getAapWithCallback(final String url,
                                          final TaipCallback<AapOut> callback) {
        //开发者CDTP公钥
        getPublicKey(new TaipCallback<String[]>() {
            @Override
            public void onResponse(String[] key) {
                // A null key means the key lookup failed. The AAP request is dropped and callback
                // is told of the failure.
                if (key == null) {
                    TLog.logD("getAapWithCallback UID And PublicKey Null");
                    if (callback != null) {
                        callback.onFailure(-1, "getAapWithCallback UID And PublicKey Null", null);
                    }
                    return;
                }

                TaipModel taipModel = new TaipModel();
                // Only the public key at index 1 goes to the AAP request; the uid at index 0 is
                // not used.
                taipModel.getAapWithCallback(url, key[1], callback);
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                // Forwards any failure unchanged, though getPublicKey itself only ever reports
                // through onResponse.
                if (callback != null) {
                    callback.onFailure(code, msg, t);
                }
            }
        });
    }

    /**
     * 获取动态代理请求参数
     *
     * @param url
     */
    public static void getProxyInfo(String url) {
        TaipModel model = new TaipModel();
        // Both outcomes become GET_PROXY_INFO events: success carries the AapInfoOut and its own
        // code, failure carries an empty string as result plus the failure's code, message and
        // throwable.
        model.getProxyInfo(url, new TaipCallback<AapInfoOut>() {
            @Override
            public void onResponse(AapInfoOut output) {
                NetEvent event = new NetEvent(NetEvent.Type.GET_PROXY_INFO,
                        output,
                        output.getCode(),
                        "",
                        null);
                // TaipEngine's observer casts the result to AapInfoOut only when the code is
                // SUCCEED.
                TaipEventCenter.getInstance().sendEvent(event);
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                //出现失败
                NetEvent event = new NetEvent(NetEvent.Type.GET_PROXY_INFO,
                        "",
                        code,
                        msg,
                        t);
                TaipEventCenter.getInstance().sendEvent(event);
            }
        });
    }

    /**
     * 作废IC
     *
     * @param uiic
     */
    public static void revokeIC(String uiic, final TaipCallback<Object> taipCallback) {
            TaipModel taipModel = new TaipModel();
        // The wrapper only shields the model from a null taipCallback, forwarding each outcome
        // unchanged.
        taipModel.revokeIC(uiic, new TaipCallback<Object>() {
            @Override
            public void onResponse(Object output) {
                if (taipCallback != null) {
                    taipCallback.onResponse(output);
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                if (taipCallback != null) {
                    taipCallback.onFailure(code, msg, t);
                }
            }
        });
    }

    /**
     * 注册Taip事件监听器
     */
    public static void registTaipEventObserver(TaipObserverAdapt taipObserverAdapt) {
        // All observers share the single TaipEventCenter instance, so registration is global, not
        // per WebView.
        TaipEventCenter.getInstance().register(taipObserverAdapt);
    }

    /**
     * 注销Taip事件监听器
     */
    public static void unregistTaipEventObserver(TaipObserverAdapt taipObserverAdapt) {
        TaipEventCenter.getInstance().unRegister(taipObserverAdapt);
    }

    /**
     * 清除所有Taip事件监听器
     */
    public static void clearTaipEventObservers() {
        // Also removes observers registered by TaipEngine, which then stops reacting to proxy and
        // AAP events.
        TaipEventCenter.getInstance().clear();
    }

    /**
     * 设置Taip事件代理
     * @param webView
     */
    public static void setTaipClientProxy(WebView webView) {
        // Replaces whatever WebViewClient the WebView had.
        webView.setWebViewClient(new TaipWebViewClientProxy());
    }

    /**
     * 设置Taip事件代理
     * @param webView
     * @param webClient 开发者自行实现的webViewClient
     */
    public static void setTaipClientProxy(WebView webView, WebViewClient webClient) {
        // The developer's client is handed to the proxy instead of being set on the WebView
        // directly.
        webView.setWebViewClient(new TaipWebViewClientProxy(webClient));
    }

}
