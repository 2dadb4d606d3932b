/*
 * Shows a fixed help page. The content is inflated from session_net_error_tip with its text taken
 * from a string resource, and the navigation bar is given the page title.
 */
package com.garlatro.chat.session.nettip;

import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

/**
 * Opened from the session list's network tip: tells how to get the device back online.
 */
public class NetErrorTipFragment extends BaseTitleFragment {

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getContext(), R.layout.session_net_error_tip, null);
        ((TextView) view.findViewById(R.id.session_net_tip_content)).setText(R.string.session_net_tip_content);
        return view;
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // The title is set on the builder that the base class passes in, and that builder is
        // returned.
        return builder.setTitle(getString(R.string.session_net_tip_title));
    }
}
