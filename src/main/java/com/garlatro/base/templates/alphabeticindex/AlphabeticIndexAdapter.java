/*
 * Adapter for an alphabetically sectioned list of group chats, on top of ClassifyBaseAdapter. The
 * constructor and replaceList both rebuild a section indexer from each item's pinyin header, which
 * getSectionIndexer hands to the base class. Binding fills a row with check icon, name and avatar,
 * and shows a divider only when the next item starts with the same initial. After the base binding
 * it hides four tagged lines and sets avatar margins by selectType.
 */
package com.garlatro.base.templates.alphabeticindex;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.toon.view.alphabetical.ClassifyBaseAdapter;
import com.syvero.tutils.font.FontConvertUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AlphabeticIndexAdapter extends ClassifyBaseAdapter<TNPGroupChat> {
    /**
     * Must match mList, so it is rebuilt whenever the list is replaced.
     */
    private ContactsSectionIndexer mSectionIndex;
    /**
     * 1 hides the check icon; any other value shows it.
     */
    private int selectType;

    private ToonDisplayImageConfig mOptions;

    /**
     * Tags of divider views in the row layout; onBindViewHolder hides all four after the base
     * binding.
     */
    private String topLongLine = "topLongLine";
    private String normalLine = "normalLine";
    private String belowLongLine = "belowLongLine";
    private String shortLine = "shortLine";

    private String fp = "-";

    public AlphabeticIndexAdapter(Context context, List<TNPGroupChat> list, int selectType) {
        super(context, list);
        this.selectType = selectType;
        // Built from mList as set up by the base constructor, so sections exist before the first
        // bind.
        mSectionIndex = createContactsSectionIndexer(mList);
        mOptions = new ToonDisplayImageConfig.Builder()
                .showImageForEmptyUri(R.drawable.default_head_chatgroup)
                .showImageOnLoading(R.drawable.default_head_chatgroup)
                .showImageOnFail(R.drawable.default_head_chatgroup)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.adapter_alphabetic_index_item;
    }

    @Override
    public void replaceList(List<TNPGroupChat> list) {
        // A null list leaves the adapter empty with an empty indexer rather than failing.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // The indexer is rebuilt before notifying so sections match the new rows when the list
        // redraws.
        mSectionIndex = createContactsSectionIndexer(mList);
        notifyDataSetChanged();
    }

    /**
     * Sections are kept in order of first appearance, and each count is the total items under that
     * header. Example: headers A, A, B, C, C give sections [A, B, C] and counts [2, 1, 2]. Counts
     * only line up with row positions when items sharing a header sit next to each other.
     */
    private ContactsSectionIndexer createContactsSectionIndexer(List<TNPGroupChat> list) {
        List<String> sections = new ArrayList<String>();
        List<Integer> counts = new ArrayList<Integer>();
        for (TNPGroupChat contact : list) {
            int index = sections.indexOf(contact.getPinyinHeader());
            if (index == -1) {
                sections.add(contact.getPinyinHeader());
                counts.add(1);
            } else {
                counts.set(index, counts.get(index) + 1);
            }
        }
        String[] sectionArray = new String[sections.size()];
        int[] countArray = new int[counts.size()];
        sections.toArray(sectionArray);
        for (int i = 0; i < countArray.length; i++) {
            countArray[i] = counts.get(i);
        }
        return new ContactsSectionIndexer(sectionArray, countArray);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        LinearLayout linearLayout = (LinearLayout) holder.get(R.id.rl_item_feed_address_book_parent);
        ImageView selectIcon = (ImageView) holder.get(R.id.select_icon);
        AvatarView imageViewHead = (AvatarView) holder.get(R.id.head_pic);
        TextView textViewName = (TextView) holder.get(R.id.group_name);
        View lineview = holder.get(R.id.lineview);
        // Made visible first, then narrowed below; a recycled row may have left it hidden.
        lineview.setVisibility(View.VISIBLE);
        UISizeChangeUtils.changeTextSize(textViewName, "DX1", 17);
        UISizeChangeUtils.changeImageSize(imageViewHead, "DX3", 46);

        IMSkinUtils.setTextColor(textViewName, "text_main_color");
        IMSkinUtils.setViewBgColor(lineview, "separator_color");

        TNPGroupChat groupChat = getItem(position);
        if (groupChat != null) {
            if (groupChat.isChecked()) {
                selectIcon.setImageResource(R.drawable.select_yes);
            } else {
                selectIcon.setImageResource(R.drawable.select_no);
            }
            if (!TextUtils.isEmpty(groupChat.getGroupName())) {
                String groupName = groupChat.getGroupName();
                textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1", 17.0F));
                textViewName.setText(groupName);
            } else {
                // Cleared explicitly so a recycled row never keeps a previous group's name.
                textViewName.setText("");
            }

            // The divider stays only while the next item has the same initial ASCII. Example: an
            // item with 65 followed by one with 66 hides the divider, closing that letter group.
            // Note this compares initial ASCII codes, while sections are grouped by pinyin header.
            if (position + 1 <= getList().size() - 1) {
                int nextSection = groupChat.getInitial_ascii();
                if (nextSection == getList().get(position + 1).getInitial_ascii()) {
                    lineview.setVisibility(View.VISIBLE);
                } else {
                    lineview.setVisibility(View.GONE);
                }
            } else {
                lineview.setVisibility(View.GONE);
            }
            // The last adapter position never shows a divider.
            if (position == getItemCount() - 1) {
                lineview.setVisibility(View.GONE);
            }
            Avatar.showAvatar(groupChat.getGroupChatHeadImage(), MsgConstants.ImageShowType.VISTOR_CHAT_GROUP, "", imageViewHead, "list_background_color");
        }
        // The base binding runs after the row is filled; the tagged lines are then hidden so
        // lineview is the row's only divider.
        super.onBindViewHolder(holder, position);
        View contentView = holder.getConvertView();
        if (contentView != null) {
            contentView.findViewWithTag(topLongLine).setVisibility(View.GONE);
            contentView.findViewWithTag(normalLine).setVisibility(View.GONE);
            contentView.findViewWithTag(shortLine).setVisibility(View.GONE);
            contentView.findViewWithTag(belowLongLine).setVisibility(View.GONE);
        }

        // Converted from dp on each bind so spacing scales with screen density.
        int dividerTopMargin = ScreenUtil.dp2px(11f);
        int dividerLeftMargin = ScreenUtil.dp2px(16f);
        int dividerRightMargin = ScreenUtil.dp2px(12f);

        linearLayout.setPadding(dividerLeftMargin, 0, 0, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewHead.getLayoutParams();
        // selectType 1: single selection, no check icon
        if(selectType == 1){
            selectIcon.setVisibility(View.GONE);
            // With no check icon, the avatar gets no left margin and sits against the 16dp row
            // padding.
            params.setMargins(0, dividerTopMargin, dividerRightMargin, dividerTopMargin);
        }else{
            selectIcon.setVisibility(View.VISIBLE);
            // With the icon shown, the avatar gets 12dp on both sides to separate it from the
            // icon.
            params.setMargins(dividerRightMargin, dividerTopMargin, dividerRightMargin, dividerTopMargin);
        }
        // Reassigning the params is what applies the new margins.
        imageViewHead.setLayoutParams(params);
    }

    @Override
    public ContactsSectionIndexer getSectionIndexer() {
        return mSectionIndex;
    }

    private void commonDividerLine(int position, View view) {
        if (isShowHeader) {
            view.setVisibility(View.GONE);
        } else {
            if (position == getItemCount() - 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
