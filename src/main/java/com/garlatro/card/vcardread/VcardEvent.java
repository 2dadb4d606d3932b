package com.garlatro.card.vcardread;

/**
 * Posted on RxBus by the card reader after a card was edited, so that open chats and topic
 * pages refresh what they show of it.
 */
public class VcardEvent {

    private String vcardInfo;
    private int source;
    private String targetTmail;
    private String mTmail;

    public void setVcardInfo(String vcardInfo) {
        this.vcardInfo = vcardInfo;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTargetTmail(String targetTmail) {
        this.targetTmail = targetTmail;
    }

    public void setmTmail(String mTmail) {
        this.mTmail = mTmail;
    }
}
