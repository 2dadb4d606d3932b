/*
 * A template fragment that shows a title bar and a zoomable list with a header view, filled
 * through the action dispatcher. initDataFromFront creates the adapter and binds
 * HeadListViewFragmentAction to HeadListViewFragmentState with this fragment as receiver.
 * onCreateContentView attaches the adapter and dispatches the action. getAction receives the
 * generated names and hands them to the adapter. onDestroyView removes the binding.
 */
package com.garlatro.base.templates.headerlistview.listview;

import android.os.Bundle;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.component.ZoomListView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class HeaderListviewFragment extends BaseTitleFragment implements Promise {
    private NavigationBuilder mNavBuilder;
    /**
     * Bar type from the arguments, reduced to 1 or 3 before use.
     */
    private int NavigationBarType = 1;
    private ZoomListView listview;
    private TempListviewAdapter adapter;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            NavigationBarType = bundle.getInt("NavigationBarType");
        }
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        // Any value other than 1 becomes 3; since getInt returns 0 for a missing key, arguments
        // without the key give 3, and no arguments at all keep 1.
        NavigationBarType = NavigationBarType != 1 ? 3 : 1;
        navigationBuilder.setType(NavigationBarType).
                setTitle("标题").
                setRight("按钮").
                setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // Both the right button and the back button close the screen through the
                        // activity's back handling; the null check covers a fragment that is no
                        // longer attached.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {
                    }
                });
        mNavigationBar.init(navigationBuilder);//初始化标题栏
        mNavBuilder = navigationBuilder;
        return mNavBuilder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Created here because onCreateContentView passes it to the list, so it must exist before
        // the content view is built.
        adapter=new TempListviewAdapter(getContext());
        ActionDispatcher.getInstance().bind(HeadListViewFragmentAction.class, HeadListViewFragmentState.class, this);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getActivity(), R.layout.fragemnt_head_listview, null);
        listview = (ZoomListView) view.findViewById(R.id.id_content_view);
        View headview = View.inflate(getContext(), R.layout.head_listview, null);
        listview.addHeaderView(headview);
        listview.setAdapter(adapter);
        HeadListViewFragmentAction emptyFragmentAction = HeadListViewFragmentAction.getAction("flag");
        ActionDispatcher.getInstance().dispatch(emptyFragmentAction);
        return view;
    }


    @ActionResolve(HeadListViewFragmentAction.AAAA_ACTION)
    public void getAction(LightBundle bundle) {
        // The state stores an ArrayList under KEY_DATA, which is why the cast to ArrayList below
        // holds; a null or empty result leaves the adapter's current rows unchanged.
        List<String> data = (List<String>) bundle.getValue(HeadListViewFragmentAction.Keys.KEY_DATA);
        if (data!=null&&data.size()>0) {
            adapter.setList((ArrayList<String>) data);
        }
    }

    @Override
    public void resolve(String action, LightBundle bundle) {

    }

    @Override
    public void reject(String action, int errorCode, String errorMessage) {
        if (HeadListViewFragmentAction.AAAA_ACTION.equals(action)) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(HeadListViewFragmentAction.class, this);
    }
}
