/*
 * Shows the contacts picked so far as a row of small avatars beside a completion button whose
 * label carries the picked count. Construction inflates the layout, applies theme colours and
 * starts in the enabled style. setContactList posts its work to the avatar row so the row's
 * measured width can decide how many avatars fit. setEnable and setDisable switch between an
 * active look and a muted one that hides the avatars and detaches the button. Taps on the button
 * reach the listener's OnComplete; taps on the avatar row open SelectedContactFragment with the
 * stored list and the same listener.
 */
package com.garlatro.contact.selectedcontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.global.Avatar;
import com.garlatro.module.utils.ResourceUtils;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class SelectedContactPanel extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private OnSelectedPanelListener mListener;
    /**
     * Base label of the completion button. setSelectNum appends the count to it, and initView
     * loads the default from the contact_complete_text resource.
     */
    private String mButtonText;

    /**
     * Used only as the log tag when opening the detail fragment fails.
     */
    private static String TAG = SelectedContactPanel.class.getSimpleName();

    private TextView tvLabel;
    private LinearLayout mAvatarLayout;
    private TextView tvNum;
    /**
     * Upper bound on the avatars drawn. setContactList can lower it to what the row's width fits
     * but never raises it back, so only setMaxAvatarNum restores a larger value.
     */
    private int mMaxAvatarNum = 5;
    /**
     * Last list passed to setContactList, kept so a tap on the avatar row can hand it to
     * SelectedContactFragment; null until the first call.
     */
    private List<CdtpContact> mContactList;

    public SelectedContactPanel(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public SelectedContactPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    public SelectedContactPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(mContext);
    }

    /**
     * Takes effect on the next setContactList, which may still lower it if the row is too narrow.
     */
    public void setMaxAvatarNum(int num) {
        mMaxAvatarNum = num;
    }

    private void initView(Context context) {
        // Inflating with this panel as root attaches the layout to it, so the lookups below find
        // its children.
        View view = inflate(context, R.layout.contact_selected_panel, this);
        View view_tip = view.findViewById(R.id.layout_panel_root);
        View view_line = view.findViewById(R.id.view_top_line);
        tvLabel = view.findViewById(R.id.tv_selected_label);
        mAvatarLayout = view.findViewById(R.id.layout_selected_avatar);
        tvNum = view.findViewById(R.id.tv_selected_num);

        view_tip.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        view_line.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));

        mAvatarLayout.setOnClickListener(this);
        tvNum.setOnClickListener(this);
        mButtonText = mContext.getResources().getString(R.string.contact_complete_text);
        // Starts every panel in the enabled style, with the avatar row visible and the button
        // clickable.
        setEnable();
    }

    public void setContactList(final List<CdtpContact> contactList) {
        mContactList = contactList;
        // Posting defers the work until after layout, when getWidth reports the row's real width
        // instead of the 0 it can return before the first layout pass.
        mAvatarLayout.post(new Runnable() {
            @Override
            public void run() {
                // Each avatar takes 34dp plus a 6dp right margin, so one 40dp slot. A row 130dp
                // wide fits 3 whole slots and lowers a limit of 5 to 3. A width of 0 gives 0 and
                // leaves the limit unchanged.
                int maxView = mAvatarLayout.getWidth() / ScreenUtil.dp2px(40);
                if (maxView > 0 && maxView < mMaxAvatarNum) {
                    mMaxAvatarNum = maxView;
                }
                // Clearing first keeps repeated calls from stacking avatars.
                mAvatarLayout.removeAllViews();
                // Starts from the full size and drops one for each contact whose temail fails
                // ChatUtils.isEmail, so the count shows only email contacts.
                int totalSize = contactList != null ? contactList.size() : 0;
                // Only the last avatars are drawn. With 8 contacts and a limit of 5, the start
                // index is 8 − 5 = 3, so indexes 3 to 7 appear; with 3 contacts it is 0 and all
                // appear. A limit of 0 makes the start equal the size, so none appear. Non-email
                // contacts in that tail are skipped, so fewer than the limit can show.
                if (contactList != null && contactList.size() > 0) {
                    //Sort out which avatars need to be displayed
                    int sIndex = (mMaxAvatarNum > 0 && mMaxAvatarNum > contactList.size()) ? 0 : (contactList.size() - mMaxAvatarNum);
                    for (int index = 0; index < contactList.size(); index++) {
                        CdtpContact contact = contactList.get(index);
                        if (ChatUtils.isEmail(contact.getTemail())) {
                            if (index >= sIndex) {
                                // getIsEmail equal to 1 is passed to isOrgDomain as its flag, and
                                // the result feeds createRingImage's isOrganize argument.
                                boolean isPublic = ChatUtils.getInstance().isOrgDomain(contact.getTemail(), contact.getIsEmail() == 1);
                                AvatarView imageView = createRingImage(ScreenUtil.dp2px(6), !isPublic, ScreenUtil.dp2px(1));
                                mAvatarLayout.addView(imageView);
                                Avatar.showAvatar(contact.getAvartar(), Avatar.getAvatarType(contact.getMyTemail(), contact.getTemail()), contact.getTemail(), imageView, "backgroundColor");
                            }

                        } else {
                            totalSize = totalSize - 1;
                        }
                    }
                }
                // The count excludes every non-email contact, including those before the drawn
                // tail.
                setSelectNum(totalSize);
                mAvatarLayout.invalidate();

            }
        });
    }

    public void setButtonText(String text) {
        mButtonText = text;
    }

    /**
     * With a num above 0, the label is the base text followed by the contact_selected_num format
     * filled with num. For 0 or below, it is the base text alone.
     */
    public void setSelectNum(int num) {
        String mCompleteText = mButtonText;
        if (num > 0) {
            mCompleteText = mCompleteText + String.format(mContext.getResources().getString(R.string.contact_selected_num), num);
            tvNum.setText(mCompleteText);
        } else {
            tvNum.setText(mCompleteText);
        }
    }

    /**
     * Restores the active colours, shows the avatar row and reattaches the button listener that
     * setDisable removes.
     */
    public void setEnable() {
        tvLabel.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        tvNum.setTextColor(ThemeConfigUtil.getColor("button_TextColor"));
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ThemeConfigUtil.getColor("button_MainColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(2));
        tvNum.setBackground(drawable);
        mAvatarLayout.setVisibility(View.VISIBLE);
        tvNum.setOnClickListener(this);
    }

    /**
     * Gives an outlined transparent button, a hidden avatar row and a count of 0. With the
     * listener cleared, taps on the button no longer reach OnComplete until setEnable runs.
     */
    public void setDisable() {
        tvLabel.setTextColor(ThemeConfigUtil.getColor("text_disable_color"));
        tvNum.setTextColor(ThemeConfigUtil.getColor("button_text_DisableColor"));
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(1, ThemeConfigUtil.getColor("button_DisableColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(2));
        tvNum.setBackground(drawable);
        mAvatarLayout.setVisibility(View.GONE);
        setSelectNum(0);
        tvNum.setOnClickListener(null);
    }


    /**
     * Builds a 34dp square avatar with a right margin. With the 6dp margin used by setContactList,
     * this fills the 40dp slot that the width check assumes. The avatar's text is set empty with a
     * 16dp size.
     */
    private AvatarView createRingImage(int marginRight, boolean isOrganize, int strokeWidth) {
        AvatarView imageView = new AvatarView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(34), ScreenUtil.dp2px(34));
        params.setMargins(0, 0, marginRight, 0);
        imageView.setLayoutParams(params);
        imageView.getImageView().setText("", ScreenUtil.dp2px(16));
        return imageView;
    }


    /**
     * Picks a letter drawable when there is no image URL and loads the URL otherwise. For content
     * "Bob" it looks up ic_alpha_avatar_b, falling back to default_head_person133 when getResId
     * returns -1. Empty content with no URL leaves the view as it was.
     */
    private void showAvatar(ImageView avatarView, String originalImage, String content) {
        if (TextUtils.isEmpty(originalImage)) {
            if (!TextUtils.isEmpty(content)) {
                String avatarString = String.valueOf(content.charAt(0));
                if (TextUtils.isEmpty(avatarString)) {
                    return;
                } else {
                    String avatarKey = "ic_alpha_avatar_" + avatarString.toLowerCase();
                    int resId = ResourceUtils.getResId(avatarKey, R.drawable.class);
                    if (resId != -1) {
                        avatarView.setBackgroundResource(resId);
                    } else {
                        avatarView.setBackgroundResource(R.drawable.default_head_person133);
                    }
                }
            }

        } else {
            // The same placeholder is shown while loading, for an empty URI and on failure.
            // RGB_565 and memory plus disk caching apply to the fetched bitmap.
            ToonDisplayImageConfig imageConfig = new ToonDisplayImageConfig.Builder().showImageOnLoading(R.drawable.default_head_person132)
                    .showImageForEmptyUri(R.drawable.default_head_person132)
                    .showImageOnFail(R.drawable.default_head_person132)
                    .setFormat(".webp")
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            ToonImageLoader.getInstance().displayImage(originalImage, avatarView, imageConfig);

        }
    }


    public void setOnSelectedPanelListener(OnSelectedPanelListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The button only gets here while it holds this listener, which is whenever the panel is
        // not disabled.
        if (v == tvNum) {
            if (mListener != null) {
                mListener.OnComplete();
            }
        } else if (v == mAvatarLayout) {
            try {
                Bundle bundle = new Bundle();
                // The cast throws if the list is not Serializable. That exception, like one from
                // the router, is caught below and logged, and OnAvatarClick is then skipped.
                bundle.putSerializable("selectedList", (Serializable) mContactList);
                bundle.putSerializable("selectedListener", mListener);
                // The fragment gets empty strings for the two text arguments and receives the list
                // and listener through the bundle.
                new ChatContactModuleRouter().openSingleFragment(mContext, "", "", bundle, SelectedContactFragment.class);
                if (mListener != null) {
                    mListener.OnAvatarClick();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }
}
