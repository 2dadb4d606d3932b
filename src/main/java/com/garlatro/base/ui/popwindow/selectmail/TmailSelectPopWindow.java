/*
 * Shows a list of strings as a drop-down under an anchor view and reports which one the user
 * picks. The popup, its adapter and its size are built only on the first showHidePopupWindow call,
 * using the padding, gravity, dismiss listener and data set before it; later calls switch between
 * showing and dismissing it through the isShowing flag. A row tap goes from the adapter through
 * RecyclerItemClickListener to the handler built here, which closes the popup and passes the
 * string to the caller's ItemClickListener. addAllData can be called at any time, since it also
 * pushes the data to an adapter that already exists.
 */
package com.garlatro.base.ui.popwindow.selectmail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.email.t.message.R;
import com.garlatro.base.utils.ScreenUtil;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class TmailSelectPopWindow {

    private android.widget.PopupWindow.OnDismissListener dismissListener;
    private Context context;
    private PopupWindow popupWindow;
    private int xoff, yoff;
    private List<String> listContent = new ArrayList<>();
    private TmailSelectRecyclerAdapter adapter;
    private boolean isShowing;
    private int leftPadding;
    private int linePaddingLeft;
    private int screenWidth;
    private String curSelect;
    private int gravity = 0;

    /**
     * Uses the application context, and takes the popup width from the activity's display metrics.
     */
    public TmailSelectPopWindow(Activity activity) {
        leftPadding = 0;
        isShowing = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        context = activity.getApplicationContext();
        screenWidth = displayMetrics.widthPixels;
    }

    public TmailSelectPopWindow(Context context, int screenWidth) {
        leftPadding = 0;
        isShowing = false;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    /**
     * The listener and selection are stored on every call. The click handler reads the listener
     * only when a tap happens, so the latest one is used, and an adapter that is already built
     * gets the selection directly.
     */
    public void showHidePopupWindow(View view, String curSelect, ItemClickListener listener) {
        if (adapter != null) {
            adapter.setCurrentSelect(curSelect);
        }
        this.listener = listener;
        this.curSelect = curSelect;
        showPopWindow(view);
    }

    public interface ItemClickListener {
        void onItemClick(String imageType);
    }

    public void setLeftPadding(int padding) {
        leftPadding = padding;
    }

    public void setLineLeftPadding(int padding) {
        linePaddingLeft = padding;
    }

    private ItemClickListener listener;

    public void setXOff(int xoff, int yoff) {
        this.xoff = xoff;
        this.yoff = yoff;
    }

    private void showPopWindow(View v) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            isShowing = false;
            final View itemsPopup = View.inflate(context, R.layout.popwindow_content, null);
            final View cardItem = itemsPopup.findViewById(R.id.base_pop_card_selected);
            // A non-null background lets outside touches close the popup on older platform
            // versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (itemsPopup.getBackground() instanceof GradientDrawable) {
                // The layout's own background object is recolored in place, not duplicated.
                GradientDrawable copy = (GradientDrawable) itemsPopup.getBackground();
                copy.setColor(ThemeConfigUtil.getColor("backgroundColor"));
                itemsPopup.setBackground(copy);
            }
            if (leftPadding != 0)
                cardItem.setPadding(ScreenUtil.dp2px(leftPadding), 0, 0, 0);
            final RecyclerView recyclerView = itemsPopup.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            adapter = new TmailSelectRecyclerAdapter(context, new RecyclerItemClickListener() {
                @Override
                public void onItemClick(final String cardType) {
                    // The value create_cdtp_card closes the popup at once; any other value waits
                    // 200 ms, so the rebound check mark is visible before the popup closes. The
                    // listener is called right away in both cases.
                    if (TextUtils.equals(cardType, "create_cdtp_card")) {
                        TmailSelectPopWindow.this.popupWindow.dismiss();
                    } else {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TmailSelectPopWindow.this.popupWindow.dismiss();
                            }
                        }, 200);
                    }
                    if (TmailSelectPopWindow.this.listener != null) {
                        TmailSelectPopWindow.this.listener.onItemClick(cardType);
                    }
                }
            }, gravity);
            adapter.updateAllData(listContent);
            adapter.setCurrentSelect(curSelect);
            recyclerView.setAdapter(adapter);
            popupWindow.setContentView(itemsPopup);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            if (dismissListener != null)
                popupWindow.setOnDismissListener(dismissListener);
            //pop最大长度
            int width = screenWidth;
            int perItemHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_52);
            int padding = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
            int height = 0;
            // Height is the item count times the per-item dimension plus the list's vertical
            // padding, and stays 0 for an empty list. It is fixed here, so later addAllData calls
            // do not resize the popup.
            if (listContent.size() > 0)
                height = perItemHeight * listContent.size() + padding;
            popupWindow.setWidth(width);

            int[] anchorLocation = new int[2];
            v.getLocationOnScreen(anchorLocation);
            int heightDevice = ScreenUtil.getScreenHeight();
            // Space below the anchor. For example, with a 1920 px screen and an anchor whose top
            // is at 1400 with height 100, maxHeight is 420: 3 rows of 100 px plus 20 px padding
            // (320) fit, while 5 rows (520) are cut to 420.
            int maxHeight = heightDevice - anchorLocation[1] - v.getHeight();

            popupWindow.setHeight(Math.min(maxHeight, height));
        }
        if (isShowing) {
            popupWindow.dismiss();
        } else {
            // The showAsDropDown overload that takes a gravity exists only from API 19.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                popupWindow.showAsDropDown(v, xoff, yoff, Gravity.BOTTOM);
            } else {
                popupWindow.showAsDropDown(v, xoff, yoff);
            }
        }
        // The flag flips on every call, so alternating calls show and hide the popup.
        isShowing = !isShowing;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * The new flag value takes effect only after 300 ms, posted on the calling thread's looper.
     */
    public void setShowing(final boolean isShowing) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TmailSelectPopWindow.this.isShowing = isShowing;
            }
        }, 300);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isShowing = false;
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    /**
     * A null list is ignored; otherwise the stored data is replaced, not appended to.
     */
    public void addAllData(List<String> allData) {
        if (allData == null) return;
        if (listContent.size() > 0) {
            listContent.clear();
        }
        listContent.addAll(allData);
        if (adapter != null)
            adapter.updateAllData(listContent);
    }

    /**
     * Maps null to an empty string and returns any other value unchanged; the adapter uses it both
     * when storing and when comparing the selection.
     */
    public static String getPopCardIdentify(String rst) {
        if (rst == null) return "";
        return rst;
    }

    interface RecyclerItemClickListener {
        void onItemClick(String cardType);
    }
}
