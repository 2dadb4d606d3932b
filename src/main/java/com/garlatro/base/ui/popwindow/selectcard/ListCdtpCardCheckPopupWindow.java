/*
 * Shows a drop-down popup of CdtpCard entries below an anchor view, and each showHidePopupWindow
 * call opens or closes it. The window, list and card adapter are built once, on the first show,
 * from the data, selection, paddings and dismiss listener set before then; later calls only update
 * the selection and toggle visibility. A card click marks that card in the adapter, forwards it to
 * the caller's listener and dismisses the popup. The create entry closes at once; any other card
 * closes after 200 ms. Cards are matched to the selection through the string built by
 * getPopCardIdentify.
 */
package com.garlatro.base.ui.popwindow.selectcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import com.email.t.message.R;
import com.garlatro.base.ui.popwindow.ListCdtpItemDecoration;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.service.entitys.CdtpCard;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class ListCdtpCardCheckPopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private RecyclerAdapter adapter;
    private ItemClickListener listener;
    private List<CdtpCard> listContent = new ArrayList<>();
    /**
     * Window width in pixels, plus the x and y offsets passed to showAsDropDown.
     */
    private int screenWidth, xoff, yoff;
    /**
     * Selection in the same form getPopCardIdentify builds, so the adapter can compare it to each
     * row.
     */
    private String curSelect;
    private int leftPadding = 0;//余白，
    private int linePaddingLeft;
    /**
     * Flipped on every toggle in showPopWindow rather than read from the window, so a dismissal by
     * outside touch leaves it true until setShowing resets it.
     */
    private boolean isShowing = false;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Handed to the adapter for choosing avatar types; it is read only when the adapter is
     * created.
     */
    private String myTmail;


    /**
     * Screen width comes from the activity's default display metrics, but the application context
     * is kept rather than the activity.
     */
    public ListCdtpCardCheckPopupWindow(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        context = act.getApplicationContext();
        screenWidth = dm.widthPixels;
    }

    public ListCdtpCardCheckPopupWindow(Context con, int screenWidth) {
        context = con;
        this.screenWidth = screenWidth;
    }

    public void setMyTmail(String myTmail) {
        this.myTmail = myTmail;
    }

    /**
     * Concatenates name, temail and card id, and null gives "". For name "N", temail "t" and id
     * "1" the identity is "Nt1"; a null field shows up as the text "null".
     */
    public static String getPopCardIdentify(CdtpCard card){
        if (card==null){
            return "";
        }
        return card.getName() + card.getTemail() + card.getCardId();
    }

    /**
     * Before the first show the adapter is null, so the selection is stored here and applied when
     * showPopWindow builds the adapter.
     */
    public void showHidePopupWindow(View anchor, String curSelect, ItemClickListener listener) {
        if (adapter != null) {
            adapter.setCurrentSelect(curSelect);
        }
        this.listener = listener;
        this.curSelect = curSelect;
        showPopWindow(anchor);
    }

    public void setLeftPadding(int padding) {
        leftPadding = padding;
    }

    public void setLineLeftPadding(int padding) {
        linePaddingLeft = padding;
    }

    /**
     * Sets both the x and y drop-down offsets.
     */
    public void setXOff(int x, int y) {
        xoff = x;
        yoff = y;
    }

    private void showPopWindow(View parent) {

        // This block runs once. Paddings, line inset, dismiss listener and list size set after the
        // first show do not restyle or resize the popup, though addAllData still refreshes the
        // rows.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            isShowing = false;

            View contentView = View.inflate(context, R.layout.popwindow_content, null);
            View selected = contentView.findViewById(R.id.base_pop_card_selected);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The theme background color is applied only when the layout's background is a
            // GradientDrawable; any other background is left unchanged.
            if (contentView.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) contentView.getBackground();
                gradientDrawable.setColor(ThemeConfigUtil.getColor("backgroundColor"));
                contentView.setBackground(gradientDrawable);
            }

            // leftPadding is in dp, and zero keeps the layout's own padding on the selected view.
            if (leftPadding != 0) {
                selected.setPadding(ScreenUtil.dp2px(leftPadding), 0, 0, 0);
            }


            RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            adapter = new RecyclerAdapter(context, myTmail, new RecyclerItemClickListener() {
                @Override
                public void onItemClick(CdtpCard item) {
                    // The create entry closes at once. A real card waits 200 ms, so the rebound
                    // check mark is on screen before the popup closes.
                    if (TextUtils.equals(item.getTemail(), "create_cdtp_card")) {//创建名片
                        popupWindow.dismiss();
                    } else {//选中名片
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                            }
                        }, 200);
                    }
                    // This reads the outer listener field, so the listener from the most recent
                    // showHidePopupWindow call receives the click.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            adapter.updateAllData(listContent);
            adapter.setCurrentSelect(curSelect);
            recyclerView.setAdapter(adapter);

            ListCdtpItemDecoration itemDecoration = new ListCdtpItemDecoration(linePaddingLeft);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            if (dismissListener != null) {
                popupWindow.setOnDismissListener(dismissListener);
            }
            // Height is the item height times the card count plus the list's vertical padding, and
            // an empty list gives 0. For example, an item height of 200 with 20 padding and 3
            // cards gives 620.
            int windowW = screenWidth;
            int windowH = 0;

            int itemH = context.getResources().getDimensionPixelSize(R.dimen.dimen_71);
            int padding = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
            if (listContent.size() > 0) {
                windowH = padding + (itemH * listContent.size());
            }
            popupWindow.setWidth(windowW);

            // limit the height to the space below the anchor
            int screenH = ScreenUtil.getScreenHeight();
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Space from the anchor's bottom edge to the screen bottom. With a screen of 1920, an
            // anchor top of 300 and an anchor height of 100 this gives 1520: a 620 list keeps 620
            // and a 1600 list is cut to 1520.
            int maxHeight = screenH - location[1] - parent.getHeight();
            popupWindow.setHeight(Math.min(maxHeight, windowH));
        }
        // A call made while the flag says showing dismisses instead of showing again.
        if (isShowing) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parent, xoff, yoff);
        }
        isShowing = !isShowing;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * The flag changes 300 ms later on the calling thread's Looper, so isShowing returns the old
     * value until then; the calling thread must have a Looper for new Handler().
     */
    public void setShowing(final boolean showing) {
        // applied after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowing = showing;
            }
        }, 300);
    }

    /**
     * Acts only when the window exists and is visible; otherwise the flag is left as it is.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isShowing = false;
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(CdtpCard item);
    }

    /**
     * Adapter-to-popup callback, separate from the public ItemClickListener so the popup can
     * dismiss before forwarding.
     */
    interface RecyclerItemClickListener {
        void onItemClick(CdtpCard item);
    }

    /**
     * Null input is ignored; otherwise the list is replaced and an existing adapter refreshes at
     * once. Before the first show, this list also sets the popup's height.
     */
    public void addAllData(List<CdtpCard> data) {
        if (data == null) {
            return;
        }
        if (listContent.size() > 0) {
            listContent.clear();
        }
        listContent.addAll(data);

        if (adapter != null) {
            adapter.updateAllData(listContent);
        }
    }
}
