/*
 * Builds the share panel's content view from two lists of share targets, system and third-party,
 * and reports taps back as the tapped ShareShowUIBean. getView stores the listener in a field and
 * picks one of three layouts. It gives a zero-size placeholder when both lists are empty, and two
 * horizontal RecyclerView rows when both have items. When only one list has items, the merged list
 * is shown as one five-column grid or as paged grids with a dot indicator. Every click handler
 * reads the listener field at tap time, so a later getView call on the same instance also
 * redirects taps from views it built earlier.
 */
package com.syvero.tshare.third.share.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvero.tshare.R;
import com.syvero.tshare.third.share.adapter.GVAdapter;
import com.syvero.tshare.third.share.adapter.RVAadapter;
import com.syvero.tshare.third.share.adapter.VPAdapter;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShareUIContainerView {
    private Context context;
    /**
     * Set on each getView call and read by every click handler when a tap happens; when it is
     * null, taps are ignored.
     */
    private  onShareViewClickListener clickListener;

    public ShareUIContainerView(Context context) {
        this.context = context;
    }

    /**
     * 获取分享UI容器
     * @param sysOpt 系统分享源
     * @param thdOpt 第三方分享源
     * @param clickListener 点击监听
     * @return 分享UI容器
     */
    public View getView(List<ShareShowUIBean> sysOpt, List<ShareShowUIBean> thdOpt, onShareViewClickListener clickListener){
        View view = null;
        this.clickListener = clickListener;
        // Null and empty lists are treated alike, so both sides absent gives the placeholder.
        if((sysOpt == null  || sysOpt.size() == 0) && (thdOpt == null || thdOpt.size() == 0)){
            view = emptyList();
        }else if(sysOpt != null && sysOpt.size() !=0 && thdOpt !=null && thdOpt.size() != 0){
            view = mixTypeList(sysOpt,thdOpt);
        }else{
            // Exactly one list has items here; adding both with null checks keeps system items
            // first, and the empty side adds nothing.
            List<ShareShowUIBean> opt = new LinkedList<>();
            if(sysOpt !=null) {
                opt.addAll(sysOpt);
            }
            if(thdOpt !=null) {
                opt.addAll(thdOpt);
            }
            view = singleTypeList(opt);
        }
        return view;
    }

    /**
     * 分享源全为空的情况下UI
     * @return 返回空的view
     */
    private View emptyList(){
        View view = new View(context);
        // A 0×0 size keeps the placeholder from taking any room in its parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        return view;
    }
    /**
     * 同一种分享源的UI container 存放于ViewPager中
     * @param datas 数据源
     * @return 同一种分享源的UI
     */
    private View singleTypeList(final List<ShareShowUIBean> datas){
        // Up to ten items fit one page of two rows of five, so no pager is needed; exactly ten
        // still uses a single grid, while eleven gives two pages.
        if(datas.size() <= 10){
            GridView gv = new GridView(context);
            gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//屏蔽touch selector
            gv.setNumColumns(5);
            gv.setAdapter(new GVAdapter(context,datas));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(clickListener != null){
                        // The position maps straight into datas because this grid shows the whole
                        // list.
                        clickListener.onItemClick(datas.get(position));
                    }
                }
            });
            return gv;
        }
        final ViewPager vp = new ViewPager(context);
        // Ceiling division: 23 items gives 23/10 = 2, and the remainder of 3 adds a page, so 3
        // pages; 20 items gives exactly 2.
        int pageSize = datas.size()/10;//将其分为 pageSize 页
        if(datas.size() % 10 != 0){
            pageSize += 1;
        }
        List<View> gvLists = new ArrayList<>(pageSize);
        for(int i=0;i<pageSize;i++){
            GridView gv = new GridView(context);
            gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//屏蔽touch selector
            gv.setNumColumns(5);
            // The last page takes whatever is left, e.g. subList(20, 23) for 23 items; earlier
            // pages take exactly ten.
            if(i == pageSize -1){
                gv.setAdapter(new GVAdapter(context,datas.subList(i * 10,datas.size())));
            }else{
                gv.setAdapter(new GVAdapter(context,datas.subList(i * 10,(i + 1) * 10)));

            }
            gvLists.add(gv);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(clickListener != null){
                        //  计算公式：  所在页数 * 每页的容量 +当前item的位置
                        int pos = vp.getCurrentItem() * 10 + position;
                        // The page index comes from the pager, not from this grid, so a tap on
                        // position 4 while page 1 is shown resolves to datas index 14.
                        clickListener.onItemClick(datas.get(pos));
                    }
                }
            });
        }
        // The fixed height is twice dp2px(100), matching the two grid rows a full page holds.
        int vpHeight = ScreenUtil.dp2px(100) * 2;
        vp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,vpHeight));
        vp.setAdapter(new VPAdapter(gvLists));
        vp.setCurrentItem(0);
        final LinearLayout index = new LinearLayout(context);
        // The indicator strip height, dot size and margins are raw pixel values, unlike the pager
        // height.
        index.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,40));
        index.setOrientation(LinearLayout.HORIZONTAL);
        index.setGravity(Gravity.CENTER);
        for(int i=0;i<pageSize;i++){
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(R.drawable.viewpager_index_background);
            LinearLayout.LayoutParams token = new LinearLayout.LayoutParams(20,20);
            token.setMargins(15,10,15,10);
            // All dots start disabled; only the dot for the page on screen is enabled.
            iv.setEnabled(false);
            index.addView(iv,token);

        }
        // Page 0 is shown first, so its dot is enabled to match; child 0 exists because this
        // branch always has at least two pages.
        index.getChildAt(0).setEnabled(true);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the currently enabled dot; it starts at 0 to match the dot enabled above.
            int last = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The previous dot is disabled before the new one is enabled, then the new index
                // is kept for the next change.
                index.getChildAt(last).setEnabled(false);
                index.getChildAt(position).setEnabled(true);
                last = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LinearLayout llContainer = new LinearLayout(context);
        llContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        llContainer.setOrientation(LinearLayout.VERTICAL);
        // The pager goes on top, with the indicator dots below it.
        llContainer.addView(vp);
        llContainer.addView(index);
        return llContainer;
    }

    /**
     * 处理不同类型的分享源
     * @param sysOpt 系统分享源
     * @param thdOpt 第三方分享源
     * @return view
     */
    private View mixTypeList(final List<ShareShowUIBean> sysOpt, final List<ShareShowUIBean> thdOpt){
        // Each source gets its own horizontal row with its own adapter, so click positions index
        // directly into that source's list.
        LinearLayoutManager sysManager = new LinearLayoutManager(context);
        sysManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView sysGV = new RecyclerView(context);
        sysGV.setLayoutManager(sysManager);
        sysGV.setAdapter(new RVAadapter(sysOpt, new RVAadapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(clickListener != null){
                    clickListener.onItemClick(sysOpt.get(position));
                }
            }
        }));
        LinearLayoutManager thdManager = new LinearLayoutManager(context);
        thdManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView thdGV = new RecyclerView(context);
        thdGV.setLayoutManager(thdManager);
        thdGV.setAdapter(new RVAadapter(thdOpt, new RVAadapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(clickListener != null){
                    clickListener.onItemClick(thdOpt.get(position));
                }

            }
        }));
        LinearLayout llContainer = new LinearLayout(context);
        llContainer.setOrientation(LinearLayout.VERTICAL);
        llContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The third-party row is added first, so it appears above the system row.
        llContainer.addView(thdGV);
        llContainer.addView(sysGV);
        return llContainer;
    }

    /**
     * ShareUIContainerView 点击监听
     */
    interface onShareViewClickListener{
        /**
         * Receives the bean from whichever list the tapped item came from.
         */
        void onItemClick(ShareShowUIBean bean);
    }
}
