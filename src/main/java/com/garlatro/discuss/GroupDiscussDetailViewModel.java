package com.garlatro.discuss;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * Name and description of a discussion group while its card is edited; shared by the screens of one
 * activity.
 */
public class GroupDiscussDetailViewModel extends ViewModel {

    private final MutableLiveData<String> groupName = new MutableLiveData<>();
    private final MutableLiveData<String> groupNote = new MutableLiveData<>();

    public MutableLiveData<String> getGroupName() {
        return groupName;
    }

    public MutableLiveData<String> getGroupNote() {
        return groupNote;
    }
}
