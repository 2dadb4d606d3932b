/*
 * Builds the row list for a RecyclerView of search results that mixes contacts (TmailDetail) and
 * group chats (SearchGroupInfoBean), and turns taps on them into listener callbacks. A caller
 * fills it through one of the two setSearchResult overloads, which flatten the data into
 * mObjectList. getItemViewType reads each entry's Java type or its stored Integer to pick a row
 * kind, onCreateViewHolder builds that kind's views, and onBindViewHolder fills them through
 * showExtra, showContact or showChatGroup. Binding reads mSearchContent, mIsHighLight and
 * isChatTotalGroupSearch when it runs, so setSearchContent and setChatTotalGroupSearch should come
 * before results are bound. mSparseArray keeps the per-section lists so that a "more" row can hand
 * its whole section to the listener.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.callback.ModelListener;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.bean.SearchCommonBean;
import com.garlatro.bean.SearchGroupInfoBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.utils.SearchUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailModel;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天选择联系人或者群组的适配器
 */

public class ChatChooseSendSearchAdapter extends RecyclerView.Adapter<ChatChooseSendSearchAdapter.ChatSendSearchHolder>{
    /**
     * Row kinds returned by getItemViewType. TYPE_TITLE, TYPE_MORE and TYPE_EMPTY are also the
     * values stored in mObjectList, inside a SearchCommonBean or as a bare Integer, to mark those
     * rows.
     */
    private final int TYPE_TITLE = 1;
    private final int TYPE_MORE = 2;
    private final int TYPE_EMPTY = 3;
    private final int TYPE_NORMAL = 4;
    /**
     * Number of items a section shows before a "more" row is added. buildSectionData never applies
     * this cap to the last section.
     */
    private int mLimitCount = 3;
    private Context mContext;
    /**
     * Flat list of rows in display order: title beans, contacts, groups, more beans and Integer
     * spacers.
     */
    private List<Object> mObjectList;
    /**
     * Tmails that occur more than once in the contact results. getRepeatTmail rebuilds it on every
     * non-empty setSearchResult call.
     */
    private Set<String> mRepeatTmail;
    private OnChatSendSearchListener mListener;
    private OnChatSendSearchLongListener mLongListener;
    /**
     * Section lists keyed by section type: 1 for contacts and 2 for group chats, as showExtra
     * reads them. The map overload stores the caller's SparseArray itself rather than a new one.
     */
    private SparseArray<List> mSparseArray;
    private String mSearchContent;
    /**
     * Turned on by setSearchContent and never turned off here, so once it is set, group rows
     * always go through a highlight method.
     */
    private boolean mIsHighLight = false;
    /**
     * Selects the plain-substring highlight style and the divider rule in which only the last row
     * hides its divider.
     */
    private boolean isChatTotalGroupSearch;

    public void setChatTotalGroupSearch(boolean chatTotalGroupSearch) {
        isChatTotalGroupSearch = chatTotalGroupSearch;
    }

    /**
     * mObjectList and mRepeatTmail start empty, and mSparseArray stays null until the first
     * non-empty result.
     */
    public ChatChooseSendSearchAdapter(Context context){
        mContext = context;
        mObjectList = new ArrayList<>();
        mRepeatTmail = new HashSet<>();
    }
    public void setChatSendSearchListener(OnChatSendSearchListener listener){
        mListener = listener;
    }

    public void setChatSendSearchLongListener(OnChatSendSearchLongListener longListener){
        mLongListener = longListener;
    }

    public void setSearchContent(String content){
        mIsHighLight = true;
        mSearchContent = content;
    }

    /**
     * Shows one list flat, without title, more or spacer rows. A null or empty list clears the
     * rows but leaves mSparseArray and mRepeatTmail as they were. Otherwise mSparseArray is reset
     * to hold only this list under key.
     */
    public void setSearchResult(int key,List list){
        if (mObjectList == null){
            mObjectList = new ArrayList<>();
        }
        mObjectList.clear();
        if (list == null || list.size() == 0){
            notifyDataSetChanged();
            return;
        }
        // Repeated tmails are looked for across this whole list, whatever its key.
        getRepeatTmail(list);
        if (mSparseArray == null){
            mSparseArray = new SparseArray<>();
        }else {
            mSparseArray.clear();
        }
        mSparseArray.put(key,list);
        mObjectList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Builds sectioned rows from every entry, in the SparseArray's key order. Repeated-tmail
     * detection only looks at the key 1 list, which holds the contacts.
     */
    public void setSearchResult(SparseArray<List> sparseArray){
        if (mObjectList == null) {
            mObjectList = new ArrayList<>();
        } else {
            mObjectList.clear();
        }
        if (sparseArray == null || sparseArray.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        List contactList = sparseArray.get(1);
        getRepeatTmail(contactList);

        mSparseArray = sparseArray;
        int size = sparseArray.size();
        int key;
        List data;
        boolean needLimit;
        for (int i = 0; i < size; i++) {
            key = sparseArray.keyAt(i);
            data = sparseArray.get(key);
            // Every section except the last one is capped at mLimitCount. With keys 1 and 2, the
            // contacts are capped and the groups are shown in full.
            needLimit = (i != size - 1) ? true : false;
            buildSectionData(data, key, needLimit);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one section: a title bean, its items, an optional more bean, then the Integer
     * TYPE_EMPTY as a spacer. An empty section adds nothing, not even its title. Example with type
     * 1, needLimit true and five contacts: title, the first three contacts, more, spacer, which
     * makes six rows.
     */
    private void buildSectionData(List<Object> objectList, int type, boolean needLimit){
        if (objectList == null || objectList.size() == 0){
            return;
        }
        SearchCommonBean commonBean = new SearchCommonBean();
        commonBean.setObjectType(type);
        commonBean.setObject(TYPE_TITLE);
        mObjectList.add(commonBean);
        if (needLimit && objectList.size() > mLimitCount){
            // subList only gives a view of the section, but addAll copies the first mLimitCount
            // element references into mObjectList.
            mObjectList.addAll(objectList.subList(0,mLimitCount));
            commonBean = new SearchCommonBean();
            commonBean.setObjectType(type);
            commonBean.setObject(TYPE_MORE);
            mObjectList.add(commonBean);
        }else {
            mObjectList.addAll(objectList);
        }
        mObjectList.add(TYPE_EMPTY);
    }

    /**
     * Bean rows use their stored Integer as the type, or 0 if the stored value is not an Integer.
     * Bare Integers are their own type, and everything else, contacts and groups, is TYPE_NORMAL.
     * Type 0 falls into the default case of onCreateViewHolder and gets a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = mObjectList.get(position);
        if (object instanceof SearchCommonBean){
            SearchCommonBean bean = (SearchCommonBean) object;
            return (bean.getObject() instanceof Integer) ? (int) bean.getObject() : 0 ;
        }else if (object instanceof Integer){
            return (int) object;
        }else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Title and more rows are built in code and fill only mTitle. Spacer rows fill no fields.
     * Normal rows inflate the contact layout and look up every holder field, which showContact,
     * showChatGroup and the divider code rely on.
     */
    @Override
    public ChatSendSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatSendSearchHolder holder;
        View view;
        switch (viewType){
            case TYPE_TITLE:
                view = createTitleView();
                holder = new ChatSendSearchHolder(view);
                holder.mTitle = (TextView) view.findViewById(R.id.search_title);
                break;
            case TYPE_MORE:
                view = createMoreItemView();
                holder = new ChatSendSearchHolder(view);
                holder.mTitle = (TextView) view.findViewById(R.id.search_more_content);
                break;
            case TYPE_EMPTY:
                view = createEmptyView();
                holder = new ChatSendSearchHolder(view);
                break;
            case TYPE_NORMAL:
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_view_feed_contact,parent,false);
                holder = new ChatSendSearchHolder(view);
                holder.mContainerView = (RelativeLayout) view.findViewById(R.id.feed_contact_root);
                holder.mContainerView.setBackgroundColor(mContext.getResources().getColor(R.color.c20));
                holder.mAvatar = (ShapeImageView) view.findViewById(R.id.iv_item_view_feed_contact_avatar);
                holder.mTitle = (TextView) view.findViewById(R.id.tv_item_view_feed_contact_basic_name);
                holder.mSubtitle = (TextView) view.findViewById(R.id.tv_item_view_feed_contact_basic_subtitle);
                holder.mLineShort = view.findViewById(R.id.v_item_view_feed_contact_divider_short);
                holder.mRightFeedIcon = (ShapeImageView) view.findViewById(R.id.iv_item_view_feed_contact_other_avatar);
                holder.mRightFeedLin = (LinearLayout) view.findViewById(R.id.ll_item_view_feed_contact_right);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatSendSearchHolder holder, int position) {
        if (mObjectList == null || mObjectList.size() == 0){
            return;
        }
        // Spacer rows have nothing to bind.
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_EMPTY){
            return;
        }
        Object object = mObjectList.get(position);
        if (itemViewType == TYPE_TITLE || itemViewType == TYPE_MORE){
            if (object instanceof SearchCommonBean){
                showExtra((SearchCommonBean) object,holder.mTitle);
            }
        }else {
            if (object instanceof TmailDetail){
                showContact((TmailDetail) object,holder);
            }else if (object instanceof SearchGroupInfoBean){
                showChatGroup((SearchGroupInfoBean) object,holder);
            }
            // In multi-search mode only the very last row hides its divider, and every other row
            // gets a divider inset 76dp from the left.
            if (isChatTotalGroupSearch) {
                //群聊多重搜索
                if (position == getItemCount() - 1) {
                    //最后一个item
                    holder.mLineShort.setVisibility(View.INVISIBLE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mLineShort.getLayoutParams();
                    layoutParams.setMargins(ScreenUtil.dp2px(76), 0, 0, 0);
                    holder.mLineShort.setVisibility(View.VISIBLE);
                    holder.mLineShort.setLayoutParams(layoutParams);
                }
            }else {
                // Otherwise the divider is hidden on the first row of a flat list and on the row
                // right after a title, because the title view already draws its own line under its
                // text.
                if ((position == 0 && getItemViewType(0) == TYPE_NORMAL) || (position > 0 && getItemViewType(position - 1) == TYPE_TITLE)) {
                    holder.mLineShort.setVisibility(View.INVISIBLE);
                } else {
                    holder.mLineShort.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mObjectList == null ? 0 : mObjectList.size();
    }

    /**
     * Full-width container holding a 15dp text with the id search_title, which onCreateViewHolder
     * looks up again, followed by a 0.3dp line.
     */
    private View createTitleView(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.color.c20);
        linearLayout.setPadding(ScreenUtil.dp2px(15),0,0,0);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        textView.setTextColor(mContext.getResources().getColor(R.color.c12));
        textView.setPadding(0,ScreenUtil.dp2px(12),ScreenUtil.dp2px(15),ScreenUtil.dp2px(12));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setId(R.id.search_title);
        linearLayout.addView(textView);

        View line = new View(mContext);
        line.setBackgroundResource(R.color.c6);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtil.dp2px(0.3f)));
        linearLayout.addView(line);

        return linearLayout;
    }

    /**
     * Vertical container with a 0.3dp line on top and a 15dp text row below it, showing a search
     * icon at the start and an arrow at the end. Its id, search_more_content, is how
     * onCreateViewHolder finds the text.
     */
    private View createMoreItemView(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundResource(R.color.c6);
        line.setPadding(ScreenUtil.dp2px(15),0,0,0);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtil.dp2px(0.3f)));
        linearLayout.addView(line);

        TextView textView = new TextView(mContext);
        textView.setBackgroundResource(R.drawable.tab_contacts_layout);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        textView.setTextColor(mContext.getResources().getColor(R.color.c12));
        textView.setPadding(ScreenUtil.dp2px(15),ScreenUtil.dp2px(12),ScreenUtil.dp2px(15),ScreenUtil.dp2px(12));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setId(R.id.search_more_content);
        textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.common_search),null,mContext.getResources().getDrawable(R.drawable.common_arrow_right),null);
        textView.setCompoundDrawablePadding(ScreenUtil.dp2px(8));
        linearLayout.addView(textView);
        return linearLayout;

    }

    /**
     * A plain gap 10dp high that closes each section.
     */
    private View createEmptyView(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        View line = new View(mContext);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtil.dp2px(10f)));
        linearLayout.addView(line);
        return linearLayout;
    }


    /**
     * Title rows show the contact heading when the section type is 1 and the group heading for any
     * other type. More rows get a click listener chosen by the same type test.
     */
    private void showExtra(SearchCommonBean searchBean,TextView title){
        if (searchBean.getObject() instanceof Integer){
            int type = (int) searchBean.getObject();
            if (type == TYPE_TITLE){
                if (searchBean.getObjectType() == 1){
                    title.setText(R.string.search_type_tmail);
                }else {
                    title.setText(R.string.search_type_chat_group);
                }
            }else if (type == TYPE_MORE){
                title.setText(R.string.search_visit_more);
                // The listener reads mSparseArray when the row is tapped, so it passes the whole
                // section list, not just the mLimitCount items on screen.
                title.setOnClickListener((searchBean.getObjectType() == 1)?
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null){
                                    List contact = mSparseArray != null ? mSparseArray.get(1) : null;
                                    mListener.onGoChooseContact(contact);
                                }
                            }
                        } :
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null){
                                    List chat = mSparseArray != null ? mSparseArray.get(2) : null;
                                    mListener.onGoChooseChatGroup(chat);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The title is filled from the nickname and the subtitle from the subtitle. A null or empty
     * value becomes "".
     */
    private void showContact(final TmailDetail contactFeed,final ChatSendSearchHolder holder){
        if (contactFeed == null || holder == null){
            return;
        }
        String nick = TextUtils.isEmpty(contactFeed.getNickname()) ? "" : contactFeed.getNickname();
        String subtitle = TextUtils.isEmpty(contactFeed.getSubTitle()) ? "" : contactFeed.getSubTitle();
        holder.mTitle.setText(nick);
        holder.mSubtitle.setVisibility(View.VISIBLE);
        holder.mSubtitle.setText(subtitle);
        // Contacts whose tmail occurs more than once in the contact results get an extra
        // right-hand avatar area, centred vertically in the row.
        if (mRepeatTmail.contains(contactFeed.getTmail())) {
            holder.mRightFeedLin.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mRightFeedLin.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.mRightFeedLin.setLayoutParams(layoutParams);
            // Loads that tmail's detail asynchronously and draws its avatar into the holder
            // captured here, if the holder still shows this contact.
            TmailModel.getInstance().queryTmailDetail(contactFeed.getTmail(), new ModelListener<TmailDetail>() {
                @Override
                public void onSuccess(TmailDetail data) {
                    // getAdapterPosition returns NO_POSITION once the holder is unbound, and the
                    // size check keeps get from failing if the list shrank while the query ran.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION || pos >= mObjectList.size() || mObjectList.get(pos) != contactFeed) {
                        return;
                    }
                    if (data != null) {
                        Avatar.showAvatar(data.getAvatar(), MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, "", holder.mRightFeedIcon);
                    }
                }

                // A failed lookup draws nothing into the right-hand icon.
                @Override
                public void onFail(int errorCode, String errorMsg) {

                }
            });
        } else {
            // The area must be hidden on every bind, because a recycled holder may still show it
            // from a repeated contact.
            holder.mRightFeedLin.setVisibility(View.GONE);
        }
        Avatar.showAvatar(contactFeed.getAvatar(),MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL,"",holder.mAvatar);
        // A tap sends this contact with a null group chat.
        holder.mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onChatSendMessage(contactFeed,null);
                }
            }
        });
        holder.mContainerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongListener != null){
                    mLongListener.onLongClickListener(contactFeed);
                }
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
    }

    /**
     * Group rows never show the repeated-tmail area, and taps report the group chat instead of the
     * search bean.
     */
    private void showChatGroup(final SearchGroupInfoBean groupChat, final ChatSendSearchHolder holder){
        if (groupChat == null || holder == null){
            return;
        }
        // Without a search term, the row shows only the group name and hides the subtitle.
        if (mIsHighLight) {
            if (isChatTotalGroupSearch) {
                setTotalSearchGroupDataHighLight(groupChat, holder);
            } else {
                setGroupDataHighLight(groupChat, holder);
            }
        }else {
            holder.mSubtitle.setVisibility(View.GONE);
            holder.mTitle.setText(groupChat.getGroupName());
        }
        holder.mRightFeedLin.setVisibility(View.GONE);
        Avatar.showAvatar(groupChat.getGroupAvatar(),MsgConstants.ImageShowType.VISTOR_CHAT_GROUP,"",holder.mAvatar);
        holder.mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // The TNPGroupChat is read from the database by member tmail and group tmail
                    // at tap time, on the thread that delivers the click, and is sent as the
                    // second argument with a null contact.
                    ChatGroupMemberModel model = new ChatGroupMemberModel();
                    TNPGroupChat chat = model.getGroupChatInfoFromDB(groupChat.getMemberTmail(),groupChat.getGroupTmail());
                    mListener.onChatSendMessage(null, chat);
                }
            }
        });
        holder.mContainerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongListener != null){
                    ChatGroupMemberModel model = new ChatGroupMemberModel();
                    TNPGroupChat chat = model.getGroupChatInfoFromDB(groupChat.getMemberTmail(),groupChat.getGroupTmail());
                    // The long-press listener receives the group chat read from the database, not
                    // the SearchGroupInfoBean.
                    mLongListener.onLongClickListener(chat);
                }
                return true;
            }
        });
    }

    /**
     * Chooses what to highlight from the bean's type, compared as a string. Type 1 highlights the
     * group name in the title, 2 the remark in the subtitle, and 3 a subtitle built from remark
     * and title. SearchUtils does the matching with pinyin, adding the search_pre_contain prefix
     * in the subtitle cases.
     */
    private void setGroupDataHighLight(SearchGroupInfoBean searchGroupInfoBean, ChatSendSearchHolder holder) {
        String groupType = String.valueOf(searchGroupInfoBean.getType());
        switch (groupType){
            case "1":
                holder.mSubtitle.setVisibility(View.GONE);
                SearchUtils.hightLightKeyWordsWithPinyin(holder.mTitle,searchGroupInfoBean.getGroupName(),mSearchContent,null);
                // If highlighting left the title empty, the plain group name is shown instead.
                if (TextUtils.isEmpty(holder.mTitle.getText())) {
                    holder.mTitle.setText(searchGroupInfoBean.getGroupName());
                }
                break;
            case "2":
                holder.mSubtitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(searchGroupInfoBean.getGroupName());
                SearchUtils.hightLightKeyWordsWithPinyin(holder.mSubtitle,searchGroupInfoBean.getRemark(),mSearchContent,mContext.getResources().getString(R.string.search_pre_contain));
                break;
            case "3":
                holder.mSubtitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(searchGroupInfoBean.getGroupName());
                // Remark and title combine as remark(title). With remark Ann and title Lead this
                // gives Ann(Lead); with only the title Lead it gives Lead without brackets; with
                // only the remark it gives Ann.
                StringBuilder builder = new StringBuilder();
                boolean contain = !TextUtils.isEmpty(searchGroupInfoBean.getRemark());
                builder.append(contain ? searchGroupInfoBean.getRemark() : "");
                if (!TextUtils.isEmpty(searchGroupInfoBean.getTitle())) {
                    builder.append(contain ? "(" : "");
                    builder.append(searchGroupInfoBean.getTitle());
                    builder.append(contain ? ")" : "");
                }
                SearchUtils.hightLightKeyWordsWithPinyin(holder.mSubtitle, builder.toString(), mSearchContent, mContext.getResources().getString(R.string.search_pre_contain));
                break;
            default:
                holder.mSubtitle.setVisibility(View.GONE);
                holder.mTitle.setText(searchGroupInfoBean.getGroupName());
                break;
        }
    }

    /**
     * Colours only the first, case-sensitive occurrence of keyword with the theme colour. When
     * either string is empty or there is no match, the content comes back unchanged. Example:
     * keyword ab in xabyab gives start 1 and end 3.
     */
    private CharSequence highLightKey(@ColorRes int colorResId, String keyword, String content) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content) || !content.contains(keyword)) {
            return content;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        int start = content.indexOf(keyword);
        int end = start + keyword.length();
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of the span take the colour too.
        builder.setSpan(new ForegroundColorSpan(IMThemeUtil.getThemeColor()), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    /**
     * Handles the same type cases as setGroupDataHighLight, but with a plain substring match and
     * no prefix. For type 3 only the title is matched and shown, without the remark.
     */
    private void setTotalSearchGroupDataHighLight(SearchGroupInfoBean searchGroupInfoBean, ChatSendSearchHolder holder) {
        String groupType = String.valueOf(searchGroupInfoBean.getType());
        switch (groupType){
            case "1":
                holder.mSubtitle.setVisibility(View.GONE);
                holder.mTitle.setText(highLightKey(R.color.c1, mSearchContent, searchGroupInfoBean.getGroupName()));
                break;
            case "2":
                holder.mSubtitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(searchGroupInfoBean.getGroupName());
                holder.mSubtitle.setText(highLightKey(R.color.c1, mSearchContent, searchGroupInfoBean.getRemark()));
                break;
            case "3":
                holder.mSubtitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(searchGroupInfoBean.getGroupName());
                holder.mSubtitle.setText(highLightKey(R.color.c1, mSearchContent, searchGroupInfoBean.getTitle()));
                break;
            default:
                holder.mSubtitle.setVisibility(View.GONE);
                holder.mTitle.setText(searchGroupInfoBean.getGroupName());
                break;
        }
    }

    /**
     * onChatSendMessage gets either a contact with a null group, or a null contact with the group
     * chat read from the database. The two onGoChoose methods get the full list stored under key 1
     * or key 2 of mSparseArray, or null if none was stored.
     */
    public interface OnChatSendSearchListener{
        void onChatSendMessage(TmailDetail contactFeed, TNPGroupChat groupChat);
        void onGoChooseContact(List<TmailDetail> contacts);
        void onGoChooseChatGroup(List<SearchGroupInfoBean> groupChat);
    }

    /**
     * Receives a TmailDetail for a contact row and a TNPGroupChat for a group row.
     */
    public interface OnChatSendSearchLongListener {
        void onLongClickListener(Object object);
    }

    /**
     * Fields are filled per view type in onCreateViewHolder. Title and more rows set only mTitle,
     * and spacer rows set none, so only normal rows may use the rest.
     */
    class ChatSendSearchHolder extends RecyclerView.ViewHolder{
        TextView mTitle,mSubtitle;
        RelativeLayout mContainerView;
        ShapeImageView mAvatar;
        ShapeImageView mRightFeedIcon;
        View mLineShort;
        LinearLayout mRightFeedLin;

        ChatSendSearchHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Fills mRepeatTmail with each tmail that appears at least twice among the TmailDetail
     * entries, skipping other object types. The set is cleared first, so null or empty input
     * leaves it empty. Example: tmails a, b, a, a give {a}.
     */
    private void getRepeatTmail(List<Object> tmails) {
        Set<String> tmailSet = new HashSet<>();
        mRepeatTmail.clear();
        if (tmails == null || tmails.isEmpty()) {
            return;
        }
        for (Object obj : tmails) {
            if (obj instanceof TmailDetail) {
                TmailDetail tmailDetail = (TmailDetail) obj;
                // Set.add returns false for a value already seen, which marks the tmail as
                // repeated.
                if (!tmailSet.add(tmailDetail.getTmail())) {
                    mRepeatTmail.add(tmailDetail.getTmail());
                }
            }
        }
    }
}
