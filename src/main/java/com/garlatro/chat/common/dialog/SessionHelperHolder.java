/*
 * Binds a ChatBottomDialogBean into a row with a title and an optional subtitle. When the current
 * language is "en" it uses the English fields, and the default fields otherwise. Both texts are
 * re-tinted only when the theme resource id differs from the one recorded at the last refresh.
 */
package com.garlatro.chat.common.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.ThemeConfigUtil;

public class SessionHelperHolder extends BottomDialogHolder {

    private TextView mTitle;
    private TextView mSubTitle;
    private String curLanguage;
    private String mCurrentResourceId;

    public SessionHelperHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.chat_session_helper_holder_title);
        mSubTitle = (TextView) itemView.findViewById(R.id.chat_session_helper_holder_subtitle);
        refreshSkin();
    }

    private void refreshSkin() {
        mCurrentResourceId = ThemeConfigUtil.getCurrentResId();
        IMSkinUtils.setTextColor(mTitle, "text_main_color");
        IMSkinUtils.setTextColor(mSubTitle, "text_main_color3");
    }

    @Override
    public void onBindViewHolder(ChatBottomDialogBean bean) {
        if (ThemeConfigUtil.isSkinChange(mCurrentResourceId)){
            refreshSkin();
        }
        curLanguage = MultilingualUtil.currentLanguage();
        String title = bean.getTitle();
        String subTitle = bean.getSubTitle();
        // Only the exact code "en" selects the English texts. Any other value, including null,
        // keeps the default ones.
        if (TextUtils.equals(curLanguage, "en")){
            title = bean.getEnTitle();
            subTitle = bean.getEnSubTitle();
        }
        mTitle.setText(title);
        // A null or empty subtitle hides the view. Visibility is set in both branches, because a
        // recycled holder can still carry the previous row's state.
        if (TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(View.GONE);
        }else {
            mSubTitle.setText(subTitle);
            mSubTitle.setVisibility(View.VISIBLE);
        }
    }
}
