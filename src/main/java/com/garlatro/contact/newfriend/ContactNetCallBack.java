package com.garlatro.contact.newfriend;

/**
 * Result of a ContactEnlargeService call: the reply's data, or the failure.
 */
public interface ContactNetCallBack {
    void onResponse(Object resultData);

    void onFailure(int code, String msg, Throwable throwable);
}
