/*
 * Runs a first-launch guide: a horizontal RecyclerView shows three image/title/subtitle pages one
 * page at a time, and the guide hands off to the router's "/displayCompletion" route when the user
 * taps the adapter's button or flings past the last page. initBusiness builds the page list that
 * showView hands to GuideCenterImageAdapter. initView wires the paging and the overscroll
 * hand-off. initPoint and changePoint build and recolour a row of page dots in llPoint, which
 * initView hides.
 */
package com.syvero.phoenix.business.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.phoenix.basic.frame.LauncherBasicActivity;
import com.syvero.phoenix.business.adapter.GuideCenterImageAdapter;
import com.syvero.phoenix.business.bean.GuideCenterImageBean;
import com.syvero.phoenix.business.utils.ShapeUtils;
import com.syvero.tsplash.R;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideActivity extends LauncherBasicActivity {

    private RecyclerView rcvGuide;
    /**
     * Page beans filled by initBusiness; showView and the snap check both read it, so it must be
     * set before either runs.
     */
    private List<GuideCenterImageBean> data;
    private GuideCenterImageAdapter guideAdapter;
    private LinearLayout llPoint;
    public static final String TAG = "GuideActivity";

    /**
     * Both dot shapes are built lazily on first use in changePoint and then reused for every later
     * call.
     */
    private ShapeUtils checkPoint;
    private ShapeUtils defaultPoint;

    @Override
    protected void initStart() {
        super.initStart();
        // Translucent status bar exists only from KitKat on, so older versions skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected View initLayout() {
        return View.inflate(this, R.layout.tsplash_activity_guide, null);
    }

    @Override
    protected void initView() {
        super.initView();
        rcvGuide = (RecyclerView) findViewById(R.id.rcv_tsplash_guide);
        llPoint = (LinearLayout) findViewById(R.id.ll_tsplash_guide_point);
        rcvGuide.setLayoutManager(new LinearLayoutManager(GuideActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // No adapter is attached until showView supplies one built from the page list.
        rcvGuide.setAdapter(null);
        rcvGuide.setHasFixedSize(true);
        llPoint.setVisibility(View.GONE);
        // PagerSnapHelper snaps each fling to exactly one page.
        PagerSnapHelper snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // With three beans the last real index is 2, so a target of 3 means the user flung
                // beyond the final page; that starts the hand-off, but the position is still
                // returned so snapping behaves normally.
                if (targetPos == data.size()) {
                    jumpMain();
                }
                return targetPos;
            }
        };
        snapHelper.attachToRecyclerView(rcvGuide);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setColorNoTranslucentWithSkin(this, getResources().getColor(R.color.white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Gives the dot at position the checked colour and every other dot the default colour; a
     * position outside 0..childCount-1 leaves all dots in the default colour.
     */
    private void changePoint(int position) {
        for (int i = 0; i < llPoint.getChildCount(); i++) {
            ImageView point = (ImageView) llPoint.getChildAt(i);
            if (i == position) {
                if (checkPoint == null) {
                    checkPoint = new ShapeUtils(GuideActivity.this);
                    checkPoint.setSolid(R.color.tsplash_c2);
                    checkPoint.setSize(ScreenUtil.dp2px(7), ScreenUtil.dp2px(7));
                    checkPoint.setShape(GradientDrawable.OVAL);
                }
                // createDrawable is called per dot, so each ImageView gets its own drawable from
                // the shared shape settings.
                point.setBackgroundDrawable(checkPoint.createDrawable());
            } else {
                if (defaultPoint == null) {
                    defaultPoint = new ShapeUtils(GuideActivity.this);
                    defaultPoint.setSolid(R.color.tsplash_c1);
                    defaultPoint.setSize(ScreenUtil.dp2px(7), ScreenUtil.dp2px(7));
                    defaultPoint.setShape(GradientDrawable.OVAL);
                }
                point.setBackground(defaultPoint.createDrawable());
            }
        }
    }

    /**
     * Rebuilds count 7dp dots, clearing old ones first so repeated calls do not stack up, then
     * marks the first as current.
     */
    protected void initPoint(int count) {
        llPoint.removeAllViews();
        // The cast requires llPoint's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llPoint.getLayoutParams();
        // Bottom margin is 4.5% of screen height, e.g. 1920 px gives (int) 86.4 = 86 px.
        layoutParams.setMargins(0, 0, 0, (int) (ScreenUtil.heightPixels * 0.045));
        llPoint.setLayoutParams(layoutParams);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(GuideActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(7), ScreenUtil.dp2px(7));
            // Only dots after the first get a 10dp left gap, so the row has no leading space.
            if (i > 0) {
                params.leftMargin = ScreenUtil.dp2px(10);
            }
            point.setLayoutParams(params);
            llPoint.addView(point);
        }
        changePoint(0);
    }

    /**
     * Reached from both the button and the overscroll; the activity finishes only when the
     * router's Resolve callback fires.
     */
    private void jumpMain() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The route receives this activity under the "activity" key.
        hashMap.put("activity", this);
        AndroidRouter.open("toon", "splash", "/displayCompletion", hashMap).call(new Resolve<Object>() {
            @Override
            public void call(Object data) {
                finish();
            }
        });
    }

    @Override
    protected void destroyView() {
        dismissLoading();
    }

    @Override
    public void showView() {
        // The first call creates and attaches the adapter; later calls only swap its list.
        if (guideAdapter == null) {
            guideAdapter = new GuideCenterImageAdapter(this, data);
            guideAdapter.setOnBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpMain();
                }
            });
            rcvGuide.setAdapter(guideAdapter);
        } else {
            guideAdapter.replaceList(data);
        }
    }

    @Override
    public void initBusiness() {
        data = new ArrayList<>();
        GuideCenterImageBean bean0 = new GuideCenterImageBean();
        bean0.setCenterId(R.drawable.icon_tsplash_image_center_first);
        bean0.setTitle(getResources().getString(R.string.tsplash_guide_first_title));
        bean0.setSubTitle(getResources().getString(R.string.tsplash_guide_first_subtitle));
        data.add(bean0);
        GuideCenterImageBean bean1 = new GuideCenterImageBean();
        bean1.setCenterId(R.drawable.icon_tsplash_image_center_second);
        bean1.setTitle(getResources().getString(R.string.tsplash_guide_second_title));
        bean1.setSubTitle(getResources().getString(R.string.tsplash_guide_second_subtitle));
        data.add(bean1);
        GuideCenterImageBean bean2 = new GuideCenterImageBean();
        bean2.setCenterId(R.drawable.icon_tsplash_image_center_third);
        bean2.setTitle(getResources().getString(R.string.tsplash_guide_thrid_title));
        bean2.setSubTitle(getResources().getString(R.string.tsplash_guide_third_subtitle));
        data.add(bean2);
    }

    /**
     * Back presses are swallowed, so the guide can only be left through jumpMain.
     */
    @Override
    public void onBackPressed() {

    }

}
