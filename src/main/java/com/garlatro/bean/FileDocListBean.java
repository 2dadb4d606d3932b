package com.garlatro.bean;

import com.garlatro.service.body.CommonBody;
import java.io.Serializable;
import java.util.List;

/**
 * The documents of one mime type found on the device (cached by ChatDocFileModel as a serialized array).
 */
public class FileDocListBean implements Serializable {

    private String mimeType;
    private List<CommonBody.FileBody> bean;

    public FileDocListBean(String mimeType, List<CommonBody.FileBody> bean) {
        this.mimeType = mimeType;
        this.bean = bean;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public List<CommonBody.FileBody> getBean() {
        return bean;
    }

    public void setBean(List<CommonBody.FileBody> bean) {
        this.bean = bean;
    }
}
