package com.garlatro.user.recyclebin;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

/**
 * A message of the recycle bin, opened from its row. The bin's rows carry no message yet, so the
 * page shows that there is nothing to show.
 */
public class RecycleBinDetailFragment extends BaseTitleFragment {

    @Override
    public View onCreateContentView() {
        TextView empty = new TextView(getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.search_empty);
        return empty;
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return (builder == null ? new NavigationBuilder() : builder).setTitle(getString(R.string.recycle_bin_detail_title));
    }
}
