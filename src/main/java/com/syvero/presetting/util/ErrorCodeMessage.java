/*
 * Holds an error code with its internal and user-facing message texts.
 */
package com.syvero.presetting.util;

public class ErrorCodeMessage {

    //原始错误码
    public String code;
    public String userMessage;
    String innerMessage;

    ErrorCodeMessage(String code) {
        this.code = code;
    }
}
