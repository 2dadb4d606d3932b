/*
 * Binds GuideCenterImageBean entries to guide pages. Each page has a drawable shown as the
 * background of a square center icon, plus a title and a subtitle. Their sizes and top margins
 * come from ScreenUtil.getViewWidth. The icon is pushed further down on tall screens. Dots, the
 * last-page enter button and the lazily built dot styles work the same way as the URL-based guide
 * adapter.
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

import com.syvero.phoenix.business.bean.GuideCenterImageBean;
import com.syvero.phoenix.business.utils.ShapeUtils;
import com.syvero.toon.imageloader.base.core.DisplayImageOptions;
import com.syvero.toon.imageloader.base.core.assist.ImageScaleType;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tsplash.R;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

public class GuideCenterImageAdapter extends BaseRecyclerAdapter<GuideCenterImageBean> {

    private Context mContext;
    private boolean isInit = true;
    private View.OnClickListener onBtnClickListener;
    private ShapeUtils checkPoint;
    private ShapeUtils defaultPoint;
    private DisplayImageOptions imageConfig;

    public GuideCenterImageAdapter(Context context, List<GuideCenterImageBean> list) {
        super(context, list);
        mContext = context;
        imageConfig = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.tsplash_item_guide_center;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView title = (TextView) holder.get(R.id.tv_tsplash_guide_title);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // These margins are written into the existing params objects in place. No setLayoutParams
        // call follows them.
        titleParams.topMargin = ScreenUtil.getViewWidth(230);
        TextView subTitle = (TextView) holder.get(R.id.tv_tsplash_guide_subtitle);
        RelativeLayout.LayoutParams subTitleParams = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
        subTitleParams.topMargin = ScreenUtil.getViewWidth(38);
        TextView btn = (TextView) holder.get(R.id.tv_tsplash_guide_btn);
        LinearLayout pointGroup = (LinearLayout) holder.get(R.id.ll_guide_point);

        GuideCenterImageBean bean = mList.get(position);
        ImageView iv_icon = (ImageView) holder.get(R.id.iv_tsplash_guide_icon);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_icon.getLayoutParams();
        float heightScreen = ScreenUtil.heightPixels;
        float widthScreen = ScreenUtil.widthPixels;
        // On 1080x2340 the ratio is about 2.17, which is above 1.8, so the top margin comes from
        // getViewWidth(230). On 1080x1920 the ratio is about 1.78, so it comes from
        // getViewWidth(172).
        float h_W = (heightScreen*1.0f)/widthScreen;
        if(h_W > 1.8){
            params.topMargin = ScreenUtil.getViewWidth(230);
        }else{
            params.topMargin = ScreenUtil.getViewWidth(172);
        }

        // Width and height use the same getViewWidth value, so the icon stays square on any
        // screen.
        params.width = ScreenUtil.getViewWidth(600);
        params.height = ScreenUtil.getViewWidth(600);

        // The resource is set as the view's background, so it is stretched to the 600-unit square
        // rather than scaled like an image source.
        iv_icon.setBackgroundResource(bean.getCenterId());
        title.setText(bean.getTitle());
        subTitle.setText(bean.getSubTitle());
        //初始化indicator
        initPoint(pointGroup, getItemCount(), position);

        // Only the final position shows the enter button. Both visibilities are set on every bind
        // because holders are recycled.
        if (position == mList.size() - 1) {
            //最后一页
            btn.setText(R.string.tsplash_guide_enter_hint);
            // The listener is read at bind time, so it must be set before the last page is bound.
            btn.setOnClickListener(onBtnClickListener);
            btn.setVisibility(View.VISIBLE);
            pointGroup.setVisibility(View.GONE);
        } else {
            pointGroup.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * 更改item
     *
     * @param selectIndex
     */
    public void setSelectIndex(int selectIndex) {
        // This rebinds all items, so every page redraws its indicator.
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
        // This removes the previous dots before adding count new 7dp dots, with a 10dp gap before
        // each dot after the first.
        group.removeAllViews();
        ImageView buttons;
        LinearLayout.LayoutParams params;

        for (int i = 0; i < count; i++) {

            buttons = new ImageView(mContext);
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
        // The dot whose index equals the page position gets tsplash_c2; an out-of-range index
        // leaves every dot in the default tsplash_c1 style.
        for (int i = 0; i < group.getChildCount(); i++) {

            buttons = (ImageView) group.getChildAt(i);

            if (i == index) {
                // Both ShapeUtils are built on first use and reused for every later bind.
                if (checkPoint == null) {
                    checkPoint = new ShapeUtils(mContext);
                    checkPoint.setSolid(R.color.tsplash_c2);
                    checkPoint.setSize(ScreenUtil.dp2px(7), ScreenUtil.dp2px(7));
                    checkPoint.setShape(GradientDrawable.OVAL);
                }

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
