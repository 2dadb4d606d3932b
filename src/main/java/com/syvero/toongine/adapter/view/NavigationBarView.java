/*
 * Draws the themed navigation bar above a ToongineView, with back, close and share buttons and a
 * title. Every constructor inflates the layout into this view. The back and share clicks and the
 * title updates go through the ToongineView supplied later by setToongineView, so that call must
 * come before those buttons are tapped. Share-button visibility is set by global event-bus codes
 * after registerShareChange, or directly by isShowSharaBtn. The context must be an Activity,
 * because the back, close and share clicks cast it to one.
 */
package com.syvero.toongine.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.adapter.R;
import com.syvero.toongine.adapter.view.lister.TitleChangeListener;
import com.syvero.toongine.nativeapi.share.ShareUtil;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.ICallback;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ThemeUtil;

public class NavigationBarView extends LinearLayout {

    private static final String TAG = "NavigationBarView";
    private ToongineView mToongineView;
    private Context mContext;
    private ImageView shareButton;
    private ImageView closeButton;
    private TextView mTitleTextView;
    private RelativeLayout rootTitle;
    private LinearLayout navDivider;

    private View mNavigationbarView;

    public NavigationBarView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    /**
     * Returning false means touches are never taken from child views, so the buttons receive their
     * own clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    private void init() {
        runHandler();
    }

    private void runHandler() {
        // Inflating with this as root attaches the layout as children and returns this view
        // itself. So hiding mNavigationbarView in isShowTitle hides the whole bar.
        mNavigationbarView = LayoutInflater.from(mContext).inflate(R.layout.toongine_layout_navigationbar, this);

        rootTitle = (RelativeLayout) findViewById(R.id.toongine_root_title);
        rootTitle.setBackgroundColor(ThemeConfigUtil.getColor("navBar_backgroundColor"));
        findViewById(R.id.ttoongine_navbar_separator).setBackgroundColor(ThemeConfigUtil.getColor("navBar_separatorColor"));

        ImageView backButton = (ImageView) findViewById(R.id.toongine_backButton);
        backButton.setBackgroundDrawable(ThemeUtil.getTitleBarBackIcon());
        backButton.setColorFilter(ThemeConfigUtil.getColor("navBar_backButtonTintColor"));
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Steps back through the webview history first and closes the activity only when
                // there is none; the close button leaves at once.
                if(mToongineView.canGoBack()){
                    mToongineView.goBack();
                }else {
                    ((Activity)mContext).finish();
                }
            }
        });

        navDivider = (LinearLayout) findViewById(R.id.toongine_llDivider);
        closeButton = (ImageView) findViewById(R.id.toongine_closeButton);
        closeButton.setColorFilter(ThemeConfigUtil.getColor("navBar_backButtonTintColor"));
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Activity)mContext).finish();
            }
        });

        mTitleTextView = (TextView) findViewById(R.id.toongine_currentUrlTitle);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19); //设置title字体大小
        // Same as TruncateAt.END: long titles are cut at the end with an ellipsis.
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));//Title过长时末尾省略
        mTitleTextView.setTextColor(ThemeConfigUtil.getColor("navBar_centerTitleColor")); //设置当前标题文字颜色

        //register share click
        shareButton = (ImageView) findViewById(R.id.toongine_shareButton);
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ShareUtil.getInstance().doShare((Activity) mContext, mToongineView.getAeWebView());
            }
        });
    }
    public ToongineView getToongineView() {
        return mToongineView;
    }

    public void setToongineView(ToongineView mToongineView) {
        // A null view is logged and ignored, which keeps any earlier view and its listener.
        if (mToongineView == null) {
            Log.e(TAG, "setToongineView is null");
            return;
        }

        this.mToongineView = mToongineView;
        //add listener
        setListener();
    }



    /**
     * Replaces the title listener on the current view. It dereferences mToongineView, so a
     * non-null view must already be set.
     */
    public void setListener() {
        mToongineView.setTitleChangeListener(new TitleChangeListener(){

            @Override
            public void onTitleChange(String title) {
                // Empty titles are ignored, so the previous title stays shown.
                if (!TextUtils.isEmpty(title)) {
                    mTitleTextView.setText(title);
                }
            }

            @Override
            public void isShowTitle(boolean isShow) {
                // GONE removes the bar's space from the layout, not just its drawing.
                if(isShow){
                    mNavigationbarView.setVisibility(VISIBLE);
                } else {
                    mNavigationbarView.setVisibility(GONE);
                }
            }


        });
    }

    /**
     * Subscribes this view to event-bus code 400; each event's value code picks the share button
     * state through shareBtShow.
     */
    public void registerShareChange() {
        GlobalEventBus.register(this, 400, new ICallback<GlobalBean>() {
            @Override
            public void call(GlobalBean globalBean) {
                shareBtShow(globalBean.getValue().getCode());
            }
        });
    }

    /**
     * Codes 100 and 101 show the button with the right-button tint. Code 102 hides it as
     * INVISIBLE, so its space is kept. Any other code, including 0, shows it tinted.
     */
    private void shareBtShow(int code) {
        shareButton.setVisibility(code == 0 ? VISIBLE : INVISIBLE);
        switch (code) {
            case 101:
                shareButton.setVisibility(VISIBLE);
                shareButton.setColorFilter(ThemeConfigUtil.getColor("navBar_rightButtonTintColor"));
                break;
            case 100:
                shareButton.setVisibility(VISIBLE);
                shareButton.setColorFilter(ThemeConfigUtil.getColor("navBar_rightButtonTintColor"));
                break;
            //隐藏分享按钮
            case 102:
                shareButton.setVisibility(INVISIBLE);
                break;
            default:
                shareButton.setColorFilter(ThemeConfigUtil.getColor("navBar_rightButtonTintColor"));
                shareButton.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * The close button and its divider are shown or removed together; GONE frees their layout
     * space.
     */
    public void isShowCloseBtn(boolean isShow){
        if(isShow){
            closeButton.setVisibility(View.VISIBLE);
            navDivider.setVisibility(View.VISIBLE);
        }else{
            closeButton.setVisibility(View.GONE);
            navDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the code-400 path, hiding here uses GONE, so the button's space is released.
     */
    public void isShowSharaBtn(boolean isShow){
        if(isShow){
            shareButton.setVisibility(View.VISIBLE);
        }else{
            shareButton.setVisibility(View.GONE);
        }
    }

}
