/*
 * Grid adapter for up to four feedback pictures, stored as local file paths. While fewer than four
 * are present, the list ends with the ADD_PIC_TAG sentinel, shown as an "add picture" tile.
 * Deleting and adding keep the sentinel at the end and cap the real pictures at four. getDataSize
 * and getUrlList skip the sentinel when counting and collecting paths.
 */
package com.syvero.presetting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.presetting.router.ImageRouter;
import com.syvero.tsetting.R;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FeedBackPicAdapter extends BaseAdapter {

    /**
     * Prefixed to each stored path so ImageRouter loads it as a local file.
     */
    private static final String LOCAL_FILE_PREFFIX = "file://";
    /**
     * Sentinel entry kept in mList for the add tile; it is never a real path.
     */
    private static final String ADD_PIC_TAG = "add_pic_tag";
    private static final int MAX_PICTURE_COUNT = 4;
    private List<String> mList;
    private Context mContext;
    private int columnWidth;
    private int columnHeight;

    public FeedBackPicAdapter(Context context, List<String> list) {
        this.columnWidth = ScreenUtil.dp2px(88);
        this.columnHeight = ScreenUtil.dp2px(80);
        mContext = context;
        mList = list;
        // A non-null list is used as it is, not copied, so when the sentinel is appended the
        // caller's own list changes too.
        if (list == null) {
            this.mList = new ArrayList<>();
            this.mList.add(ADD_PIC_TAG);
        } else if (list.size() < MAX_PICTURE_COUNT) {
            this.mList.add(ADD_PIC_TAG);
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.report_source_image_item, null);
        }
        ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.image_item);
        ImageView deleteImg = (ImageView) ViewHolder.get(convertView, R.id.delete_image_item);
        // The listener keeps the position captured in this bind, and notifyDataSetChanged rebinds
        // every row afterwards.
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At four real pictures there is no sentinel, so it is appended before the
                // removal. For example, deleting index 1 from [a,b,c,d] gives [a,c,d,tag].
                if (getDataSize() == MAX_PICTURE_COUNT) {
                    mList.add(ADD_PIC_TAG);
                }
                mList.remove(position);
                notifyDataSetChanged();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth,
                columnHeight);
        params.setMargins(ScreenUtil.dp2px(4), 0, ScreenUtil.dp2px(4), 0);
        imageView.setLayoutParams(params);
        imageView.setPadding(ScreenUtil.dp2px(1), ScreenUtil.dp2px(1), ScreenUtil.dp2px(1), ScreenUtil.dp2px(1));
        String imgUrl = mList.get(position);
        // The sentinel slot clears any loaded image, shows the add_picture background and hides
        // the delete button; a real picture gets the opposite.
        if (TextUtils.equals(imgUrl, ADD_PIC_TAG)) {
            new ImageRouter().displayImage(imageView, null);
            imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.add_picture));
            deleteImg.setVisibility(View.GONE);
        } else {
            new ImageRouter().displayImage(imageView, LOCAL_FILE_PREFFIX + imgUrl);
            deleteImg.setVisibility(View.VISIBLE);
            imageView.setBackgroundDrawable(null);
        }
        return convertView;
    }

    public void addData(List<String> list) {
        if (mList == null) {
            mList = new ArrayList<>();
            mList.addAll(list);
            mList.add(ADD_PIC_TAG);
        } else {
            // Drops the last entry, which is expected to be the sentinel, before appending the new
            // paths.
            mList.remove(mList.size() - 1);
            mList.addAll(list);
            // Below four, the sentinel goes back at the end; above four, the list is cut. For
            // example, [a,b,tag] plus [c,d,e] becomes [a,b,c,d,e] and is then cut to [a,b,c,d].
            if (mList.size() < MAX_PICTURE_COUNT) {
                mList.add(ADD_PIC_TAG);
            } else if (mList.size() > MAX_PICTURE_COUNT) {
                mList = mList.subList(0, MAX_PICTURE_COUNT);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts only real pictures, wherever the sentinel sits, and returns 0 when there is no list.
     */
    public int getDataSize() {
        if(mList == null){
            return 0;
        }
        int size = 0;
        for(String subItem : mList){
            if(!TextUtils.equals(subItem, ADD_PIC_TAG)){
                size += 1;
            }
        }
        return size;
    }

    /**
     * Returns a new list of the real paths in display order, so changing it does not change the
     * adapter.
     */
    public List<String> getUrlList() {
        List<String> urlList = new LinkedList<>();
        for (String subItem : mList) {
            if (!TextUtils.equals(subItem, ADD_PIC_TAG)) {
                urlList.add(subItem);
            }
        }
        return urlList;
    }
}
