/*
 * Runs the flows that authorise an app, fetch proxy info and revoke an ic. Each flow asks
 * Taip.getPublicKey for a uid/ic pair, then asks Taip.getDeclareInfo for the directive under
 * DECLARE_TPROXY_DOMAIN with a fixed directive id, then calls Taip.sendCDTP with that directive.
 * The outcome goes to a TaipCallback, or to the event center for getAap. Directives come from a
 * declare endpoint and are cached in SPUtils as JSON under a domain_directId key. getDeclareEntity
 * reads that cache first and fetches only on a miss, so save must finish before the cache is read
 * back.
 */
package com.syvero.taip.util.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.syvero.taip.Taip;
import com.syvero.taip.TaipEventCenter;
import com.syvero.taip.entity.AapInfoOut;
import com.syvero.taip.entity.AapOut;
import com.syvero.taip.entity.DeclareEntity;
import com.syvero.taip.entity.DeclareListEntity;
import com.syvero.taip.events.NetEvent;
import com.syvero.taip.interfaces.DeclareCallback;
import com.syvero.taip.interfaces.TaipCallback;
import com.syvero.taip.util.TaipConfigs;
import com.syvero.taip.util.TaipJsonUtil;
import com.syvero.tlog.TLog;
import com.syvero.tutils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaipModel {
    /**
     * Optional transport override; while it is null, each request uses a new TaipOkhttpClientImp.
     */
    private ITaipHttpClient taipHttpClient;

    /**
     * The fallback client is built per call and never stored, so setTaipHttpClient is the only way
     * to reuse one instance.
     */
    private ITaipHttpClient getTaipHttpClient() {
        ITaipHttpClient client;
        if(taipHttpClient != null) {
            client = taipHttpClient;
        }else {
            client = new TaipOkhttpClientImp();
        }
        return client;
    }

    public void setTaipHttpClient(ITaipHttpClient taipHttpClient) {
        this.taipHttpClient = taipHttpClient;
    }

    /**
     * 这里请求NAAP,并把返回结果通过TaipEventCenter发送出去
     */
    public void getAap(String url, Object params) {
        // Both outcomes become REQUEST_TAIP_URL events. A failure carries an empty string as its
        // result, along with the code and message from the chain.
        getAapWithCallback(url, params, new TaipCallback<AapOut>() {
            @Override
            public void onResponse(AapOut response) {
                // response is not null here, because getAapWithCallback only calls onResponse with
                // a freshly built AapOut.
                TaipEventCenter.getInstance().sendEvent(new NetEvent(NetEvent.Type.REQUEST_TAIP_URL,
                        response, response.getCode(), "", null));

            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                TaipEventCenter.getInstance().sendEvent(new NetEvent(NetEvent.Type.REQUEST_TAIP_URL,
                        "", code, msg, t));
            }

        });

    }

    /**
     * 这里请求NAAP,并把返回结果通过callback返回
     */
    public void getAapWithCallback(final String url, final Object params, final TaipCallback<AapOut> callback) {
        // The steps are nested because each needs the previous result: first the uid/ic pair, then
        // the directive.
        Taip.getPublicKey(new TaipCallback<String[]>() {
            @Override
            public void onResponse(final String[] result) {
                // A null pair ends the chain with code -1 before any declare lookup or request.
                if (result == null) {
                    TLog.logD("getAapWithCallback UID And PublicKey Null");
                    if (callback != null) {
                        callback.onFailure(-1, "UID And PublicKey Null", null);
                    }
                    return;
                }

                Taip.getDeclareInfo(url, TaipConfigs.DECLARE_TPROXY_DOMAIN,
                        TaipConfigs.DECLARE_AUTHORIZENAAP_DIRECTID,
                        new DeclareCallback() {
                            @Override
                            public void doneDeclare(DeclareEntity entity) {
                                // The pair is read by position: index 0 is sent as uid and index 1
                                // as ic.
                                String uid = result[0];
                                String ic = result[1];
                                // The payload is {ic, naap}, where naap is the caller's params
                                // object as given.
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("ic", ic);
                                map.put("naap", params);
                                Taip.sendCDTP(uid, ic, entity, map, new TaipCallback<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        TLog.logD("sendCDTP result= " + response);
                                        AapOut aapOut = new AapOut(response);
                                        String info = aapOut.getData();
                                        aapOut.parseJson(info);
                                        // A result counts as a response only when its data is
                                        // non-empty and its code is SUCCEED or AUTH_FAILED.
                                        // AUTH_FAILED also reaches onResponse, so callers must
                                        // check getCode.
                                        if (!TextUtils.isEmpty(info)) {
                                            int code = aapOut.getCode();
                                            if (code==NetEvent.Code.SUCCEED || NetEvent.Code.AUTH_FAILED == code) {
                                                //成功
                                                callback.onResponse(aapOut);
                                            } else {
                                                // Calls this anonymous class's own onFailure, which
                                                // forwards to the outer callback when it is not
                                                // null.
                                                onFailure(code, aapOut.getMessage(), null);
                                            }

                                        } else {
                                            String msg = aapOut.getMessage();
                                            // Without data, the code is -1 when the message is
                                            // empty and the parsed code otherwise. Example:
                                            // message "x" with code -1003 gives onFailure(-1003,
                                            // "x"), while an empty message always reports -1.
                                            int code = TextUtils.isEmpty(msg) ? -1 : aapOut.getCode();
                                            onFailure(code, msg, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, Throwable t) {
                                        if (callback != null) {
                                            callback.onFailure(code, msg, t);
                                        }
                                    }
                                });
                            }
                        });
            }

            // Errors from getPublicKey are forwarded unchanged.
            @Override
            public void onFailure(int code, String msg, Throwable t) {
                if (callback != null) {
                    callback.onFailure(code, msg, t);
                }
            }
        });
    }

    /**
     * 这里请求PROXYINFO,并把返回结果通过callback返回
     */
    public void getProxyInfo(final String url, final TaipCallback<AapInfoOut> callback) {

        // Same chain as getAapWithCallback with the getProxyInfo directive, but the payload is an
        // empty string and success depends only on the parsed code.
        Taip.getPublicKey(new TaipCallback<String[]>() {
            @Override
            public void onResponse(final String[] result) {
                if (result == null) {
                    TLog.logD("getProxyInfo UID And PublicKey Null");
                    if (callback != null) {
                        callback.onFailure(-1, "UID And PublicKey Null", null);
                    }
                    return;
                }

                Taip.getDeclareInfo(url, TaipConfigs.DECLARE_TPROXY_DOMAIN,
                        TaipConfigs.DECLARE_GETPROXYINFO_DIRECTID,
                        new DeclareCallback() {
                            @Override
                            public void doneDeclare(DeclareEntity entity) {
                                Taip.sendCDTP(result[0], result[1], entity, "",
                                        new TaipCallback<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                AapInfoOut aapInfoOut = new AapInfoOut(response);
                                                // On SUCCEED the result is tagged with the url that
                                                // was requested, so the caller can match it to its
                                                // request. Any other code goes to onFailure with the
                                                // parsed message.
                                                if (aapInfoOut.getCode() == NetEvent.Code.SUCCEED) {
                                                    aapInfoOut.setTaipUrl(url);
                                                    callback.onResponse(aapInfoOut);
                                                } else {
                                                    onFailure(aapInfoOut.getCode(), aapInfoOut.getMessage(), null);
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String msg, Throwable t) {
                                                if (callback != null)
                                                    callback.onFailure(code, msg, t);
                                            }
                                        }
                                );
                            }
                        });

            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                if (callback != null) {
                    callback.onFailure(code, msg, t);
                }
            }
        });
    }

    /**
     * Same chain with the revokeIC directive and a payload holding only the ic. The raw response
     * text is passed on unparsed, so no code check happens.
     */
    public void revokeIC(final String url, final TaipCallback<Object> callback) {

        Taip.getPublicKey(new TaipCallback<String[]>() {
            @Override
            public void onResponse(final String[] result) {
                if (result == null) {
                    TLog.logD("getProxyInfo UID And PublicKey Null");
                    if (callback != null) {
                        callback.onFailure(-1, "UID And PublicKey Null", null);
                    }
                    return;
                }

                Taip.getDeclareInfo(url, TaipConfigs.DECLARE_TPROXY_DOMAIN,
                        TaipConfigs.DECLARE_REVOKEIC_DIRECTID,
                        new DeclareCallback() {
                            @Override
                            public void doneDeclare(DeclareEntity entity) {
                                String uid = result[0];
                                String ic = result[1];
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("ic", ic);
                                Taip.sendCDTP(uid, ic, entity, map,
                                        new TaipCallback<String>() {
                                            @Override
                                            public void onResponse(String response) {

                                                if (callback != null) {
                                                    callback.onResponse(response);
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String msg, Throwable t) {
                                                if (callback != null) {
                                                    callback.onFailure(code, msg, t);
                                                }
                                            }


                                        }
                                );
                            }
                        });

            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                if (callback != null) {
                    callback.onFailure(code, msg, t);
                }
            }
        });
    }

    /**
     * Posts an empty domain list to DECLARE_URL with no callback, so its only effect is whatever
     * save writes to SPUtils.
     */
    public void saveDeclareInfo() {
        saveDeclareInfo(TaipConfigs.DECLARE_URL,
                null,
                null);
    }

    private void saveDeclareInfo(String declareurl, String[] domains, final DeclareCallback declareCallback) {

        // A null domain list is sent as an empty array.
        if(domains == null){
            domains = new String[]{};
        }
        Map<String, Object> params = new HashMap<>();
        params.put("domains", domains);

        getTaipHttpClient().call(ITaipHttpClient.Method.POST, declareurl, params, null, new TaipCallback<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips save but still completes the callback.
                if (!TextUtils.isEmpty(response)) {
                    save(response);
                }

                // doneDeclare receives null on both paths. Callers learn the result by reading the
                // cache under their own key afterwards, as getDeclareEntity does.
                if (declareCallback != null) {
                    declareCallback.doneDeclare(null);
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                Log.v("mcmcmc", "declare onFailure " + msg);

                if (declareCallback != null) {
                    declareCallback.doneDeclare(null);
                }
            }
        });
    }

    /**
     * Stores each directive that has a directId under domain_directId. Example: data with domain d
     * and one directive whose directId is x stores that directive's JSON under key "d_x".
     */
    private void save(String response) {
        TaipNetEntity netEntity = TaipJsonUtil.fromJson(response, TaipNetEntity.class);
        if (netEntity != null && netEntity.getData() != null) {

            // The data is serialised back to text so it can be parsed again with a typed token.
            String json = TaipJsonUtil.toJson(netEntity.getData());
            List<DeclareListEntity> declareEntities = new ArrayList<>();
            if (!TextUtils.isEmpty(json)) {
                // Text wrapped in braces is one object and goes into a one-element list. Anything
                // else is parsed as a list, which is null for malformed JSON and then ends the
                // method at the check below.
                if (json.startsWith("{") && json.endsWith("}")) {
                    Type entityType = new TypeToken<DeclareListEntity>() {
                    }.getType();
                    DeclareListEntity entity = TaipJsonUtil.fromJson(json, entityType);
                    declareEntities.add(entity);
                } else {
                    Type listType = new TypeToken<List<DeclareListEntity>>() {
                    }.getType();
                    declareEntities = TaipJsonUtil.fromJson(json, listType);
                }

            }
            if (declareEntities == null || declareEntities.isEmpty()) {
                return;
            }
            // A later directive with the same domain and directId overwrites an earlier one in the
            // cache.
            for (DeclareListEntity declare : declareEntities) {
                String domain = declare.getDomain();
                // Entries without directives are skipped; a null domain yields a key that starts
                // with "null_".
                if (declare.getDirective() == null || declare.getDirective().isEmpty()) {
                    continue;
                }
                for (DeclareEntity directive : declare.getDirective()) {
                    String directId = directive.getDirectId();
                    if (!TextUtils.isEmpty(directId)) {
                        SPUtils.getInstance().put(getSpKey(domain, directId), TaipJsonUtil.toJson(directive));
                    }
                }
            }
        }
    }

    // get Declare info
    public void getDeclareEntity(final String authUrl,
                                 final String domain,
                                 final String directId,
                                 final DeclareCallback declareCallback) {

        try {
            // Check SP Exist ?
            final String spKey = getSpKey(domain, directId);
            String directiveInfo = "";
            // Key "_" comes from an empty domain and directId; the lookup is skipped, so a fetch
            // always follows.
            if (!TextUtils.equals(spKey, "_")) {
                directiveInfo = SPUtils.getInstance().getString(spKey);
            }
            // Only this domain is sent in the DECLARE_URL request.
            String[] domains = {domain};
            // If SP not exist, Check Declare Exist and get Declare
            if (TextUtils.isEmpty(directiveInfo)) {
                // Check Declare exist
                if (TextUtils.isEmpty(authUrl)
                        || authUrl.startsWith(TaipConfigs.DECLARE_URL.replace(TaipConfigs.HTTP_KEY, TaipConfigs.TAIP_KEY))
                        || authUrl.startsWith(TaipConfigs.DECLARE_URL.replace(TaipConfigs.HTTPS_KEY, TaipConfigs.TAIP_KEY))) {

                    // if Declare Not Exist, Get Declare Info
                    saveDeclareInfo(TaipConfigs.DECLARE_URL, domains, new DeclareCallback() {
                        // The entity is read back from the cache under spKey, because
                        // saveDeclareInfo always passes null here.
                        @Override
                        public void doneDeclare(DeclareEntity entity) {
                            if (declareCallback != null) {
                                String directiveInfo = SPUtils.getInstance().getString(spKey);
                                declareCallback.doneDeclare(TaipJsonUtil.fromJson(directiveInfo, DeclareEntity.class));
                            }
                        }
                    });

                } else {

                    // Other authUrls go to getInputDeclareInfo, and its entity is passed through
                    // unchanged. That method caches and reads under the key parsed from authUrl,
                    // not under this method's spKey.
                    getInputDeclareInfo(authUrl, new DeclareCallback() {
                        @Override
                        public void doneDeclare(DeclareEntity entity) {
                            if (declareCallback != null) {
                                declareCallback.doneDeclare(entity);
                            }
                        }
                    });

                }
            } else {
                // Cache hit: the stored JSON is parsed with no network request.
                if (declareCallback != null) {
                    declareCallback.doneDeclare(TaipJsonUtil.fromJson(directiveInfo, DeclareEntity.class));
                }
            }
        } catch (Exception e) {
            // An exception thrown while this method runs, including one from getInputDeclareInfo,
            // ends in doneDeclare(null), so the caller still gets an answer.
            e.getStackTrace();
            if (declareCallback != null) {
                declareCallback.doneDeclare(null);
            }
        }

    }

    public void getInputDeclareInfo(String authUrl, final DeclareCallback declareCallback) throws Exception {

        if (!TextUtils.isEmpty(authUrl) && authUrl.toLowerCase().startsWith(TaipConfigs.TAIP_KEY)) {
            String urlWithoutScheme = authUrl.substring(authUrl.indexOf("//") + 2, authUrl.length());
            String declareurl = TaipConfigs.HTTP_KEY + urlWithoutScheme;
            // the path after "app/obtain/" holds domain/directId
            int obtainIndex = urlWithoutScheme.indexOf("app/obtain/");
            String info = obtainIndex < 0 ? "" : urlWithoutScheme.substring(obtainIndex + "app/obtain/".length(), urlWithoutScheme.length());
            String[] splits = info.split("/");
            String domain = splits.length > 0 ? splits[0] : "";
            String directId = splits.length > 1 ? splits[1] : "";
            final String spKey = getSpKey(domain, directId);
            getTaipHttpClient().call(ITaipHttpClient.Method.GET, declareurl, null, null, new TaipCallback<String>() {
                @Override
                public void onResponse(String response) {

                    // save stores nothing for an empty or malformed body, because fromJson then
                    // returns null.
                    save(response);

                    if (declareCallback != null) {
                        // The entity is read from the cache under the key parsed from the URL. If
                        // the response declared other names, this returns whatever was cached
                        // there before, if anything.
                        String directiveInfo = SPUtils.getInstance().getString(spKey);
                        declareCallback.doneDeclare(TaipJsonUtil.fromJson(directiveInfo, DeclareEntity.class));
                    }
                }

                @Override
                public void onFailure(int code, String msg, Throwable t) {
                    Log.v("mcmcmc", "taip declare onFailure " + msg);

                    if (declareCallback != null) {
                        declareCallback.doneDeclare(null);
                    }
                }
            });
        } else if (declareCallback != null) {
            declareCallback.doneDeclare(null);
        }

    }

    /**
     * Cache key used by save and by every lookup; Java concatenation writes a null part as "null".
     */
    private String getSpKey(String domain, String directId) {
        return domain + "_" + directId;
    }
}
