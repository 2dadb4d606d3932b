package com.garlatro.contact.base.utils;

import android.app.Activity;

import java.util.Map;

/**
 * Holds the parameters and the result listener of the one contact selection that is open. The
 * opener stores them before the picker opens; the picker reads them and hands its result (JSON of
 * the chosen contacts) to the listener. A later selection replaces both.
 */
public class SelectContactHelper {

    private static final SelectContactHelper INSTANCE = new SelectContactHelper();

    private Map<String, Object> paramMap;
    private SelectContactListener selectContactListener;

    public interface SelectContactListener {
        void onResult(String result, Activity activity);

        void onBack();
    }

    public static SelectContactHelper getInstance() {
        return INSTANCE;
    }

    public void initDataAndListener(Map<String, Object> paramMap, SelectContactListener listener) {
        this.paramMap = paramMap;
        this.selectContactListener = listener;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public SelectContactListener getSelectContactListener() {
        return selectContactListener;
    }

    public void setSelectContactListener(SelectContactListener selectContactListener) {
        this.selectContactListener = selectContactListener;
    }

    public void clearData() {
        paramMap = null;
        selectContactListener = null;
    }
}
