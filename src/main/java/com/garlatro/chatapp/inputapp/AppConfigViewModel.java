package com.garlatro.chatapp.inputapp;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.garlatro.chatapp.bean.AppConfigInput;

/**
 * The input-board config of the chat on screen (helpers, input keys, session rules); chat screens
 * observe it and apply each new value to their list and input bar.
 */
public class AppConfigViewModel extends ViewModel {

    private final MutableLiveData<AppConfigInput> mAppConfig = new MutableLiveData<>();

    public MutableLiveData<AppConfigInput> getAppConfig() {
        return mAppConfig;
    }
}
