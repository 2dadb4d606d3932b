/*
 * Lets the user edit a group's name and note and save them to the server. The fragment's arguments
 * seed an activity-scoped GroupDiscussDetailViewModel, whose observers fill the two edit fields.
 * Text watchers compare each field with its starting value to enable or disable the save button in
 * the navigation bar. Saving calls NativeApiServices off the UI thread. Only on success does it
 * push the new values into both this screen's view model and the settings screen's
 * ChatDiscussSettingViewModel, send an EventGroupCardChange on RxBus, and close the screen.
 */
package com.garlatro.discuss;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.chat.customviews.EditTextWithDel;
import com.garlatro.chat.group.event.EventGroupCardChange;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;

public class GroupDiscussDetailEditFragment extends BaseTitleFragment {
    /**
     * Both fields are bound in onCreateContentView and read when the user saves, so a save can
     * only run after the content view exists.
     */
    EditTextWithDel etGroupName;
    EditTextWithDel etGroupNote;

    private String groupName;
    private String groupDesc;
    /**
     * True while saving is not allowed. It is set only through updateRightClick, which also
     * recolors the button to match.
     */
    boolean disableRight;

    String groupTmail;
    String myTmail;
    GroupDiscussDetailViewModel viewModel;

    private NavigationBuilder navigationBuilder;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        // Builds the bar with a title and a right-hand save button. The listener below performs
        // the save and handles back navigation.
        builder.setType(3)
                .setTitle("编辑名片")
                .setRight("保存")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // Taps are ignored while the button is disabled. The fast-click check is
                        // keyed on the name field's id, so repeated quick taps are dropped as one
                        // group.
                        if (disableRight || NoticeFastClickUtils.isFastClick(R.id.et_group_name)) {
                            return;
                        }
                        showLoadingDialog(true);
                        // Hides the caret while the dialog is up. Both values are trimmed, so
                        // surrounding spaces are never sent.
                        etGroupName.setCursorVisible(false);
                        String gName = etGroupName.getText().toString().trim();
                        String gDescription = etGroupNote.getText().toString().trim();

                        // the one the card screen below observes: that of the settings screen that opened it
                        ChatDiscussSettingViewModel settingViewModel = ViewModelProviders.of(SingleFragmentActivity.opener(
                                SingleFragmentActivity.opener(getActivity()))).get(ChatDiscussSettingViewModel.class);

                        // The server update runs off the UI thread. The dialog is dismissed when
                        // the call returns; the view models and listeners are updated and the
                        // screen closed only when it returns ERROR_NO_ERROR.
                        TaskDispatcher.exec(() -> {
                        // Arguments are passed as myTmail, groupTmail, myTmail, description, name.
                        // Any error code other than ERROR_NO_ERROR counts as a failed save.
                        boolean saved = NativeApiServices.GroupServer.updateGroupCardInfo(myTmail, groupTmail, myTmail, gDescription, gName).getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR;
                            // If the fragment has lost its activity by the time the call returns,
                            // no UI work is posted.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    dismissLoadingDialog();
                                    if (!saved) {
                                        return;
                                    }
                                    // Setting the local view model also rewrites the edit fields
                                    // through the observers registered in onCreateContentView.
                                    viewModel.getGroupName().setValue(gName);
                                    viewModel.getGroupNote().setValue(gDescription);
                                    // The detail screen observes these two values, so it shows the
                                    // new name and note once this screen closes.
                                    settingViewModel.getGroupName().setValue(gName);
                                    settingViewModel.getRemarkName().setValue(gDescription);
                                    // The change event is sent once the server has accepted the update.
                                    RxBus.getInstance().send(new EventGroupCardChange(myTmail, gName, "", settingViewModel.getGroupAddr().getValue(), ""));
                                    onBackClick();
                                });
                            }
                        });

                    }

                    @Override
                    public void onTitleClick(String s) {

                    }

                    @Override
                    public void onBackClick() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().onBackPressed();
                        }
                    }
                });

        // Kept so that updateRightClick can recolor the right button later. onCreateContentView
        // depends on it being set.
        navigationBuilder = builder;

        return navigationBuilder;
    }

    @Override
    public View onCreateContentView() {
        View rootView = View.inflate(getContext(), R.layout.fragment_group_detail_edit, null);
        etGroupName = rootView.findViewById(R.id.et_group_name);
        etGroupNote = rootView.findViewById(R.id.et_group_note);

        IMSkinUtils.setViewBgColor(rootView, "backgroundColor_dark");
        IMSkinUtils.setTextColor((TextView) rootView.findViewById(R.id.label_group_name), "text_subtitle_color");
        IMSkinUtils.setViewBgColor(rootView.findViewById(R.id.ll_group_edit), "backgroundColor");
        IMSkinUtils.setEditTextColor(etGroupName, "text_main_color2", "text_subtitle_color");
        IMSkinUtils.setEditTextCursor(etGroupName);
        IMSkinUtils.setEditTextColor(etGroupNote, "text_main_color2", "text_subtitle_color");
        IMSkinUtils.setEditTextCursor(etGroupNote);

        // Scoped to the hosting activity, so the value survives for as long as that activity does.
        viewModel = ViewModelProviders.of(getActivity()).get(GroupDiscussDetailViewModel.class);

        viewModel.getGroupName().observe(this, name -> etGroupName.setText(name));

        viewModel.getGroupNote().observe(this, note -> etGroupNote.setText(note));

        // Runs after the observers are registered, so the argument values seeded into the view
        // model reach the edit fields.
        initData();

        // Each watcher is given its own field's starting value. Typing text that matches the
        // original, for example "A" back to "A", leaves saving disabled.
        etGroupName.addTextChangedListener(new TextChangeWatcher(groupName));

        etGroupNote.addTextChangedListener(new TextChangeWatcher(groupDesc));

        // Saving starts disabled until an edit produces non-blank text that differs from the
        // original.
        updateRightClick(true);

        return rootView;
    }

    /**
     * Keeps the disabled flag and the button color in step, then pushes the builder back to the
     * navigation bar.
     */
    private void updateRightClick(boolean disableRight) {
        this.disableRight = disableRight;
        if (disableRight) {
            navigationBuilder.setRightColorResName("navBar_titleDisableColor");
        } else {
            navigationBuilder.setRightColorResName("navBar_rightButtonTintColor");
        }

        updateNavigationBar(navigationBuilder);
    }

    /**
     * With no arguments, all ids and values stay null and the view model is not seeded.
     */
    private void initData() {
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();

        myTmail = bundle.getString("myTmail");
        groupTmail = bundle.getString("talkerTmail");
        groupName = bundle.getString("group_name");
        groupDesc = bundle.getString("group_desc");

        viewModel.getGroupName().setValue(groupName);
        viewModel.getGroupNote().setValue(groupDesc);
    }

    /**
     * Decides the save button's state from a single field. Because each field has its own watcher,
     * the button state follows whichever field changed last.
     */
    private class TextChangeWatcher implements TextWatcher {
        private String oldText;

        TextChangeWatcher(String oldText) {
            this.oldText = oldText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only trimmed text is compared. For example, "  " becomes "" and disables saving, and
            // " Team " with original "Team" matches and also disables it.
            String cnText = s.toString().trim();
            if (cnText.length() > 0) {
                if (!TextUtils.equals(cnText, oldText)) {
                    updateRightClick(false);
                } else {
                    updateRightClick(true);
                }
            } else {
                updateRightClick(true);
            }
        }
    }

}
