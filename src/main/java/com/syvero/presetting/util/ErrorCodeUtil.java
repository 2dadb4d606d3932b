/*
 * Turns an error code into messages by looking up string resources named after it in the app
 * package. "t_<code>" gives the internal text and, when a module is given, "t_<code>_<module>"
 * gives the user text.
 */
package com.syvero.presetting.util;

import android.text.TextUtils;

import com.syvero.tutils.TAppManager;

public class ErrorCodeUtil {

    public static ErrorCodeMessage getMessage(String code) {

        // Uses module "000", so the user text comes from "t_<code>_000".
        return getMessage(code, ModuleSource.DEFAULT);
    }

    /**
     * @param code   错误码
     * @param module 模块标识，非空时额外查找 t_code_module 作为用户提示
     * @return
     */
    public static ErrorCodeMessage getMessage(String code, String module) {
        ErrorCodeMessage baseErrorCode = new ErrorCodeMessage(code);
        //空错误码或 -1 视为网络错误
        if (TextUtils.isEmpty(code) || TextUtils.equals(code, "-1")) {
            String source = getString("net_tip");
            baseErrorCode.innerMessage = source;
            baseErrorCode.userMessage = source;
            return baseErrorCode;
        }
        //服务器的错误码
        String resourceName = "t_" + code;
        String message = getString(resourceName);
        baseErrorCode.innerMessage = message;
        // With an empty module, userMessage stays null. For example, code "42" with module "000"
        // reads t_42 into innerMessage and t_42_000 into userMessage.
        if (!TextUtils.isEmpty(module)) {
            resourceName = resourceName + "_" + module;
            message = getString(resourceName);
            baseErrorCode.userMessage = message;
        }
        return baseErrorCode;
    }

    private static String getString(String errorCodeStr) {
        try {
            if (TextUtils.isEmpty(errorCodeStr)) {
                return "";
            }
            int currentid = TAppManager.getContext().getResources().getIdentifier(errorCodeStr, "string", TAppManager.getContext().getPackageName());
            // Zero means no resource by that name; missing names and any exception during lookup
            // both yield an empty string, never null.
            if (currentid == 0) {
                return "";
            }
            return TAppManager.getContext().getResources().getString(currentid);
        } catch (Exception e) {
            return "";
        }
    }

}
