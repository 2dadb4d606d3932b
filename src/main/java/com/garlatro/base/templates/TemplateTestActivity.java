/*
 * Test screen that sets up a navigation bar with a title, a right-hand text button drawn in the
 * disabled title colour, and a back action that closes the activity. It then supplies a layout
 * holding an EmptyDataPage as the content.
 */
package com.garlatro.base.templates;

import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.templates.emptydata.EmptyDataPage;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

public class TemplateTestActivity extends BaseStyleTitleActivity {

    private NavigationBar mNavBar;
    private boolean mNavBarRightBtnClickable;

    /**
     * 创建NavigationBar
     */

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {

        NavigationBuilder builder = new NavigationBuilder();
        // The whole bar is described on the builder first; nothing is applied until init is called
        // with it further down.
        builder.setType(4)
                .setTitle("title")
                .setRight("按钮")
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {

                    }

                    // Back closes this activity, while right-button and title taps do nothing.
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });

        // The bar handed in by the base class is kept and then set up from the finished builder.
        mNavBar = navigationBar;
        navigationBar.init(builder);
    }

    /**
     * 获取主页面
     */
    @Override
    public View onCreateContentView() {

        // Inflated without a parent, so the root is returned for the caller to place.
        View root = View.inflate(this, R.layout.activity_template_test, null);

        EmptyDataPage emptyDataPage = (EmptyDataPage) root.findViewById(R.id.emptydatapage);

        return root;
    }

}
