/*
 * Wraps ContactEnlargeService for the UI layer and turns its raw network callbacks into a simpler
 * success/fail callback. Each public method forwards to one service call and maps the result.
 * callBackFailure prefers a non-empty message over the lower-level throwable, so callers usually
 * see the server's text. Upload failures with UPLOAD_ERROR_CODE also reset the stored token and
 * version, so the next upload starts from version 0 with no token.
 */
package com.garlatro.contact.newfriend;

import android.text.TextUtils;

import com.garlatro.contact.export.router.ExternalRouter;

import java.util.List;
import java.util.Map;

public class ContactEnlargeModel {

    /**
     * Failure code from uploadContact that makes the model clear the saved upload token and
     * version.
     */
    private final int UPLOAD_ERROR_CODE = 30005;

    /**
     * Result interface used by every public method; success receives a method-specific object and
     * fail receives a Throwable.
     */
    public interface ContactEnlargeCallBack {
        void success(Object obj);

        void fail(Throwable throwable);
    }

    /**
     * 判断 t邮件是否被禁止搜索
     *
     * @param temail
     */
    public void getTemailFindable(String temail, ContactEnlargeCallBack callBack) {
        ContactEnlargeService.getTemailFindable(temail, ContactEnlargeConfigUtils.getDomainByTemail(temail), new ContactNetCallBack() {
            @Override
            public void onResponse(Object resultData) {
                if (callBack != null) {
                    // The data is read as a Double. A value below zero reports failure with
                    // "gone". Otherwise success gets true when the value is above zero and false
                    // at exactly zero, so 2.0 gives true and 0.0 gives false.
                    Double dataValue = (Double) resultData;
                    if (dataValue < 0) {
                        callBack.fail(new RuntimeException("gone"));
                    } else {
                        callBack.success(dataValue > 0);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                if (callBack != null) {
                    callBackFailure(msg, throwable, callBack);
                }
            }
        });
    }

    /**
     * 开关 当前t邮件是否可被搜索
     *
     * @param temail
     * @param isOpen
     */
    public void setTemailFindable(String temail, boolean isOpen, ContactEnlargeCallBack callBack) {
        ContactEnlargeService.setTemailFindable(temail, isOpen, new ContactNetCallBack() {
            @Override
            public void onResponse(Object resultData) {
                if (callBack != null) {
                    callBack.success(resultData);
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                callBackFailure(msg, throwable, callBack);
            }
        });
    }

    /**
     * 绑定手机号和t邮件
     *
     * @param mobile   手机号
     * @param temail   t邮件
     * @param callBack
     */
    public void bindTemailMobile(String mobile, String temail, ContactEnlargeCallBack callBack) {
        // An empty mobile is rejected here, before any request is sent, with an exception that
        // carries the reason.
        if (TextUtils.isEmpty(mobile)) {
            if (callBack != null) {
                callBack.fail(new IllegalAccessException("mobile is empty"));
            }
            return;
        }
        // Always binds with searchStatus true and the fixed COUNTRYCODE; the domain is taken from
        // the temail itself.
        ContactEnlargeService.bindTemailMobile(ContactEnlargeConfigUtils.COUNTRYCODE,
                ContactEnlargeConfigUtils.getDomainByTemail(temail), mobile,
                temail, true, new ContactNetCallBack() {
                    @Override
                    public void onResponse(Object resultData) {
                        if (callBack != null) {
                            callBack.success(resultData);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable throwable) {
                        callBackFailure(msg, throwable, callBack);
                    }
                });
    }

    /**
     * 处理失败的回调
     *
     * @param msg
     * @param throwable
     * @param callBack
     */
    private void callBackFailure(String msg, Throwable throwable, ContactEnlargeCallBack callBack) {
        // A non-empty message takes priority over the throwable, which is null for server-side
        // error codes coming from dealWithNetResponse.
        if (!TextUtils.isEmpty(msg)) {
            callBack.fail(new Throwable(msg));
        } else {
            callBack.fail(throwable);
        }
    }

    /**
     * 上传通讯录获取找我手机号Tmail列表
     *
     * @param data
     */
    public void uploadContact(List<Map<String, Object>> data, ContactEnlargeCallBack callBack) {
        // The user's own number comes from ExternalRouter. Without it, or with null data, no
        // request is made and fail receives an empty Exception.
        String mobile = ExternalRouter.getTelephoneNum();
        if (!TextUtils.isEmpty(mobile) && data != null) {
            ContactEnlargeService.uploadContact(ContactEnlargeConfigUtils.COUNTRYCODE, mobile, data, new ContactNetCallBack() {
                @Override
                public void onResponse(Object resultData) {
                    callBack.success(resultData);
                }

                @Override
                public void onFailure(int code, String msg, Throwable throwable) {
                    // On this code the token is emptied and the version reset to 0 before failing,
                    // so the next upload sends version 0 and no userToken. The raw throwable is
                    // passed on, not one built from the message.
                    if (code == UPLOAD_ERROR_CODE) {
                        ContactEnlargeConfigUtils.saveContactUploadToken("");
                        ContactEnlargeConfigUtils.saveContactUploadVersion(Long.parseLong(String.valueOf(0)));
                        callBack.fail(throwable);
                    } else {
                        callBackFailure(msg, throwable, callBack);
                    }
                }
            });
        } else {
            callBack.fail(new Exception());
        }
    }
}
