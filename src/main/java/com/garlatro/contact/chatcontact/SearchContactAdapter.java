/*
 * Shows contact search results as RecyclerView rows, taking `CdtpContact` entries from the
 * inherited `dataList` and highlighting the inherited `mSearchKey` in each row's title and
 * subtitle. `setShowCheck` should run before binding, because it loads the checked-mark drawable
 * that `onBindViewHolder` uses in selection mode. In selection mode each row shows a disabled,
 * checked or unchecked mark, chosen through `isGraySelect` and `getCheckTmail`. Otherwise the
 * avatar click goes to `mOnImageClickListener`. A click on a row always goes to `clickCallBack`.
 */
package com.garlatro.contact.chatcontact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.base.view.adapter.BaseSearchAdapter;
import com.garlatro.global.Avatar;
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.ThemeConfigUtil;

public class SearchContactAdapter extends BaseSearchAdapter {

    /**
     * Loaded only when selection mode is switched on; it stays null otherwise.
     */
    private Drawable mCheckDrawable;

    public SearchContactAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void setShowCheck(boolean isShowCheck) {
        super.setShowCheck(isShowCheck);
        if (isShowCheck) {
            // The themed, tinted icon is preferred, and the bundled resource is the fallback when
            // the theme has none.
            mCheckDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_mark_icon", "choose_icon_color");
            if (mCheckDrawable == null) {
                mCheckDrawable = mContext.getResources().getDrawable(R.drawable.contact_select_mark_icon);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout params but not attached, since
        // RecyclerView attaches it itself.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_contact_view, parent, false);
        ContactSearchHolder holder = new ContactSearchHolder(view);
        // The background is set once per holder at creation, not on every bind.
        holder.itemView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));
        holder.ivCheck = (ImageView) view.findViewById(R.id.item_contact_checked);
        holder.ivAvatar = (AvatarView) view.findViewById(R.id.item_contact_avatar);
        holder.tvTitle = (TextView) view.findViewById(R.id.item_contact_title);
        holder.tvTemail = (TextView) view.findViewById(R.id.item_contact_tmail);
        holder.vLine = view.findViewById(R.id.item_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerView.ViewHolder viewHolder, final int position) {
        ContactSearchHolder holder = (ContactSearchHolder) viewHolder;
        // The cast requires `dataList` to hold `CdtpContact` items. For a null entry the method
        // returns early, so a recycled row keeps its earlier content.
        final CdtpContact contact = (CdtpContact) dataList.get(position);
        if (contact == null) {
            return;
        }

        if (holder.tvTitle != null) {
            String name;
            // An empty contact name falls back to a name derived from the temail. If that is empty
            // too, the title row is hidden.
            if (TextUtils.isEmpty(contact.getName())) {
                name = ContactTools.getTemailName(contact.getTemail());
            } else {
                name = contact.getName();
            }
            if (TextUtils.isEmpty(name)) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
                UISizeChangeUtils.changeTextSize(holder.tvTitle, "DX1", 16);
                holder.tvTitle.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.c12));
                TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(holder.tvTitle, name, mSearchKey, "", true);
            }
        }

        if (holder.tvTemail != null) {
            if (TextUtils.isEmpty(contact.getTemail())){
                holder.tvTemail.setVisibility(View.GONE);
            } else {
                holder.tvTemail.setVisibility(View.VISIBLE);
                UISizeChangeUtils.changeTextSize(holder.tvTemail, "DX1", 14);
                holder.tvTemail.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c8));
                setSubtitleLight(holder.tvTemail, contact);
            }
        }

        if (holder.ivAvatar != null) {
            Avatar.showAvatar(contact.getAvartar(), contact.getAvatarType(), contact.getTemail(), holder.ivAvatar, "list_background_color");
            UISizeChangeUtils.changeImageSize(holder.ivAvatar, "DX1", 46);
        }

        // Precedence is disabled first, then checked, then unchecked, so a gray-listed temail
        // shows the disabled icon even if it is also in the checked set.
        if (isShowCheck) {
            if (isGraySelect(contact.getTemail())) {
                holder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_select_cannot_icon));
            } else if (getCheckTmail(contact.getTemail()) != null) {
                // If no check drawable was loaded, the recycled ImageView keeps whatever image it
                // showed before.
                if (mCheckDrawable != null) {
                    holder.ivCheck.setImageDrawable(mCheckDrawable);
                }
            } else {
                holder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_select_not_icon));
            }
            holder.ivCheck.setVisibility(View.VISIBLE);
            UISizeChangeUtils.changeImageSize(holder.ivCheck, "DX1", 22);
            // Holders are recycled, so a listener set during an earlier non-selection bind must be
            // cleared here. Otherwise tapping the avatar would still fire the image callback.
            holder.ivAvatar.setOnClickListener(null);
            holder.ivAvatar.setClickable(false);
        } else {
            holder.ivCheck.setVisibility(View.GONE);

            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the contact and the position as captured at bind time.
                    mOnImageClickListener.onImageClick(contact, position);
                }
            });

        }
        if (holder.vLine != null) {
            holder.vLine.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
        }

        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallBack != null) {
                        // The list is read again at click time, and the bind-time position is
                        // bounds-checked, because the list may have shrunk since this row was
                        // bound.
                        if (dataList != null && dataList.size() > position) {
                            clickCallBack.onItemClick(dataList.get(position), position);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("StringFormatMatches")
    private void setSubtitleLight(TextView textView, CdtpContact contact) {
        // Type 2 contacts get a member summary instead of their temail. A `recordCnt` of 0 or less
        // shows the current member count, 1 shows the matched member's name, and more shows that
        // name plus the others; for example, `recordCnt` 3 passes the name and 2.
        if (contact.getType() == 2) {
            if (contact.getRecordCnt() <= 0) {
                textView.setText(mContext.getResources().getString(R.string.search_type_group_member, contact.getCurrNum()));
            } else if (contact.getRecordCnt() == 1) {
                TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(textView, mContext.getString(R.string.contact_group_contain_member, contact.getRandMName()), mSearchKey, "", true);
            } else {
                TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(textView, mContext.getString(R.string.contact_group_contain_number, contact.getRandMName(), contact.getRecordCnt() - 1), mSearchKey, "", true);
            }
        } else {
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(textView, contact.getTemail(), mSearchKey, "", true);
        }
    }

    /**
     * Nothing is synced here; rows are bound straight from `dataList`.
     */
    @Override
    protected void syncData() {
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Fields are filled by `findViewById` in `onCreateViewHolder`. The title, temail, line and
     * item view are null-checked before each bind uses them.
     */
    class ContactSearchHolder extends RecyclerView.ViewHolder{
        ImageView ivCheck;
        AvatarView ivAvatar;
        TextView tvTitle;
        TextView tvTemail;
        View vLine;

        ContactSearchHolder(View view){
            super(view);
        }
    }
}
