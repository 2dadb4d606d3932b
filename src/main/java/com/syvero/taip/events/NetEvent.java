/*
 * Carries the outcome of one network or web-view action as a value fixed by the constructor: a
 * type from Type, a result object, a numeric code, a message and an optional Throwable.
 * getErrorMsg returns the message passed in, while getErrorMessage derives a fixed Chinese text
 * from the code instead.
 */
package com.syvero.taip.events;

import android.util.SparseArray;

public class NetEvent implements Event {

    private int type;
    private Object result;
    private int code;
    private String errorMsg;
    private Throwable t;

    public NetEvent(int type, Object result, int code, String errorMsg, Throwable t) {
        this.type = type;
        this.result = result;
        this.code = code;
        this.errorMsg = errorMsg;
        this.t = t;
    }

    public Object getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Throwable getThrowable() {
        return t;
    }

    public int getType() {
        return type;
    }

    public interface Type {
        int REQUEST_TAIP_URL = 0;
        int GET_PROXY_INFO = 1;
        int LOGOUT = 2;
        int LOCAL_STORE = 3;
        int CLOSE_WEBVIEW = 4;
    }

    /**
     * SUCCEED is zero and every failure code is negative.
     */
    public interface Code {
        int SUCCEED = 0;
        int SIGN_FAILED = -1000;
        int AUTH_FAILED = -1001;
        int NO_IC = -1002;
        int INVALID = -1003;
        int SERVER_ERROR = -1004;
        int GET_SECRET_FAIL = -1005;
        int GET_TIMESTAMP_FAIL = -1008;
    }

    /**
     * The lookup lives in the switch of the overridden get, and nothing is ever put into the
     * array. Any code without a case, such as SUCCEED, SIGN_FAILED or AUTH_FAILED, falls through
     * to super.get and yields null.
     */
    private SparseArray<String> ERROR_CODE_MAPPING = new SparseArray<String>() {
        @Override
        public String get(int key) {
            switch (key) {
                case Code.SERVER_ERROR:
                    return "程序异常";
                case Code.INVALID:
                    return "无效的ic";
                case Code.NO_IC:
                    return "参数ic不存在";
                case Code.GET_SECRET_FAIL:
                    return "秘钥获取失败";
                case Code.GET_TIMESTAMP_FAIL:
                    return "时间戳异常";
                default:
                    return super.get(key);
            }
        }
    };

    /**
     * Example: code -1002 (NO_IC) gives that case's text whatever errorMsg was.
     */
    public String getErrorMessage() {
        return ERROR_CODE_MAPPING.get(code);
    }
}
