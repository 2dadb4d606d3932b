/*
 * Binds contact search results to list rows that show an avatar, the name and temail highlighted
 * against the search key, and an optional check mark. Callers set the key, the check flag, the
 * previously checked contacts and the gray temails; the latter two setters call
 * notifyDataSetChanged so visible rows redraw. Each row picks its mark in order: gray first, then
 * checked, then unchecked.
 */
package com.garlatro.contact.source;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.garlatro.contact.base.view.adapter.BaseListAdapter;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ViewHolder;

import java.util.List;

public class SourceSearchAdapter extends BaseListAdapter<CdtpContact> {
    protected boolean isShowCheck = false;
    private String mSearchKey;
    protected List<CdtpContact> mCheckList;
    protected List<String> mGraySelectList;
    /**
     * Themed check mark, loaded only by setShowCheck(true).
     */
    private Drawable mCheckDrawable;
    private MessageModuleRouter messageModuleRouter = new MessageModuleRouter();
    private OnImageClickListener mOnImageClickListener;

    public SourceSearchAdapter(Context context, List<CdtpContact> mDataSources) {
        super(context, mDataSources);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    public void setSearchContent(String searchContent) {
        this.mSearchKey = searchContent;
    }

    /**
     * 设置是否显示chekbox 复选框
     */
    public void setShowCheck(boolean showCheck) {
        this.isShowCheck = showCheck;
        if (isShowCheck) {
            // Falls back to the bundled resource when the theme supplies no drawable.
            mCheckDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_mark_icon", "choose_icon_color");
            if (mCheckDrawable == null) {
                mCheckDrawable = mContext.getResources().getDrawable(R.drawable.contact_select_mark_icon);
            }
        }
    }

    /**
     * 设置之前已选中的用户
     */
    public void setCheckList(List<CdtpContact> checkList) {
        mCheckList = checkList;
        notifyDataSetChanged();
    }

    /**
     * 设置置灰的数据集合
     */
    public void setGraySelectList(List<String> graySelectList) {
        mGraySelectList = graySelectList;
        notifyDataSetChanged();
    }

    /**
     * Matches by temail against the previously checked contacts; an empty temail is never checked.
     */
    public boolean isCheck(String tTmail) {
        if (!TextUtils.isEmpty(tTmail) && mCheckList != null && mCheckList.size() > 0) {
            for (CdtpContact contact : mCheckList) {
                if (TextUtils.equals(contact.getTemail(), tTmail)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isCheck this has no empty-temail guard, so it matches any gray entry equal to the
     * argument.
     */
    public boolean isGraySelect(String tTmail) {
        if (mGraySelectList != null && mGraySelectList.size() > 0) {
            for (String tmail : mGraySelectList) {
                if (TextUtils.equals(tmail, tTmail)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; every bound view is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_source_view, parent, false);
        }
        ImageView itemChecked = (ImageView) ViewHolder.get(convertView, R.id.item_contact_checked);
        AvatarView itemAvatar = (AvatarView) ViewHolder.get(convertView, R.id.item_contact_avatar);
        TextView itemTitle = (TextView) ViewHolder.get(convertView, R.id.item_contact_title);
        TextView itemTmail = (TextView) ViewHolder.get(convertView, R.id.item_contact_tmail);
        View itemLine = ViewHolder.get(convertView, R.id.item_line);

        CdtpContact searchResult = (CdtpContact) getItem(position);
        if (searchResult != null) {
            Avatar.showAvatar(searchResult.getAvartar(),MsgConstants.ImageShowType.VISTOR_TMAIL_ORGANIZE,searchResult.getTemail(),itemAvatar,"backgroundColor");
            // With a null search key the title and temail text are not set, so a recycled row
            // keeps its earlier text.
            if (mSearchKey != null) {
                String showName = "";
                // A missing name is derived from the temail and written back into the contact, so
                // later binds and other holders of the object see it.
                if (TextUtils.isEmpty(searchResult.getName())) {
                    showName = ContactTools.getTemailName(searchResult.getTemail());
                    searchResult.setName(showName);
                }
                // An empty temail blanks both text views instead of highlighting.
                if (!TextUtils.isEmpty(searchResult.getTemail())) {
                    TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(itemTitle, searchResult.getName(), mSearchKey,
                            "", true);

                    TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(itemTmail, searchResult.getTemail(), mSearchKey
                            , "", true);
                } else {
                    itemTitle.setText("");
                    itemTmail.setText("");
                }
            }

            // Scales the avatar and texts to the "DX1" sizes 46, 16 and 14.
            UISizeChangeUtils.changeImageSize(itemAvatar, "DX1", 46);
            UISizeChangeUtils.changeTextSize(itemTitle, "DX1", 16);
            UISizeChangeUtils.changeTextSize(itemTmail, "DX1", 14);

            convertView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
            itemTitle.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.contact_item_text_color));
            itemTmail.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.contact_colleague_head_end));
            itemLine.setBackgroundColor(ThemeConfigUtil.getColor("separator_color", R.color.c36));
            // The listener is replaced on each bind so it carries the current position;
            // setOnImageClickListener must have been called before an avatar is tapped.
            itemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnImageClickListener.onImageClick(position);
                }
            });
            if (isShowCheck) {
                // Gray takes precedence, so a contact in both lists shows the cannot-select icon.
                if (isGraySelect(searchResult.getTemail())) {
                    itemChecked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_select_cannot_icon));
                } else {
                    if (isCheck(searchResult.getTemail())) {
                        if (mCheckDrawable != null) {
                            itemChecked.setImageDrawable(mCheckDrawable);
                        }
                    } else {
                        itemChecked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_select_not_icon));
                    }
                }
                itemChecked.setVisibility(View.VISIBLE);
                UISizeChangeUtils.changeImageSize(itemChecked, "DX1", 22);
            } else {
                itemChecked.setVisibility(View.GONE);
            }
        }

        // Runs even when the item is null, so the divider state always matches the position.
        commonDividerLine(position, itemLine);

        return convertView;
    }

    private void commonDividerLine(int position, View itemLine) {
        // The last row hides its divider; with 5 items, position 4 hides it and positions 0 to 3
        // show it.
        if (position == getCount() - 1) {
            itemLine.setVisibility(View.GONE);
        } else {
            itemLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the adapter position of the row whose avatar was tapped.
     */
    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
