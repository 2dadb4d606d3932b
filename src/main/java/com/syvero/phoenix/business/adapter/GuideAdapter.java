/*
 * Binds GuideBean entries to full-screen guide pages. Each page loads a title image and a center
 * image from their URLs through ImageLoader and places them with margins that are fractions of the
 * screen size. It then rebuilds a row of dot indicators with the current page's dot highlighted.
 * The last page hides the dots and shows an enter button that uses the listener from
 * setOnBtnListener. The listener is read when a page is bound, so it must be set before the last
 * page is shown. Both dot styles are built once, on first use, and shared by all pages.
 */
package com.syvero.phoenix.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.phoenix.business.bean.GuideBean;
import com.syvero.phoenix.business.utils.ShapeUtils;
import com.syvero.toon.imageloader.base.core.DisplayImageOptions;
import com.syvero.toon.imageloader.base.core.ImageLoader;
import com.syvero.toon.imageloader.base.core.assist.ImageScaleType;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tsplash.R;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

public class GuideAdapter extends BaseRecyclerAdapter<GuideBean> {

    private Context mContext;
    private boolean isInit = true;
    private View.OnClickListener onBtnClickListener;
    private ShapeUtils checkPoint;
    private ShapeUtils defaultPoint;
    /**
     * ImageScaleType.NONE loads images without downscaling. RGB_565 decodes at 2 bytes per pixel
     * instead of 4, with no alpha channel, so transparent areas will not stay transparent.
     */
    private DisplayImageOptions imageConfig;

    public GuideAdapter(Context context, List<GuideBean> list) {
        super(context, list);
        mContext = context;
        imageConfig = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.tsplash_item_guide;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        ImageView icon = (ImageView) holder.get(R.id.iv_tsplash_guide_title);
        ImageView centerImg = (ImageView) holder.get(R.id.iv_tsplash_guide_center_bg);
        TextView btn = (TextView) holder.get(R.id.tv_tsplash_guide_btn);
        LinearLayout pointGroup = (LinearLayout) holder.get(R.id.ll_guide_point);

        GuideBean bean = mList.get(position);
        layoutView(icon, centerImg, position);
        ImageLoader.getInstance().displayImage(bean.getTitleUrl(), icon, imageConfig);
        ImageLoader.getInstance().displayImage(bean.getCenterUrl(), centerImg, imageConfig);
        //初始化indicator
        initPoint(pointGroup, getItemCount(), position);

        // For a 3-item list, position 2 shows the button and positions 0 and 1 show dots. Holders
        // are recycled, so both branches set both visibilities, or a reused holder would keep the
        // state of the page it showed before.
        if (position == mList.size() - 1) {
            //最后一页
            btn.setText(R.string.tsplash_guide_enter_hint);
            // This takes whatever listener is stored at bind time. If setOnBtnListener runs after
            // the last page is bound, the button keeps the old listener (or null) until that page
            // is bound again.
            btn.setOnClickListener(onBtnClickListener);
            btn.setVisibility(View.VISIBLE);
            pointGroup.setVisibility(View.GONE);
        } else {
            pointGroup.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }

    //布局调整
    private void layoutView(ImageView icon, ImageView center, int position) {
        int marginLeftRight;
        int marginTop = 0;
        // This cast requires the icon's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        // On a 1080x1920 screen, pages 0 and 1 get a top margin of (int)(1920*0.06)=115. Page 0
        // puts (int)(1080*0.235)=253 on the left and page 1 puts 253 on the right. All other pages
        // get 96 on both sides.
        if (position == 0) {
            //第一张图
            marginTop = (int) (ScreenUtil.heightPixels * 0.06);
            marginLeftRight = (int) (ScreenUtil.widthPixels * 0.235);
            params.setMargins(marginLeftRight, marginTop, 0, 0);
        } else if (position == 1) {
            // 第二张图
            marginTop = (int) (ScreenUtil.heightPixels * 0.06);
            marginLeftRight = (int) (ScreenUtil.widthPixels * 0.235);
            params.setMargins(0, marginTop, marginLeftRight, 0);
        } else {
            //其余图片
            marginLeftRight = (int) (ScreenUtil.widthPixels * 0.089);
            marginTop = (int) (ScreenUtil.heightPixels * 0.06);
            // Every branch sets all four margins because the params object belongs to a recycled
            // view and would otherwise keep values from an earlier page.
            params.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);
        }
        icon.setLayoutParams(params);
        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) center.getLayoutParams();
        // The center image uses the same margins on every page: on 1080x1920 that is 81 on each
        // side and a top margin of 1105.
        marginLeftRight = (int) (ScreenUtil.widthPixels * 0.075);
        marginTop = (int) (ScreenUtil.heightPixels * 0.576);
        centerParams.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);
        center.setLayoutParams(centerParams);
    }

    /**
     * 更改item
     *
     * @param selectIndex
     */
    public void setSelectIndex(int selectIndex) {
        // This rebinds every item, which redraws each page's dots through initPoint.
        notifyDataSetChanged();
    }

    /**
     * 设置进入按钮监听事件
     *
     * @param onBtnClickListener
     */
    public void setOnBtnListener(View.OnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids are only stable while the list order does not
        // change.
        return position;
    }

    /**
     * 初始化底部指示符
     *
     * @param group  父布局
     * @param count  item个数
     * @param select 选中item
     */
    protected void initPoint(LinearLayout group, int count, int select) {
        // This clears the old dots so that rebinding a recycled holder does not append a second
        // set.
        group.removeAllViews();
        ImageView buttons;
        LinearLayout.LayoutParams params;

        for (int i = 0; i < count; i++) {

            buttons = new ImageView(mContext);
            // Each dot is a 7dp square, with a 10dp gap before every dot except the first.
            params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(7), ScreenUtil.dp2px(7));

            if (i > 0) {
                params.leftMargin = ScreenUtil.dp2px(10);
            }
            buttons.setLayoutParams(params);

            group.addView(buttons);
        }
        changePoint(group, select);
    }

    /**
     * 改变位置指示符
     */
    private void changePoint(LinearLayout group, int index) {
        ImageView buttons;
        // If index is outside 0..count-1, no dot matches and all dots get the default style.
        for (int i = 0; i < group.getChildCount(); i++) {

            buttons = (ImageView) group.getChildAt(i);

            if (i == index) {
                // These settings are built on first use and reused afterwards. createDrawable is
                // called once for each dot.
                if (checkPoint == null) {
                    checkPoint = new ShapeUtils(mContext);
                    checkPoint.setSolid(R.color.tsplash_c2);
                    checkPoint.setSize(ScreenUtil.dp2px(7), ScreenUtil.dp2px(7));
                    checkPoint.setShape(GradientDrawable.OVAL);
                }

                // The selected dot uses color tsplash_c2 and all the others use tsplash_c1.
                buttons.setBackgroundDrawable(checkPoint.createDrawable());
            } else {
                if (defaultPoint == null) {
                    defaultPoint = new ShapeUtils(mContext);
                    defaultPoint.setSolid(R.color.tsplash_c1);
                    defaultPoint.setSize(ScreenUtil.dp2px(7), ScreenUtil.dp2px(7));
                    defaultPoint.setShape(GradientDrawable.OVAL);
                }

                buttons.setBackground(defaultPoint.createDrawable());
            }
        }
    }
}
