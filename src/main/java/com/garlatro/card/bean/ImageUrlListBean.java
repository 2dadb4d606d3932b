package com.garlatro.card.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures of a camera result, put in the result Intent under "imageUrlListBean".
 */
public class ImageUrlListBean implements Serializable {

    private List<ImageUrlBean> imageUrlBeans;

    public List<ImageUrlBean> getImageUrlBeans() {
        return imageUrlBeans;
    }

    public void setImageUrlBeans(List<ImageUrlBean> imageUrlBeans) {
        this.imageUrlBeans = imageUrlBeans;
    }
}
