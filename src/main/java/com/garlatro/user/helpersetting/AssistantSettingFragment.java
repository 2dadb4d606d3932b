/*
 * Lets the user choose where the assistant sits, either at the bottom or at the top right. The
 * choice is saved only when the navigation bar's right "finish" action is tapped.
 * onCreateContentView loads the stored position into mSelPosition and highlights the matching row.
 * Each row tap updates mSelPosition and swaps the two check images. onRightClick writes
 * mSelPosition through AssistantSettingHelper and then goes back. Leaving through the back action
 * skips the write, so the stored value stays as it was.
 */
package com.garlatro.user.helpersetting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

public class AssistantSettingFragment extends BaseTitleFragment implements View.OnClickListener {
    private View mBottomSetting;
    private View mTopRightSetting;
    private ImageView mBottomSelImage;
    private ImageView mTopRightSelImage;
    /**
     * This is the pending selection, not yet saved. It starts as BOTTOM and is replaced by the
     * stored value when the content view is created.
     */
    private int mSelPosition = AssistantSettingHelper.Location.BOTTOM;
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // A null builder is replaced with a new one so that the title, right action and listener
        // can still be applied.
        if (builder ==null){
            builder= new NavigationBuilder();
        }
        builder.setTitle(getString(R.string.tmail_setting_assistant_location));
        builder.setRight(getString(R.string.finish));
        builder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onRightClick() {
                // This is the only place the selection is saved, and it is written before the
                // screen is left.
                AssistantSettingHelper.setPosition(mSelPosition);
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onBackClick() {
                // Backing out does not save, so any row taps made on this screen are discarded.
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onTitleClick(String title) {

            }
        });
        builder.setType(3);
        return builder;
    }

    @Override
    public View onCreateContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_assistant_setting,null);
        mBottomSetting = contentView.findViewById(R.id.assistant_setting_bottom_layout);
        mTopRightSetting = contentView.findViewById(R.id.assistant_setting_top_right_layout);
        mBottomSelImage = contentView.findViewById(R.id.assistant_setting_bottom_sel_image);
        mTopRightSelImage = contentView.findViewById(R.id.assistant_setting_top_right_sel_image);
        TextView mBottomText = contentView.findViewById(R.id.assistant_setting_bottom_text);
        TextView mTopRightText = contentView.findViewById(R.id.assistant_setting_top_right_text);
        mBottomSetting.setOnClickListener(this);
        mTopRightSetting.setOnClickListener(this);
        // The stored value decides the first highlight. A stored value other than 1 or 2
        // highlights neither row, and mSelPosition keeps that value until a row is tapped.
        mSelPosition = AssistantSettingHelper.getPosition();
        if (mSelPosition == AssistantSettingHelper.Location.TOP_RIGHT) {
            topRightSelected();
        } else if (mSelPosition == AssistantSettingHelper.Location.BOTTOM) {
            bottomSelected();
        }

        // Background and text colours come from theme keys, so the rows follow the active skin.
        IMSkinUtils.setViewBgColor(contentView, "backgroundColor_dark");
        IMSkinUtils.setTextColor(mBottomText, "text_main_color");
        IMSkinUtils.setTextColor(mTopRightText, "text_main_color");
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is compared with the ids of the two row containers. A click on any
        // other view changes nothing.
        if (v.getId() == mBottomSetting.getId()) {
            bottomSelected();
            mSelPosition = AssistantSettingHelper.Location.BOTTOM;
        } else if (v.getId() == mTopRightSetting.getId()) {
            topRightSelected();
            mSelPosition = AssistantSettingHelper.Location.TOP_RIGHT;
        }
    }

    private void bottomSelected() {
        // Both images are set every time: the selected row gets the corner-select icon and the
        // other row gets the unchecked icon. Both icons are tinted with the "choose_icon_color"
        // theme colour.
        mBottomSelImage.setImageDrawable(IMThemeUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.icon_bottom_right_corner_select), "choose_icon_color"));
        mTopRightSelImage.setImageDrawable(IMThemeUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.card_uncheck), "choose_icon_color"));
    }

    private void topRightSelected() {
        mBottomSelImage.setImageDrawable(IMThemeUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.card_uncheck), "choose_icon_color"));
        mTopRightSelImage.setImageDrawable(IMThemeUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.icon_bottom_right_corner_select), "choose_icon_color"));
    }
}
