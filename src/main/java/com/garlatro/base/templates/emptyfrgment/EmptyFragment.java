/*
 * A template fragment that shows a fixed title bar and a static content layout, and runs one round
 * trip through the action dispatcher. It binds EmptyFragmentAction to EmptyFragmentState with
 * itself as the receiver. When its content view is built, it dispatches an action carrying a text
 * value. When the result for AAAA_ACTION comes back to getAction, it shows that value as a toast.
 * The binding is removed again in onDestroyView.
 */
package com.garlatro.base.templates.emptyfrgment;

import android.os.Bundle;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

public class EmptyFragment extends BaseTitleFragment implements Promise {
    private NavigationBuilder mNavBuilder;
    /**
     * Holds the bar type from the arguments, reduced to 1 or 3 before use.
     */
    private int NavigationBarType = 1;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without this key end up as
            // type 3, while no arguments at all keep the default 1.
            NavigationBarType = bundle.getInt("NavigationBarType");
        }
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        // Any value other than 1 becomes 3: for example 2 gives 3, 0 gives 3, and 1 stays 1.
        NavigationBarType = NavigationBarType != 1 ? 3 : 1;
        navigationBuilder.setType(NavigationBarType).
                setTitle("标题").
                setRight("按钮").
                setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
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
                        // Tapping the title dispatches the same action as onCreateContentView, so
                        // each tap shows the toast again.
                        EmptyFragmentAction emptyFragmentAction = EmptyFragmentAction.getAction("hello world");
                        ActionDispatcher.getInstance().dispatch(emptyFragmentAction);
                    }
                });
        mNavigationBar.init(navigationBuilder);//初始化标题栏
        mNavBuilder = navigationBuilder;
        return mNavBuilder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();

        ActionDispatcher.getInstance().bind(EmptyFragmentAction.class, EmptyFragmentState.class, this);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getActivity(), R.layout.fragemnt_empty_view, null);

        EmptyFragmentAction emptyFragmentAction = EmptyFragmentAction.getAction("hello world");
        ActionDispatcher.getInstance().dispatch(emptyFragmentAction);
        return view;
    }


    @ActionResolve(EmptyFragmentAction.AAAA_ACTION)
    public void getAction(LightBundle bundle) {

        // The state puts the value back under A_SESSION_FALG, so this shows the text that was
        // originally dispatched.
        ToastUtils.showTextToast((String) bundle.getValue(EmptyFragmentAction.Keys.A_SESSION_FALG));
    }

    @Override
    public void resolve(String action, LightBundle bundle) {

    }

    @Override
    public void reject(String action, int errorCode, String errorMessage) {
        if (EmptyFragmentAction.Keys.A_SESSION_FALG.equals(action)) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(EmptyFragmentAction.class, this);
    }
}
