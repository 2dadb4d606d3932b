package com.garlatro.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts one BaseTitleFragment, named by its class in the starting intent, with the caller's
 * bundle as its arguments. A result the fragment hands to onFragmentResult goes to the fragment
 * registered for that action with putActionFragment, else to the fragment of the
 * SingleFragmentActivity below this one.
 */
public class SingleFragmentActivity extends BaseActivity {

    private static final String TAG = "SingleFragmentActivity";
    private static final String EXTRA_FRAGMENT = "single_fragment_class";
    private static final String EXTRA_ACTION = "single_fragment_action";
    private static final String EXTRA_ARGS = "single_fragment_args";

    /** Fragments waiting for the result of an action, by action. */
    private static final Map<String, WeakReference<BaseTitleFragment>> sActionFragments = new HashMap<>();
    /** The open hosts, the newest last. */
    private static final List<WeakReference<SingleFragmentActivity>> sHosts = new ArrayList<>();

    private BaseTitleFragment mFragment;
    private String mAction;

    /**
     * Opens clazz in a new host. With forResult and an Activity as context it is started for
     * requestCode, so the opener's onActivityResult hears when it closes.
     */
    public static void addFragment(Context context, String action, Bundle bundle, Class<? extends BaseTitleFragment> clazz,
                                   int requestCode, boolean forResult) {
        Intent intent = newIntent(context, action, bundle, clazz);
        if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** The intent that opens clazz in a host, with bundle as its arguments. */
    public static Intent newIntent(Context context, String action, Bundle bundle, Class<? extends BaseTitleFragment> clazz) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, clazz.getName());
        intent.putExtra(EXTRA_ACTION, action);
        if (bundle != null) {
            intent.putExtra(EXTRA_ARGS, bundle);
        }
        return intent;
    }

    /** The fragment gets the result of action when the screen that gives it calls onFragmentResult. */
    public static void putActionFragment(String action, BaseTitleFragment fragment) {
        synchronized (sActionFragments) {
            sActionFragments.put(action, new WeakReference<>(fragment));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        synchronized (sHosts) {
            sHosts.add(new WeakReference<>(this));
        }
        mAction = getIntent().getStringExtra(EXTRA_ACTION);
        Fragment found = getSupportFragmentManager().findFragmentByTag(TAG);
        if (found instanceof BaseTitleFragment) {
            mFragment = (BaseTitleFragment) found;
            return;
        }
        try {
            mFragment = (BaseTitleFragment) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT)).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create fragment " + getIntent().getStringExtra(EXTRA_FRAGMENT), e);
            finish();
            return;
        }
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        mFragment.setArguments(args == null ? new Bundle() : args);
        getSupportFragmentManager().beginTransaction().add(container.getId(), mFragment, TAG).commit();
    }

    public BaseTitleFragment getCurrentFragment() {
        return mFragment;
    }

    /** The action this screen was opened with, or null. */
    public String getAction() {
        return mAction;
    }

    /**
     * Hands a result of this screen back: to the fragment registered for action, else to the
     * fragment of the open host below (one that is closing is passed over).
     */
    public void onFragmentResult(String action, Object result) {
        BaseTitleFragment target = null;
        synchronized (sActionFragments) {
            WeakReference<BaseTitleFragment> ref = sActionFragments.remove(action);
            if (ref != null) {
                target = ref.get();
            }
        }
        if (target == null) {
            target = previousFragment();
        }
        if (target != null) {
            target.onFragmentResult(action, result);
        }
    }

    /** The host of the screen below this one (the one a result goes to), or this one when there is none. */
    public static FragmentActivity opener(FragmentActivity activity) {
        BaseTitleFragment below = activity instanceof SingleFragmentActivity
                ? ((SingleFragmentActivity) activity).previousFragment() : null;
        return below != null && below.getActivity() != null ? below.getActivity() : activity;
    }

    private BaseTitleFragment previousFragment() {
        synchronized (sHosts) {
            for (int i = sHosts.size() - 1; i >= 0; i--) {
                if (sHosts.get(i).get() == this) {
                    for (int j = i - 1; j >= 0; j--) {
                        SingleFragmentActivity host = sHosts.get(j).get();
                        if (host != null && !host.isFinishing() && host.getCurrentFragment() != null) {
                            return host.getCurrentFragment();
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A result of a screen this activity started for its fragment (e.g. MessageModel.openScanActivity
     * with the activity) goes to the fragment; those the fragment started itself reach it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        synchronized (sHosts) {
            for (int i = sHosts.size() - 1; i >= 0; i--) {
                SingleFragmentActivity host = sHosts.get(i).get();
                if (host == null || host == this) {
                    sHosts.remove(i);
                }
            }
        }
        super.onDestroy();
    }
}
