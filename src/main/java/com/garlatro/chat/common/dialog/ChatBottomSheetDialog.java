/*
 * Shows an abstract bottom-sheet dialog. The sheet lists ChatBottomDialogBean rows in a
 * RecyclerView over a blurred view, with close and setting icons and a loading state. The
 * constructor builds every view and then attaches the listeners. Subclasses supply rows through
 * getData, which onStart reads each time the dialog starts, and handle the setting icon through
 * onSettingClick. Row clicks come back from the adapter through the OnChatBottomClickListener this
 * class implements. refreshSkin reapplies theme colours and icons and replaces the divider
 * decoration.
 */
package com.garlatro.chat.common.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.email.t.message.R;
import com.garlatro.base.ui.utils.TmailItemDecoration;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.inputtablet.utils.BlurringView;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.performance.Concerned;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.StatusBarUtil;

import java.util.List;

public abstract class ChatBottomSheetDialog extends BottomSheetDialog implements OnChatBottomClickListener {

    protected Context mContext;
    private View mBottomSheetView;
    private BlurringView mBlurringView;
    protected RecyclerView mRecyclerView;
    private ImageView mCloseView;
    private ImageView mSettingView;
    protected  BottomSheetBehavior mBehavior;
    protected  ChatBottomDialogAdapter mAdapter;
    private LottieAnimationView mLottieAnimationView;
    private View mLoadLayout;
    private TmailItemDecoration mItemDecoration;

    /**
     * intView must run before initListener, because the listeners go on views that intView looks
     * up. The overridable setStatusBar, settingVisible and getExpandedHeight are called from here,
     * before any subclass field initializers have run.
     */
    public ChatBottomSheetDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        intView();
        initListener();
    }

    protected void initListener(){
        mCloseView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                dismiss();
            }
        });
        // Taps that reach the sheet root or the RecyclerView itself, rather than a row, also
        // dismiss the dialog.
        mBottomSheetView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                dismiss();
            }
        });

        mRecyclerView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                dismiss();
            }
        });
        mSettingView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                onSettingClick();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start expands the sheet again and reloads getData, so a reopened dialog shows fresh
        // rows. A null list leaves the adapter's current rows in place.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        List<ChatBottomDialogBean> data = getData();
        if (data != null) {
            mAdapter.setData(data);
        }
    }

    private void intView(){
        // Inflated without a parent. setContentView later places it inside the bottom sheet
        // container, and mBehavior can only be read from that parent after that call.
        mBottomSheetView = this.getLayoutInflater().inflate( R.layout.chat_bottom_dialog, null );
        setStatusBar();
        mBlurringView = (BlurringView) mBottomSheetView.findViewById(R.id.chat_dialog_blurringView);
        mRecyclerView = (RecyclerView) mBottomSheetView.findViewById(R.id.chat_bottom_dialog_recycler);
        mCloseView = (ImageView) mBottomSheetView.findViewById(R.id.chat_bottom_close);
        mSettingView = (ImageView) mBottomSheetView.findViewById(R.id.chat_bottom_dialog_setting);
        mLoadLayout = mBottomSheetView.findViewById(R.id.dialog_loading_layout);
        mLottieAnimationView = (LottieAnimationView) mBottomSheetView.findViewById(R.id.dialog_loading_animation);
        // The default shows the setting icon; subclasses may override this to hide it.
        settingVisible(mSettingView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mItemDecoration = getItemDecoration();
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new ChatBottomDialogAdapter(getContext());
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        setContentView( mBottomSheetView );
        modifyDialog();
        // This must follow setContentView, since the behavior is taken from the container that
        // call creates. Skipping the collapsed state means a downward drag hides the sheet rather
        // than stopping at the peek height.
        mBehavior = BottomSheetBehavior.from((View) mBottomSheetView.getParent());
        mBehavior.setState( BottomSheetBehavior.STATE_EXPANDED );
        mBehavior.setSkipCollapsed(true);
        // Besides applying colours, this replaces the decoration added just above with a new one.
        refreshSkin();
    }

    private void modifyDialog() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The container is made transparent and the window dim is set to 0, so only the inflated
        // layout's mask colour and blur show. The container height is fixed to getExpandedHeight.
        View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        window.setDimAmount(0);
        window.setGravity(Gravity.BOTTOM);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        params.height = getExpandedHeight();
        bottomSheet.setLayoutParams(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        String manufacturer = android.os.Build.MANUFACTURER;
        //Android 6.0 与华为手机：窗口高度设为整屏高度
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                || "HUAWEI".equalsIgnoreCase(manufacturer)) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight());
        }
    }

    protected abstract List<ChatBottomDialogBean> getData();

    private TmailItemDecoration getItemDecoration(){
        // A new decoration is built on each call, so refreshSkin can swap it for one using the
        // current resource colour.
        int color = mContext.getResources().getColor(R.color.color_668e8e93);
        return new TmailItemDecoration(0, color,false ,true);
    }

    protected void setStatusBar() {
        int color = ThemeConfigUtil.getColor("navBar_backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getWindow(), color);
    }

    /**
     * Reapplies theme colours to the root, both icons, the blur and all bound rows. The old
     * divider is removed before the new one is added, so repeated refreshes do not stack
     * decorations.
     */
    public void refreshSkin(){
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        IMSkinUtils.setViewBgColor(mBottomSheetView, "helper_mask_color");
        Drawable setting = ThemeConfigUtil.getDrawableWithColor("help_icon_setting", "helper_icon_color");
        mSettingView.setImageDrawable(setting);
        Drawable close = ThemeConfigUtil.getDrawableWithColor("chat_bottom_close_icon", "helper_icon_color");
        mCloseView.setImageDrawable(close);
        mRecyclerView.removeItemDecoration(mItemDecoration);
        mItemDecoration = getItemDecoration();
        mRecyclerView.addItemDecoration(mItemDecoration);
        mBlurringView.refreshSkin();
    }

    @Concerned
    public void show(View view) {
        // Blurs the given view with a fixed value of 25 before showing. setBlur does the same blur
        // without showing the dialog.
        mBlurringView.showBlur(view,25);
        show();
    }

    public void appendData(ChatBottomDialogBean bean) {
         mAdapter.appendData(bean);
    }

    public void setBlur(View view) {
        mBlurringView.showBlur(view,25);
    }

    protected int getExpandedHeight() {
       // Gives the space between the status bar and the navigation bar. For example, a 1920 px
       // screen with a 72 px status bar and a 144 px navigation bar gives 1704.
       return ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight()
               - ScreenUtil.getNavigationBarHeight(mContext) ;
    }

    protected void settingVisible(View settingView){
        settingView.setVisibility(View.VISIBLE);
    }

    protected abstract void onSettingClick();

    public void setData(List<ChatBottomDialogBean> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }

    /**
     * Swaps between the list and the Lottie loading layout. The animation is only cancelled if it
     * is still running.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            mLoadLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLottieAnimationView.playAnimation();
        } else {
            mLoadLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mLottieAnimationView.isAnimating()) {
                mLottieAnimationView.cancelAnimation();
            }
        }
    }
}
