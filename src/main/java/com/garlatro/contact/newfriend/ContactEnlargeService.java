/*
 * Builds signed POST requests to the contact server for four tasks: checking and toggling whether
 * a temail can be searched, binding a phone number to a temail, and uploading the address book.
 * Each request method first validates its inputs, then fills a parameter map with appId and a
 * dataSign. The dataSign is an MD5 over selected fields followed by the app key, and the map is
 * posted to a path under path_root. Responses pass through dealWithNetResponse, which parses the
 * code/message/data envelope and either gives the data to the ContactNetCallBack or hands it to a
 * BasicCallback for further handling. The upload reads and then updates the version and token kept
 * by ContactEnlargeConfigUtils.
 */
package com.garlatro.contact.newfriend;

import android.text.TextUtils;

import com.garlatro.contact.newfriend.bean.ContactNetMeta;
import com.garlatro.contact.newfriend.interfaces.BasicCallback;
import com.garlatro.net.HttpCallback;
import com.garlatro.net.export.HttpExport;
import com.syvero.tdns.HttpDns;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.TSystemUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactEnlargeService {

    /**
     * Base address, resolved once when the class loads and shared by all requests; each endpoint
     * path is appended straight to it.
     */
    private static final String path_root = HttpDns.firstIp("api.contacts.example");

    /**
     * 判断 t邮件是否被禁止搜索
     *
     * @param tmail
     * @param domain
     * @param callBack
     */
    public static void getTemailFindable(String tmail, String domain, final ContactNetCallBack callBack) {
        // An empty temail fails at once with code -1, and no request is sent.
        if (TextUtils.isEmpty(tmail)) {
            if (callBack != null) {
                callBack.onFailure(-1, "temail is null", null);
            }
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", ContactEnlargeConfigUtils.APPID);
        // The signature covers only the temail and the key; the domain is sent but not signed.
        String sign = md5Hex(tmail + ContactEnlargeConfigUtils.KEY);
        params.put("dataSign", sign);
        params.put("temail", tmail);
        params.put("domain", domain);
        HttpExport.get().post(path_root + "/temailStatus", params, null, null, new HttpCallback<String>() {
            @Override
            public void onResponse(String responseInfo) {
                try {
                    if (callBack != null) {
                        // No BasicCallback is passed, so the data, converted with Object.class,
                        // goes straight to the caller.
                        dealWithNetResponse(responseInfo, callBack, null, Object.class);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is reported as code -1 with an empty
                    // message, so the model passes on the exception itself.
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure(-1, "", e);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                if (callBack != null) {
                    callBack.onFailure(code, msg, throwable);
                }
            }
        });
    }

    /**
     * 开关 当前t邮件是否可被搜索
     *
     * @param tmail
     * @param isOpen
     * @param callBack
     */
    public static void setTemailFindable(String tmail, boolean isOpen, final ContactNetCallBack callBack) {
        if (TextUtils.isEmpty(tmail)) {
            if (callBack != null) {
                callBack.onFailure(-1, "temail is null", null);
            }
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", ContactEnlargeConfigUtils.APPID);
        // The signed string is the temail, then "1" or "0", then the key, matching the
        // searchStatus value that is sent.
        String sign = md5Hex(tmail + (isOpen ? 1 : 0) + ContactEnlargeConfigUtils.KEY);
        params.put("dataSign", sign);
        params.put("searchStatus", isOpen ? 1 : 0);
        params.put("temail", tmail);
        HttpExport.get().post(path_root + "/updateTmailStatus", params, null, null, new HttpCallback<String>() {
            @Override
            public void onResponse(String responseInfo) {
                try {
                    if (callBack != null) {
                        dealWithNetResponse(responseInfo, callBack, null, Object.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure(-1, "", e);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                if (callBack != null) {
                    callBack.onFailure(code, msg, throwable);
                }
            }
        });
    }

    /**
     * 绑定手机号和t邮件
     *
     * @param nationCode 手机区号
     * @param mobile     手机号
     * @param temail     t邮件
     * @param searchStatus boolean t邮件的搜索状态:true 可搜索，false不可搜索
     * @param domain  t邮件domain
     * @param callBack
     */
    public static void bindTemailMobile(String nationCode, String domain, String mobile, String temail,
                                        boolean searchStatus, final ContactNetCallBack callBack) {
        // All four strings must be non-empty; if any one is empty the call fails with "param is
        // null".
        if (TextUtils.isEmpty(nationCode) || TextUtils.isEmpty(domain)
                || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(temail)) {
            if (callBack != null) {
                callBack.onFailure(-1, "param is null", null);
            }
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("countryCode", nationCode);
        params.put("mobile", mobile);
        params.put("temail", temail);
        params.put("domain", domain);
        params.put("searchStatus", searchStatus ? 1 : 0);
        // The signed concatenation order is country code, mobile, temail, domain, status digit,
        // key. The order of entries in the map has no effect, but changing this string order
        // changes the signature.
        String sign = md5Hex(nationCode + mobile + temail + domain + (searchStatus ? 1 : 0) + ContactEnlargeConfigUtils.KEY);
        params.put("dataSign", sign);
        params.put("appId", ContactEnlargeConfigUtils.APPID);
        HttpExport.get().post(path_root + "/bindTemailMobile", params, null, null, new HttpCallback<String>() {
            @Override
            public void onResponse(String responseInfo) {
                try {
                    if (callBack != null) {
                        dealWithNetResponse(responseInfo, callBack, null, Object.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure(-1, "", e);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                if (callBack != null) {
                    callBack.onFailure(code, msg, throwable);
                }
            }
        });
    }

    /**
     * 上传通讯录获取找我手机号Tmail列表
     *
     * @param nationCode 手机区号
     * @param mobile     手机号
     * @param callBack
     */
    public static void uploadContact(String nationCode, String mobile, List<Map<String, Object>> contact,
                                     final ContactNetCallBack callBack) {
        // An empty contact list is accepted; only a null list is rejected.
        if (TextUtils.isEmpty(nationCode) || TextUtils.isEmpty(mobile)  || contact == null) {
            if (callBack != null) {
                callBack.onFailure(-1, "param is null", null);
            }
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Version and token saved by the last successful upload; the first upload sends 0 and no
        // token.
        long version = ContactEnlargeConfigUtils.getContactUploadVersion();
        String userToken = ContactEnlargeConfigUtils.getContactUploadToken();
        params.put("countryCode", nationCode);
        params.put("mobile", mobile);
        String deviceId = TSystemUtil.getDeviceId(TAppManager.getContext());
        params.put("deviceId", deviceId);
        params.put("version", version);
        params.put("contacts", contact);
        // The contacts themselves are not signed; only country code, mobile, device id, version
        // and key are.
        String sign = md5Hex(nationCode + mobile + deviceId + version + ContactEnlargeConfigUtils.KEY);
        params.put("dataSign", sign);
        params.put("appId", ContactEnlargeConfigUtils.APPID);
        // userToken is sent only after an earlier upload has stored a non-empty one.
        if (!TextUtils.isEmpty(userToken)) {
            params.put("userToken", userToken);
        }
        HttpExport.get().post(path_root + "/uploadContact", params, null, null, new HttpCallback<String>() {
            @Override
            public void onResponse(String responseInfo) {
                try {
                    // Passes a BasicCallback so the data is parsed into UploadContactOutput and
                    // the new version and token are saved before the contact list reaches the
                    // caller.
                    dealWithNetResponse(responseInfo, callBack, new
                            BasicCallback<UploadContactOutput>() {
                                @Override
                                public void callback(UploadContactOutput result) {
                                    if (result != null) {
                                        // Saved before calling back, so an upload started from
                                        // onResponse already uses the new values. The setters
                                        // ignore a negative version and a null token.
                                        ContactEnlargeConfigUtils.saveContactUploadVersion(result.getVersion());
                                        ContactEnlargeConfigUtils.saveContactUploadToken(result.getUserToken());
                                        List<Map<String, Object>> list = result.getTemailContact();
                                        if (callBack != null) {
                                            callBack.onResponse(list);
                                        }
                                    } else {
                                        if (callBack != null) {
                                            // A null parse result is reported as a failure rather
                                            // than as a successful empty answer.
                                            callBack.onFailure(-1, "result is null", null);
                                        }
                                    }
                                }
                            }, UploadContactOutput.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure(-1, "", e);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                if (callBack != null) {
                    callBack.onFailure(code, msg, throwable);
                }
            }
        });
    }

    /**
     * Code 0 means success: the data is converted to clazz and given to basicCallback when one is
     * present, otherwise to callBack. Any other code, including -1 for a response with no code
     * field, goes to onFailure with the server message and no throwable.
     */
    private static void dealWithNetResponse(String responseInfo, final
    ContactNetCallBack
                                                    callBack, BasicCallback basicCallback, Class
                                                    clazz) throws JSONException {
        ContactNetMeta meta = ContactEnlargeService.parseToNetMeta(responseInfo);
        if (meta.getCode() == 0) {
            if (basicCallback == null) {
                callBack.onResponse(ContactEnlargeService.getResultData(meta, clazz));
            } else {
                basicCallback.callback(ContactEnlargeService.getResultData(meta, clazz));
            }
        } else {
            callBack.onFailure(meta.getCode(), meta.getMessage(), null);
        }
    }

    /**
     * 获取接口返回的data数据
     *
     * @param meta
     * @param clazz
     * @param <T>
     * @return
     */
    private static <T> T getResultData(ContactNetMeta meta, Class<T> clazz) throws JSONException {
        // Converts the raw data string into clazz; with Object.class, the type that comes back is
        // whatever JsonConversionUtil produces.
        return JsonConversionUtil.fromJson(meta.getData(), clazz);
    }

    /**
     * 将数据格式化成对应的javaBean对象
     *
     * @param json
     * @return
     */
    private static ContactNetMeta parseToNetMeta(String json) throws JSONException {
        // Missing fields get defaults: code -1, and "" for message and data. Invalid JSON throws
        // JSONException, which each request method catches.
        JSONObject object = new JSONObject(json);
        ContactNetMeta response = new ContactNetMeta();
        response.setCode(object.optInt("code", -1));
        response.setMessage(object.optString("message", ""));
        response.setData(object.optString("data", ""));
        return response;
    }

    public static String md5Hex(String s) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            md.update(s.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0, icnt = digest.length; i < icnt; i++) {
                // Java bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a
                // leading zero, so 10 becomes "0a", each byte gives two hex digits and the result
                // has 32 characters.
                int b = digest[i];
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
