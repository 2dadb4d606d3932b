package com.garlatro.service.entitys;

import java.io.Serializable;

/**
 * Result of an SDK call: an error code (0 when all went well), a description, an optional data
 * string and the id of the request an asynchronous result belongs to.
 */
public class CdtpError implements Serializable {

    public interface ErrorCode {
        int ERROR_NO_ERROR = 0;
        int ERROR_GENERAL_ERROR = -1;
    }

    /** Business codes the server answers with. */
    public interface ErrorBizCode {
        int BIZ_ERROR_PUBKEY_NOT_FOUND = 404;
        int BIZ_ERROR_DUPLICATED_TOPIC_RECEIVER = 10001;
        int BIZ_ERROR_TOPIC_RECEIVER_INCLUDE_MYSELF = 10002;
    }

    private int errorCode;
    private String description;
    private String data;
    private String id;

    public CdtpError() {
    }

    public CdtpError(int errorCode) {
        this.errorCode = errorCode;
    }

    public CdtpError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
