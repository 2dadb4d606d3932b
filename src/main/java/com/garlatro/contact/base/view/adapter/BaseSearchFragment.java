package com.garlatro.contact.base.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.contact.selectedcontact.SelectedContactPanel;
import com.syvero.toon.view.alphabetical.LetterView;

import java.util.List;

/**
 * A contact list page with search: a search bar above the list, a letter bar beside it and the
 * selected-contacts panel below. A tap on the search bar opens the search dialog; each key typed
 * there goes to obtainSearchResult, and setSearchData shows the results through getSearchAdapter.
 */
public abstract class BaseSearchFragment extends BaseTitleFragment {

    protected FrameLayout rootLayout;
    protected RecyclerView contactList;
    protected LetterView letterView;
    protected SelectedContactPanel selectedPanel;
    protected TextView tvSearchInput;
    protected View searchBtn;
    private View mEmptyView;
    private BaseSearchDialog mSearchDialog;
    private int mSearchViewBottom;

    /** The container of the list's header entries. */
    protected abstract LinearLayout getCustomView();

    /** The adapter that shows the search results. */
    protected abstract BaseSearchAdapter getSearchAdapter();

    /** Searches the key; the results go to setSearchData. */
    protected abstract void obtainSearchResult(String key);

    /** A letter of the letter bar was touched. */
    protected abstract void onSelectLetterStr(String letterStr);

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_contact_base_search, null);
        rootLayout = view.findViewById(R.id.contact_root_layout);
        contactList = view.findViewById(R.id.contact_list);
        letterView = view.findViewById(R.id.contact_letter_view);
        selectedPanel = view.findViewById(R.id.contact_selected_panel);
        tvSearchInput = view.findViewById(R.id.contact_search_input);
        searchBtn = view.findViewById(R.id.contact_search_btn);
        mEmptyView = view.findViewById(R.id.contact_empty_view);
        initView(view);
        initEvent();
        return view;
    }

    protected void initView(View view) {
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        letterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter, int section) {
                onSelectLetterStr(letter);
            }
        });
    }

    protected void initEvent() {
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
    }

    private void showSearchDialog() {
        if (getContext() == null) {
            return;
        }
        if (mSearchDialog == null) {
            mSearchDialog = new BaseSearchDialog(getContext());
            mSearchDialog.setOnSearchListener(new BaseSearchDialog.OnSearchListener() {
                @Override
                public void obtainSearchKey(String key) {
                    obtainSearchResult(key);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mSearchDialog.setBottomMargin(mSearchViewBottom);
        mSearchDialog.setListViewHeight(rootLayout.getHeight());
        mSearchDialog.show();
    }

    /** Shows the results of the key in the search dialog; none shows the no-result view. */
    protected void setSearchData(String key, List<?> data) {
        if (mSearchDialog == null) {
            return;
        }
        if (data == null || data.isEmpty()) {
            mSearchDialog.setSearchData(key, null);
            return;
        }
        BaseSearchAdapter adapter = getSearchAdapter();
        adapter.setData(key, data);
        mSearchDialog.setSearchData(key, adapter);
    }

    protected void closeSearchDialog() {
        if (mSearchDialog != null && mSearchDialog.isDialogShowing()) {
            mSearchDialog.dismiss();
        }
    }

    /** Room kept below the list and the search results (for the selected-contacts panel). */
    protected void setSearchViewBottom(int bottom) {
        mSearchViewBottom = bottom;
    }

    protected void toggleEmptyView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void toggleDataView(boolean show) {
        contactList.setVisibility(show ? View.VISIBLE : View.GONE);
        letterView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Scrolls the list so that the row at the position is on top. */
    public void setListSection(int section) {
        RecyclerView.LayoutManager manager = contactList.getLayoutManager();
        if (section >= 0 && manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(section, 0);
        }
    }

    /** Scrolls the list back to its top. */
    protected void scrollToPosition() {
        contactList.scrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        closeSearchDialog();
        super.onDestroyView();
    }
}
