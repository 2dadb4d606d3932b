/*
 * Sends an email address to NativeApiServices.ContactServer for pre-registration and interprets
 * the returned CdtpError. A null error counts as failure everywhere: false, code -1, or the
 * generic failure message.
 */
package com.garlatro.user.register;

import android.content.Context;

import com.email.t.message.R;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;

public class RegisterHelper {

    private Context mContext;

    public RegisterHelper(Context context) {
        mContext = context;
    }

    public CdtpError register(String email) {
        return NativeApiServices.ContactServer.preRegisterTemail(email);
    }

    public boolean checkRegisterSuccess(CdtpError error) {
        if (error == null) {
            return false;
        }
        return error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR;
    }

    public int getRegisterErrorCode(CdtpError error) {
        if (error == null) {
            return -1;
        }
        return error.getErrorCode();
    }

    public String getRegisterErrorMsg(CdtpError error) {
        // Without a context no string resource can be loaded, so an empty message is returned.
        if (mContext == null) {
            return "";
        }
        if (error == null) {
            return mContext.getString(R.string.tmail_register_failed);
        }
        // Success yields an empty message.
        if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            return "";
        }
        int code = error.getErrorCode();
        String message = mContext.getString(R.string.tmail_register_failed);
        // 416 means wrong format, 409 already registered, 412 needs activation; 400 and any
        // unlisted code keep the generic failure text.
        switch (code) {
            case 416:
                message = mContext.getString(R.string.tmail_wrong_format);
                break;
            case 400:
                message = mContext.getString(R.string.tmail_register_failed);
                break;
            case 409:
                message = mContext.getString(R.string.tmail_register_already_registered);
                break;
            case 412:
                message = mContext.getString(R.string.tmail_register_need_to_activate);
                break;
        }
        return message;
    }
}
