/*
 * Shows the emoji shop as a grid inside a pull-to-refresh scroll view, with data from a presenter
 * that is created together with the content view. initDataForActivity and a pull-up both call
 * loadData, and the presenter answers through updateCommonList, which ends any refresh and then
 * shows, refreshes or hides the grid. Grid taps and the right-hand title call into the presenter,
 * and back can apply transition animations passed in the launching intent.
 */
package com.garlatro.emoji;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.bean.TNPFaceShopOutputForm;
import com.garlatro.base.ui.BaseTitleActivity;
import com.garlatro.base.ui.adapter.EmojiShopAdapter;
import com.garlatro.base.ui.customView.pulltorefresh.PullToRefreshBase;
import com.garlatro.base.ui.customView.pulltorefresh.PullToRefreshScrollView;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.emoji.contract.EmojiShopContract;
import com.garlatro.emoji.presenter.EmojiShopPresenter;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

public class EmojiShopActivity extends BaseTitleActivity implements EmojiShopContract.View {
	private FixHeightGridView gvFaceShop;
	private EmojiShopAdapter commonAdapter;
	private PullToRefreshScrollView slFaceShop;
	private EmojiShopContract.Presenter mPresenter;
	private int enterAnim;
	private int exitAnim;
	private String leftText;
	private String rightText;
	private boolean isIconLeft = true;


	@Override
	protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navBuilder) {
		if (navBuilder == null) {
			navBuilder = new NavigationBuilder();
		}
		navBuilder.setTitle(getString(R.string.face_shopping));
		// The left slot holds a 24 dp back icon tinted with the theme's back-button color. Tapping
		// it goes through onBackPressed, so any custom exit transition is applied.
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(24), ScreenUtil.dp2px(24));
		imgParams.setMargins(ScreenUtil.dp2px(12), 0, ScreenUtil.dp2px(34), 0);
		imageView.setLayoutParams(imgParams);
		imageView.setImageDrawable(IMThemeUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.icon_common_back), "navBar_backButtonTintColor"));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		navBuilder.setCustomLeft(imageView);

		// The right slot is right-aligned text 70 dp wide, and tapping it calls openMyFace with
		// the shop title as its argument.
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(70), ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(0, 0, ScreenUtil.dp2px(12), 0);
		textView.setLayoutParams(linearParams);
		textView.setGravity(Gravity.RIGHT);
		textView.setText(getString(R.string.my_face));
		textView.setTextColor(ThemeConfigUtil.getColor("navBar_rightTitleColor"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPresenter.openMyFace(getString(R.string.face_shopping));
			}
		});
		navBuilder.setCustomRight(textView);
		navBuilder.setType(6);
		return navBuilder;
	}


	@Override
	public void initDataFromFront() {
		super.initDataFromFront();
		Intent intent = getIntent();
		if (null != intent && null != intent.getExtras()) {
			// When the extras are missing, both animations stay at 0, which onBackPressed treats
			// as keeping the default transition.
			enterAnim = intent.getIntExtra("enterAnim", 0);
			exitAnim = intent.getIntExtra("exitAnim", 0);
			leftText = intent.getExtras().getString("leftText");
			rightText = intent.getExtras().getString("rightText");
			isIconLeft = intent.getExtras().getBoolean("isIconLeft", true);
		}
	}

	@Override
	public View onCreateContentView() {
		View contentView = View.inflate(this, R.layout.activity_face_shop, null);
        slFaceShop = contentView.findViewById(R.id.sl_face_shop);
        // PULL_FROM_END limits refresh to pulling up past the end of the content, and that is the
        // gesture that reloads the list.
        slFaceShop.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gvFaceShop = contentView.findViewById(R.id.gv_face_shop);
        gvFaceShop.setFocusable(false);
        // The presenter is created here. The listeners and initDataForActivity use mPresenter
        // without a null check, so they need this method to have run first.
        mPresenter = new EmojiShopPresenter(this);
        return contentView;
	}

	@Override
    public void initDataForActivity() {
        super.initDataForActivity();
        mPresenter.loadData();
    }

    @Override
	public void setViewListener() {
        super.setViewListener();
        slFaceShop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mPresenter.loadData();
			}
		});
        slFaceShop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only the pull-up callback loads data; the pull-down callback is empty, which
                // matches the end-only mode set on the view.
                mPresenter.loadData();
            }
        });

        gvFaceShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The tapped entry is taken from the grid's adapter and cast to the shop form
				// type, then passed on with an empty second argument.
				mPresenter.openFaceDetail((TNPFaceShopOutputForm) adapterView.getAdapter().getItem(position), "");
			}
		});
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void updateCommonList(List<TNPFaceShopOutputForm> list) {
		// Refreshing is ended first, so the pull indicator stops even when the result is empty.
		completeRefreshing();
		// A null or empty list hides the grid but leaves the existing adapter and its old data in
		// place.
		if (list == null || list.isEmpty()){
			gvFaceShop.setVisibility(View.GONE);
			return;
		} else {
			gvFaceShop.setVisibility(View.VISIBLE);
		}
		// The adapter is created on the first non-empty result and reused after that, so later
		// loads go through refreshData instead of replacing it.
		if (commonAdapter == null) {
			commonAdapter = new EmojiShopAdapter(EmojiShopActivity.this, list);
			gvFaceShop.setAdapter(commonAdapter);
		} else{
            commonAdapter.refreshData(list);
        }
	}

    @Override
    public void completeRefreshing() {
		if (slFaceShop.isRefreshing()) {
			slFaceShop.onRefreshComplete();
		}
	}

	@Override
	public void showLoadingDialog(boolean b) {

	}

	@Override
	public void dismissLoadingDialog() {

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Both values at 0 means no animations were supplied. One non-zero value is enough to
		// override the transition, for example enterAnim set and exitAnim 0.
		if (enterAnim != 0 || exitAnim != 0) {
			overridePendingTransition(enterAnim, exitAnim);
		}

	}

	@Override
	public void setPresenter(EmojiShopContract.Presenter presenter) {

	}

	@Override
	protected void onDestroy() {
		// Tells the presenter to release itself, then drops the references to it, the adapter and
		// the scroll view before the base class finishes destruction.
		if (mPresenter != null) {
			mPresenter.onDestroyPresenter();
			mPresenter = null;
		}
		commonAdapter = null;
		slFaceShop = null;
		super.onDestroy();
	}
}
