/*
 * Contract for a new-friends prompt view: it shows a count, reports enter and close clicks to a
 * listener, and opens the list.
 */
package com.garlatro.contact.newfriend;

import android.content.Context;
import android.view.View;

public interface INewFriendsPrompt {

    interface INewFriendsPromptClickEvent {
        void onClickEnter();

        void onClickClose();
    }

    void showPrompt(int number);

    void enterNewFriendsList(Context context);

    void setClickListener(INewFriendsPromptClickEvent event);

    View getView();

    boolean isMobileImported();

}
