/*
 * Shows a contact avatar full-screen and lets the user save it as an image file on external
 * storage. Intent extras are read in initDataFromFront, initView builds a square AvatarView sized
 * to the screen width, and initDataForActivity loads the avatar into it from the path, type and
 * target address. A tap on the image or the background closes the screen. A long press opens a
 * one-item dialog whose choice renders the view into a bitmap and writes it as a JPEG under
 * SDCardRoot. A Handler, cleared in onDestroy, puts a default picture in the view whenever it
 * receives a message.
 */
package com.garlatro.card.vcardphotopreview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.garlatro.card.export.router.CardCommonRouter;
import com.garlatro.global.Avatar;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.FileUtils;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreViewActivity extends BaseStyleTitleActivity implements View.OnClickListener {
    private String TAG = PhotoPreViewActivity.class.getSimpleName();
    public static final String IMAGE_PATH = "imagePath";
    public static final String IMAGE_ZOOM = "imageZoom";
    public static final String IMAGE_DEFAULT_ICON = "imageIcon";
    public static final String IMAGE_TARGETTMAIL = "targetTmail";
    public static final String IMAGE_TYPE = "type";
    private String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/image/cache/";
    // 保存头像图片sd卡根目录位置
    private String SDCardRoot = Environment.getExternalStorageDirectory() + File.separator + "toon/image";

    private AvatarView largeImage;
    private RelativeLayout root;
    private int zoom;
    private String imagePath;
    private String targetTmail;
    private int type;
    private int defaultIcon;

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        // The back button only finishes the activity, which is also what a tap on the content
        // does.
        navigationBar.init(new NavigationBuilder().setBack("").setTitle(getString(R.string.tcreader_head_portrait))
                .setType(1).setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        return initView();
    }

    @Override
    public void setViewListener() {
        root.setOnClickListener(this);
        largeImage.setOnClickListener(this);
        // Returning true consumes the long press, so the plain click listener on the same view
        // does not also fire and close the screen.
        largeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setSaveFunction();
                return true;
            }
        });
    }

    @Override
    public void initDataFromFront() {
        setShowLineView(View.GONE);
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        targetTmail = getIntent().getStringExtra(IMAGE_TARGETTMAIL);
        // Defaults apply when an extra is absent: zoom 1, type 4 and default icon 0.
        zoom = getIntent().getIntExtra(IMAGE_ZOOM, 1);
        type = getIntent().getIntExtra(IMAGE_TYPE, 4);
        defaultIcon = getIntent().getIntExtra(IMAGE_DEFAULT_ICON, 0);
    }

    @Override
    public void initDataForActivity() {
        // The avatar is loaded here rather than in initView, using the extras already read; the
        // "backgroundColor" argument is passed through as it stands.
        Avatar.showAvatar(imagePath, type, targetTmail, largeImage,"backgroundColor");
    }

    private View initView() {
        View view = View.inflate(this, R.layout.activity_big_icon, null);
        root = (RelativeLayout) view.findViewById(R.id.rl_root);
        largeImage = (AvatarView) view.findViewById(R.id.large_image);
        // Width and height both equal the screen width, giving a square image centred in the root.
        // For example, a 1080 px wide screen yields a 1080 x 1080 view and a label text size of
        // 108.
        int width = ScreenUtil.widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        largeImage.setLayoutParams(layoutParams);
        // targetTmail must already have been read from the intent, otherwise the label is set from
        // null.
        largeImage.getImageView().setText(targetTmail,width / 10);

        return view;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        largeImage = null;
        root = null;
        // Pending messages are dropped before the handler is nulled, so handleMessage cannot run
        // against this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void setSaveFunction() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.tcreader_save_head_portrait));
        // The dialog lists a single entry, so index 0 is the only result that saves; any other
        // result is ignored.
        new CardCommonRouter().dialogDividerOperate(this, list, 1, false,
                new Resolve<Integer>() {
                    @Override
                    public void call(Integer data) {
                        if (data == 0) {
                            saveQRCodePic(largeImage);
                        }
                    }
                });
    }

    /**
     * Draws the view's current pixels onto an ARGB_8888 bitmap the size of the view, so the saved
     * file holds exactly what is on screen, text label included. The view must already be laid
     * out, because its width and height set the bitmap size.
     */
    public void saveQRCodePic(View img) {
        Bitmap bitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (null != bitmap) {
            Canvas canvas = new Canvas(bitmap);
            img.draw(canvas);
        } else {
            ToastUtil.showTextViewPrompt(getResources().getString(R.string.tcreader_save_defeat));
            return;
        }
        // The folder is created on demand. If creating it fails, the user sees the same no-space
        // message as when the SD card check fails.
        File appDir = new File(SDCardRoot);
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {
                ToastUtil.showOkToast(getResources().getString(R.string.tcreader_model_no_sdcard_space));
                return;
            }
        }
        if (!FileUtils.checkSDCard()) {
            ToastUtil.showOkToast(getResources().getString(R.string.tcreader_model_no_sdcard_space));
            return;
        }

        // Naming the file by the current milliseconds makes repeated saves produce separate files
        // rather than overwrite one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream on success and on failure; 100 is the highest JPEG
        // quality.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            TLog.logE(TAG,e.toString());
            ToastUtil.showTextViewPrompt(getResources().getString(R.string.tcreader_save_defeat));
            // The bitmap's memory is freed before the early return, just as after a successful
            // write.
            bitmap.recycle();
            return;
        } catch (IOException e) {
            TLog.logE(TAG,e.toString());
            ToastUtil.showTextViewPrompt(getResources().getString(R.string.tcreader_save_defeat));
            bitmap.recycle();
            return;
        }
        ToastUtil.showOkToast(getResources().getString(R.string.tcreader_save_succeed));
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        bitmap.recycle();
    }

    /**
     * Returns true for an empty path or any path containing ".gif" or ".webp" anywhere. For
     * example, "a.gif.png" counts as invalid because lastIndexOf finds the substring, not only a
     * suffix.
     */
    private boolean checkUnvalid(String path) {
        //过滤gif、webp
        return TextUtils.isEmpty(path)
                || path.lastIndexOf(".gif") != -1
                || path.lastIndexOf(".webp") != -1;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
    @Override
    public void finish(){
        super.finish();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (largeImage != null) {
                largeImage.setImageResource(R.drawable.default_cardhead_persion);
            }
        }
    };

}
