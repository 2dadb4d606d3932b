/*
 * Builds the new-friends banner: the constructor inflates the layout, finds the count text and
 * close button, and registers itself as click listener on both. Tapping the banner calls the
 * registered listener's onClickEnter, or opens the new-friends screen through NewFriendsProvider
 * when none is set. The close button marks phone contacts read through ContactManager and then
 * tells the listener.
 */
package com.garlatro.contact.newfriend;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.service.chat.ContactManager;

public class NewFriendsPrompt implements View.OnClickListener, INewFriendsPrompt {

    private View rooView;
    private View btnClose;
    private AppCompatTextView promptNum;

    private INewFriendsPromptClickEvent eventListner;
    private Context mContext;
    private NewFriendsProvider provider;
    public NewFriendsPrompt(Context context){
        this.mContext = context;
        provider = new NewFriendsProvider();
        createView(context);
        initEvent();
    }
    private void createView(Context context) {
        // Inflated without a parent, so the caller must attach the view returned by getView.
        rooView = LayoutInflater.from(context).inflate(R.layout.view_notice_newfriends, null);
        promptNum = (AppCompatTextView) rooView.findViewById(R.id.tv_notice_friends_num);
        btnClose = rooView.findViewById(R.id.btn_new_friends_prompt_close);
    }

    private void initEvent() {
        rooView.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return rooView;
    }

    @Override
    public void showPrompt(int NumbersAddToFriendList) {
        // Counts of zero or less leave the text as it was; e.g. 3 is formatted into the
        // new_friends_increase_prompt string.
        if (NumbersAddToFriendList <= 0){
            return;
        }
        String promptFormat = mContext.getResources().getString(R.string.new_friends_increase_prompt);
        promptNum.setText(String.format(promptFormat,NumbersAddToFriendList));
    }

    @Override
    public void setClickListener(INewFriendsPromptClickEvent listener) {
        this.eventListner = listener;
    }

    @Override
    public boolean isMobileImported() {
        return provider.isImportedMobile();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Root clicks reach this branch only when the inflated root carries the
        // rl_new_friends_prompt id.
        if (i == R.id.rl_new_friends_prompt) {
            if (eventListner != null) {
                eventListner.onClickEnter();
            } else {
                enterNewFriendsList(getView().getContext());
            }

        } else if (i == R.id.btn_new_friends_prompt_close) {
            // Read state is cleared even when no listener is registered.
            ContactManager.getInstance().readAllPhoneContacts();
            if (eventListner != null) {
                eventListner.onClickClose();
            }

        }
    }

    @Override
    public void enterNewFriendsList(Context context) {
        provider.openNewFriendsActivity(context);
    }
}
