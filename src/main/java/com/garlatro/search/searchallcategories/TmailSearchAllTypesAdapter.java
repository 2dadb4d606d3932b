/*
 * Shows mixed search results in a RecyclerView, where each row's single layout holds an optional
 * group header, the item and a separator line. refreshData copies in a result list and the
 * keyword. onBindViewHolder then sets the header text and icon by the row's type flag and calls
 * one binder, and most binders fill title and subtitle with keyword highlighting through
 * bindContent. Clicks on the item or on the header's more area reach the registered
 * OnSearchItemListener, with a jump type telling the two apart.
 */
package com.garlatro.search.searchallcategories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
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
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.entitys.CdtpAllFileType;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;

import java.util.ArrayList;
import java.util.List;

public class TmailSearchAllTypesAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Used to inflate rows and to read strings and resources while binding.
     */
    private Context mContext;
    private OnSearchItemListener mSearchListener;
    /**
     * Type flags are compared with getType() by exact equality, not as a bit mask.
     */
    private int FTSDataType_Session = 0x00000001;//会话记录;
    private int FTSDataType_MsgText = 0x00000002;// 消息文本;
    private int FTSDataType_Group = 0x00000004;
    private int FTSDataType_GMember = 0x00000008;//群成员;
    private int FTSDataType_Contact = 0x00000010;// 联系人;
    private int FTSDataType_Card = 0x00000020;//名片;
    private int FTSDataType_File = 0x00000040;//文件;
    private int FTSDataType_EmlTitle = 0x00000080;// email标题;
    private int FTSDataType_Topic = 0x00000100;// tmail Topic标题;
    private int FTSDataType_App = 0x00000FA0;// tmail app标题;
    /**
     * The adapter's own list of rows; it stays null until the first non-empty refreshData.
     */
    private List<CdtpAllTypeSearchSubItem> mResultList = null;
    private String mKeyword;
    /**
     * 1 shows a separator only between rows of the same type; any other value shows it on every
     * row except the last.
     */
    private int useSource = 0;//0为全文搜索，1为标签搜索
    /**
     * Passed to OnSearchItemListener to tell a click on the row from a click on the header's more
     * button.
     */
    private int jump_type_click = 0x00000001;//点击搜索的项
    private int jump_type_more = 0x00000002;//点击搜索项中右侧更多按钮，查看全部


    public void setSearchListener(OnSearchItemListener listener) {
        mSearchListener = listener;
    }

    public TmailSearchAllTypesAdapter(Context context, int userSource) {
        mContext = context;
        useSource = userSource;
    }

    /**
     * Null or empty input is ignored and the old rows stay on screen; clearDate is the way to
     * empty the list. Otherwise the rows are copied into mResultList, so later changes to the
     * caller's list object do not show up here.
     */
    public void refreshData(List<CdtpAllTypeSearchSubItem> list, String keyWord) {
        if(list == null || list.isEmpty()){
            return;
        }
        if(mResultList == null){
            mResultList = new ArrayList<>();
        }
        mResultList.clear();
        mResultList.addAll(list);
        this.mKeyword = keyWord;
        notifyDataSetChanged();
    }

    /**
     * Notifies the view only when there was something to remove.
     */
    public void clearDate(){
        if(mResultList != null && mResultList.size() > 0){
            mResultList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout regardless of viewType; header and separator are
        // shown or hidden per row while binding.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tmail_search_type_view, parent, false);//加载列表项视图
        return new RecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Zero until the first non-empty refresh.
        return (mResultList == null) ? 0 : mResultList.size();
    }

    /**
     * Holders are reused, so every visibility that varies between rows is set again on each bind.
     * The prefix view starts hidden and only the group binder can show it.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        LinearLayout headLayout = (LinearLayout) holder.getViewHolder().get(R.id.type_head_view);
        View inView = holder.getViewHolder().get(R.id.intervalView);
        TextView typeTile = (TextView) holder.getViewHolder().get(R.id.typetitle);
        LinearLayout moreLayout = (LinearLayout) holder.getViewHolder().get(R.id.search_all_type_more_view);
        TextView moreView = (TextView) holder.getViewHolder().get(R.id.search_all_type_more);
        ImageView moreIcon = (ImageView) holder.getViewHolder().get(R.id.type_icon);

        RelativeLayout itemRlView = (RelativeLayout) holder.getViewHolder().get(R.id.search_result_item_info);
        AvatarView itemIcon = (AvatarView) holder.getViewHolder().get(R.id.search_result_icon);
        TextView titleView = (TextView) holder.getViewHolder().get(R.id.tv_tmail_search_result_name);
        TextView prefixView = (TextView) holder.getViewHolder().get(R.id.search_result_prefix);
        TextView subtitleView = (TextView) holder.getViewHolder().get(R.id.search_result_subtitle);
        View lineView = (View) holder.getViewHolder().get(R.id.search_result_lineview);
        prefixView.setVisibility(View.GONE);

        // Skin colors are applied by resource name on every bind.
        IMSkinUtils.setTextColor(typeTile, "text_main_color3");
        IMSkinUtils.setTextColor(moreView, "text_main_color3");
        IMSkinUtils.setTextColor(titleView, "text_main_color");
        IMSkinUtils.setTextColor(prefixView, "text_subtitle_color");
        IMSkinUtils.setTextColor(subtitleView, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(inView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(lineView, "separator_color");

        CdtpAllTypeSearchSubItem bean = mResultList.get(position);//对应的搜索值
        if (bean == null) {
            return;
        } else {
            if (position == mResultList.size() - 1) {//最后一个子项，隐藏分割线
                lineView.setVisibility(View.GONE);
            } else {
                //获取下一个view类型，是否跟本项统一类型
                if (useSource == 1) {
                    // In tag-search mode a line shows only when the next row has the same type.
                    // For example, with types [Contact, Contact, Group], row 0 gets a line and row
                    // 1 does not, because row 2 starts a new group.
                    int nextPostion = position + 1;
                    if (nextPostion <= mResultList.size() - 1) {
                        CdtpAllTypeSearchSubItem nextBean = mResultList.get(nextPostion);
                        int curType = bean.getType();
                        int nextType = nextBean.getType();
                        if (curType == nextType) {
                            lineView.setVisibility(View.VISIBLE);
                        } else {
                            lineView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //全文搜索，各个item绑定不同数据，分割线均不隐藏
                    lineView.setVisibility(View.VISIBLE);
                }
            }
            // Each branch sets the header title and icon for its category, then fills the item
            // through the matching binder.
            CdtpAllMiniElement contentData = bean.getObjData();
            if (bean.getType() == FTSDataType_Contact) {//联系人
                typeTile.setText(mContext.getResources().getString(R.string.search_type_contact));
                moreIcon.setImageResource(R.drawable.search_icon_contacts);
                setContactData(titleView, subtitleView, itemIcon, contentData, bean.getType());
            } else if (bean.getType() == FTSDataType_Group) {//群聊
                typeTile.setText(mContext.getResources().getString(R.string.search_type_group));
                moreIcon.setImageResource(R.drawable.search_icon_groupchat);
                setGrouipData(titleView, prefixView, subtitleView, itemIcon, bean);
            } else if (bean.getType() == FTSDataType_Session) {//会话记录
                typeTile.setText(mContext.getResources().getString(R.string.search_type_session));
                moreIcon.setImageResource(R.drawable.search_icon_session_record);
                setSessioinData(titleView, subtitleView, itemIcon, bean);
            } else if (bean.getType() == FTSDataType_File) {//文件
                typeTile.setText(mContext.getResources().getString(R.string.search_type_file));
                moreIcon.setImageResource(R.drawable.search_icon_file);
                setFileData(titleView, subtitleView, itemIcon, contentData.getFileContent(), bean.getType());
            } else if (bean.getType() == FTSDataType_App) {//应用
                typeTile.setText(mContext.getResources().getString(R.string.search_type_app));
                moreIcon.setImageResource(R.drawable.search_icon_application);
                setAppData(titleView, subtitleView, itemIcon, contentData, bean.getType());
            }
        }
        // The header shows only on a row flagged first. The spacer above it is hidden at position
        // 0 so the list does not open with a gap, and the more entry appears only when isMore is
        // true.
        if (bean.isFirst()) {
            headLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                inView.setVisibility(View.GONE);
            } else {//间隔部分，不绑定数据，只用来做分割背景
                inView.setVisibility(View.VISIBLE);
            }
            if (bean.isMore()) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        } else {
            headLayout.setVisibility(View.GONE);
        }


        //跳转
        itemRlView.setOnClickListener(new OnItemClick(bean, jump_type_click));
        // Both click targets get new listeners on every bind, capturing this row's bean, so a
        // recycled view reports the row it now shows.
        moreLayout.setOnClickListener(new OnItemClick(bean, jump_type_more));
    }

    /**
     * Contact rows: avatar keyed by the contact address, name as title and address as highlighted
     * subtitle. Null data leaves the views as they were.
     */
    private void setContactData(TextView titleView, TextView subView, AvatarView itemIcon, CdtpAllMiniElement data, int bindType) {
        if (data == null) {
            return;
        }
        bindAvatar(itemIcon, data.getAvatar(), data.getMyTemail(), data.getTemail(), data.getAvatarType());
        bindContent(titleView, subView, data.getName(), data.getTemail(), bindType);
    }

    @SuppressLint("StringFormatMatches")
    private void setGrouipData(TextView titleView, TextView prefixView, TextView subView, AvatarView itemIcon, CdtpAllTypeSearchSubItem bean) {
        if (bean == null || bean.getObjData() == null) {
            return;
        }
        CdtpAllMiniElement data = bean.getObjData();
        Avatar.showAvatar(data.getAvatar(), data.getAvatarType(), data.getGroupTemail(), itemIcon, "backgroundColor");
        titleView.setVisibility(View.VISIBLE);
        subView.setVisibility(View.VISIBLE);
        if (TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(titleView, data.getGroupName(), this.mKeyword, "", true)) {
            prefixView.setVisibility(View.GONE);
            subView.setText(mContext.getResources().getString(R.string.search_type_group_member, data.getCurrNum()));
        } else {//群成员
            prefixView.setVisibility(View.VISIBLE);
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(subView, this.mKeyword, this.mKeyword, "", true);
        }
    }

    /**
     * Topic chats use a fixed icon; other chats load the talker's avatar. An empty title falls
     * back to ChatUtils.getTmailSuffix of the own address for single chats, or of the talker
     * address otherwise. The subtitle is the record count placed into a string resource and shown
     * without highlighting.
     */
    private void setSessioinData(TextView titleView, TextView subView, AvatarView itemIcon, CdtpAllTypeSearchSubItem bean) {
        if (bean == null || bean.getObjData() == null) {
            return;
        }
        CdtpAllMiniElement data = bean.getObjData();
        if (data.getChatType() == MsgConstants.CHAT_TOPIC_MSG) {
            itemIcon.setImageResource(R.drawable.default_session_topic_icon);
        } else {
            Avatar.showAvatar(data.getAvatar(), data.getAvatarType(), data.getTalkerTemail(), itemIcon, "backgroundColor");
        }
        String tile = !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : ChatUtils.getTmailSuffix(
                (data.getChatType() == MsgConstants.CHAT_SINGLE_MSG) ? data.getMyTemail() : data.getTalkerTemail());
        bindContent(titleView, subView, tile,
                mContext.getString(R.string.search_type_session_count, (bean.getRecordCnt() + "")), bean.getType());
    }

    /**
     * File rows: icon chosen from the file format via ChatUtils, description as title, and the
     * size formatted by Formatter.formatFileSize as subtitle.
     */
    private void setFileData(TextView titleView, TextView subView, AvatarView itemIcon, CdtpAllFileType data, int bindType) {
        if (data == null) {
            return;
        }
        itemIcon.setImageResource(ChatUtils.getInstance().getIconResFromMime(data.getFormat()));
        String size = Formatter.formatFileSize(mContext, data.getSize());
        bindContent(titleView, subView, data.getDesc(), size, bindType);
    }

    /**
     * Same as contact rows, except that the avatar type is the fixed value 16 rather than the
     * element's own type.
     */
    private void setAppData(TextView titleView, TextView subtitleView, AvatarView itemIcon, CdtpAllMiniElement data, int bindType) {
        if (data == null) {
            return;
        }
        bindAvatar(itemIcon, data.getAvatar(), data.getMyTemail(), data.getTemail(), 16);
        bindContent(titleView, subtitleView, data.getName(), data.getTemail(), bindType);
    }

    /**
     * An empty title or subtitle hides its view so the row collapses. Non-empty text is
     * highlighted against mKeyword, except session subtitles, which are set as plain text.
     */
    private void bindContent(TextView titleTv, TextView subTv, String title, String subStr, int bindType) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(titleTv, title, this.mKeyword, "", true);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subStr)) {
            subTv.setVisibility(View.VISIBLE);
            if (bindType == FTSDataType_Session) {//会话记录，不需要高亮展示
                subTv.setText(subStr);
            } else {
                TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(subTv, subStr, this.mKeyword, "", true);
            }
        } else {
            subTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the avatar keyed by the talker address with the given avatar type.
     */
    private void bindAvatar(AvatarView avatarView, String avatarId, String myT, String talkT, int avatarType) {
        Avatar.showAvatar(avatarId, avatarType, talkT, avatarView, "backgroundColor");
    }

    /**
     * Holds the bean and jump type fixed at bind time; while no listener is set, a click does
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
     * Returns null before any data has been set; an index outside the list makes ArrayList.get
     * throw.
     */
    public CdtpAllTypeSearchSubItem getPositionBean(int viewPostion) {
        return mResultList == null ? null : mResultList.get(viewPostion);
    }

    /**
     * type is jump_type_click (1) for the row itself or jump_type_more (2) for the header's more
     * button.
     */
    public interface OnSearchItemListener {
        void onItemListener(CdtpAllTypeSearchSubItem bean, int type);
    }
}
