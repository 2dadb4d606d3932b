/*
 * Shows a dialog that previews an image about to be sent, with OK and Cancel buttons that each
 * close the dialog and then call back into the supplied DialogViews_ask. The constructor picks the
 * image path, falling back from the original file to the screenshot file and then to none. It
 * sizes the ImageView through buildViewSize from the given pixel width and height, and hands the
 * file URL to MessageModel for loading. The context must be an Activity, because close casts it to
 * check isFinishing and to post the dismissal.
 */
package com.garlatro.chat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.module.MessageModel;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.tutils.ui.ScreenUtil;

import java.io.File;

/**
 * 自定义拍照发送后的展示页面
 */
public class ChatDialogViewsTypeAsk extends Dialog {

    private Context context;

    /**
     * May be null; both click handlers check it before calling.
     */
    private DialogViews_ask mAction_ask;

    public interface DialogViews_ask {
        void doCancel();

        void doOk();
    }

    public ChatDialogViewsTypeAsk(final Context context, String localPath, String screenShotLocalPath,
                                  int width, int height, final DialogViews_ask action) {
        super(context, R.style.dialog_normal);
        this.context = context;
        setContentView(R.layout.dialog_send_img);
        this.mAction_ask = action;

        final TextView OkBtn = (TextView) this.findViewById(R.id.Btn_ok_dialog_dialogask);
        final TextView CancleBtn = (TextView) this.findViewById(R.id.Btn_cancle_dialog_dialogask);
        ImageView sendImg = (ImageView) findViewById(R.id.dialog_send_success_img);

        if(TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            // 当原图不存在时，使用缩略图展示
            if(!TextUtils.isEmpty(screenShotLocalPath) && new File(screenShotLocalPath).exists()) {
                localPath = screenShotLocalPath;
            } else {
                localPath = null;
            }
        }

        showImageView(sendImg, "file://" + localPath, width, height);

        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arrive on the UI thread, where runOnUiThread runs its Runnable at once,
                // so the dialog is already dismissed when the callback runs.
                close();
                if (mAction_ask != null) {
                    mAction_ask.doOk();
                }
            }
        });
        CancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (mAction_ask != null) {
                    mAction_ask.doCancel();
                }
            }
        });
    }

    private void showImageView(ImageView imageView, String imgUrl, int width, int height) {

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The params are RelativeLayout ones, so the ImageView's parent in the layout must be a
        // RelativeLayout.
        Point point = buildViewSize(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(point.x, point.y);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);

        ToonDisplayImageConfig photoOptions = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(com.email.t.message.R.drawable.commution_img_default)        // 设置图片下载期间显示的图片
                .showImageForEmptyUri(com.email.t.message.R.drawable.commution_img_default)     // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(com.email.t.message.R.drawable.commution_img_default)        // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true) // 设置图片解码配置
                .build();
        MessageModel.getInstance().showAvatar(imgUrl, imageView, photoOptions);
    }

    private Point buildViewSize(int width, int height) {
        Point point = new Point();
        // Multiplying by 1.00d makes these doubles, so the ratio divisions below are floating
        // point; maxRatio is 204/118, about 1.73.
        double maxWidth = ScreenUtil.dp2px(204) * 1.00d;
        double maxHeight = ScreenUtil.dp2px(118) * 1.00d;
        double maxRatio = maxWidth / maxHeight;
        double realRatio;
        double bili;
        // Landscape: 1600x1200 has ratio 1.33 < 1.73, so the width is maxWidth and the height is
        // maxWidth/1.33, i.e. 153dp in px; 2000x1000 (ratio 2) is capped at maxWidth by maxHeight.
        if (width > height){
            realRatio = (double) width/(double)height;
            if (realRatio < maxRatio) {
                bili = maxWidth/realRatio;
                point.x = (int)maxWidth;
                point.y = (int) bili;
            } else {
                point.x = (int)maxWidth;
                point.y = (int) maxHeight;
            }
        } else if (width == height) {
            point.x = ScreenUtil.dp2px(150);
            point.y = ScreenUtil.dp2px(150);
        } else {
            // Portrait mirrors landscape with the axes swapped: 1200x1600 gives 153dp wide by
            // 204dp tall. A zero width divides as a double to Infinity and takes the capped
            // branch, so no exception occurs.
            realRatio = (double) height / (double) width ;
            if (realRatio < maxRatio) {
                bili = maxWidth/realRatio;
                point.x = (int) bili;
                point.y = (int) maxWidth;
            } else {
                point.x = (int)maxHeight;
                point.y = (int) maxWidth;
            }
        }
        return point ;
    }

    /**
     * Does nothing once the Activity is finishing; the isShowing check means a second close does
     * not dismiss again.
     */
    public void close() {
        if (!((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }
}
