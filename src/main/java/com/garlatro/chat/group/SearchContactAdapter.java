/*
 * Shows contact search results in a RecyclerView, where each entry is a TmailDetail or an
 * ITmailRelationDetail whose passive side is displayed. onCreateViewHolder inflates a contact row
 * and caches its views in ContactSearchHolder. onBindViewHolder unwraps the entry and hands it to
 * showContact, which fills name and tmail with search-key highlighting, the avatar, the divider
 * and click handlers that pass the entry to clickCallBack. syncData refreshes relation entries on
 * a background task through ChatUtils.getTmailRNT, then posts notifyDataSetChanged to the main
 * thread. dataList, mSearchKey, mContext and clickCallBack are inherited.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.interfaces.ITmailRelationDetail;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.TextHighLightUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.view.adapter.BaseSearchAdapter;
import com.garlatro.global.Avatar;
import com.garlatro.service.message.TmailDetail;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.ThemeConfigUtil;

public class SearchContactAdapter extends BaseSearchAdapter {
    /**
     * Current user's tmail, used only to choose each row's avatar type.
     */
    private String myTmail;

    public SearchContactAdapter(Context context, String myTmail) {
        this.mContext = context;
        this.myTmail = myTmail;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_feed_contact, parent, false);
        ContactSearchHolder holder = new ContactSearchHolder(view);
        holder.mContainerView = view.findViewById(R.id.feed_contact_root);
        // The theme list background colour is used, with R.color.c20 passed as the fallback.
        holder.mContainerView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));
        holder.mAvatar = view.findViewById(R.id.iv_item_view_feed_contact_avatar);
        holder.mTitle = view.findViewById(R.id.tv_item_view_feed_contact_basic_name);
        holder.mSubtitle = view.findViewById(R.id.tv_item_view_feed_contact_basic_subtitle);
        holder.mLineShort = view.findViewById(R.id.v_item_view_feed_contact_divider_short);
        holder.mRightFeedIcon = (ShapeImageView) view.findViewById(R.id.iv_item_view_feed_contact_other_avatar);
        holder.mRightFeedLin = (LinearLayout) view.findViewById(R.id.ll_item_view_feed_contact_right);
        return holder;
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerView.ViewHolder viewHolder, int position) {
        // An empty list, a null holder or a null entry leaves the row untouched.
        if (dataList == null || dataList.size() <= 0 || viewHolder == null) {
            return;
        }
        Object obj = dataList.get(position);
        if (obj == null) {
            return;
        }
        if (viewHolder instanceof ContactSearchHolder) {
            // Only the last row hides its short divider; for example with 5 results only position
            // 4 hides it.
            boolean isListBottom = position == (getItemCount() - 1);
            ((ContactSearchHolder) viewHolder).mLineShort.setVisibility(isListBottom ? View.GONE : View.VISIBLE);
            ((ContactSearchHolder) viewHolder).mLineShort.setBackgroundColor(ThemeConfigUtil.getColor("separator_color", R.color.c36));
            // A relation shows its passive tmail; other entry types or a null passive side leave
            // the row unbound, so a recycled holder keeps what it last showed.
            TmailDetail tmailDetail = null;
            if (obj instanceof TmailDetail) {
                tmailDetail = (TmailDetail) obj;
            } else if (obj instanceof ITmailRelationDetail) {
                ITmailRelationDetail iTmailRelationDetail = (ITmailRelationDetail) obj;
                tmailDetail = iTmailRelationDetail.getPassiveTmail();
            }
            if (tmailDetail != null) {
                showContact(position, tmailDetail, (ContactSearchHolder) viewHolder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Plain view cache filled in onCreateViewHolder; its fields are read and written directly by
     * the adapter.
     */
    class ContactSearchHolder extends RecyclerView.ViewHolder {

        RelativeLayout mContainerView;
        AvatarView mAvatar;
        TextView mTitle;
        TextView mSubtitle;
        View mLineShort;
        LinearLayout mRightFeedLin;
        ShapeImageView mRightFeedIcon;

        ContactSearchHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * For a relation entry, name, tmail and avatar all come from the passive tmail; for a plain
     * TmailDetail the avatar stays empty. An empty nickname falls back to ChatUtils.getTmailRemark
     * with an empty first argument.
     */
    private void showContact(int position, TmailDetail tmailDetail, ContactSearchHolder holder) {
        if (tmailDetail == null || holder == null) {
            return;
        }
        String name = "";
        String tmail = "";
        String avatar = "";
        // The entry is read again by position to learn which kind it is, since only the unwrapped
        // TmailDetail is passed in.
        Object obj = dataList.get(position);
        if (obj != null && obj instanceof ITmailRelationDetail) {
            ITmailRelationDetail iTmailRelationDetail = (ITmailRelationDetail) obj;
            if (iTmailRelationDetail.getPassiveTmail() != null) {
                if (TextUtils.isEmpty(iTmailRelationDetail.getPassiveTmail().getNickname())) {
                    name = ChatUtils.getTmailRemark("", iTmailRelationDetail.getPassiveTmail().getTmail());
                } else {
                    name = iTmailRelationDetail.getPassiveTmail().getNickname();
                }
                avatar = iTmailRelationDetail.getPassiveTmail().getAvatar();
                tmail = iTmailRelationDetail.getPassiveTmail().getTmail();
            }
        } else {
            if (TextUtils.isEmpty(tmailDetail.getNickname())) {
                name = ChatUtils.getTmailRemark("", tmailDetail.getTmail());
            } else {
                name = tmailDetail.getNickname();
            }
            tmail = tmailDetail.getTmail();
        }
        if (holder.mTitle != null) {
            // An empty name hides the title; otherwise the parts matching mSearchKey are
            // highlighted, and plain text is used when the highlighter returns null.
            if (TextUtils.isEmpty(name)) {
                holder.mTitle.setVisibility(View.GONE);
            } else {
                holder.mTitle.setVisibility(View.VISIBLE);
                SpannableStringBuilder spannableStringBuilder = TextHighLightUtils.matcherSearchContent(name, new String[]{mSearchKey}, ThemeConfigUtil.getColor("txt_button_Color"));
                if (spannableStringBuilder == null) {
                    holder.mTitle.setText(name);
                } else {
                    holder.mTitle.setText(spannableStringBuilder);
                }
                UISizeChangeUtils.changeTextSize(holder.mTitle, "DX1", 16);
                holder.mTitle.setTextColor(
                        ThemeConfigUtil.getColor("text_main_color", R.color.color_222222));
            }
        }
        if (holder.mSubtitle != null) {
            // The tmail line follows the same rule as the title: hidden when empty, highlighted
            // where it matches the search key.
            if (TextUtils.isEmpty(tmail)) {
                holder.mSubtitle.setVisibility(View.GONE);
            } else {
                holder.mSubtitle.setVisibility(View.VISIBLE);
                SpannableStringBuilder spannableStringBuilder = TextHighLightUtils.matcherSearchContent(tmail, new String[]{mSearchKey}, ThemeConfigUtil.getColor("txt_button_Color"));
                if (spannableStringBuilder == null) {
                    holder.mSubtitle.setText(tmail);
                } else {
                    holder.mSubtitle.setText(spannableStringBuilder);
                }
                UISizeChangeUtils.changeTextSize(holder.mSubtitle, "DX1", 14);
                holder.mSubtitle.setTextColor(
                        ThemeConfigUtil.getColor("text_subtitle_color", R.color.c37));
            }
        }
        if (holder.mAvatar != null) {
            // The avatar type is chosen from the current user and the shown tmail, which for a
            // relation is the passive one.
            Avatar.showAvatar(avatar, Avatar.getAvatarType(myTmail, tmailDetail.getTmail()), tmailDetail.getTmail(), holder.mAvatar, "list_background_color");
            UISizeChangeUtils.changeImageSize(holder.mAvatar, "DX1", 46);
        }
        if (holder.mContainerView != null) {
            holder.mContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the position it was bound at; the size check keeps a
                    // stale position from reading past a list that has since shrunk.
                    if (clickCallBack != null
                            && dataList != null
                            && dataList.size() > position) {
                        clickCallBack.onItemClick(dataList.get(position), position);
                    }
                }
            });
            holder.mContainerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickCallBack != null
                            && dataList != null
                            && dataList.size() > position) {
                        // The long click counts as handled only when a callback received it;
                        // otherwise false is returned.
                        clickCallBack.onItemLongClick(dataList.get(position), position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void syncData() {
        // An empty or null list schedules no background work and no redraw.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                // Walks the list on a background task and edits the entries in place.
                for (int i = 0; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof ITmailRelationDetail) {
                        ITmailRelationDetail iTmailRelationDetail = (ITmailRelationDetail) obj;
                        // Refreshes only relation entries whose passive tmail has a src other than
                        // 1 and whose active tmail exists with an empty id.
                        if (iTmailRelationDetail.getPassiveTmail() != null &&
                                iTmailRelationDetail.getPassiveTmail().getSrc() != 1) {
                            //其他relation tmail
                            if (iTmailRelationDetail.getActiveTmail() != null &&
                                    TextUtils.isEmpty(iTmailRelationDetail.getActiveTmail().getTmail())) {
                                // getTmailRNT returns the name at index 0 and the avatar at index
                                // 1, which are written back into the passive tmail for the next
                                // bind.
                                String[] nameAndAvatar = ChatUtils.getTmailRNT(iTmailRelationDetail.getActiveTmail().getTmail(),
                                        iTmailRelationDetail.getPassiveTmail().getTmail());
                                iTmailRelationDetail.getPassiveTmail().setAvatar(nameAndAvatar[1]);
                                iTmailRelationDetail.getPassiveTmail().setNickname(nameAndAvatar[0]);
                            }
                        }
                    }
                }
                // The list is redrawn on the main thread after the loop, whether or not any entry
                // changed.
                TaskDispatcher.postMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

}
