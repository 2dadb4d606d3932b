/*
 * Base fragment for pages stacked inside one activity: every page is added into one shared
 * container, and the host activity's history list mirrors the fragment back stack so each page can
 * tell whether it is on top. System resume and pause reach onFragmentResume and onFragmentPause
 * only for the top page, while add, pop and pop-to fire those hooks on the pages they cover or
 * uncover. Subclasses supply content through onFragmentCreateView; by default it is wrapped in a
 * left-edge swipe container whose close pops the page. Status bar, navigation bar and color
 * changes are saved once and restored when the view is destroyed.
 */
package com.garlatro.base.framework.layout;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.email.t.message.R;
import com.garlatro.base.framework.layout.slidr.Slidr;
import com.garlatro.base.framework.layout.slidr.model.SlidrConfig;
import com.garlatro.base.framework.layout.slidr.model.SlidrInterface;
import com.garlatro.base.framework.layout.slidr.model.SlidrListenerAdapter;
import com.garlatro.base.framework.layout.slidr.model.SlidrPosition;
import com.garlatro.base.ui.PermissionFragment;
import com.garlatro.base.utils.IMAndroidUtils;
import com.garlatro.base.utils.LayoutHelper;
import com.garlatro.base.utils.ViewUtils;
import com.syvero.toongine.utils.log.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseEasyFragment extends PermissionFragment {

    /**
     * Static, so every page shares one container id. It stays 0 until setRootViewId is called,
     * which must happen before addFragment or showEmpty.
     */
    private static int sRootLayoutId;
    private static final String TAG = "BaseFragment";

    private View mEmptyPlace;
    private Dialog mDialog;
    private FragmentManager mFragmentManager;
    private BaseEasyFragmentActivity mBaseFragmentActivity;

    private SlidrInterface mSlidrInterface;

    /**
     * Holds a saved value only while statusBarColorChanged is true. The -1 is just the reset
     * state, not a color that is ever restored.
     */
    private int preStatusBarColor = -1;
    private boolean statusBarColorChanged = false;
    private boolean statusbarStateChanged = false;
    private boolean navigationStateChanged = false;
    private boolean preStatusBarShowing = true;
    private boolean preNavigationShowing = true;

    public static void setRootViewId(@IdRes int rootViewId){
        sRootLayoutId = rootViewId;
    }

    /**
     * The history list and the fragment manager both come from the host activity, so any other
     * host type fails here rather than later in a hook.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!(getActivity() instanceof BaseEasyFragmentActivity)){
            throw new RuntimeException("The fragment of parent activiy must extends BaseFragmentActivity.");
        }
        // The activity's manager, not the child manager, is used, so each added page becomes a
        // sibling in the activity's shared container.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mBaseFragmentActivity = (BaseEasyFragmentActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null unless a subclass overrides onFragmentCreateView.
        View parentView = onFragmentCreateView(inflater, container, savedInstanceState);
        if(!slidable()){
            return parentView;
        }
        FrameLayout slidableView = new FrameLayout(getContext());
        slidableView.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0f));

        // The returned interface is kept for slidLock and slidUnlock. When a slide finishes
        // closing, the listener calls onSlideClosed, which pops this page by default.
        mSlidrInterface = Slidr.add(slidableView, parentView, new SlidrConfig.Builder().position(SlidrPosition.LEFT)
                .distanceThreshold(0.3f)
                .sensitivity(1.3f)
                .touchSlop(IMAndroidUtils.dp(16f))
                .listener(new SlidrListenerAdapter() {
                    @Override
                    public void onSlideClosed() {
                        BaseEasyFragment.this.onSlideClosed();
                    }
                })
                .build());
        // The wrapper, not the subclass view, becomes getView(), so the padding in onViewCreated
        // lands on the wrapper.
        return slidableView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Pages are stacked in one container, so a clickable root consumes touches that would
        // otherwise reach the page underneath.
        view.setClickable(true);
        //非沉浸式页面在内容顶部留出状态栏高度
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !immersiveAble()){
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + IMAndroidUtils.sStatusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The empty view was added to the shared container, not to this page's own view tree, so
        // it must be removed by hand or it would outlive the page.
        resetStatusBar();
        if (null != mEmptyPlace && mEmptyPlace.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEmptyPlace.getParent()).removeView(mEmptyPlace);
        }
        mEmptyPlace = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<BaseEasyFragment> history = mBaseFragmentActivity.getHistory();
        // Covered pages stay added and get system resume and pause too. Only the last history
        // entry passes this check, and with an empty history no hook runs.
        if(history.size() > 0 && this == history.get(history.size() - 1)){
            onFragmentResume();
        }
    }

    public void onFragmentResume() {
        LogUtils.i(TAG, "[onFragmentResume] " + toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        List<BaseEasyFragment> history = mBaseFragmentActivity.getHistory();

        if(history.size() > 0 && this == history.get(history.size() - 1)){
            onFragmentPause();
        }
    }

    public void onFragmentPause() {
        LogUtils.i(TAG, "[onFragmentPause] " + toString());
    }

    /**
     * 返回事件
     * @return true 代表该页面需要操作所有后退事件
     */

    public boolean onBackPressed(){
        // With one page or none in history, popBackStack does nothing. False is returned either
        // way.
        popBackStack();
        return false;
    }

    protected void addFragment(Fragment fragment){
        // The tag defaults to the class's canonical name. The back stack entry name is always that
        // name, whatever tag is passed.
        addFragment(fragment, fragment.getClass().getCanonicalName());
    }

    protected void addFragment(Fragment fragment, boolean animated){
        addFragment(fragment, fragment.getClass().getCanonicalName(), animated);
    }

    protected void addFragment(Fragment fragment, String tag){
        addFragment(fragment, tag, true);
    }

    protected void addFragment(Fragment fragment, String tag, boolean animated){
        List<BaseEasyFragment> history = mBaseFragmentActivity.getHistory();
        if(history.size() > 0){
            // The page being covered keeps its own lifecycle state, because the new page is added
            // rather than replacing it. This explicit hook is what tells it that it is no longer
            // on top.
            history.get(history.size() - 1).onFragmentPause();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if(animated){
            transaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out, R.anim.fragment_in, R.anim.fragment_out);
        }
        transaction.add(sRootLayoutId, fragment, tag);
        transaction.addToBackStack(fragment.getClass().getCanonicalName());
        // The commit runs later on the main thread, but history is updated at once. Code reading
        // history right after this call sees the new page before its view exists.
        transaction.commitAllowingStateLoss();
        // Only BaseEasyFragment pages can go on this stack. Any other Fragment fails this cast
        // after the transaction is already committed.
        history.add((BaseEasyFragment) fragment);
    }

    protected void popBackStack(){
        List<BaseEasyFragment> history = mBaseFragmentActivity.getHistory();
        // The first page is never popped here. A size of 2 pops the top and leaves one page.
        if(history.size() > 1){
            BaseEasyFragment fragment = history.get(history.size() - 1);
            if(null != fragment){
                fragment.onFragmentPause();
            }
            // The page beneath is resumed before the asynchronous pop runs, so hook order is
            // pause-top then resume-below.
            history.get(history.size() - 2).onFragmentResume();
            mFragmentManager.popBackStack();
            history.remove(fragment);
        }
    }

    /**
     * 出栈
     * @param clazz 目标 fragment
     */
    protected void popBackStackTo(Class clazz) {
        // A null class returns before any hook is fired.
        if (null == clazz) {
            return;
        }
        List<BaseEasyFragment> history = mBaseFragmentActivity.getHistory();
        if (history.size() > 0) {
            BaseEasyFragment currentFragment = history.get(history.size() - 1);
            currentFragment.onFragmentPause();
        }

        int targetFragmentIndex = -1;
        BaseEasyFragment targetFragment;
        for (int i = 0; i < history.size(); i++) {
            targetFragment = history.get(i);
            // Pages are matched by canonical class name and the loop starts from the bottom, so
            // the oldest page of that class wins. For history [A, B, C, D] and target B, the index
            // is 1, two pop actions are enqueued (i = 2 and 3), and history becomes [A, B].
            if (clazz.getCanonicalName().equals(targetFragment.getClass().getCanonicalName())) {
                targetFragment.onFragmentResume();
                targetFragmentIndex = i;
                break;
            }
        }

        // On no match, or when the target is already on top, this returns early. By then the top
        // has been paused, and a matching target has already been resumed. On no match the top is
        // resumed again.
        if (-1 == targetFragmentIndex || targetFragmentIndex == history.size() - 1) {
            if (-1 == targetFragmentIndex && history.size() > 0) {
                history.get(history.size() - 1).onFragmentResume();
            }
            return;
        }

        // Used only to name the page in the failure log.
        BaseEasyFragment removeFragment = history.get(targetFragmentIndex + 1);
        try {
            // 通过反射一次性弹出目标之上的所有 fragment
            Constructor<?> constructor = Class.forName("android.support.v4.app.FragmentManagerImpl$PopBackStackState")
                    .getDeclaredConstructor(Class.forName("android.support.v4.app.FragmentManagerImpl"), String.class, int.class, int.class);
            constructor.setAccessible(true);
            // With no name, no id and no flags, each action pops the top entry. One is enqueued
            // for every page above the target.
            Object newInstance = constructor.newInstance(mFragmentManager, null, -1, 0);

            // If any of these internal class or method names is not found, a reflection exception
            // is thrown and the catch block below runs instead.
            Method action = mFragmentManager.getClass().getDeclaredMethod("enqueueAction", Class.forName("android.support.v4.app.FragmentManagerImpl$OpGenerator"), boolean.class);
            action.setAccessible(true);
            // The pops are enqueued, allowing state loss, and run later. History is trimmed right
            // away.
            for (int i = targetFragmentIndex + 1; i < history.size(); i++) {
                action.invoke(mFragmentManager, newInstance, true);
            }

            // The list from getHistory is edited in place rather than replaced, because this class
            // reaches it only through getHistory.
            ArrayList<BaseEasyFragment> newHistory = new ArrayList<>();
            for (int i = 0; i <= targetFragmentIndex; i++) {
                newHistory.add(history.get(i));
            }
            history.clear();
            history.addAll(newHistory);
        } catch (Exception e) {
            // The resumed target is paused again and the unchanged top is resumed, so the hooks
            // match the history, which was not trimmed.
            LogUtils.w(TAG, "popBackStack fail : " + removeFragment.getClass().getCanonicalName(), e);
            history.get(targetFragmentIndex).onFragmentPause();
            history.get(history.size() - 1).onFragmentResume();
        }
    }

    /**
     * A linear search that returns the first page whose tag matches, or null. The tag must not be
     * null, since equals is called on it.
     */
    private BaseEasyFragment findFragmentByTag(String tag){
        BaseEasyFragment fragment;
        List<BaseEasyFragment> history = mBaseFragmentActivity.getHistory();
        for (int i = 0; i < history.size(); i++) {
            fragment = history.get(i);
            if (tag.equals(fragment.getTag())) {
                return fragment;
            }
        }
        return null;
    }

    /***********************************  dialog  ***********************************/

    public void showDialog(Dialog dialog, boolean cancelable) {
        // Only the latest dialog is kept, so dismissDialog affects only the one passed most
        // recently.
        mDialog = dialog;
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void dismissDialog(){
        if(null != mDialog){
            mDialog.dismiss();
        }
    }

    /***********************************  dialog  ***********************************/

    /***********************************  EmptyPlace  ***********************************/

    /**
     * show view when data loaded failed.
     *
     * @param emptyPlace custom view
     */
    public void showEmpty(View emptyPlace) {
        // The first call adds the view, centered, to the container that ViewUtils.findParentById
        // returns for sRootLayoutId, and only if that container is a FrameLayout. Later calls
        // ignore their argument and just make the stored view visible again. Without a view or
        // container, nothing happens.
        if (emptyPlace == null) {
            return;
        }
        View layoutView = getView();
        if (layoutView != null && mEmptyPlace == null) {
            ViewGroup parent = ViewUtils.findParentById(layoutView, sRootLayoutId);
            if (parent instanceof FrameLayout) {
                mEmptyPlace = emptyPlace;
                ((FrameLayout) parent).addView(emptyPlace, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        } else if (mEmptyPlace != null) {
            mEmptyPlace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view is only set to GONE so showEmpty can reuse it. It is removed in onDestroyView.
     */
    public void hideEmpty() {
        if (mEmptyPlace == null) {
            return;
        }
        if (mEmptyPlace.getVisibility() == View.VISIBLE) {
            mEmptyPlace.setVisibility(View.GONE);
        }
    }

    /***********************************  EmptyPlace  ***********************************/

    //********************************** Slidr **********************************//

    protected void slidLock(){
        // mSlidrInterface is null when slidable() returns false, so lock and unlock then do
        // nothing.
        if(mSlidrInterface != null){
            mSlidrInterface.lock();
        }
    }

    protected void slidUnlock(){
        if(mSlidrInterface != null){
            mSlidrInterface.unlock();
        }
    }

    /**
     * Override to change what a completed swipe does. The default pops this page the same way a
     * back press does.
     */
    protected void onSlideClosed(){
        popBackStack();
    }

    //********************************** Slidr **********************************//

    /***********************************  statebar  ***********************************/

    protected void showStateBar(){
        // Clearing SYSTEM_UI_FLAG_FULLSCREEN shows the status bar. hideStateBar sets the same
        // flag, and both share the saved-state logic.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || null == getActivity()){
            return;
        }
        View decorView = getActivity().getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Only the first show/hide call saves the state. resetStatusBar therefore restores the
        // state seen before the first call.
        if (!statusbarStateChanged) {
            preStatusBarShowing = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        }
        statusbarStateChanged = true;
        decorView.setSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void hideStateBar(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || null == getActivity()){
            return;
        }
        View decorView = getActivity().getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (!statusbarStateChanged) {
            preStatusBarShowing = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        }
        statusbarStateChanged = true;
        decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void showNavigationBar(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || null == getActivity()){
            return;
        }
        navigationStateChanged = true;
        // A translucent navigation flag counts as "hidden". Both calls overwrite the saved state.
        preNavigationShowing = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == 0;
        // Clearing the translucent flag counts as showing the bar. hideNavigationBar adds the flag
        // instead.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    protected void hideNavigationBar(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || null == getActivity()){
            return;
        }
        navigationStateChanged = true;
        preNavigationShowing = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == 0;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    protected void changeStateBarColor(@ColorInt int color){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || null == getActivity()){
            return;
        }
        Window window = getActivity().getWindow();
        // Only the first call saves the color. A flag marks it as saved, so any color, opaque
        // white included, is restored.
        if (!statusBarColorChanged) {
            preStatusBarColor = window.getStatusBarColor();
            statusBarColorChanged = true;
        }
        window.setStatusBarColor(color);
    }

    /**
     * Each part is restored only if its flag is set, and the flag is then cleared, so a second
     * call does nothing. For example, if the bar was visible and hideStateBar ran twice, the first
     * call saved "visible", so reset clears FULLSCREEN.
     */
    private void resetStatusBar(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || null == getActivity()){
            return;
        }
        Window window = getActivity().getWindow();
        if(statusbarStateChanged){
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(preStatusBarShowing ? systemUiVisibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN : systemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN);
            statusbarStateChanged = false;
        }

        // Navigation restores the state seen by the last show or hide call. Two hideNavigationBar
        // calls save "hidden" the second time, so the window stays translucent after reset.
        if(navigationStateChanged && preNavigationShowing){
            navigationStateChanged = false;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }else if(navigationStateChanged){
            navigationStateChanged = false;
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if(statusBarColorChanged){
            window.setStatusBarColor(preStatusBarColor);
            preStatusBarColor = -1;
            statusBarColorChanged = false;
        }
    }

    /**
     * Override to return true for pages drawn under the status bar; onViewCreated then adds no top
     * padding.
     */
    protected boolean immersiveAble(){
        return false;
    }

    /***********************************  statebar  ***********************************/

    protected View onFragmentCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses override this to supply their content view.
        return null;
    }

    /**
     * Override to return false to get the view unwrapped, with no swipe-to-close; mSlidrInterface
     * then stays null.
     */
    protected boolean slidable(){
        return true;
    }

}
