/*
 * Shows the avatar row of a card. The status passed to the constructor decides whether the whole
 * row or only the avatar image reacts to taps and whether the arrow shows. invalidateView takes
 * the avatar URL from the field value. When that is empty it asks ContactManager for one using
 * mTmail and targetTmail, drops any cached avatar for that URL and shows it through
 * Avatar.showAvatar. ItemView.inflate calls initViewHook before invalidateView, and invalidateView
 * depends on that order because it uses mArrow.
 */
package com.garlatro.card.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.card.base.configs.CardConfigs;
import com.garlatro.card.base.utils.VcardSkinUtils;
import com.garlatro.card.bean.TNPGetVCardInfo;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.tutils.Multilingual.MultilingualUtil;

/**
 * 这个ItemView用来展示名片中用来展示名片图片的信息
 */

public class CardImageItemView extends ItemView {

    /**
     * Compared only with CARD_CREATE_STATUS and CARD_EDIT_STATUS. Any other value selects the
     * view-only behaviour.
     */
    private int mStatus;    //展示的状态
    private View.OnClickListener onClickListener;   //点击的监听器

    /**
     * Left null by the two-argument constructor and passed as-is to ContactManager and
     * Avatar.showAvatar.
     */
    private String mTmail;
    private String targetTmail;

    /**
     * Assigned in initViewHook. It is null until then, so invalidateView must not run earlier.
     */
    private ImageView mArrow;   //可以点击的时候显示箭头

    /**
     * Per-instance image options with memory and disk caching. invalidateView sets the
     * language-dependent placeholder on it on every call.
     */
    private ToonDisplayImageConfig.Builder builder = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true);
    public CardImageItemView(int cardCreateStatus, View.OnClickListener onClickListener) {
        this.mStatus = cardCreateStatus;
        this.onClickListener = onClickListener;
    }

    public CardImageItemView(int cardCreateStatus, View.OnClickListener onClickListener,String mTmail,String targetTmail) {
        this.mStatus = cardCreateStatus;
        this.onClickListener = onClickListener;
        this.mTmail = mTmail;
        this.targetTmail = targetTmail;
    }

    @Override
    protected LinearLayout.LayoutParams getItemViewLayoutParams(Resources resources) {
        // Fixed row height from dimen_74, full parent width.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dimen_74));
    }

    /**
     * 初始化ItemView的监听器
     *
     * @param context 上下文
     */
    @Override
    protected void initListener(Context context, TNPGetVCardInfo mTNPGetVCardInfo) {
        // In create or edit mode the whole row takes the tap. Otherwise only the avatar view does,
        // so tapping the title does nothing.
        if (mStatus == CardConfigs.CARD_CREATE_STATUS || mStatus == CardConfigs.CARD_EDIT_STATUS) {
            mContentView.setOnClickListener(onClickListener);
        } else {
            (mValueView).setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void initViewHook() {
        // Needs mContentView to be inflated already. Both ItemView template methods call this hook
        // before invalidateView.
        mArrow = (ImageView) mContentView.findViewById(R.id.iv_setting_image_arrow);
    }

    /**
     * 显示ItemView的内容
     *
     * @param context 上下文
     */
    @Override
    protected void invalidateView(Context context, TNPGetVCardInfo mTNPGetVCardInfo) {
        ((TextView) mNameView).setText(mTNPGetVCardInfo.getFieldName());
        int residDefault;
        // Only the exact language string "zh" picks the Chinese placeholder; any other value,
        // including a regional form, gets the other drawable.
        if(TextUtils.equals(MultilingualUtil.currentLanguage(),"zh")){
            residDefault = R.drawable.createvcard_default_head_person;
        }else {
            residDefault = R.drawable.create_vcard_default_headpic;
        }
        String valueStr = mTNPGetVCardInfo.getFieldValue();
        // An empty field value falls back to ContactManager, which receives that empty value as
        // its first argument along with both tmail values.
        if (TextUtils.isEmpty(valueStr)) {
            valueStr = ContactManager.getInstance().getAvatarUrl(valueStr, mTmail, targetTmail, "");
        }
        // Drops any cached avatar for this URL before display. This is skipped when neither the
        // field nor ContactManager gave a URL.
        if (!TextUtils.isEmpty(valueStr)) {
            ChatUtils.getInstance().removeAvatarCache(valueStr);
        }
        // The three branches differ only in the arrow: visible for edit and create, gone for every
        // other status.
        if (mStatus == CardConfigs.CARD_EDIT_STATUS) {
            builder.showImageForEmptyUri(residDefault)
                    .showImageOnLoading(residDefault)
                    .showImageOnFail(residDefault);
            mArrow.setVisibility(View.VISIBLE);
            // Only an AvatarView value view gets an image. Any other view type is left untouched.
            if (mValueView instanceof AvatarView) {
                Avatar.showAvatar(valueStr, MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, targetTmail, (AvatarView) mValueView, VcardSkinUtils.COLOR_BLACK_BACKGROUND);
            }
        } else if (mStatus == CardConfigs.CARD_CREATE_STATUS) {
            builder.showImageForEmptyUri(residDefault)
                    .showImageOnLoading(residDefault)
                    .showImageOnFail(residDefault);
            mArrow.setVisibility(View.VISIBLE);
            if (mValueView instanceof AvatarView) {
                Avatar.showAvatar(valueStr, MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, targetTmail, (AvatarView) mValueView, VcardSkinUtils.COLOR_BLACK_BACKGROUND);
            }
        } else {
            builder.showImageForEmptyUri(residDefault)
                    .showImageOnLoading(residDefault)
                    .showImageOnFail(residDefault);
            mArrow.setVisibility(View.GONE);
            if (mValueView instanceof AvatarView) {
                Avatar.showAvatar(valueStr, MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, targetTmail, (AvatarView) mValueView, VcardSkinUtils.COLOR_BLACK_BACKGROUND);
            }
        }
    }

    @Override
    public void editable(boolean wheatherEditAble, boolean wheatherDialogAble) {
        // Both flags are ignored. The same view that initListener gave the listener is made
        // clickable.
        if (mStatus == CardConfigs.CARD_CREATE_STATUS || mStatus == CardConfigs.CARD_EDIT_STATUS) {
            mContentView.setClickable(true);
        } else {
            mValueView.setClickable(true);
        }
    }

    @Override
    int getValueViewId() {
        return R.id.setting_avatar_image;
    }

    @Override
    int getNameViewId() {
        return R.id.tv_title_setting_avatar;
    }

    @Override
    int getItemViewLayoutRes() {
        // Layout and view ids must match, because ItemView looks up the name, value and divider
        // views inside this layout.
        return R.layout.tcard_include_card_img;
    }

    @Override
    protected int getDividerId() {
        return R.id.image_divider;
    }
}
