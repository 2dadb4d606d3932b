package com.garlatro.chat.session.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.chat.common.dialog.ChatBottomDialogBean;
import com.garlatro.chat.common.dialog.ChatBottomSheetDialog;
import com.solbeto.router.AndroidRouter;
import com.syvero.tutils.TAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session list's helper sheet: each row opens one toon://mainHelp path (AppHelperProvider).
 * Its rows come from BusinessNoticeViewState ("helper_dialog_get_data") through setData.
 */
public class HelperDialog extends ChatBottomSheetDialog {

    /**
     * Paired by index with TITLES: entry i of each array makes row i, so both arrays must keep the
     * same length and order. A longer PATHS would make getHelperData throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] PATHS = {"/write", "/newTopic", "/createGroupChat", "/newContact", "/scan",
            "/markdownWrite", "/contact", "/appSquare", "/meeting"};
    private static final int[] TITLES = {R.string.helper_write, R.string.notice_more_new_topic,
            R.string.chat_session_helper_create_group_title, R.string.new_contact, R.string.helper_scan,
            R.string.chat_markdown_title, R.string.helper_contact, R.string.helper_app_square, R.string.helper_meeting};

    /**
     * Kept so it can be handed to the router as the "activity" parameter when a row is tapped.
     */
    private final Activity mActivity;

    public HelperDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /** The rows of the sheet, one per helper path. */
    public static List<ChatBottomDialogBean> getHelperData() {
        // Titles are resolved through the app context, so the rows can be built statically before
        // any sheet exists.
        Context context = TAppManager.getContext();
        List<ChatBottomDialogBean> data = new ArrayList<>();
        for (int i = 0; i < PATHS.length; i++) {
            ChatBottomDialogBean bean = new ChatBottomDialogBean(ChatBottomDialogBean.TYPE_SESSION_HELPER);
            bean.setTitle(context.getString(TITLES[i]));
            // The English title is set to the same localized string, since each row has only one
            // title resource.
            bean.setEnTitle(bean.getTitle());
            bean.setAction(PATHS[i]);
            data.add(bean);
        }
        return data;
    }

    @Override
    protected List<ChatBottomDialogBean> getData() {
        // the rows are set by the session list once loaded
        return null;
    }

    @Override
    protected void settingVisible(View settingView) {
        settingView.setVisibility(View.GONE);
    }

    @Override
    protected void onSettingClick() {
        dismiss();
    }

    @Override
    public void onItemClick(ChatBottomDialogBean bean) {
        // The sheet is dismissed before routing, so it is already closing when the next screen
        // opens.
        dismiss();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", mActivity);
        AndroidRouter.open("toon", "mainHelp", bean.getAction(), params).call();
    }
}
