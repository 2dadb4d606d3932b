/*
 * Holds the shown blacklist rows, binds each contact's avatar, name, address and separator, and
 * turns touches into listener callbacks. refreshData replaces the contents only for a non-empty
 * list. getList hands out the live backing list, which the fragment clears or edits directly
 * before notifying. A long press passes the contact itself to the listener. A tap builds either a
 * group-detail object, for type 2, or a reader object for any other type, both filled with
 * mMyTmail.
 */
package com.garlatro.user.tmailsetting.blacklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.base.ui.adapter.RecyclerViewHolder;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;

import java.util.ArrayList;
import java.util.List;

public class TmailBlackListAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Owned here but changed in place by the fragment through getList, so any change must be
     * followed by a notify call.
     */
    private List<CdtpContact> mTmailDetailList;
    private Context mContext;
    /*头像加载配置*/
    private ToonDisplayImageConfig avatarOption;
    private String mMyTmail;
    private OnBlackListItemLongClickListener mListener;

    public TmailBlackListAdapter(Context context, String mytmail, OnBlackListItemLongClickListener listener) {
        mContext = context;
        mTmailDetailList = new ArrayList<>();
        mListener = listener;
        mMyTmail = mytmail;

        // The same placeholder is used while loading, for an empty URI and on failure; RGB_565
        // drops alpha to halve bitmap memory.
        avatarOption = new ToonDisplayImageConfig.Builder().
                showImageOnLoading(R.drawable.default_head_person132).
                showImageForEmptyUri(R.drawable.default_head_person132).
                showImageOnFail(R.drawable.default_head_person132).
                setFormat(".webp").bitmapConfig(Bitmap.Config.RGB_565).
                cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    public void refreshData(List<CdtpContact> tmailBlackListBeans) {
        // Null or empty input is ignored, so callers must clear the rows themselves to show an
        // empty list.
        if (tmailBlackListBeans == null || tmailBlackListBeans.size() == 0) {
            return;
        }
        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<>();
        }
        // The list is copied while the contact objects stay shared; later changes to the caller's
        // list do not reach this one.
        mTmailDetailList.clear();
        mTmailDetailList.addAll(tmailBlackListBeans);
        notifyDataSetChanged();
    }

    public List<CdtpContact> getList() {
        return mTmailDetailList;
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tmail_black_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = holder.getViewHolder();
        View item = baseViewHolder.get(R.id.rl_tmail_sv);
        AvatarView headpic = (AvatarView) baseViewHolder.get(R.id.head_pic);
        TextView name = (TextView) baseViewHolder.get(R.id.tv_item_card_name);
        TextView temail = (TextView) baseViewHolder.get(R.id.tv_item_tmail);
        View line = baseViewHolder.get(R.id.lineview);
        CdtpContact contact = mTmailDetailList.get(position);
        // For a null entry the avatar and text binding is skipped, while the listeners below are
        // still attached.
        if (contact != null) {

            Avatar.showAvatar(contact.getAvartar(), contact.getAvatarType(), contact.getTemail(), headpic, "list_background_color");

            String username = contact.getName();
            if (!TextUtils.isEmpty(username)) {
                name.setText(username);
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(contact.getTemail())) {
                temail.setText(contact.getTemail());
                temail.setVisibility(View.VISIBLE);
            } else {
                temail.setVisibility(View.GONE);
            }

            // Only the last row hides its separator: with 3 items, positions 0 and 1 show it and 2
            // hides it. Both branches are set because holders are recycled.
            if(position == (getItemCount()-1)){
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
        }

        // New listeners on each bind capture the contact at this position, so a recycled holder
        // never keeps an old row's contact.
        item.setOnLongClickListener(new BtnListener(contact, position));
        item.setOnClickListener(new BtnOnClickListener(contact, position));

        // Skin colours are applied on every bind so recycled views pick up the current theme.
        IMSkinUtils.setTextColor(name, "text_main_color");
        IMSkinUtils.setTextColor(temail, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(line, "separator_color");
    }

    @Override
    public int getItemCount() {
        return mTmailDetailList == null ? 0 : mTmailDetailList.size();
    }

    /**
     * Returns true to consume the long press, so the tap listener does not also fire.
     */
    private class BtnListener implements View.OnLongClickListener {
        private CdtpContact bean;
        private int pos;

        public BtnListener(CdtpContact bean, int pos) {
            this.bean = bean;
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(bean);
            }

            return true;
        }
    }


    private class BtnOnClickListener implements View.OnClickListener {
        private CdtpContact bean;
        private int pos;

        public BtnOnClickListener(CdtpContact bean, int pos) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Type 2 rows go to group detail, with the row's temail used as the group address.
                if (bean.getType() == 2) {        //群黑名单点击
                    TNPGroupChat groupChat = new TNPGroupChat();
                    groupChat.setChatType(2);
                    groupChat.setMyMemberTmail(mMyTmail);
                    groupChat.setGroupTmail(bean.getTemail());
                    groupChat.setGroupName(bean.getName());
                    mListener.onItemClickToGroupDetail(groupChat);
                } else {
                    ChatReaderBean chatReaderBean = new ChatReaderBean();
                    chatReaderBean.setTargetTmail(bean.getTemail());
                    chatReaderBean.setMyTemail(mMyTmail);
                    chatReaderBean.setVcardInfo(bean.getCardContent());
                    // The fixed values -1, 101 and 8 are passed on as they are.
                    chatReaderBean.setCardid(-1);
                    chatReaderBean.setEdit(false);
                    chatReaderBean.setIsmSelf(false);
                    chatReaderBean.setRequestCode(101);
                    chatReaderBean.setCdtpContact(bean);
                    chatReaderBean.setSource(8);
                    // Uses the avatar stored during loading; when it is empty, ContactManager is
                    // asked using this account and the row's temail.
                    String headUrl = !TextUtils.isEmpty(bean.getAvartar()) ? bean.getAvartar() : ContactManager.getInstance().getAvatarUrl("", mMyTmail, bean.getTemail(), "");
                    chatReaderBean.setAvartar(headUrl);
                    mListener.onItemClickToReader(chatReaderBean);
                }
            }
        }
    }

    /**
     * Despite the name, it carries one long-press callback and two tap callbacks, one per row
     * kind.
     */
    public interface OnBlackListItemLongClickListener {
        void onItemLongClick(CdtpContact relationDetail);

        void onItemClickToReader(ChatReaderBean bean);

        void onItemClickToGroupDetail(TNPGroupChat groupChat);
    }
}
