/*
 * Binds a ChatBottomDialogBean's title into a one-text row. The title is only re-tinted when the
 * theme resource id differs from the one recorded at the last refresh.
 */
package com.garlatro.chat.common.dialog;

import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;

public class ChatHelperHolder extends BottomDialogHolder {
    private TextView mTitle;
    private String mCurrentResourceId;

    public ChatHelperHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.chat_helper_holder_title);
        refreshSkin();
    }

    private void refreshSkin() {
        // Recording the id lets onBindViewHolder skip recolouring on binds where the skin has not
        // changed.
        mCurrentResourceId = ThemeConfigUtil.getCurrentResId();
        IMSkinUtils.setTextColor(mTitle, "text_main_color");
    }

    @Override
    public void onBindViewHolder(ChatBottomDialogBean bean) {
        if (ThemeConfigUtil.isSkinChange(mCurrentResourceId)){
            refreshSkin();
        }
        mTitle.setText(bean.getTitle());
    }
}
