/*
 * Shows a list of CdtpCard rows, each with an avatar, a name, an address, a signature area and a
 * QR icon. The rows are backed by mTmailDetailList, which refreshData replaces and clear empties,
 * and both redraw the whole list. Taps on the row, the signature area or the QR icon go through a
 * throttled listener, tagged with a TYPE, to the single OnItemClickListener. Until
 * setOnItemClickListener is called, taps do nothing.
 */
package com.garlatro.user.tmailsetting.mytmail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.entitys.CdtpCard;

import java.util.ArrayList;
import java.util.List;

public class TmailCardAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private boolean isDeleteAble = true;
    /**
     * The constructor keeps the caller's list object itself, so refreshData and clear change that
     * same list, which the caller can see too.
     */
    private List<CdtpCard> mTmailDetailList = null;

    private Context mContext;
    /**
     * Tinted once with "text_main_color3" in the constructor and then shared by every row.
     */
    private Drawable signatureDrawable;

    public TmailCardAdapter(Context context, List<CdtpCard> list) {
        mContext = context;
        this.mTmailDetailList = list;
        this.mContext = context;
        signatureDrawable = IMThemeUtil.getDrawableWithColor(mContext.getResources().getDrawable(R.drawable.signature_icon), "text_main_color3");
    }

    @Override
    public int getItemCount() {
        return mTmailDetailList == null ? 0 : mTmailDetailList.size();
    }

    /**
     * A null or empty list is ignored, so this cannot empty the adapter, and clear must be used
     * for that. Copying into items before clear keeps things working when the adapter's own list
     * is passed in. Without the copy, clear would empty it and then addAll would add nothing.
     */
    public void refreshData(List<CdtpCard> list) {
        if (list == null || list.size() == 0)
            return;
        if (mTmailDetailList == null)
            mTmailDetailList = new ArrayList<CdtpCard>();

        List<CdtpCard> items = new ArrayList<CdtpCard>(list);
        mTmailDetailList.clear();
        mTmailDetailList.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Redraws even when no list is held, and then shows zero rows.
     */
    public void clear() {
        if (mTmailDetailList != null) {
            mTmailDetailList.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the view itself, while the parent still supplies
        // layout params.
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tmail_card_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        BaseViewHolder baseViewHolder = holder.getViewHolder();
        View tmailCardContainer = baseViewHolder.get(R.id.rl_tmail_card_container);
        final AvatarView siv_avatar = (AvatarView) baseViewHolder.get(R.id.siv_tmail_card_avatar);
        final TextView tv_card_title = (TextView) baseViewHolder.get(R.id.tv_tmail_card_title);
        final TextView tv_vcard_content = (TextView) baseViewHolder.get(R.id.tv_tmail);
        final TextView signatureTextView = (TextView) baseViewHolder.get(R.id.signatrue_text);
        final View signatureView = (View) baseViewHolder.get(R.id.signatureView);
        ImageView signatureIcon = (ImageView) baseViewHolder.get(R.id.signatrue_icon);
        ImageView qrIcon = (ImageView) baseViewHolder.get(R.id.vcard_qr_icon);
        if (null != signatureDrawable) {
            signatureIcon.setImageDrawable(signatureDrawable);
        }
        // Text colors are set on every bind, so a reused row never keeps colors from an earlier
        // bind.
        IMSkinUtils.setTextColor(tv_card_title, "text_main_color");
        IMSkinUtils.setTextColor(tv_vcard_content, "text_main_color3");
        IMSkinUtils.setTextColor(signatureTextView, "text_main_color3");

        // A null entry returns before text and listeners are set, so a reused row keeps the text
        // and listeners from its previous bind.
        CdtpCard vcardItem = mTmailDetailList.get(position);
        if (vcardItem == null) {
            return;
        }
        Avatar.showAvatar(vcardItem.getAvatar(), vcardItem.getAvatarType(), vcardItem.getTemail(), siv_avatar, "list_background_color");
        tv_card_title.setText(vcardItem.getName());
        // An empty address clears whatever text the recycled view last showed.
        if (!TextUtils.isEmpty(vcardItem.getTemail())) {
            tv_vcard_content.setText(vcardItem.getTemail());
        } else {
            tv_vcard_content.setText("");
        }
        // New listeners are made on each bind and hold the card from bind time. A tap reports that
        // card even if the list changes later without a rebind.
        tmailCardContainer.setOnClickListener(new ItemClickListener(mTmailDetailList.get(position), TYPE.ON_ITEM_CLICK));
        signatureView.setOnClickListener(new ItemClickListener(mTmailDetailList.get(position), TYPE.SIGNATURE));
        qrIcon.setOnClickListener(new ItemClickListener(mTmailDetailList.get(position), TYPE.MY_QR));
    }

    public void setDeleteAble(boolean isDeleteAble) {
        this.isDeleteAble = isDeleteAble;
        notifyDataSetChanged();
    }

    /**
     * onClickBack is the callback from OnClickListenerThrottle. mListener is read when the tap
     * happens, not when the row is bound, so a listener set after binding still gets the taps.
     */
    private class ItemClickListener extends OnClickListenerThrottle {
        private TYPE type;
        private CdtpCard cdtpCard;

        public ItemClickListener(CdtpCard cdtpCard, TYPE type) {
            this.type = type;
            this.cdtpCard = cdtpCard;
        }

        @Override
        public void onClickBack(View v) {
            switch (type) {
                case ON_ITEM_CLICK:
                    if (null != mListener) {
                        mListener.onItemClick(cdtpCard);
                    }
                    break;
                case SIGNATURE:
                    if (null != mListener) {
                        mListener.onSignature(cdtpCard);
                    }
                    break;
                case MY_QR:
                    if (null != mListener) {
                        mListener.onJumpQR(cdtpCard);
                    }
                    break;
            }
        }
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The row container calls onItemClick, the signature area calls onSignature and the QR icon
     * calls onJumpQR.
     */
    public interface OnItemClickListener {
        void onItemClick(CdtpCard cdtpCard);

        void onJumpQR(CdtpCard cdtpCard);

        void onSignature(CdtpCard cdtpCard);
    }

    /**
     * Each listener uses one of these values to choose which OnItemClickListener method to call.
     */
    public enum TYPE {
        ON_ITEM_CLICK,
        SIGNATURE,
        MY_QR,
    }

}
