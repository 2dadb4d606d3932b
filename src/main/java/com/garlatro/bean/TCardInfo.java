/*
 * Holds a temail's card, and is Serializable so it can travel in intents and bundles.
 */
package com.garlatro.bean;

import java.io.Serializable;

/**
 * A card (business card) of a temail, as recommended in a chat.
 */
public class TCardInfo implements Serializable {

    /**
     * Id of the card, zero until set.
     */
    private long cardId;
    private String title;
    private String avatar;

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
