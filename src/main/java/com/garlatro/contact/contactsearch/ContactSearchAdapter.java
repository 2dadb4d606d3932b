/*
 * Shows one flat list of mixed contact, group and discussion search hits. Each item's type picks
 * its title, icon and binding helper. Items flagged as first open a section header, which can
 * carry a "more" link. refreshData replaces the list and the keyword, and the keyword is then used
 * to highlight matches in names and subtitles. Each row wires three click targets to OnItemClick,
 * which passes the item and a jump code to the listener set by setSearchListener.
 */
package com.garlatro.contact.contactsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.adapter.RecyclerViewHolder;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.global.Avatar;
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context mContext;
    /**
     * These are the getType() values that pick a binding: 16 for contact, 4 for group and 8 for
     * discussion. Any other value sets no title, icon or text.
     */
    private int FTSDataType_Group = 4;
    private int FTSDataType_Discuss = 8;
    private int FTSDataType_Contact = 16;
    private String mKeyword;//用户输入的搜索关键字
    private List<CdtpAllTypeSearchSubItem> mResultList = null;
    /**
     * With the value 1, a separator shows only when the next item has the same type. Any other
     * value shows a separator under every row except the last.
     */
    private int useSource;
    private OnSearchItemListener mSearchListener;
    /**
     * Jump codes sent to the listener: 1 for a row tap, 2 for the section's more link and 3 for an
     * avatar tap. The fragment checks for the same values.
     */
    private int jump_type_click = 1;
    private int jump_type_more = 2;
    private int jump_type_avatar = 3;

    public ContactSearchAdapter(Context context, int source) {
        mContext = context;
        useSource = source;
    }

    public void setSearchListener(OnSearchItemListener searchListener) {
        mSearchListener = searchListener;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<CdtpAllTypeSearchSubItem> newData, String keyword) {
        // A null or empty list returns early, so the rows and keyword from the previous search
        // stay on screen. Only non-empty results replace them.
        if (newData != null && !newData.isEmpty()) {
            if (mResultList == null) {
                mResultList = new ArrayList<>();
            }
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not change the rows until the next refresh.
            mResultList.clear();
            mResultList.addAll(newData);
            mKeyword = keyword;
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Notifies only when something was removed, so clearing an already empty list does not
        // rebind the rows.
        if (mResultList != null && mResultList.size() > 0) {
            mResultList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_search_view, parent,false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns zero until the first non-empty refresh creates the list.
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {

        LinearLayout headView = (LinearLayout) holder.getViewHolder().get(R.id.type_head_view);
        View view = holder.getViewHolder().get(R.id.intervalView);
        TextView typeTitle = (TextView) holder.getViewHolder().get(R.id.typetitle);
        LinearLayout moreView = (LinearLayout) holder.getViewHolder().get(R.id.search_all_type_more_view);
        TextView more = (TextView) holder.getViewHolder().get(R.id.search_all_type_more);
        ImageView typeIcon = (ImageView) holder.getViewHolder().get(R.id.type_icon);
        RelativeLayout layout = (RelativeLayout) holder.getViewHolder().get(R.id.search_result_item_info);
        AvatarView headIcon = (AvatarView) holder.getViewHolder().get(R.id.search_result_icon);
        TextView name = (TextView) holder.getViewHolder().get(R.id.tv_tmail_search_result_name);
        TextView subtitle = (TextView) holder.getViewHolder().get(R.id.search_result_subtitle);
        View lineView = holder.getViewHolder().get(R.id.search_result_lineview);

        // Skin colours are set on every bind, so a recycled holder always gets the current theme
        // colours.
        IMSkinUtils.setTextColor(typeTitle, "text_main_color3");
        IMSkinUtils.setTextColor(more, "text_main_color3");
        IMSkinUtils.setTextColor(name, "text_main_color");
        IMSkinUtils.setTextColor(subtitle, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(view, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(lineView, "separator_color");

        CdtpAllTypeSearchSubItem bean = mResultList.get(position);
        // A null entry returns before any text or visibility is set, so the holder keeps whatever
        // it showed before.
        if (bean == null) {
            return;
        }
        //显示分割线
        if (position == mResultList.size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            if (useSource == 1) {
                int next = position + 1;
                if (next <= mResultList.size() - 1) {
                    CdtpAllTypeSearchSubItem nextbean = mResultList.get(next);
                    if (bean.getType() == nextbean.getType()) {
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        lineView.setVisibility(View.GONE);
                    }
                }
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        CdtpAllMiniElement objData = bean.getObjData();

        if (bean.getType() == FTSDataType_Contact) {
            typeTitle.setText(mContext.getResources().getString(R.string.contact_search_type_contact));
            typeIcon.setImageResource(R.drawable.search_icon_contacts);
            setContactData(name, subtitle, headIcon, objData);
        } else if (bean.getType() == FTSDataType_Group) {
            typeTitle.setText(mContext.getResources().getString(R.string.contact_search_type_group));
            typeIcon.setImageResource(R.drawable.search_icon_group);
            setGroupData(name,subtitle,headIcon,bean);
        } else if (bean.getType() == FTSDataType_Discuss) {
            typeTitle.setText(mContext.getResources().getString(R.string.contact_search_type_discuss));
            typeIcon.setImageResource(R.drawable.search_icon_discuss);
            setGroupData(name,subtitle,headIcon,bean);
        }
        // Only a section's first item shows the header with title, icon and more link. The spacer
        // above the header is hidden at position 0 so the list does not start with a gap, and the
        // more link follows isMore().
        if (bean.isFirst()) {
            headView.setVisibility(View.VISIBLE);
            if (position == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            if (bean.isMore()) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
        } else {
            headView.setVisibility(View.GONE);
        }
        // New listeners are made on each bind so each one holds this row's item, not the item the
        // recycled holder showed before.
        layout.setOnClickListener(new OnItemClick(bean,jump_type_click));
        moreView.setOnClickListener(new OnItemClick(bean,jump_type_more));
        headIcon.setOnClickListener(new OnItemClick(bean,jump_type_avatar));
    }
    /**
     * A contact row draws the avatar from the element, then shows the name with the address as
     * subtitle. A null element leaves the views unchanged.
     */
    private void setContactData(TextView name,TextView subtitle, AvatarView headIcon, CdtpAllMiniElement objData) {
        if (objData == null) {
            return;
        }
        bindAvatar(headIcon, objData.getAvatar(), objData.getMyTemail(), objData.getTemail(), objData.getAvatarType());
        bindContent(name, subtitle, objData.getName(), objData.getTemail());
    }

    /**
     * A group or discussion row shows the group avatar keyed by the talker address and highlights
     * the group name. The subtitle depends on getRecordCnt(). Zero or less shows the member count,
     * and one shows the matched member's name. A larger count shows that name plus the rest, so a
     * count of 3 shows one name and 2.
     */
    @SuppressLint("StringFormatMatches")
    private void setGroupData(TextView name,TextView subtitle, AvatarView headIcon, CdtpAllTypeSearchSubItem bean) {
        if (bean == null || bean.getObjData() == null) {
            return;
        }
        CdtpAllMiniElement objData = bean.getObjData();
        //头像
        Avatar.showAvatar(objData.getAvatar(),objData.getAvatarType(),objData.getTalkerTemail(),headIcon,"backgroundColor");
        //名称
        TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(name,objData.getGroupName(),mKeyword,"",true);
        subtitle.setVisibility(View.VISIBLE);
        if (bean.getRecordCnt() <=0) {
            subtitle.setText(mContext.getResources().getString(R.string.search_type_group_member, objData.getCurrNum()));
        } else if (bean.getRecordCnt() == 1) {
            String champ = bean.getRandMName();
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(subtitle,mContext.getString(R.string.contact_group_contain_member, champ),mKeyword,"",true);
        } else {
            //群聊，发言人，+ 等 x 个真简用户
            String champ = bean.getRandMName();
            int count = bean.getRecordCnt() - 1;
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(subtitle, mContext.getString(R.string.contact_group_contain_number, champ, count), mKeyword, "", true);
        }
    }
    /**
     * When the stored name is empty, the name comes from ContactTools based on the address. With
     * no address the subtitle is hidden, so the row never shows an empty second line.
     */
    private void bindContent(TextView name, TextView subtitle, String temailName, String temail) {
        String user_name;
        if (TextUtils.isEmpty(temailName)) {
            user_name = ContactTools.getTemailName(temail);
        } else {
            user_name = temailName;
        }
        TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(name,user_name,mKeyword,"",true);
        if (!TextUtils.isEmpty(temail)) {
            subtitle.setVisibility(View.VISIBLE);
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(subtitle,temail,mKeyword,"",true);
        } else {
            subtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the avatar through Avatar.showAvatar, keyed by the contact's address and using the
     * backgroundColor theme key.
     */
    private void bindAvatar(AvatarView headIcon, String avatar, String myTemail, String temail, int avatarType) {
        Avatar.showAvatar(avatar, avatarType, temail, headIcon,"backgroundColor");
    }

    /**
     * Each instance holds one item and one jump code. A click with no listener registered does
     * nothing.
     */
    private class OnItemClick implements View.OnClickListener {
        private CdtpAllTypeSearchSubItem bean;
        private int type;

        public OnItemClick(CdtpAllTypeSearchSubItem bean, int type) {
            this.bean = bean;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (mSearchListener != null) {
                mSearchListener.onItemListener(bean, type);
            }
        }
    }

    /**
     * Returns null before any data has been set. After that the position must be inside the list,
     * or get throws IndexOutOfBoundsException.
     */
    public CdtpAllTypeSearchSubItem getPositionBean(int position) {
        return mResultList == null ? null : mResultList.get(position);
    }

    public interface OnSearchItemListener {
        void onItemListener(CdtpAllTypeSearchSubItem bean, int type);
    }
}
