/*
 * Shows a QR code encoding the scan_app_download_url string on a themed page with save and share
 * buttons. BaseStyleTitleActivity calls onCreateHeader and then onCreateContentView, which
 * inflates the layout and runs initView. setViewSkin colors the page, and resetSize makes the
 * image square and passes its width to setQRDrawable. setQRDrawable builds the bitmap on a
 * TaskDispatcher thread behind a loading dialog and applies it on the UI thread. onResume swaps in
 * a language-specific image, and onDestroy clears mView so a bitmap that arrives late is dropped.
 */
package com.syvero.toon.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.scan.R;
import com.syvero.toon.scan.contract.QRCodeContractor;
import com.syvero.toon.scan.core.QRCodeUtil;
import com.syvero.toon.scan.presenter.QRCodePresenter;
import com.syvero.phoenix.basic.view.dialog.IssLoadingDialog;
import com.syvero.toon.scan.utils.QRCodeShowUtils;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class AppQRCodeActivity extends BaseStyleTitleActivity implements QRCodeContractor.QRView{
    private ImageView mQRCodeIv;
    private View mView;
    /**
     * Single loading dialog reused by showLoadingDialog; it is created on first use and released
     * in onDestroy.
     */
    private IssLoadingDialog issLoadingDialog;

    @Override
    public void onCreateHeader(NavigationBar bar) {
        bar.init(new NavigationBuilder()
                .setType(1)
                .setTitle(getResources().getString(R.string.scan_app_qr_code_title))
                .setNavigationBarListener(new INavigationBarBackListener() {

                    @Override
                    public void onBackClick() {
                        finish();
                    }

                }));
    }

    @Override
    public View onCreateContentView() {
        // Inflated with no parent; the base class adds it to its container with its own layout
        // params.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_app_qrcode, null);
        mQRCodeIv = (ImageView) mView.findViewById(R.id.scan_app_qr_code_iv);
        initView();
        return mView;
    }

    @Override
    public void initView() {
        setViewSkin();
        // resetSize must run after inflation because it reads the image's RelativeLayout params.
        resetSize(mQRCodeIv);
    }

    private void setViewSkin() {
        int mBackground = ThemeConfigUtil.getColor("backgroundColor_dark");
        int mButtonColor = ThemeConfigUtil.getColor("button_MainColor");//按钮背景色
        int mButtonTextColor = ThemeConfigUtil.getColor("button_TextColor");//按钮文字色
        mView.setBackgroundColor(mBackground);
        Button saveButton = (Button) mView.findViewById(R.id.scan_app_save);
        // The casts require each button and circle background to be a GradientDrawable; any other
        // drawable type throws ClassCastException here.
        GradientDrawable highDrawable = (GradientDrawable) saveButton.getBackground();
        highDrawable.setColor(mButtonColor);
        saveButton.setTextColor(mButtonTextColor);

        Button shareButton = (Button) mView.findViewById(R.id.scan_app_share);
        GradientDrawable lowDrawable = (GradientDrawable) shareButton.getBackground();
        lowDrawable.setColor(mButtonColor);
        shareButton.setTextColor(mButtonTextColor);

        // The two circle views take the page background color, not the button color.
        View scan_right_circle = mView.findViewById(R.id.scan_right_circle);
        GradientDrawable rightCircleDrawable = (GradientDrawable) scan_right_circle.getBackground();
        rightCircleDrawable.setColor(mBackground);
        scan_right_circle.setBackground(rightCircleDrawable);

        View scan_left_circle = mView.findViewById(R.id.scan_left_circle);
        GradientDrawable leftCircleDrawable = (GradientDrawable) scan_left_circle.getBackground();
        leftCircleDrawable.setColor(mBackground);
        scan_left_circle.setBackground(leftCircleDrawable);
    }

    private void resetSize(final ImageView imageView) {
        // The image side is the screen width minus the dp2px(78) margin on both sides. For
        // example, with widthPixels 1080 and dp2px returning 234, width is 1080 - 468 = 612, used
        // for both width and height.
        int dp28 = ScreenUtil.dp2px(78.0F);
        final int width = ScreenUtil.widthPixels - dp28 * 2;
        // The cast requires the ImageView's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = width;
        imageView.setLayoutParams(params);
        setQRDrawable(imageView, width);
    }

    private void setQRDrawable(final ImageView imageView, final int width) {
        // Resource flag that decides whether the logo bitmap is passed to QRCodeUtil as the center
        // image; when it is false that argument is null.
        final boolean isHaveIcon = getResources().getBoolean(R.bool.scan_app_code_have_middle_icon);
        // The cancelable loading dialog stays up until the UI-thread callback or onDestroy
        // dismisses it.
        showLoadingDialog(true, getString(R.string.scan_loading));
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                // Both the logo decode and the QR encoding run on the TaskDispatcher thread; only
                // setBackground is posted back to the UI thread.
                Bitmap middleBitmap = isHaveIcon ? BitmapFactory.decodeResource(getResources(), R.drawable.scan_qrcode_logo) : null;
                final Bitmap qrBitmap = QRCodeUtil.getQrcodeBitmap(getResources().getString(R.string.scan_app_download_url), width, width, 0, middleBitmap);
                final BitmapDrawable drawable = new BitmapDrawable(getResources(), qrBitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy sets mView to null, so a result arriving after destruction is
                        // discarded instead of touching the activity's views; onDestroy has
                        // already dismissed the dialog.
                        if (mView != null && imageView != null) {
                            dismissLoadingDialog();
                            imageView.setBackground(drawable);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mView != null) {
            // Checked on every resume rather than once, so a language change made while the page
            // was in the background shows on return; only the exact code zh selects the Chinese
            // image.
            if ("zh".equals(MultilingualUtil.currentLanguage())) {
                mView.findViewById(R.id.app_code_image).setBackground(getContext().getResources().getDrawable(R.drawable.scan_app_code_image_ch));
            } else {
                mView.findViewById(R.id.app_code_image).setBackground(getContext().getResources().getDrawable(R.drawable.scan_app_code_image_en));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background callback in setQRDrawable checks mView, so nulling it here makes that
        // callback skip its UI work.
        this.mView = null;
        this.mQRCodeIv = null;
        dismissLoadingDialog();
        this.issLoadingDialog = null;
    }

    public void savePhoto(View view) {
        // Captures only the scan_code_area view as a bitmap; a null result shows the save-failure
        // toast.
        Bitmap bitmap = QRCodeShowUtils.takeScreenShot(mView.findViewById(R.id.scan_code_area));
        if (bitmap == null) {
            ToastUtils.showTextToast(getResources().getString(R.string.scan_app_qr_code_save_fail));
        } else {
            QRCodeShowUtils.saveImageToGallery(this, bitmap);
            // The bitmap is recycled right after saveImageToGallery returns, so that call must be
            // finished with the bitmap by then.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public void shareTo(View view) {
        // A new presenter is built on each tap and bound to this activity as its QRView; dealShare
        // carries out the share.
        QRCodePresenter presenter = new QRCodePresenter(this);
        presenter.dealShare();
    }

    public void showLoadingDialog(boolean cancelable, String msg) {
        // Reuses one dialog. The first call creates it, and a call made while it is showing
        // dismisses it first, so the new message and cancelable flag apply to a fresh show.
        if (issLoadingDialog == null) {
            issLoadingDialog = new IssLoadingDialog(this);
        } else if (issLoadingDialog.isShowing()) {
            issLoadingDialog.dismiss();
        }
        issLoadingDialog.setCancelable(cancelable);
        issLoadingDialog.show(msg);

    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so both the
        // callback and onDestroy may call it.
        if (issLoadingDialog != null && issLoadingDialog.isShowing()) {
            issLoadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
