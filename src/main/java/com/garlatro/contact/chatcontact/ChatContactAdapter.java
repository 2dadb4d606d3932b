/*
 * Shows contacts in an alphabetical RecyclerView list, with an optional header row and optional
 * check marks. Whenever the list changes (constructor, replaceList, add, remove), a
 * ContactsSectionIndexer is rebuilt by counting contacts per lowercase first letter of their
 * pinyin name. onBindViewHolder then uses it through onSectionIndexerHolder to show a letter
 * caption only on the first row of each letter group. Once a header view is set it takes adapter
 * position 0, so getItem, getItemCount and the section lookup all shift positions by one. In check
 * mode, each row's icon comes from two caller-supplied lists matched by temail; outside check
 * mode, avatar taps go to the OnImageClickListener.
 */
package com.garlatro.contact.chatcontact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.interfaces.OnImageClickListener;
import com.garlatro.global.Avatar;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.toon.view.alphabetical.ClassifyBaseAdapter;
import com.syvero.toon.view.alphabetical.RecyclerViewHolder;
import com.syvero.tutils.StringsUtils;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatContactAdapter extends ClassifyBaseAdapter<CdtpContact> {
    /**
     * View type of the header row, used only while mHeaderView is set; every other row is
     * TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    private ContactsSectionIndexer mSectionIndex;
    private String selectLetter;
    /**
     * Switches rows between showing a check icon with the avatar not clickable, and hiding the
     * icon with the avatar clickable.
     */
    private boolean isShowCheck = false;
    private Drawable mCheckDrawable;
    private List<CdtpContact> mCheckList;
    /**
     * Temails in this list show the "cannot select" icon, and this wins over membership in
     * mCheckList.
     */
    private List<String> mGraySelectList;

    /**
     * The indexer is built only for non-null data. With null data it stays null and
     * onSectionIndexerHolder hides every letter caption.
     */
    public ChatContactAdapter(Context context, List<CdtpContact> data) {
        super(context, data);
        isShowHeader = true;
        if (data != null) {
            mSectionIndex = createContactsSectionIndexer(data);
        }
        setHeadLayout(R.layout.view_contact_item_header);
    }

    /**
     * Compared case-insensitively with each section letter; the matching caption is drawn in the
     * main text color. Every row is rebound so the highlight moves.
     */
    public void setSelectLetter(String selectLetter) {
        this.selectLetter = selectLetter;
        notifyDataSetChanged();
    }

    /**
     * A theme-tinted check drawable is tried first, with the plain resource used when the theme
     * yields null. Nothing is rebound here, so rows already on screen keep their icons until the
     * adapter is refreshed.
     */
    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
        if (isShowCheck) {
            mCheckDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_mark_icon",
                    "choose_icon_color");
            if (mCheckDrawable == null) {
                mCheckDrawable = mContext.getResources().getDrawable(R.drawable.contact_select_mark_icon);
            }
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show up at the next bind, and
     * this setter does not trigger a rebind.
     */
    public void setCheckList(List<CdtpContact> checkList) {
        this.mCheckList = checkList;
    }

    public void setGraySelectList(List<String> graySelectList) {
        this.mGraySelectList = graySelectList;
    }

    @Override
    public void setHeadLayout(int headLayout) {
        super.setHeadLayout(headLayout);
    }

    @Override
    public ContactsSectionIndexer getSectionIndexer() {
        return mSectionIndex;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_chat_contact_view;
    }

    /**
     * The indexer is rebuilt before the base class takes the new items, so section data matches
     * the list when rows are next bound.
     */
    @Override
    public void replaceList(List<CdtpContact> items) {
        mSectionIndex = createContactsSectionIndexer(items);
        super.replaceList(items);
    }

    /**
     * Null is ignored. Otherwise ContactTools.addSortContact places the item into mList, after
     * which the section counts are recomputed and every row is rebound.
     */
    public void add(CdtpContact item) {
        if (item == null) {
            return;
        }
        ContactTools.addSortContact(mList, item);
        mSectionIndex = createContactsSectionIndexer(mList);
        notifyDataSetChanged();
    }

    @Override
    public void remove(CdtpContact item) {
        if (item == null) {
            return;
        }
        if (mList != null) {
            if (mList.remove(item)) {
                mSectionIndex = createContactsSectionIndexer(mList);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public CdtpContact getItem(int position) {
        // With a header, adapter position 1 maps to list index 0. The header's own position 0 is
        // never looked up here, because onBindViewHolder returns early for it.
        return super.getItem(mHeaderView != null ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        // The header, when present, adds exactly one row on top of the contacts.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    /**
     * 获取某个字符串的首字母（小写），如果是英文字母则返回本身，否则返回#
     *
     * @return 首字母
     */
    private String getFirstLetter(String string) {
        // "Zhang" gives "z"; a null or empty string gives "#", as does any first character that
        // StringsUtils.isEnglish rejects.
        String firstLetter = "";
        if (!TextUtils.isEmpty(string) && string.length() > 0) {
            firstLetter = string.substring(0, 1);
        }
        if (TextUtils.isEmpty(firstLetter) || !StringsUtils.isEnglish(firstLetter.charAt(0))) {
            firstLetter = "#";
        }
        return firstLetter.toLowerCase();
    }

    private ContactsSectionIndexer createContactsSectionIndexer(List<CdtpContact> items) {
        // Returns null for an empty list, and every reader of mSectionIndex checks for that.
        if (items == null || items.size() == 0) {
            return null;
        }
        List<String> sections = new ArrayList<>();
        List<Integer> counters = new ArrayList<>();
        int size = items.size();
        // Letters are collected in order of first appearance, each with a count. For pinyin "an",
        // "ao", "bo" this gives sections [a, b] and counts [2, 1]. These runs match list positions
        // only when contacts sharing a letter sit together.
        for (int index = 0; index < size; index++) {
            String firstLetter = getFirstLetter(items.get(index).getNamePinyin());
            int section = sections.indexOf(firstLetter);
            if (section == -1) {
                sections.add(firstLetter);
                counters.add(1);
            } else {
                counters.set(section, counters.get(section) + 1);
            }
        }
        String[] sectionArray = new String[sections.size()];
        int[] counterArray = new int[counters.size()];
        sections.toArray(sectionArray);
        // Unboxes the counts into the int array that ContactsSectionIndexer takes alongside the
        // section letters.
        if (counterArray.length > 0) {
            for (int index = 0; index < counterArray.length; index++) {
                counterArray[index] = counters.get(index);
            }
        }
        return new ContactsSectionIndexer(sectionArray, counterArray);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The preset header view is wrapped only for the header type; every other row gets the
        // layout from onCreateViewLayoutID.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new RecyclerViewHolder(mHeaderView);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            return;
        }

        // section lookup works on list positions without the header offset
        onSectionIndexerHolder(holder, mHeaderView == null ? position : position - 1);
        // This is the adapter position, header offset included, and it is handed to the image
        // listener on click.
        final int mPosition = position;
        holder.getConvertView().setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));
        ImageView checkView = (ImageView) holder.get(R.id.item_contact_checked);
        AvatarView avatarView = (AvatarView) holder.get(R.id.item_contact_avatar);
        ShapeImageView replaceAvatarView = (ShapeImageView) holder.get(R.id.item_contact_replace_avatar);
        ImageView replaceIconView = (ImageView) holder.get(R.id.itemc_contact_replace_icon);
        TextView titleView = (TextView) holder.get(R.id.item_contact_title);
        TextView tmailView = (TextView) holder.get(R.id.item_contact_tmail);
        View lineView = holder.get(R.id.item_line);
        // This relies on onSectionIndexerHolder having already set the caption's visibility just
        // above: the divider is hidden under a visible caption and shown otherwise.
        TextView headerView = (TextView) holder.getConvertView().findViewWithTag("header");
        if (headerView != null) {
            lineView.setVisibility(headerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            lineView.setBackgroundColor(ThemeConfigUtil.getColor("separator_color", R.color.c6));
        } else {
            lineView.setVisibility(View.GONE);
        }
        final CdtpContact contact = getItem(position);
        if (contact == null) {
            return;
        }
        if (titleView != null) {
            // Falls back to ContactTools.getTemailName of the temail when the contact has no name.
            titleView.setText(TextUtils.isEmpty(contact.getName()) ?
                    ContactTools.getTemailName(contact.getTemail()) : contact.getName());
            UISizeChangeUtils.changeTextSize(titleView, "DX1", 16);
            titleView.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.c12));
        }
        if (tmailView != null) {
            if (TextUtils.isEmpty(contact.getTemail())) {
                tmailView.setVisibility(View.GONE);
            } else {
                tmailView.setVisibility(View.VISIBLE);
                tmailView.setText(contact.getTemail());
                UISizeChangeUtils.changeTextSize(tmailView, "DX1", 14);
                tmailView.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c8));
            }
        }
        Avatar.showAvatar(contact.getAvartar(), contact.getAvatarType(),
                contact.getTemail(), avatarView, "list_background_color");
        // The gray check comes first, so a contact that is both grayed and checked shows the
        // "cannot select" icon.
        if (isShowCheck) {
            if (isGraySelect(contact.getTemail())) {
                checkView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.contact_select_cannot_icon));
            } else if (getCheckTmail(contact.getTemail()) != null) {
                if (mCheckDrawable != null) {
                    checkView.setImageDrawable(mCheckDrawable);
                }
            } else {
                checkView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_select_not_icon));
            }
            checkView.setVisibility(View.VISIBLE);
            UISizeChangeUtils.changeImageSize(checkView, "DX1", 22);
            // The listener is cleared because this row may be a recycled view that got an avatar
            // listener while check mode was off.
            avatarView.setOnClickListener(null);
            avatarView.setClickable(false);
        } else {
            checkView.setVisibility(View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read only at tap time, so setOnImageClickListener must be
                    // called before avatars can be tapped outside check mode.
                    mOnImageClickListener.onImageClick(contact, mPosition);
                }
            });
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports one row inserted at position 0, matching the extra row that getItemCount adds
        // once mHeaderView is set.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;

    }

    /**
     * Takes a list index with no header offset. All four divider views found by tag are hidden on
     * every bind, and the caption shows only on the first row or where the letter differs from the
     * previous row. For sections [a, a, b], captions appear at indices 0 ("a") and 2 ("b").
     */
    public void onSectionIndexerHolder(BaseViewHolder baseViewHolder, int position) {
        TextView header = (TextView) baseViewHolder.getConvertView().findViewWithTag("header");
        View line = baseViewHolder.getConvertView().findViewWithTag("topLongLine");
        View topLongLine3 = baseViewHolder.getConvertView().findViewWithTag("normalLine");
        View topLongLine4 = baseViewHolder.getConvertView().findViewWithTag("shortLine");
        View topLongLine5 = baseViewHolder.getConvertView().findViewWithTag("belowLongLine");
        if (topLongLine3 != null) {
            topLongLine3.setVisibility(View.GONE);
        }
        if (topLongLine4 != null) {
            topLongLine4.setVisibility(View.GONE);
        }
        if (topLongLine5 != null) {
            topLongLine5.setVisibility(View.GONE);
        }
        if (line != null) {
            line.setVisibility(View.GONE);
        }
        ContactsSectionIndexer sectionIndexer = getSectionIndexer();
        // With no indexer or no caption view, the caption is left as the recycled view had it.
        if (sectionIndexer == null || header == null) {
            return;
        }
        Object[] sections = sectionIndexer.getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        String section = (String) sections[sectionIndexer.getSectionForPosition(position)];
        if (position == 0) {
            header.setText(section);
            header.setVisibility(View.VISIBLE);
        } else {
            String previewSection = (String) sections[sectionIndexer.getSectionForPosition(position - 1)];
            if (section.equals(previewSection)) {
                header.setVisibility(View.GONE);
            } else {
                header.setText(section);
                header.setVisibility(View.VISIBLE);
            }
        }
        UISizeChangeUtils.changeTextSize(header, "DX1", 17);
        header.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark", R.color.c6));
        if (selectLetter != null && selectLetter.equalsIgnoreCase(section)) {
            header.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.c12));
        } else {
            header.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c12));
        }
    }

    /**
     * Linear scan by temail using null-safe TextUtils.equals; the first match is returned, or null
     * when the list is null or empty.
     */
    public CdtpContact getCheckTmail(String tmail) {
        if (mCheckList == null || mCheckList.size() <= 0) {
            return null;
        }
        for (CdtpContact cdtpContact : mCheckList) {
            if (TextUtils.equals(cdtpContact.getTemail(), tmail)) {
                return cdtpContact;
            }
        }
        return null;
    }

    public boolean isCheckContact(String tmail) {
        return getCheckTmail(tmail) != null;
    }

    /**
     * Same null-safe comparison as getCheckTmail; a null or empty gray list means nothing is
     * grayed.
     */
    public boolean isGraySelect(String tmail) {
        if (mGraySelectList == null || mGraySelectList.size() <= 0) {
            return false;
        }
        for (String graySelectTmail : mGraySelectList) {
            if (TextUtils.equals(graySelectTmail, tmail)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the displayed contacts, not the check list, and returns the first contact whose
     * temail matches.
     */
    public CdtpContact getExistContact(String tmail) {
        if (mList == null || mList.size() <= 0) {
            return null;
        }
        for (CdtpContact cdtpContact : mList) {
            if (TextUtils.equals(cdtpContact.getTemail(), tmail)) {
                return cdtpContact;
            }
        }
        return null;
    }

    private OnImageClickListener mOnImageClickListener;

    public void setOnImageClickListener(OnImageClickListener l) {
        this.mOnImageClickListener = l;
    }
}
