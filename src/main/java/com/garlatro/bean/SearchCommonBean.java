package com.garlatro.bean;

/**
 * A non-data row of a sectioned search result list: the object says which row (title, "more")
 * and the object type which section it belongs to.
 */
public class SearchCommonBean {

    private int objectType;
    private Object object;

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
