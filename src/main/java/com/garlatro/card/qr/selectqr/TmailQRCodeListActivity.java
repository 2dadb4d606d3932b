/*
 * Shows a swipeable, one-per-page list of QR codes, one for each string in a list loaded through
 * ActionDispatcher, and lets the user save the visible page as a JPEG. The list arrives in
 * showTmailList, which fills TmailQRCodeListAdapter and builds a row of page dots that the scroll
 * listener keeps in step with currentP. Requests to show a given string, whether from an activity
 * result or an Intent posted on RxBus, are matched against mTmailList and turned into a scroll
 * through the main-thread handler. onDestroy undoes the binding, subscription and handler set up
 * at start.
 */
package com.garlatro.card.qr.selectqr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.garlatro.card.base.configs.CardFilePathConfig;
import com.garlatro.card.base.utils.VcardSkinUtils;
import com.garlatro.card.qr.mylistqr.TmailQRListFragment;
import com.garlatro.module.MessageModel;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.FileUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TmailQRCodeListActivity extends BaseStyleTitleActivity implements View.OnClickListener, TmailQRCodeListAdapter.setRecycleviewHeight, Promise {

    private String TAG = getClass().getSimpleName();

    private RecyclerView recycleview;
    private TmailQRCodeListAdapter adapter;
    private CompositeSubscription mSubscription;
    private TextView saveBtn;
    private LinearLayout groupSelectView;
    private View rightView;
    private View mRootView;
    private LinearLayout operation_btn;

    /**
     * Index of the page on screen. The scroll listener uses it to detect a page change and to pick
     * the dot to clear, and the more button uses it to pick the item to open.
     */
    private int currentP = 0;
    private GradientDrawable unselectedP;
    private GradientDrawable selectedP;
    /**
     * At most this many dots are built, so long lists share the last two dots (see the scroll
     * listener).
     */
    private int POINT_MAX = 10;
    /**
     * The list last delivered by showTmailList, used to turn a string coming back from elsewhere
     * into an adapter position.
     */
    private List<String> mTmailList;

    /**
     * Scroll requests are posted here so they run on the thread that created the activity; the
     * RxBus subscriber in BRRxbus observes on an io thread and must not touch the RecyclerView
     * itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = (int) msg.obj;
            if (recycleview != null) {
                recycleview.scrollToPosition(position);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycleview.getLayoutManager();
                // An offset of 0 puts the item's left edge at the list's left edge, so the target
                // page fills the view like a snapped page.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    };

    @Override
    public void initDataFromFront() {
        this.setShowLineView(View.GONE);
        mSubscription = new CompositeSubscription();
        BRRxbus();
        // Sends LOAD_DATA_ACTION to TmailQRCodeListActivityState with this activity as the
        // promise; showTmailList is annotated to take its result, and reject logs its failure.
        ActionDispatcher.getInstance().bind(TmailQRCodeListActivityAction.class, TmailQRCodeListActivityState.class, this);
    }

    @Override
    public void onCreateHeader(NavigationBar mNav) {
        NavigationBuilder builder = new NavigationBuilder();
        builder.setType(3)
                .setTitle(getString(R.string.tmail_qr_code))
                .setRightResName("more_icon")
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // The more button does something only when there is more than one item,
                        // and opens TmailQRListFragment for the item on screen with qr_type 1.
                        if (adapter != null && adapter.getItemCount() > 1) {
                            List<String> data = adapter.getDataList();
                            // Guards against currentP pointing past the end if the adapter's list
                            // is shorter than the last position seen.
                            if (currentP <= data.size() - 1) {
                                String myTmail = data.get(currentP);
                                Bundle bundle = new Bundle();
                                bundle.putInt("qr_type", 1);
                                bundle.putString("myTmail", myTmail);
                                MessageModel.getInstance().openSingleFragment(TmailQRCodeListActivity.this, bundle, TmailQRListFragment.class);
                            }
                        }
                    }

                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });
        mNav.init(builder);
        rightView = mNav.getNarBarRightView();
        if (rightView != null) {
            // Stays hidden until showTmailList finds more than one item.
            rightView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateContentView() {
        adapter = new TmailQRCodeListAdapter(this, TmailQRCodeListActivity.this, null);
        mRootView = getLayoutInflater().inflate(R.layout.tmail_qr_conde_list, null, false);
        operation_btn = (LinearLayout) mRootView.findViewById(R.id.operation_btn);
        operation_btn.setVisibility(View.GONE);
        saveBtn = (TextView) mRootView.findViewById(R.id.btn_activity_qr_code_save);
        recycleview = (RecyclerView) mRootView.findViewById(R.id.recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleview.setLayoutManager(linearLayoutManager);
        recycleview.setAdapter(adapter);
        // PagerSnapHelper makes each fling settle on a single item, so the first visible position
        // equals the page on screen.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recycleview);

        groupSelectView = (LinearLayout) mRootView.findViewById(R.id.group_select_view);
        saveBtn.setOnClickListener(this);
        // A 90 px corner radius on the 7 dp dots built in showTmailList makes them round.
        unselectedP = getDrawable(ThemeConfigUtil.getColor("text_disable_color"), 90);
        selectedP = getDrawable(ThemeConfigUtil.getColor("text_main_color2"), 90);

        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycleview.getLayoutManager();
                // Example with 15 items and 10 dots: moving 3 to 4 clears dot 3 and sets dot 4.
                // From any position from 9 to 13, dot 8 stays set and nothing is redrawn. Reaching
                // 14 clears dot 8 and sets dot 9. Going back from 14 to 8 clears dot 9 and sets
                // dot 8.
                int newP = layoutManager.findFirstVisibleItemPosition();
                if (currentP != newP) {
                    if (newP < POINT_MAX - 1) {
                        // The last item always owns the last dot, so leaving it clears that dot.
                        // Otherwise positions past 8 map onto dot 8.
                        int lastDot = currentP == adapter.getItemCount() - 1
                                ? groupSelectView.getChildCount() - 1 : Math.min(currentP, POINT_MAX - 2);
                        setPointBG(lastDot, newP);
                    } else if (newP == adapter.getItemCount() - 1) {
                        setPointBG(groupSelectView.getChildCount() - 2, groupSelectView.getChildCount() - 1);
                    }
                    // Updated even when no dot changes, so the next comparison starts from the
                    // true page.
                    currentP = newP;
                }
            }
        });
        VcardSkinUtils.setBlackBackGround(mRootView, "backgroundColor_dark");
        themeRedraw(saveBtn);
        // Starts loading the list; the adapter was created empty and shows nothing until
        // showTmailList refills it.
        ActionDispatcher.getInstance().dispatch(TmailQRCodeListActivityAction.getLoadDataAction());
        return mRootView;
    }


    /**
     * Gives the save button a filled background with 2 dp corners in the theme's main button
     * color.
     */
    private void themeRedraw(TextView btn_activity_qr_code_save) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(ScreenUtil.dp2px(2));
        gradientDrawable.setColor(ThemeConfigUtil.getColor("button_MainColor"));
        btn_activity_qr_code_save.setBackground(gradientDrawable);

    }

    /**
     * Clears the dot at the first index and marks the one at the second. Both indexes must be
     * existing children of groupSelectView.
     */
    private void setPointBG(int firstPosition, int lastPosition) {
        groupSelectView.getChildAt(firstPosition).setBackground(unselectedP);
        groupSelectView.getChildAt(lastPosition).setBackground(selectedP);
    }

    /**
     * Receives the loaded list. A null or empty list only hides the dots, which leaves the save
     * area and the more button hidden.
     */
    @ActionResolve(TmailQRCodeListActivityAction.LOAD_DATA_ACTION)
    public void showTmailList(LightBundle bundle) {
        List<String> tmailList = (List<String>) bundle.getValue(TmailQRCodeListActivityAction.Keys.LIST);
        if (tmailList != null && !tmailList.isEmpty()) {
            adapter.refreshData(tmailList);
            mTmailList = tmailList;
            int size = tmailList.size();
            // Builds one 7 dp dot with 5 dp side margins per item, stopping at POINT_MAX, and
            // marks the dot at currentP.
            for (int i = 0; i < size; i++) {
                if (i == POINT_MAX) {
                    break;
                }
                View view = new View(this);
                int pointW = ScreenUtil.dp2px(7);
                int pointM = ScreenUtil.dp2px(5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointW, pointW);
                layoutParams.setMargins(pointM, 0, pointM, 0);
                view.setLayoutParams(layoutParams);
                if (currentP == i) {
                    view.setBackground(selectedP);
                } else {
                    view.setBackground(unselectedP);
                }
                groupSelectView.addView(view);
            }
            // With a single item, neither paging dots nor the more button are useful, so both are
            // hidden.
            if (tmailList.size() == 1) {
                if (rightView != null) {
                    rightView.setVisibility(View.GONE);
                }
                groupSelectView.setVisibility(View.GONE);
            } else {
                if (rightView != null) {
                    rightView.setVisibility(View.VISIBLE);
                }
                groupSelectView.setVisibility(View.VISIBLE);
            }
            // The save area is shown only once there is at least one QR code to save.
            operation_btn.setVisibility(View.VISIBLE);
        } else {
            groupSelectView.setVisibility(View.GONE);
        }
    }


    /**
     * Queues the scroll on the handler rather than scrolling directly, so it is safe to call from
     * any thread.
     */
    public void scrollToPositionWithOffset(int position) {
        Message message = new Message();
        message.obj = position;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops queued scroll messages so none runs against a destroyed view.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        // Undoes the bind from initDataFromFront so the dispatcher stops sending results to this
        // activity.
        ActionDispatcher.getInstance().unBind(TmailQRCodeListActivityAction.class, this);
    }

    @Override
    public void onClick(View v) {
        // Saving needs at least one rendered page; with an empty adapter the click is ignored.
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_activity_qr_code_save:
                saveQRCodePic();
                break;
        }

    }

    private GradientDrawable getDrawable(int color, float roundDimen) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(roundDimen);
        return gradientDrawable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result carrying a "tmail" extra scrolls to the first matching entry of
        // mTmailList; a string not in the list is ignored.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                String myTmail = data.getStringExtra("tmail");
                if (!TextUtils.isEmpty(myTmail) && mTmailList != null && !mTmailList.isEmpty()) {
                    int size = mTmailList.size();
                    for (int i = 0; i < size; i++) {
                        String tmail = mTmailList.get(i);
                        if (TextUtils.equals(tmail, myTmail)) {
                            scrollToPositionWithOffset(i);
                            break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void setViewHeight(int height) {
        if (height > 0) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            linearParams.setMargins(0, ScreenUtil.dp2px(30), 0, 0);
            recycleview.setLayoutParams(linearParams);
        }
    }

    @Override
    public void reject(String action, int code, String message) {
        // Load failures are only logged; the screen stays with its dots and save area hidden.
        switch (action) {
            case TmailQRCodeListActivityAction.LOAD_DATA_ACTION:
                TLog.logE(message);
                break;
        }
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {

    }


    private void saveQRCodePic() {
        // Captures the list as drawn, which after snapping is the one page on screen. The list
        // must already be laid out, since Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(recycleview.getWidth(), recycleview.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            recycleview.draw(canvas);
        } else {
            ToastUtil.showTextViewPrompt(getString(R.string.tcard_qrcode_save_defeat));
            return;
        }
        File tcardCamera = new File(CardFilePathConfig.DIR_APP_CACHE_CAMERA);

        // The cache folder is created on demand; if it can't be created, the user gets the
        // no-space message.
        if (!tcardCamera.exists()) {
            boolean makeSuc = tcardCamera.mkdirs();

            if (!makeSuc) {
                ToastUtil.showOkToast(getString(R.string.qrcode_model_no_sdcard_space));
                return;
            }
        }

        if (!FileUtils.checkSDCard()) {
            ToastUtil.showOkToast(getString(R.string.qrcode_model_no_sdcard_space));
            return;
        }


        // A millisecond timestamp gives each save a new file name.
        String fullName = System.currentTimeMillis() + ".jpg";
        File destFile = new File(tcardCamera, fullName);

        boolean saved = false;
        // The stream is closed by try-with-resources; saved is true only if compress succeeded at
        // quality 100.
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            // The file could not be opened, so compress never ran and saved stays false.
            e.printStackTrace();
            TLog.logE(TAG, e.toString());
        } catch (IOException e) {
            // A failed flush or close leaves the file incomplete.
            saved = false;
            TLog.logE(TAG, e.toString());
        }

        // On failure the bitmap is released and no media scan is requested.
        if (!saved) {
            ToastUtil.showTextViewPrompt(getString(R.string.tcard_qrcode_save_defeat));
            bitmap.recycle();
            return;
        }

        ToastUtil.showTextViewPrompt(getResources().getString(R.string.tcard_qrcode_save_succeed));

        Uri uri = Uri.parse("file://" + destFile.getAbsolutePath());
        // Asks the media scanner to index the new file so gallery apps can find it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);

        bitmap.recycle();
    }


    /**
     * Subscribes to Intents posted on RxBus; one carrying a "myTmail" extra that matches an entry
     * of mTmailList scrolls to it. The subscription is kept in mSubscription so onDestroy can end
     * it.
     */
    private void BRRxbus() {
        mSubscription.add(RxBus.getInstance().toObservable(Intent.class)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        String myTmail = intent.getStringExtra("myTmail");
                        if (!TextUtils.isEmpty(myTmail) && mTmailList != null && !mTmailList.isEmpty()) {
                            int size = mTmailList.size();
                            for (int i = 0; i < size; i++) {
                                String tmail = mTmailList.get(i);
                                if (TextUtils.equals(tmail, myTmail)) {
                                    scrollToPositionWithOffset(i);
                                    break;
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }


}
