/*
 * Adapter for the horizontal QR code list. It binds each string to a generated QR image plus title
 * text, and reports the first item's height once through setRecycleviewHeight so the activity can
 * size the list.
 */
package com.garlatro.card.qr.selectqr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.card.export.router.ScanModuleRouter;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.toon.view.alphabetical.RecyclerViewHolder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.List;

public class TmailQRCodeListAdapter extends RecyclerView.Adapter<RecyclerViewHolder>{
    private Context mContext;
    private List<String> dataList=null;
    /**
     * Set after the first bind of position 0, so the height callback is registered only once per
     * adapter.
     */
    private boolean isfirst = false;
    private ScanModuleRouter mScanModuleRouter;
    private setRecycleviewHeight callback;


    /**
     * Implemented by TmailQRCodeListActivity to resize the RecyclerView once an item has been
     * measured.
     */
    public interface setRecycleviewHeight{
        void setViewHeight(int height);
    }

    public TmailQRCodeListAdapter(setRecycleviewHeight callback,Context context, List<String> list) {
        mContext = context;
        this.dataList = list;
        this.callback=callback;
        mScanModuleRouter = new ScanModuleRouter();
    }

    /**
     * Copies the entries into the adapter's own list. A null or empty list is ignored and the old
     * data stays.
     */
    public void refreshData(List<String> list) {
        if (list != null && list.size() != 0) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<>();
            }
            this.dataList.clear();
            this.dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's internal list itself, so callers see later refreshes.
     */
    public List<String> getDataList() {
        return this.dataList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tmail_qr_code, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder viewHolder, final int position) {
        BaseViewHolder baseViewHolder = viewHolder.getViewHolder();

        ImageView ivQRCode = (ImageView) baseViewHolder.get(R.id.iv_activity_qr_code);
        TextView tv_activity_qr_code_title = (TextView) baseViewHolder.get(R.id.tv_activity_qr_code_title);
        TextView temailText = (TextView) baseViewHolder.get(R.id.temailText);
        final View leftView = baseViewHolder.get(R.id.left_view);
        final View rightView = baseViewHolder.get(R.id.right_view);
        setViewBg(leftView, "backgroundColor_dark");
        setViewBg(rightView, "backgroundColor_dark");
        // Each item is drawn with a QR code of the full string. Only if the string splits into
        // exactly two parts around "@" are the title (the part before "@") and the full string
        // shown; otherwise both texts are left as they were.
        String num = dataList.get(position);
        loadQRcode(num,ivQRCode);
        String splits[] = num.split("@");
        if (splits != null && splits.length == 2) {
            String title = splits[0];
            tv_activity_qr_code_title.setText(title);
            temailText.setText(num);
        }
        final View convertView = baseViewHolder.getConvertView();
        // Measures the first item after layout, when its height is known, then removes the
        // listener so the callback fires once.
        if (convertView!=null && position==0&&!isfirst){
            isfirst=true;
            convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    convertView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (callback!=null){
                        callback.setViewHeight(convertView.getHeight());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An adapter built with a null list reports zero items until refreshData fills it.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Generates the QR drawable for the string asynchronously when the network is up; otherwise
     * only a network error toast is shown.
     */
    private void loadQRcode(final String num,final ImageView imageView) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Tags the view with the string it should show. A recycled view rebound to another
            // item rejects a late result for its old string by the check in the callback.
            imageView.setTag(R.id.iv_activity_qr_code, num);
            mScanModuleRouter.generateQRCodeDrawable(num).call(new Resolve<Drawable>() {
                @Override
                public void call(Drawable drawable) {
                    if (num.equals(imageView.getTag(R.id.iv_activity_qr_code))) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }, new Reject() {
                @Override
                public void call(Exception e) {
                    TLog.logE("二维码加载失败！");
                }
            });
        }else {
            ToastUtil.showTextViewPrompt(mContext.getResources().getString(R.string.net_error));
        }
    }

    @SuppressLint("StringFormatMatches")
    private String generateCardQRCode(String cardId) {
        return "http://appdown.example/tmailDetail?" + mContext.getString(R.string.qr_build_params, cardId, "0");
    }


    /**
     * Recolors the view's background with a theme color only when that background is a
     * GradientDrawable; any other background is left unchanged.
     */
    private void setViewBg(View view, String colorTyep) {
        if (view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.getBackground()).setColor(ThemeConfigUtil.getColor(colorTyep));
        }
    }
}
