package com.garlatro.contact.bean;

/**
 * A contact change sent on RxBus; type 32769 carries the updated mail groups.
 */
public class ContactEvent {

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
