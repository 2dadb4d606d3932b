package com.syvero.toon.view.alphabetical;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.Arrays;
import java.util.List;

/**
 * A list in sections (e.g. by initial letter). Each row is the item layout with a section header
 * (the view tagged "header") above it and the divider lines tagged "topLongLine" (above),
 * "normalLine", "shortLine" and "belowLongLine" (below). The base binding shows the header on the
 * first row of each section and the lines that fit the row's place.
 */
public abstract class ClassifyBaseAdapter<T> extends BaseRecyclerAdapter<T> {

    public static final String TAG_HEADER = "header";
    public static final String TAG_TOP_LONG_LINE = "topLongLine";
    public static final String TAG_NORMAL_LINE = "normalLine";
    public static final String TAG_SHORT_LINE = "shortLine";
    public static final String TAG_BELOW_LONG_LINE = "belowLongLine";

    /** Whether section headers are shown. */
    protected boolean isShowHeader = true;
    private int mHeadLayout;

    public ClassifyBaseAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /** The sections of the list, or null for none. */
    public abstract ContactsSectionIndexer getSectionIndexer();

    /** A layout for the section header; its view tagged "header" (or its root) shows the section. */
    public void setHeadLayout(int headLayout) {
        mHeadLayout = headLayout;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View header;
        if (mHeadLayout != 0) {
            header = inflater.inflate(mHeadLayout, row, false);
            if (header.findViewWithTag(TAG_HEADER) == null) {
                header.setTag(TAG_HEADER);
            }
        } else {
            TextView text = new TextView(mContext);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = ScreenUtil.dp2px(16);
            text.setPadding(padding, ScreenUtil.dp2px(4), padding, ScreenUtil.dp2px(4));
            text.setTag(TAG_HEADER);
            header = text;
        }
        header.findViewWithTag(TAG_HEADER).setVisibility(View.GONE);
        row.addView(header);
        row.addView(line(TAG_TOP_LONG_LINE, 0));
        row.addView(inflater.inflate(onCreateViewLayoutID(viewType), row, false));
        row.addView(line(TAG_NORMAL_LINE, 0));
        row.addView(line(TAG_SHORT_LINE, ScreenUtil.dp2px(16)));
        row.addView(line(TAG_BELOW_LONG_LINE, 0));
        return new RecyclerViewHolder(row);
    }

    private View line(String tag, int leftMargin) {
        View line = new View(mContext);
        line.setTag(tag);
        line.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
        line.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = leftMargin;
        line.setLayoutParams(params);
        return line;
    }

    /** The section of the list position, or null when there are no sections. */
    private String sectionOf(ContactsSectionIndexer indexer, int position) {
        Object[] sections = indexer.getSections();
        if (sections == null || sections.length == 0 || position < 0) {
            return null;
        }
        int index = indexer.getSectionForPosition(position);
        return index < 0 ? null : String.valueOf(sections[index]);
    }

    /**
     * Shows the section header on the first row of a section (when headers are shown), the top line
     * over it, the short line between rows of one section, the normal line before a new section and
     * the long line under the last row.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        View row = holder.getConvertView();
        View headerView = row.findViewWithTag(TAG_HEADER);
        ContactsSectionIndexer indexer = getSectionIndexer();
        String section = indexer == null ? null : sectionOf(indexer, position);
        boolean first = section != null && (position == 0 || !section.equals(sectionOf(indexer, position - 1)));
        boolean last = position == getItemCount() - 1;
        boolean nextSameSection = !last && section != null && section.equals(sectionOf(indexer, position + 1));
        boolean showHeader = isShowHeader && first;
        if (headerView != null) {
            headerView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            if (showHeader && headerView instanceof TextView) {
                ((TextView) headerView).setText(section);
            }
        }
        setVisible(row, TAG_TOP_LONG_LINE, showHeader);
        setVisible(row, TAG_SHORT_LINE, nextSameSection);
        setVisible(row, TAG_NORMAL_LINE, !last && !nextSameSection);
        setVisible(row, TAG_BELOW_LONG_LINE, last);
    }

    private static void setVisible(View row, String tag, boolean visible) {
        View view = row.findViewWithTag(tag);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sections in list order with the number of rows in each: sections [a, b] with counts [1, 2]
     * put row 0 in a and rows 1 and 2 in b.
     */
    public static class ContactsSectionIndexer implements SectionIndexer {

        private final String[] mSections;
        private final int[] mPositions;
        private final int mCount;

        public ContactsSectionIndexer(String[] sections, int[] counts) {
            if (sections == null || counts == null || sections.length != counts.length) {
                throw new IllegalArgumentException("sections and counts must be of the same length");
            }
            mSections = sections;
            mPositions = new int[counts.length];
            int position = 0;
            for (int i = 0; i < counts.length; i++) {
                mPositions[i] = position;
                position += counts[i];
            }
            mCount = position;
        }

        @Override
        public Object[] getSections() {
            return mSections;
        }

        /** The first row of the section, or -1 for a section out of range. */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0 || section >= mSections.length) {
                return -1;
            }
            return mPositions[section];
        }

        /** The section of the row, or -1 for a row out of range. */
        @Override
        public int getSectionForPosition(int position) {
            if (position < 0 || position >= mCount) {
                return -1;
            }
            int index = Arrays.binarySearch(mPositions, position);
            if (index < 0) {
                return -index - 2;
            }
            // several empty sections may start at the same row: the row is in the last of them
            while (index < mPositions.length - 1 && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }
    }
}
