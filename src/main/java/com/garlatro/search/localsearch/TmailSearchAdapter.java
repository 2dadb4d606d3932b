/*
 * Shows one mixed list of search results (messages, sessions and contacts) in a RecyclerView.
 * refreshData copies in a new list and the keyword to highlight. onBindViewHolder looks up the
 * row's child views into adapter fields, then switches on the bean's search type to bindMessage,
 * bindSession or bindContact. Those helpers read the fields to fill the group header, avatar and
 * two text lines, with bindContent highlighting mKeyword. A tap on a row's info area passes that
 * row's bean to the OnSearchItemListener.
 */
package com.garlatro.search.localsearch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garlatro.search.TmailSearchBean;
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TNMessage;
import com.syvero.tutils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TmailSearchAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Stays null until the first non-empty refreshData; getItemCount and getPositionBean treat
     * null as an empty list.
     */
    private List<TmailSearchBean> mResultList = null;
    private OnSearchItemListener mSearchListener ;

    /**
     * This and the view fields below are reassigned on every bind and point only at the row most
     * recently bound, so the bind helpers must run after the lookups in onBindViewHolder.
     */
    private LinearLayout more;

    private AvatarView ivIcon;
    private TextView tvName;
    private TextView tv_mark_text;
    private TextView tvTmail;
    private RelativeLayout rlInfo;
    private LinearLayout mTop;
    private TextView mGroupTitle;
    private TextView tv_tmail_search_time;
    private View divider;
    private Context mContext;
    /**
     * Set only by refreshData, so clearDate keeps the previous keyword.
     */
    private String mKeyword;

    public TmailSearchAdapter(Context context) {
        mContext = context;
    }

    public void setSearchListener(OnSearchItemListener mSearchListener) {
        this.mSearchListener = mSearchListener;
    }

    /**
     * 设置新的数据源并刷新列表
     * @param newList 新的数据源
     * @param keyword 高亮搜索关键词时用到，新搜索时传入当前搜索关键词
     */
    public void refreshData(List<TmailSearchBean> newList, String keyword) {
        // A null or empty list is ignored, so the current rows and keyword stay as they were;
        // clearDate is the call that empties the list.
        if (null == newList || newList.isEmpty()) {
            return;
        }
        if (null == mResultList) {
            mResultList = new ArrayList<>();
        }
        // Copies the entries into the adapter's own list, so later adds or removes on newList do
        // not change what is shown.
        mResultList.clear();
        mResultList.addAll(newList);
        mKeyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Notifies only when there was something to remove.
     */
    public void clearDate(){
        if(mResultList!=null&&mResultList.size()>0){
            mResultList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tmail_search_result_item, parent, false);
        return new RecyclerViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return null == mResultList ? 0:mResultList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position ) {

        // Holders are recycled, so the views are looked up again for each position rather than
        // kept from creation.
        mTop=holder.getViewHolder().get(R.id.search_result_item_container);
        mGroupTitle=holder.getViewHolder().get(R.id.search_group_title);
        rlInfo=holder.getViewHolder().get(R.id.rl_tmail_search_result_item_info);
        ivIcon = holder.getViewHolder().get(R.id.iv_tmail_search_result_icon);
        tvName = holder.getViewHolder().get(R.id.tv_tmail_search_result_name);
        tv_mark_text=holder.getViewHolder().get(R.id.tv_mark_text);
        tvTmail = holder.getViewHolder().get(R.id.tv_tmail_search_result_address);
        more = holder.getViewHolder().get(R.id.search_result_item_more);
        tv_tmail_search_time=holder.getViewHolder().get(R.id.tv_tmail_search_time);
        divider=holder.getViewHolder().get(R.id.divider_tmail_search);

        TmailSearchBean bean = mResultList.get(position);

        // Skin colours are applied before the null check, so even a null entry gets them.
        IMSkinUtils.setTextColor(tvName,"text_main_color");
        IMSkinUtils.setTextColor(tvTmail,"text_main_color");
        IMSkinUtils.setTextColor(tv_mark_text,"text_main_color");
        IMSkinUtils.setTextColor(tv_tmail_search_time,"text_main_color3");
        IMSkinUtils.setViewBgColor(divider,"separator_color");

        if (bean == null) {
            return;
        }

        // Reset to visible because bindSession may have hidden the address on a recycled row.
        tvTmail.setVisibility(View.VISIBLE);
        int type = bean.getSearchType();
        // 1001 and 1003 draw as messages, 1002 as a session, and 1004 as a contact; 1000 and any
        // other value bind nothing.
        switch (type) {
            case TmailSearchAction.Keys.SINGLE_CHAT_TYPE:
            case TmailSearchAction.Keys.SYNERGY_CHAT_TYPE:
                bindMessage(bean);
                break;
            case TmailSearchAction.Keys.GROUP_CHAT_TYPE:
                bindSession(bean);
                break;
            // 联系人
            case 1004:
                bindContact(bean);
                break;
            default:
                break;
        }

        // Uses the position captured at bind time and reads the list when the tap happens.
        rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSearchListener!=null){
                    mSearchListener.onItemListener(mResultList.get(position));
                }
            }
        });
    }

    /**
     * Only the bean marked first gets the header, so a run of session rows shows the title once;
     * other rows set it GONE explicitly because a recycled row may still show it.
     */
    private void bindSession(TmailSearchBean bean) {
        if(bean.isFirst()){
            mGroupTitle.setText(mContext.getString(R.string.search_group_session));
            IMSkinUtils.setTextColor(mGroupTitle,"text_main_color");
            IMSkinUtils.setViewBgColor(mTop,"backgroundColor_dark");
            mTop.setVisibility(View.VISIBLE);
        }else{
            mTop.setVisibility(View.GONE);
        }

        CTNSession session = bean.getSession();
        if (session == null) {
            return;
        }

        // Assistant-type sessions hide the address line; all others show it.
        if(session.getType()==MsgConstants.ASSISTANT_MSG){
            //公众号会话,不展示地址
            tvTmail.setVisibility(View.GONE);
        }else{
            tvTmail.setVisibility(View.VISIBLE);
        }

        bindAvatar(session.getAvatarId(),session.getMyTmail(),session.getTalkerTmail(),bean.getAvatarType());
        bindContent(session.getTitle(),bean.getTalkerTemail());
    }

    /**
     * Same header rule as bindSession with the contact title; the avatar type is always 4 here,
     * not taken from the bean.
     */
    private void bindContact(TmailSearchBean bean) {

        if(bean.isFirst()){
            mGroupTitle.setText(mContext.getString(R.string.search_group_contract));
            IMSkinUtils.setTextColor(mGroupTitle,"text_main_color");
            IMSkinUtils.setViewBgColor(mTop,"backgroundColor_dark");
            mTop.setVisibility(View.VISIBLE);
        }else{
            mTop.setVisibility(View.GONE);
        }

        CdtpContact contact = bean.getContact();
        if (contact == null) {
            return;
        }
        bindAvatar(contact.getAvartar(),contact.getMyTemail(),contact.getTemail(), 4);
        bindContent(bean.getTitle(),bean.getTalkerTemail());
    }

    private void bindMessage(TmailSearchBean bean) {
        // Message rows never show a group header.
        mTop.setVisibility(View.GONE);
        TNMessage message = bean.getMessage();
        if (message == null) {
            return;
        }
        // from equals message.getFrom() in value either way, since the first branch is taken only
        // when the two strings match.
        String from=TextUtils.equals(bean.getMyTemail(),message.getFrom())?bean.getMyTemail():message.getFrom();

        bindAvatar(bean.getAvatar(),bean.getMyTemail(),from,bean.getAvatarType());

        String messageContent=message.getContent();
        String content="";
        // Mail messages show the mark and use the bean's EML title; other messages are read as
        // JSON and use the "text" field, which is "" when absent. A parse error is printed and
        // content stays "".
        if(message.getContentType()==MsgConstants.MsgType.MSG_MAIL){//EML消息
            //把符号展示出来
            tv_mark_text.setVisibility(View.VISIBLE);
            content=bean.getEmlTitle();
        }else{
            tv_mark_text.setVisibility(View.GONE);
            try {
                JSONObject object = new JSONObject(messageContent);
                content = object.optString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A zero or negative timestamp leaves the time text unchanged.
        if(message.getTimestamp()>0) {
            tv_tmail_search_time.setText(DateUtils.getChatTime(message.getTimestamp()+""));
        }
        // An empty bean title falls back to the suffix that ChatUtils derives from the sender
        // address.
        bindContent(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : ChatUtils.getTmailSuffix(message.getFrom()), content);
    }


    /**
     * Only avartarId, type and talkerTmail reach Avatar.showAvatar, drawn into the current row's
     * ivIcon.
     */
    private void bindAvatar(String avartarId,String myTmail,String talkerTmail,int type){
        Avatar.showAvatar(avartarId, type, talkerTmail, ivIcon, "backgroundColor");
    }

    /**
     * With a title, the name line is shown and CENTER_VERTICAL is removed from the time view;
     * without one, the name is hidden and the time is centred vertically.
     */
    private void bindContent(String title, String talkerTemail) {
        if(!TextUtils.isEmpty(title)){
            tvName.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_tmail_search_time.getLayoutParams();
            // A subject of 0 in addRule removes the rule.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            tv_tmail_search_time.setLayoutParams(layoutParams);
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(tvName,title,mKeyword,"",true);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_tmail_search_time.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tv_tmail_search_time.setLayoutParams(layoutParams);
            tvName.setVisibility(View.GONE);
        }
        // The second line is always highlighted, whether or not a title was shown.
        TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(tvTmail,talkerTemail,mKeyword,"",true);
    }


    public interface OnSearchItemListener {
        void onItemListener(TmailSearchBean bean);
    }

    public TmailSearchBean getPositionBean(int position) {
        // Returns null only before any data was loaded; afterwards an out-of-range position throws
        // from List.get.
        return null == mResultList ? null : mResultList.get(position);
    }
}
