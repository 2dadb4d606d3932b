/*
 * Fragment that shows a list with a header row and fills it through the action framework.
 * initDataFromFront builds the adapter with no data and binds this fragment as the promise for the
 * action/state pair. onCreateContentView wraps the adapter with a header view, attaches it to the
 * RecyclerView and dispatches the action. The state's reply arrives in getAction, which hands the
 * list to the adapter, and onDestroyView removes the binding.
 */
package com.garlatro.base.templates.headerlistview.recycleview;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

public class HeaderRecyclelViewFragment extends BaseTitleFragment implements Promise {

    private NavigationBuilder mNavBuilder;

    /**
     * Holds only 1 or 3 once onCreateNavigationBarByBuilder has run, and starts at 1.
     */
    private int NavigationBarType = 1;


    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navBuilder) {
        // Only a present arguments bundle can change the type. A missing key reads as 0 from
        // getInt, which the next check turns into 3. Null arguments leave the value at 1, and an
        // argument of 2 also becomes 3.
        Bundle bundle = getArguments();
        if (bundle != null){
            NavigationBarType = bundle.getInt("NavigationBarType");
        }
        if (navBuilder == null) {
            navBuilder = new NavigationBuilder();
        }
        if (NavigationBarType != 1) {
            NavigationBarType = 3;
        } else {
            NavigationBarType = 1;
        }
        // The right button and the back button both call the activity's onBackPressed, the title
        // click does nothing, and each guards against a detached fragment.
        navBuilder.setType(NavigationBarType).setTitle("标题").setRight("按钮").setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onTitleClick(String title) {
            }

            @Override
            public void onRightClick() {
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }

            }

            @Override
            public void onBackClick() {
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });
        // The bar is set up from the same builder that is kept in mNavBuilder and returned.
        mNavigationBar.init(navBuilder);

        mNavBuilder = navBuilder;
        return mNavBuilder;
    }
    private RecyclerView recycleview;
    private HeaderRecycleviewAdapter adapter;
    @Override
    public void initDataFromFront() {
        super.initDataFromFront();

        // Starts with a null list, so the adapter reports zero rows until data arrives.
        // onCreateContentView wraps this adapter, so it must already exist when that method runs.
        adapter = new HeaderRecycleviewAdapter(getContext(), null, onitemclick);
        // Registers this fragment to receive the state's results for this action. onDestroyView
        // undoes this with unBind.
        ActionDispatcher.getInstance().bind(HeadRecycleViewFragmentAction.class,HeadRecycleViewFragmentState.class, this);

    }
    private HeaderRecycleviewAdapter.OnTmailQRListItemClickListener onitemclick = new HeaderRecycleviewAdapter.OnTmailQRListItemClickListener() {
        @Override
        public void onItemClick(String data) {


        }
    };

    @Override
    public View onCreateContentView() {
        View contentView = View.inflate(getActivity(), R.layout.fragemnt_head_recycleview, null);
        recycleview = (RecyclerView) contentView.findViewById(R.id.id_content_view);
        recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        View headyView = View.inflate(getContext(), R.layout.head_listview, null);
        // The wrapper puts the header view in front of the rows supplied by the inner adapter,
        // which is the one refreshData updates.
        final HeaderAndFooterRecyclerViewAdapter wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        wrapperAdapter.addHeaderView(headyView);

        recycleview.setAdapter(wrapperAdapter);

        // Dispatched only after the wrapped adapter is attached, so the reply can refresh a list
        // that is already on screen.
        HeadRecycleViewFragmentAction action = HeadRecycleViewFragmentAction.getAction("flag");
        ActionDispatcher.getInstance().dispatch(action);

        return contentView;
    }


    /**
     * Reads the list the state stored under KEY_DATA. A null or empty list leaves the adapter
     * unchanged.
     */
    @ActionResolve(HeadRecycleViewFragmentAction.AAAA_ACTION)
    public void getAction(LightBundle data) {
        List<String> list = (List<String>) data.getValue(HeadRecycleViewFragmentAction.Keys.KEY_DATA);
        if (list != null&& list.size() > 0){
            adapter.refreshData(list);
        }

    }

    @Override
    public void reject(String action, int result, String reason) {
        if (HeadRecycleViewFragmentAction.AAAA_ACTION.equals(action)) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(HeadRecycleViewFragmentAction.class, this);
    }

    @Override
    public void resolve(String action, LightBundle data) {
    }
}
