/*
 * An error dialog fragment that carries a title and a message in its arguments, shows them with a
 * throttled confirm button that dismisses it, and sizes its window to 80% of screen width by
 * 230dp. showDialog shows it only from a SingleFragmentActivity whose current fragment has not
 * saved its state.
 */
package com.garlatro.chat.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.syvero.tutils.ui.ScreenUtil;

public class ChatErrorDialog extends BaseDialog {

    private TextView mDialogTitle;
    private TextView mDialogMsg;
    private TextView mDialogConfirm;

    /**
     * 根据传入的消息创建一个提示框对象
     *
     * @param title 提示框标题
     * @param msg 提示框内容
     * @return 创建好的对象
     */
    public static ChatErrorDialog newInstance(String title, String msg) {
        // The text goes into arguments rather than fields so it is kept when the fragment is
        // recreated. The keys must match those read in initData.
        ChatErrorDialog dialog = new ChatErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putString("dialog_message", msg);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateDialogView() {
        View view = View.inflate(getActivity(), R.layout.dialog_chat_error, null);
        mDialogTitle = (TextView) view.findViewById(R.id.chat_error_code);
        mDialogMsg = (TextView) view.findViewById(R.id.chat_error_msg);
        mDialogConfirm = (TextView) view.findViewById(R.id.chat_error_confirm);
        // Runs after the lookups, because it writes into the three views found above.
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Width is 80% of the screen width in pixels, truncated to int: a 1080px screen gives
            // 864px.
            window.setLayout((int) (ScreenUtil.widthPixels * 0.8), ScreenUtil.dp2px(230));
        }
    }

    /**
     * Relies on the arguments that newInstance sets. A missing key yields null, which the TextView
     * shows as empty text.
     */
    private void initData() {
        String title = getArguments().getString("dialog_title");
        String msg = getArguments().getString("dialog_message");
        mDialogTitle.setText(title);
        mDialogMsg.setText(msg);
        OnClickListenerThrottle dialogConfirmListener = new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                dismiss();
            }
        };
        mDialogConfirm.setOnClickListener(dialogConfirmListener);
    }

    /**
     * 展示dialog
     *
     * @param activity 在此activity中展示dialog
     */
    public void showDialog(Activity activity) {
        // Any other activity type, or a fragment whose state is already saved, skips showing
        // without a message. This avoids the IllegalStateException a fragment transaction throws
        // after state is saved.
        if (activity instanceof SingleFragmentActivity) {
            BaseTitleFragment fragment = ((SingleFragmentActivity) activity).getCurrentFragment();
            if (fragment != null && !fragment.isStateSaved()) {
                show(activity.getFragmentManager(), "ChatErrorDialog");
            }
        }
    }
}
