/*
 * Shows the selected contacts passed in the arguments and reports which ones the user removed.
 * initDataFromFront reads the contact list and a listener from the Bundle. onCreateContentView
 * fills a SelectedContactAdapter with that list. The right-hand commit button passes the adapter's
 * removeList to the listener before going back, while the back button leaves without reporting
 * anything.
 */
package com.garlatro.contact.selectedcontact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.List;

public class SelectedContactFragment extends BaseTitleFragment {

    private static String TAG = "SelectedContactFragment";
    private SelectedContactAdapter mContactAdapter;
    private RecyclerView recyclerView;
    private List<CdtpContact> mContactList;
    private OnSelectedPanelListener mSelectedListener;


    private NavigationBuilder mNavBuilder;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBar) {
        mNavBuilder = navigationBar == null ? new NavigationBuilder() : navigationBar;
        mNavBuilder.setDividerVisibility(View.GONE);
        mNavBuilder.setTitle(getString(R.string.contact_selected_contact));
        mNavBuilder.setRight(getString(R.string.contact_commit));
        mNavBuilder.setType(3);
        mNavBuilder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onRightClick() {
                // The listener gets only the removed contacts, not the ones kept; with no listener
                // the screen still closes.
                if (mSelectedListener != null)
                    mSelectedListener.OnSelected(mContactAdapter.getRemoveList());
                // Skips onBackPressed while the activity is already finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().onBackPressed();
            }

            @Override
            public void onBackClick() {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }

            @Override
            public void onTitleClick(String title) {

            }
        });
        return mNavBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mContactAdapter and its removeList across a recreated view,
        // which is why onCreateContentView builds the adapter only once.
        setRetainInstance(true);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_selected_contact, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is handed to the adapter only on first creation, so mContactList must be set by
        // then; later views reuse the adapter and keep earlier removals.
        if (mContactAdapter == null) {
            mContactAdapter = new SelectedContactAdapter(getContext());
            mContactAdapter.replaceList(mContactList);
        }
        recyclerView.setAdapter(mContactAdapter);
        recyclerView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark"));
        return view;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        try {
            Bundle paramsBundle = getArguments();
            if (paramsBundle != null) {
                // Both values come from Serializable arguments under "selectedList" and
                // "selectedListener"; a failed read or cast is logged and not rethrown.
                mContactList = (List<CdtpContact>) paramsBundle.getSerializable("selectedList");
                mSelectedListener = (OnSelectedPanelListener) paramsBundle.getSerializable("selectedListener");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
