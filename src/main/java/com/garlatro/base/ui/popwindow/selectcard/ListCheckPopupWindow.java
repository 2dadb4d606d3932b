/*
 * Shows a drop-down list of strings below an anchor, and each showHidePopupWindow call opens or
 * closes it, with an optional check mark on the current selection. The window, RecyclerView and a
 * private adapter are built on the first show. Every later show pushes the current list, selection
 * and check mode into the adapter again. Tapping a row reports its text to the caller, checks that
 * row and closes the popup after 200 ms. Width is the screen width or the anchor width, and height
 * is capped at a third of the screen height.
 */
package com.garlatro.base.ui.popwindow.selectcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.chat.utils.IMSkinUtils;

import java.util.ArrayList;
import java.util.List;

public class ListCheckPopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private RecyclerAdapter adapter;
    private ItemClickListener listener;
    private List<String> listContent = new ArrayList<>();
    private int screenWidth;
    private String curSelect;
    private boolean isShowing = false;
    private PopupWindow.OnDismissListener dismissListener;


    public ListCheckPopupWindow(Context con, int screenWidth) {
        context = con;
        this.screenWidth = screenWidth;
    }

    /**
     * Uses the activity as context and its default display width in pixels as the screen width.
     */
    public static ListCheckPopupWindow getInstance(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new ListCheckPopupWindow(act, dm.widthPixels);
    }

    /**
     * 会话级别的，下拉屏幕宽度
     *
     * @param anchor
     * @param listener
     */
    public void showHidePopupWindow(View anchor, ItemClickListener listener) {
        // A null selection hides every check mark.
        showHidePopupWindow(anchor, null, listener, true);
    }

    /**
     * 邮件级别，下拉贴合view宽度
     *
     * @param anchor
     * @param curSelect
     * @param listener
     */
    public void showHidePopupWindow(View anchor, String curSelect, ItemClickListener listener) {
        // A non-null curSelect shows a check mark on the row whose text equals it.
        showHidePopupWindow(anchor, curSelect, listener, false);
    }

    /**
     * @param anchor
     * @param curSelect
     * @param listener
     * @param fillParent
     */
    public void showHidePopupWindow(View anchor, String curSelect, ItemClickListener listener, boolean fillParent) {
        // fillParent only matters on the first call, because the width is fixed when the window is
        // built.
        if (adapter != null) {
            adapter.setCurrentSelect(curSelect);
        }
        // A null selection turns check marks off in the adapter. showPopWindow also sets this
        // on every show, including the first.
        if (adapter != null && curSelect == null) {
            adapter.setIsShowChecked(false);
        }
        this.listener = listener;
        this.curSelect = curSelect;
        showPopWindow(anchor, fillParent);
    }

    @SuppressLint("WrongConstant")
    private void showPopWindow(View parent, boolean fillParent) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            View contentView = View.inflate(context, R.layout.popwindow_content, null);
            isShowing = false;
            // Gives the content root the theme background color.
            IMSkinUtils.setViewBgColor(contentView, "backgroundColor");
            RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Adds the platform's built-in vertical dividers between rows.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            adapter = new RecyclerAdapter(context, new RecyclerItemClickListener() {
                @Override
                public void onItemClick(String item) {
                    // The caller's listener runs right away; only the close waits 200 ms, so the
                    // rebound check mark is visible first.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 200);
                    // This reads the outer field, so the listener from the most recent
                    // showHidePopupWindow call is used.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            adapter.updateAllData(listContent);
            adapter.setCurrentSelect(curSelect);
            recyclerView.setAdapter(adapter);
            popupWindow.setContentView(contentView);
            // This is replaced by the computed height further down.
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (dismissListener != null) {
                popupWindow.setOnDismissListener(dismissListener);
            }
            // Each setSoftInputMode call replaces the previous value, so ADJUST_RESIZE from the
            // next line is the mode in effect.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            int windowW = screenWidth;
            // The anchor width is read only here, on the first show; later calls keep this width
            // whatever fillParent they pass.
            if (!fillParent) {
                windowW = parent.getWidth();
            }
            int windowH = 0;
            // An empty list gives 0 height. With an item height of 150, 20 padding and 4 items the
            // list needs 620; on an 1800px screen the cap is 600, so the window is 600 tall.
            int itemH = context.getResources().getDimensionPixelSize(R.dimen.dimen_60);
            int padding = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
            if (listContent.size() > 0) {
                windowH = padding + (itemH * listContent.size());
            }
            popupWindow.setWidth(windowW);
            int screenH = ScreenUtil.getScreenHeight() / 3;
            popupWindow.setHeight(Math.min(screenH, windowH));
        }
        if (isShowing) {
            popupWindow.dismiss();
        } else {
            // Data, selection and check mode are pushed again on every show, so addAllData changes
            // appear, but the height stays as first computed.
            adapter.updateAllData(listContent);
            adapter.setCurrentSelect(curSelect);
            adapter.setIsShowChecked(curSelect != null);
            // The showAsDropDown overload with gravity exists from KitKat on; earlier versions use
            // the form with two offsets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(parent, 0, 0, Gravity.BOTTOM);
            } else {
                popupWindow.showAsDropDown(parent, 0, 0);
            }
        }

        // Dismissals by outside touch do not reset this flag, and dismiss() skips it once the
        // window is already hidden, so setShowing is the way to sync it.
        isShowing = !isShowing;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Sets the flag at once. Afterwards the next showHidePopupWindow call shows the popup when the
     * flag is false and dismisses it when true.
     */
    public void setShowing(boolean showing) {
        isShowing = showing;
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

    public interface ItemClickListener {
        void onItemClick(String item);
    }


    /**
     * Holds one row's text and check image. The check state is the image's visibility, VISIBLE or
     * INVISIBLE, and isChecked reads it back.
     */
    private static class SelectViewHolder extends RecyclerView.ViewHolder {

        TextView textView1;
        ImageView imageView2;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.txt_text1);
            IMSkinUtils.setTextColor(textView1, "text_main_color2");
            imageView2 = itemView.findViewById(R.id.img_check);
        }

        /**
         * Both branches give the text the same theme color; only the image visibility differs, and
         * INVISIBLE keeps the image's layout space.
         */
        public void setCheck(boolean isCheck) {
            if (isCheck) {
                IMSkinUtils.setTextColor(textView1, "text_main_color2");
                imageView2.setVisibility(View.VISIBLE);
            } else {
                IMSkinUtils.setTextColor(textView1, "text_main_color2");
                imageView2.setVisibility(View.INVISIBLE);
            }
        }


        public void setDisChecked() {
            imageView2.setVisibility(View.INVISIBLE);
        }

        public boolean isChecked() {
            return imageView2.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Private adapter over a list of strings. Its constructor fills three preset suffixes, which
     * updateAllData replaces with the popup's list.
     */
    private static class RecyclerAdapter extends RecyclerView.Adapter<SelectViewHolder> {

        private List<String> addressSuffixList = new ArrayList<>();
        private String currentSelect;
        private Context context;
        private RecyclerItemClickListener listener;

        private String[] addressSuffix = {"@t.email", "@temail.com", "@garlatro.com"};
        /**
         * When false, no row shows a check; when true, only the row equal to currentSelect does.
         */
        private boolean isShowChecked = false;

        public RecyclerAdapter(Context context, RecyclerItemClickListener listener) {
            this.context = context;
            this.listener = listener;
            initData();
        }

        private void initData() {
            addressSuffixList.clear();
            for (int i = 0; i < addressSuffix.length; i++) {
                addressSuffixList.add(addressSuffix[i]);
            }
        }

        public void setIsShowChecked(boolean show) {
            isShowChecked = show;
        }

        public void setCurrentSelect(String currentSelect) {
            this.currentSelect = currentSelect;
        }

        @NonNull
        @Override
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.popwindow_item, parent, false);
            return new SelectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final SelectViewHolder selectViewHolder, int position) {
            selectViewHolder.textView1.setText(addressSuffixList.get(position));
            // Only the text view takes clicks; the row root has no listener.
            selectViewHolder.textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The caller is notified before the selection changes; then every row is
                        // rebound so the check moves to the tapped text.
                        listener.onItemClick(selectViewHolder.textView1.getText().toString());
                    }
                    setCurrentSelect(selectViewHolder.textView1.getText().toString());
                    notifyDataSetChanged();//刷新操作
                }
            });
            // For example, with check mode on and currentSelect "@t.email", only the "@t.email"
            // row gets the visible check.
            if (!isShowChecked) {
                selectViewHolder.setDisChecked();
            } else if (TextUtils.equals(addressSuffixList.get(position), currentSelect)) {
                selectViewHolder.setCheck(true);
            } else {
                selectViewHolder.setCheck(false);
            }
        }

        @Override
        public int getItemCount() {
            return addressSuffixList.size();
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list need another call.
         */
        public void updateAllData(List<String> data) {
            addressSuffixList.clear();
            addressSuffixList.addAll(data);
            notifyDataSetChanged();
        }
    }

    interface RecyclerItemClickListener {
        void onItemClick(String item);
    }

    /**
     * Replaces the stored list without touching the adapter, so the rows change on the next show.
     * A null list throws from addAll.
     */
    public void addAllData(List<String> data) {
        if (listContent.size() > 0) {
            listContent.clear();
        }
        listContent.addAll(data);
    }
}
