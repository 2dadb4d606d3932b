/*
 * A RecyclerView adapter that draws the card rows and the trailing create tile, and tracks which
 * card carries the check mark. Rows come from refreshData. onBindViewHolder formats each card and
 * sets selectPos from the cards' select flags. BtnListener moves the mark between rows, clears the
 * old card's flag and reports each change through OnTmailQRListItemClickListener. A card with an
 * empty temail is drawn as the create tile.
 */
package com.garlatro.card.groupchatselectvcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.base.ui.adapter.RecyclerViewHolder;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpCard;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TmailSelectVcardAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context mContext;

    /**
     * refreshData clears and refills this same list object, which is the caller's list if one was
     * passed to the constructor.
     */
    private List<CdtpCard> mTmailDetailList = null;

    private ToonDisplayImageConfig avatarOption;

    private OnTmailQRListItemClickListener mListener;

    /**
     * -1 means no row is marked.
     */
    private int selectPos = -1;

    private Drawable drawable;


    public TmailSelectVcardAdapter(Context mContext, List<CdtpCard> list, OnTmailQRListItemClickListener listener) {
        this.mContext = mContext;
        this.mTmailDetailList = list;
        this.mListener = listener;
        avatarOption = new ToonDisplayImageConfig.Builder()
                .showImageOnLoading(R.drawable.default_head_person132)
                .showImageForEmptyUri(R.drawable.default_head_person132)
                .showImageOnFail(R.drawable.default_head_person132)
                .setFormat(".webp")
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    public void refreshData(List<CdtpCard> list) {
        // A null or empty input keeps the current rows unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<>();
        }
        mTmailDetailList.clear();
        mTmailDetailList.addAll(list);
        // The mark is forgotten here. Binding sets it again from whichever card has its select
        // flag set.
        selectPos = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tmail_select_vcard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, int position) {
        BaseViewHolder viewHolder = holder.getViewHolder();
        View view = viewHolder.get(R.id.rl_tmail_sv);
        AvatarView headIcon = viewHolder.get(R.id.head_pic);
        ImageView cardShade = viewHolder.get(R.id.card_shade);
        ImageView pitchOn = viewHolder.get(R.id.pitch_on);
        TextView avatar_name_text = viewHolder.get(R.id.tv_item_card_name);
        TextView avatar_title_text = viewHolder.get(R.id.tv_item_card_title);
        TextView createVCF = viewHolder.get(R.id.create_vcf_text);
        CdtpCard bean = mTmailDetailList.get(position);
        if (bean != null) {
            String cardNmae = bean.getName();
            String defaultLabel = mContext.getResources().getString(R.string.create_new_chat_default);
            if (!TextUtils.isEmpty(cardNmae)) {
                if (bean.isDefault()) {
                    // For example, a default card named Ann shows "Ann", a space, the default
                    // label, and a trailing space.
                    avatar_name_text.setText(cardNmae + " " + defaultLabel + " ");
                } else {
                    avatar_name_text.setText(cardNmae);
                }
                avatar_name_text.setVisibility(View.VISIBLE);
            } else {
                avatar_name_text.setVisibility(View.GONE);
            }
            String title = "";
            if (!TextUtils.isEmpty(bean.getTitle())) {
                title = bean.getTitle();
            }
            if (!TextUtils.isEmpty(bean.getOrg())) {
                if (!TextUtils.isEmpty(title)) {
                    // A title of Manager with org Sales gives "Manager  |  Sales". An org alone
                    // gives just "Sales".
                    title += "  |  ";
                }
                title += bean.getOrg();
            }
            if (!TextUtils.isEmpty(title)) {
                avatar_title_text.setText(title);
                avatar_title_text.setVisibility(View.VISIBLE);
            } else {
                avatar_title_text.setVisibility(View.GONE);
            }
            // An empty temail marks the blank create entry. It gets the create image and text and
            // hides the name and title that were set above.
            if (TextUtils.isEmpty(bean.getTemail())) {
                headIcon.setImageResource(R.drawable.create_vcard);
                createVCF.setVisibility(View.VISIBLE);
                cardShade.setVisibility(View.GONE);
                avatar_name_text.setVisibility(View.GONE);
                avatar_title_text.setVisibility(View.GONE);
                // An empty bgColorKey makes setViewBg draw a grey half-dp stroke with a
                // transparent fill.
                setViewBg(view, "card_border_color", "");
            } else {
                setViewBg(view, "card_border_color", "card_background_color3");
                createVCF.setVisibility(View.GONE);

                Avatar.showAvatar(bean.getAvatar(), MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, bean.getTemail(), headIcon, "card_background_color3");
            }
            if (bean.isSelect()) {
                // selectPos ends up at the last bound row whose card is flagged selected.
                selectPos = position;
                pitchOn.setVisibility(View.VISIBLE);
            } else {
                pitchOn.setVisibility(View.GONE);
            }
        }
        // The listener captures the card and position at bind time. notifyDataSetChanged rebinds
        // rows, which replaces these listeners with fresh ones.
        view.setOnClickListener(new BtnListener(bean, position));
    }

    @Override
    public int getItemCount() {
        return (mTmailDetailList == null) ? 0 : mTmailDetailList.size();
    }

    public interface OnTmailQRListItemClickListener {
        void onItemClick(CdtpCard bean, boolean isCreate);
    }

    private class BtnListener implements View.OnClickListener {
        private int pos;

        private CdtpCard bean;

        public BtnListener(CdtpCard bean, int pos) {
            this.bean = bean;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            // The create tile counts only when it is the last row and its temail is empty. It is
            // reported with a null card and isCreate true.
            if (pos == getItemCount() - 1 && TextUtils.isEmpty(bean.getTemail())) {
                mListener.onItemClick(null, true);
            } else {
                // Tapping the row that is already marked does nothing, so the listener only hears
                // about changes.
                if (selectPos != pos) {
                    if (selectPos != -1) {
                        // Clearing the old flag keeps a single card selected. The full rebind then
                        // repaints both the old and the new row.
                        mTmailDetailList.get(selectPos).setSelect(false);
                    }
                    mTmailDetailList.get(pos).setSelect(true);
                    selectPos = pos;
                    notifyDataSetChanged();
                    mListener.onItemClick(bean, false);
                }
            }
        }
    }

    private void setViewBg(View view, String colorKey, String bgColorKey) {
        Drawable pdrawable = view.getBackground();
        if (pdrawable instanceof GradientDrawable) {
            // mutate() lets the stroke and colour change this view's background without altering
            // other views that share the same drawable state.
            GradientDrawable drawable = (GradientDrawable) pdrawable.mutate();
            if(TextUtils.isEmpty(bgColorKey)){
                int strokeColor= mContext.getResources().getColor(R.color.color_8e8e93);
                drawable.setStroke(ScreenUtil.dp2px(0.5F), strokeColor);
            }
            // "#00ffffff" has zero alpha, so the create tile's fill is transparent, while card
            // rows take the themed colour.
            drawable.setColor(TextUtils.isEmpty(bgColorKey) ? Color.parseColor("#00ffffff") : ThemeConfigUtil.getColor(bgColorKey));
        }

    }
}
