/*
 * Shows the user's cards as a single-choice list and reports taps through
 * OnTmailQRListItemClickListener. The caller fills the list with refreshData, which also finds the
 * preselected row. onBindViewHolder draws each row and attaches a BtnListener that moves the
 * selection and calls the listener. A card with no temail is drawn and handled as the "create
 * card" row: it reports a create click and is never selected. Selection is kept both in each
 * card's select flag and in selectPos, and the click handler updates the two together.
 */
package com.garlatro.card.singlechatselectvcard;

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

public class TmailSelectMyVcardAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Drawable drawable;
    private OnTmailQRListItemClickListener mListener;
    private Context mContext;
    private ToonDisplayImageConfig avatarOption;
    /**
     * Null until data arrives. refreshData clears and refills this same list object rather than
     * replacing it, so a list passed to the constructor has its contents overwritten.
     */
    private List<CdtpCard> mTmailDetailList = null;

    /**
     * -1 means nothing is selected. It is set on refresh and while binding (from isSelect()) and on click,
     * so a selection that came with the data is cleared on the first click on another card.
     */
    private int selectPos = -1;

    public TmailSelectMyVcardAdapter(Context context, List<CdtpCard> tmailDetailList, OnTmailQRListItemClickListener mListener) {
        mContext = context;
        this.mTmailDetailList = tmailDetailList;
        this.mListener = mListener;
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

    /**
     * Copies the cards into the adapter's list and points selectPos at a flagged card. If several
     * are flagged the last one wins: flags on rows 1 and 3 give selectPos 3. A null or empty list
     * returns early and leaves the shown rows as they were.
     */
    public void refreshData(List<CdtpCard> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<CdtpCard>();
        }
        mTmailDetailList.clear();
        mTmailDetailList.addAll(data);
        selectPos = -1;
        for (int i = 0; i < mTmailDetailList.size(); i++) {
            if (mTmailDetailList.get(i) != null && mTmailDetailList.get(i).isSelect()) {
                selectPos = i;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tmail_select_my_vcard_item, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, final int position) {
        BaseViewHolder view = holder.getViewHolder();
        View rlContent = view.get(R.id.rl_tmail_sv);
        AvatarView headImage = view.get(R.id.head_pic);
        ImageView shadeImg = view.get(R.id.card_shade);
        ImageView pitchIv = view.get(R.id.pitch_on);//选择图标
        TextView name = view.get(R.id.tv_item_card_name);
        TextView title = view.get(R.id.tv_item_card_title);
        TextView createVcfTv = view.get(R.id.create_vcf_text);
        CdtpCard bean = mTmailDetailList.get(position);

        // Nothing is set on the views for a null entry; only the click listener below is attached.
        if (null != bean) {

            String nameStr = bean.getName();
            String defalutTip = mContext.getResources().getString(R.string.create_new_chat_default);
            if (TextUtils.isEmpty(nameStr)) {
                name.setVisibility(View.GONE);
            } else {
                // The default card gets the localized default tip appended, with a space on each
                // side.
                if (bean.isDefault()) {
                    name.setText(nameStr + " " + defalutTip + " ");
                } else {
                    name.setText(nameStr);
                }
                name.setVisibility(View.VISIBLE);
            }
            //职称和公司名
            String titleStr = "";
            if (!TextUtils.isEmpty(bean.getTitle())) {
                titleStr = bean.getTitle();
            }
            // Joins title and org with "  |  ". Title "Manager" and org "Sales" give "Manager  |
            // Sales", org alone gives "Sales", and neither hides the line.
            if (!TextUtils.isEmpty(bean.getOrg())) {
                if (!TextUtils.isEmpty(titleStr)) {
                    titleStr = titleStr + "  |  " + bean.getOrg();
                } else {
                    titleStr = bean.getOrg();
                }
            }
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            // No temail marks the create-card row. Name and title are hidden again even if they
            // were set above, and the frame gets a grey border with a transparent fill.
            if (TextUtils.isEmpty(bean.getTemail())) {
                headImage.setImageResource(R.drawable.create_vcard);
                createVcfTv.setVisibility(View.VISIBLE);
                shadeImg.setVisibility(View.GONE);
                //头像默认，没tmail且不是创建tmail不显示
                name.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                setViewBg(rlContent, "card_border_color", "");
            } else {
                setViewBg(rlContent, "card_border_color", "card_background_color3");
                createVcfTv.setVisibility(View.GONE);
                Avatar.showAvatar(bean.getAvatar()
                        , MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL,
                        bean.getTemail(), headImage,
                        "card_background_color3");
            }
            // The tick icon follows the card's own flag, which the click handler flips before
            // calling notifyDataSetChanged.
            if (bean.isSelect()) {
                selectPos = position;
                pitchIv.setVisibility(View.VISIBLE);
            } else {
                pitchIv.setVisibility(View.GONE);
            }
        }
        // The listener holds this bean and position as they were at bind time; the full rebind
        // after each selection replaces it.
        rlContent.setOnClickListener(new BtnListener(bean, position));
    }

    @Override
    public int getItemCount() {
        return mTmailDetailList == null ? 0 : mTmailDetailList.size();
    }

    private class BtnListener implements View.OnClickListener {
        private CdtpCard bean;
        private int pos;

        public BtnListener(CdtpCard bean, int pos) {
            this.bean = bean;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                if (TextUtils.isEmpty(bean.getTemail())) {
                    mListener.onItemClick(null,true);
                } else {
                    if (selectPos != pos) {
                        if (selectPos != -1) {
                            mTmailDetailList.get(selectPos).setSelect(false);
                        }
                        mTmailDetailList.get(pos).setSelect(true);
                        selectPos = pos;
                        notifyDataSetChanged();
                        mListener.onItemClick(bean,false);
                    }
                }
            }
        }
    }


    /**
     * isCreateClick is true only for the create-card row, and bean is then null.
     */
    public interface OnTmailQRListItemClickListener {
        void onItemClick(CdtpCard bean,boolean isCreateClick);
    }

    /**
     * Changes the row background only when it is a GradientDrawable, editing that drawable in
     * place. An empty bgColorName draws a 0.5dp grey stroke and a fully transparent fill.
     * Otherwise the fill takes the themed color of that name and the stroke is left as it was.
     */
    private void setViewBg(View rlContent, String borderColorName, String bgColorName) {
        if (rlContent.getBackground() instanceof GradientDrawable) {
            GradientDrawable myGrad = (GradientDrawable) rlContent.getBackground();
            if (TextUtils.isEmpty(bgColorName)) {
                int color = mContext.getResources().getColor(R.color.color_8e8e93);
                myGrad.setStroke(ScreenUtil.dp2px(0.5f), color);

            }
            myGrad.setColor(TextUtils.isEmpty(bgColorName) ? Color.parseColor("#00ffffff") : ThemeConfigUtil.getColor(bgColorName));
        }

    }
}
