/*
 * Shows a contact list in a RecyclerView, grouped under lowercase first-letter headers, with an
 * optional header view at adapter position 0. Whenever the list is set, replaced or shrunk,
 * createContactsSectionIndexer sorts it in place with TmailComparetor and rebuilds a section
 * indexer of letters and per-letter counts. When a header view is present, getItemCount adds one
 * and data positions are shifted down by one, so a data index is the adapter position minus one.
 * onBindViewHolder fills each row from the relation's passive tmail and uses the indexer to decide
 * whether the row shows its letter header.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.interfaces.ITmailRelationDetail;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.toon.view.alphabetical.ClassifyBaseAdapter;
import com.syvero.toon.view.alphabetical.RecyclerViewHolder;
import com.syvero.tutils.StringsUtils;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatContactAdapter extends ClassifyBaseAdapter<ITmailRelationDetail> {
    /**
     * View types returned by getItemViewType; TYPE_HEADER is used only while a header view is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Null when the list is null or empty; rebuilt whenever the list content changes so section
     * counts match the sorted list.
     */
    private ContactsSectionIndexer mSectionIndex;
    private String myTmail;
    private boolean isShowCheck = false;
    private List<TmailDetail> mCheckList;
    /**
     * Letter whose section header is drawn in the main text color; compared ignoring case, so "A"
     * matches the lowercase section "a".
     */
    private String selectLetter;
    private List<String> mGraySelectList;
    private View mHeaderView;

    public ChatContactAdapter(Context context, String myTmail, List<ITmailRelationDetail> list) {
        super(context, list);
        this.myTmail = myTmail;
        this.isShowHeader = true;

        // Also sorts the given list object in place; with a null list the indexer stays null and
        // no letter headers are drawn.
        if (list != null) {
            mSectionIndex = createContactsSectionIndexer(list);
        }

        setHeadLayout(R.layout.view_contact_item_header);
    }

    public void setSelectLetter(String selectLetter) {
        this.selectLetter = selectLetter;
        notifyDataSetChanged();
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setCheckList(List<TmailDetail> checkList) {
        mCheckList = checkList;
        notifyDataSetChanged();
    }

    public void setGraySelectList(List<String> graySelectList) {
        mGraySelectList = graySelectList;
        notifyDataSetChanged();
    }

    @Override
    public void setHeadLayout(int layout) {
        super.setHeadLayout(layout);
    }

    @Override
    public ContactsSectionIndexer getSectionIndexer() {
        return mSectionIndex;
    }

    @Override
    public int onCreateViewLayoutID(int type) {
        return R.layout.item_chat_contact_view;
    }

    @Override
    public void replaceList(List<ITmailRelationDetail> list) {
        // Rebuilt before the list is handed to the base class, so the list is already sorted and
        // the new indexer is in place when the base class takes it over.
        mSectionIndex = createContactsSectionIndexer(list);
        super.replaceList(list);
    }

    @Override
    public void remove(ITmailRelationDetail obj) {
        if (null == obj) {
            return;
        }
        // The indexer is rebuilt only when an element equal to obj was actually removed; an absent
        // obj leaves data and views untouched.
        boolean isRemoveSuccess = false;
        if (mList != null) {
            isRemoveSuccess = mList.remove(obj);
        }
        if (isRemoveSuccess) {
            mSectionIndex = createContactsSectionIndexer(mList);
            notifyDataSetChanged();
        }
    }

    @Override
    public ITmailRelationDetail getItem(int position) {
        // Adapter position 0 is the header view when one is set, so the data index is position
        // minus one; with a header, position 3 reads mList item 2.
        return super.getItem((mHeaderView != null) ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header view when it is set.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    /**
     * Returns the lowercase first character of name, or "#" when name is null or empty or its
     * first character fails StringsUtils.isEnglish; for example "Bob" gives "b" and "" gives "#".
     */
    private String getFirstLetter(String name) {
        String firstLetter = "";
        if (!TextUtils.isEmpty(name) && name.length() > 0) {
            firstLetter = name.substring(0, 1);
        }
        if (TextUtils.isEmpty(firstLetter) || !StringsUtils.isEnglish(firstLetter.charAt(0))) {
            firstLetter = "#";
        }
        return firstLetter.toLowerCase();
    }

    /**
     * Sorting first makes each letter's entries contiguous, so each letter appears once in
     * sectionList, in sorted order with "#" last. For spellings "bob", "amy", "ann" and one
     * relation whose spelling is null, the result is sections [a, b, #] with counts [2, 1, 1].
     * Relations with no passive tmail are sorted as "#" but not counted.
     */
    private ContactsSectionIndexer createContactsSectionIndexer(List<ITmailRelationDetail> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> sectionList = new ArrayList<>();
        List<Integer> countList = new ArrayList<>();
        Collections.sort(list, new TmailComparetor());
        for (ITmailRelationDetail relationDetail : list) {
            TmailDetail tmailDetail = relationDetail.getPassiveTmail();
            if (tmailDetail == null) {
                continue;
            }

            String fLetter = getFirstLetter(tmailDetail.getNicknamespell());

            int currentSectionIndex = sectionList.indexOf(fLetter);
            if (currentSectionIndex == -1) {
                sectionList.add(fLetter);
                countList.add(1);
            } else {
                Integer count = countList.get(currentSectionIndex);
                countList.set(currentSectionIndex, count + 1);
            }
        }
        String[] section = new String[sectionList.size()];
        int[] counts = new int[countList.size()];
        sectionList.toArray(section);
        if (counts.length > 0) {
            for (int i = 0; i < counts.length; i++) {
                counts[i] = countList.get(i);
            }
        }
        return new ContactsSectionIndexer(section, counts);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is wrapped as is; no layout is inflated for it.
        if (null != mHeaderView && viewType == TYPE_HEADER) {
            return new RecyclerViewHolder(mHeaderView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The header row has no contact data to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // The indexer counts data rows only, so it gets the position without the header slot.
        onSectionIndexerHolder(holder, (mHeaderView != null) ? (position - 1) : position);

        holder.getConvertView().setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));

        AvatarView headView = (AvatarView) holder.get(R.id.item_contact_avatar);
        ImageView serviceMark = (ImageView) holder.get(R.id.item_contact_replace_avatar);
        ImageView itemTmailType = (ImageView) holder.get(R.id.itemc_contact_replace_icon);
        TextView nick = (TextView) holder.get(R.id.item_contact_title);
        TextView tmail = (TextView) holder.get(R.id.item_contact_tmail);
        View bottomLine = holder.get(R.id.item_line);
        TextView header = (TextView) holder.getConvertView().findViewWithTag("header");
        // Relies on onSectionIndexerHolder having already set the header's visibility: a row that
        // starts a new letter hides its bottom line, other rows show it, and a layout without a
        // header view hides it.
        if (header != null) {
            bottomLine.setVisibility(header.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            bottomLine.setBackgroundColor(ThemeConfigUtil.getColor("separator_color", R.color.c6));
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // getItem applies the header offset itself, so the raw adapter position is passed here.
        ITmailRelationDetail relationDetail = getItem(position);
        if (relationDetail == null) {
            return;
        }
        TmailDetail item = relationDetail.getPassiveTmail();
        if (item == null) {
            return;
        }

        if (nick != null) {
            // Falls back to ChatUtils.getTmailSuffix of the address when the nickname is empty.
            String showName = !TextUtils.isEmpty(item.getNickname()) ?
                    item.getNickname() : ChatUtils.getTmailSuffix(item.getTmail());
            nick.setText(showName);
            UISizeChangeUtils.changeTextSize(nick, "DX1", 16);
            nick.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.c12));
        }

        if (tmail != null) {
            // Visibility is set in both branches because holders are recycled and may still carry
            // a previous row's state.
            if (TextUtils.isEmpty(item.getTmail())) {
                tmail.setVisibility(View.GONE);
            } else {
                tmail.setVisibility(View.VISIBLE);
                tmail.setText(item.getTmail());
                UISizeChangeUtils.changeTextSize(tmail, "DX1", 14);
                tmail.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c8));
            }
        }

        String avatarUrl = item.getAvatar();
        Avatar.showAvatar(avatarUrl, MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL,
                item.getTmail(), headView, "backgroundColor");
    }

    /**
     * get headView
     *
     * @return
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * set headView
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells the RecyclerView that position 0 is new; getItemViewType now reports TYPE_HEADER
        // there and every data row moves down by one.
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
     * Expects a data position, without the header slot. All four divider tags are hidden first so
     * a recycled view keeps none from an earlier row. The letter header shows on the first row and
     * on any row whose section differs from the previous row's; if rows 0 and 1 map to section a
     * and row 2 to b, rows 0 and 2 show a and b and row 1 hides its header.
     */
    public void onSectionIndexerHolder(BaseViewHolder holder, int position) {
        TextView header = (TextView) holder.getConvertView().findViewWithTag("header");
        View topLongLine = holder.getConvertView().findViewWithTag("topLongLine");
        View normalLine = holder.getConvertView().findViewWithTag("normalLine");
        View shortLine = holder.getConvertView().findViewWithTag("shortLine");
        View belowLongLine = holder.getConvertView().findViewWithTag("belowLongLine");
        if (normalLine != null) {
            normalLine.setVisibility(View.GONE);
        }
        if (shortLine != null) {
            shortLine.setVisibility(View.GONE);
        }
        if (belowLongLine != null) {
            belowLongLine.setVisibility(View.GONE);
        }
        if (topLongLine != null) {
            topLongLine.setVisibility(View.GONE);
        }
        ContactsSectionIndexer mIndexer = getSectionIndexer();
        // Without an indexer or a view tagged "header" the row gets no letter header, and the
        // dividers stay hidden.
        if (mIndexer == null || header == null) {
            return;
        }
        Object[] sections = mIndexer.getSections();
        if (sections != null && sections.length != 0) {
            int sectionIndex = mIndexer.getSectionForPosition(position);
            String currentLetter = (String) sections[sectionIndex];
            if (position == 0) {
                header.setText(currentLetter);
                header.setVisibility(View.VISIBLE);
            } else {
                String preLetter = (String) sections[mIndexer.getSectionForPosition(position - 1)];
                if (currentLetter.equals(preLetter)) {
                    header.setVisibility(View.GONE);
                } else {
                    header.setText(currentLetter);
                    header.setVisibility(View.VISIBLE);
                }
            }
            UISizeChangeUtils.changeTextSize(header, "DX1", 17);
            header.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark", R.color.c6));
            if (selectLetter != null && selectLetter.equalsIgnoreCase(currentLetter)) {
                header.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.c12));
            } else {
                header.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c12));
            }
        }
    }

    /**
     * Returns the first check-list entry whose address equals tmail, or null; TextUtils.equals
     * treats two nulls as equal.
     */
    public TmailDetail getCheckTmail(String tmail) {
        if (mCheckList != null && mCheckList.size() > 0) {
            for (TmailDetail tmailDetail : mCheckList) {
                if (TextUtils.equals(tmailDetail.getTmail(), tmail)) {
                    return tmailDetail;
                }
            }
        }
        return null;
    }

    /**
     * True when tmail appears in the gray-select list, with the same null-equals-null rule.
     */
    public boolean isGraySelect(String tmail) {
        if (mGraySelectList != null && mGraySelectList.size() > 0) {
            for (String tmail1 : mGraySelectList) {
                if (TextUtils.equals(tmail1, tmail)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Sorts by first letter of the nickname spelling, with "#" entries last
    class TmailComparetor implements Comparator<ITmailRelationDetail> {
        @Override
        public int compare(ITmailRelationDetail dbTmail, ITmailRelationDetail dbTmail2) {
            // A relation with no passive tmail passes null, which getFirstLetter turns into "#".
            String currentL = getFirstLetter(dbTmail.getPassiveTmail() == null
                    ? null : dbTmail.getPassiveTmail().getNicknamespell());
            String anotherL = getFirstLetter(dbTmail2.getPassiveTmail() == null
                    ? null : dbTmail2.getPassiveTmail().getNicknamespell());
            if (TextUtils.equals(currentL, "#")) {
                return TextUtils.equals(anotherL, "#") ? 0 : 1;
            }
            if (TextUtils.equals(anotherL, "#")) {
                return -1;
            }
            // Both letters are lowercase single characters, so the char difference orders them
            // alphabetically; "a" against "c" gives -2.
            return currentL.toCharArray()[0] - anotherL.toCharArray()[0];
        }
    }
}
