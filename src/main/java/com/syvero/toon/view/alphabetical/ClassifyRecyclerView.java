/*
 * Overlays a letter bar on a vertical list and links the two. A letter touched on the bar is
 * matched against the section names of the adapter's indexer, and the list jumps so that the
 * section's first row sits at the top. setAdapter is needed before any jump can happen, because
 * the adapter given to the list is also the one searched. Until then every touch leaves the list
 * where it is.
 */
package com.syvero.toon.view.alphabetical;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvero.tutils.ui.ScreenUtil;

/**
 * A sectioned list with the letter index bar at its right: touching a letter scrolls the list to
 * the first row of the section of that letter, when the list has one.
 */
public class ClassifyRecyclerView extends FrameLayout {

    private final RecyclerView mListView;
    private final LetterView mLetterView;
    private ClassifyBaseAdapter<?> mAdapter;

    public ClassifyRecyclerView(Context context) {
        this(context, null);
    }

    public ClassifyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new RecyclerView(context);
        mListView.setLayoutManager(new LinearLayoutManager(context));
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLetterView = new LetterView(context);
        // The bar is added after the list in a FrameLayout, so the 24dp bar draws over the list's
        // right edge and gets touches there first.
        addView(mLetterView, new LayoutParams(ScreenUtil.dp2px(24), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter, int section) {
                // A letter with no section gives -1 and the list does not move, e.g. "B" when the
                // sections are only "A" and "C".
                int position = positionOf(letter);
                // A found row is scrolled to offset 0, which puts it at the top; the cast holds
                // because the constructor installs a LinearLayoutManager.
                if (position >= 0) {
                    ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    /** The first row of the section named by the letter (any case), or -1. */
    int positionOf(String letter) {
        ClassifyBaseAdapter.ContactsSectionIndexer indexer = mAdapter == null ? null : mAdapter.getSectionIndexer();
        if (indexer == null) {
            return -1;
        }
        Object[] sections = indexer.getSections();
        // Sections are scanned in order and the first name that matches, ignoring case, wins.
        // String.valueOf turns each section object into text, so sections may be Characters or
        // Strings.
        for (int i = 0; i < sections.length; i++) {
            if (letter.equalsIgnoreCase(String.valueOf(sections[i]))) {
                return indexer.getPositionForSection(i);
            }
        }
        return -1;
    }

    public RecyclerView getListView() {
        return mListView;
    }

    public LetterView getLetterView() {
        return mLetterView;
    }

    public void setAdapter(ClassifyBaseAdapter<?> adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }
}
