package com.garlatro.base.framework.layout;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of BaseEasyFragment pages. The history mirrors the back stack, the top page last; back
 * goes to the top page while more than one is open.
 */
public class BaseEasyFragmentActivity extends FragmentActivity {
    private final List<BaseEasyFragment> mHistory = new ArrayList<>();

    public List<BaseEasyFragment> getHistory() {
        return mHistory;
    }

    @Override
    public void onBackPressed() {
        if (mHistory.size() > 1) {
            mHistory.get(mHistory.size() - 1).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
