/*
 * Shows a QR code for a Tmail, a group or an app message, and lets the user save the code panel as
 * a JPEG. Extras read in onCreateHeader drive everything later: onCreateContentView uses them for
 * the title and caption, and initDataForActivity packs them into a load action sent through
 * ActionDispatcher. QRCodeTmailActivityState answers with SHOW_QRCODE, which lands in showQRcode
 * with the drawable or in qrcodeLoadFail; both close the loading dialog. The activity binds itself
 * to the dispatcher in initDataFromFront and unbinds in onDestroy.
 */
package com.garlatro.card.qr.myqr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.garlatro.base.utils.NetworkTool;
import com.garlatro.card.base.configs.CardFilePathConfig;
import com.garlatro.card.base.utils.VcardSkinUtils;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.FileUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QRCodeTmailActivity extends BaseStyleTitleActivity implements View.OnClickListener, Promise {
    private String TAG = QRCodeTmailActivity.class.getSimpleName();
    private View rootView;
    private ImageView ivQRCode;
    private TextView tvTitle;
    private TextView tvSave;
    private View left_view,right_view;
    private RelativeLayout rl_activity_qr_code_panel;
    private RelativeLayout parentView;
    private TextView temailText;

    private String qrTitle,mTmailForGrpup,mGroupName;
    private String buildTmail;
    //当前二维码的类型（1:群二维码；2:应用消息二维码；其他:Tmail二维码)
    private int type;
    /**
     * Group count taken from the qr_group_cout extra and passed through to the load action, 0 when
     * absent.
     */
    private int cout;

    @Override
    public void onCreateHeader(NavigationBar navigationBars) {
        // onCreateContentView and initDataForActivity read the fields filled here, so the header
        // must be created before either of them.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            qrTitle = intent.getStringExtra("qr_title");
            type = intent.getIntExtra("qr_type",0);
            buildTmail = intent.getStringExtra("qr_message");
            mGroupName = intent.getStringExtra("qr_group_name");
            mTmailForGrpup = intent.getStringExtra("qr_group_my_tmail");
            cout = intent.getIntExtra("qr_group_cout",0);
        }

        // type 1 gives the group title, 2 the app message title, and any other value, including
        // the default 0, the Tmail title.
        int titleRes = type == 1 ? R.string.tmail_qr_code_group : type == 2 ? R.string.tmail_qr_code_app_msg : R.string.tmail_qr_code;

        NavigationBuilder builder = new NavigationBuilder()
                .setBack("")
                .setTitle(getString(titleRes))
                .setType(1)
                .setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        QRCodeTmailActivity.this.finish();
                    }
                });
        navigationBars.init(builder);
    }

    @Override
    public void initDataFromFront() {
        setShowLineView(View.GONE);
        // Registers this activity for the action and state classes so the SHOW_QRCODE outcomes
        // reach the annotated methods below.
        ActionDispatcher.getInstance().bind(QRCodeTmailActivityAction.class,
                QRCodeTmailActivityState.class, this);
    }

    @Override
    public View onCreateContentView() {
        inflateRootView();
        parentView = (RelativeLayout) rootView.findViewById(R.id.parentView);
        rl_activity_qr_code_panel = (RelativeLayout) rootView.findViewById(R.id.rl_activity_qr_code_panel);
        ivQRCode = (ImageView) rootView.findViewById(R.id.iv_activity_qr_code);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_activity_qr_code_title);
        tvSave = (TextView) rootView.findViewById(R.id.btn_activity_qr_code_save);
        left_view = rootView.findViewById(R.id.left_view);
        right_view = rootView.findViewById(R.id.right_view);
        VcardSkinUtils.setBlackBackGround(parentView,"backgroundColor_dark");
        setViewBg(left_view,"backgroundColor_dark");
        setViewBg(right_view,"backgroundColor_dark");
        temailText = (TextView) rootView.findViewById(R.id.temailText);

        // For a group, a non-empty group name replaces the title set just above.
        if (!TextUtils.isEmpty(qrTitle)) {
            tvTitle.setText(qrTitle);
        }
        if (type ==1) {
            if (!TextUtils.isEmpty(mGroupName)){
                tvTitle.setText(mGroupName);
            }
            // Group codes show the date seven days ahead in the caption.
            String vaildTime = getFetureDate(7);
            temailText.setText(getString(R.string.qrcode_bottom_title, vaildTime));
        } else {
            // For other types the caption is the Tmail the code is built for; an empty value
            // leaves the layout's text.
            if (!TextUtils.isEmpty(buildTmail)) {
                temailText.setText(buildTmail);
            }
        }

        themeRedraw(tvSave);
        return rootView;
    }

    /**
     * Gives the save button a rectangle with a 2 dp corner radius, filled with the theme's main
     * button color.
     */
    private void themeRedraw(TextView textView){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ScreenUtil.dp2px(2.0F));
        drawable.setColor(ThemeConfigUtil.getColor("button_MainColor"));
        textView.setBackground(drawable);
    }

    private void inflateRootView() {
        rootView = View.inflate(this, R.layout.vcard_activity_qr_code, null);
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // Without a connection only the toast is shown and no load starts, so no loading dialog is
        // opened.
        if (!NetworkTool.isConnected(this)) {
            ToastUtil.showTextViewPrompt(getString(R.string.net_error));
            return;
        }
        showLoadingDialog(false);
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Arguments follow getLoadDataAction's order: the Tmail or group id, the user's Tmail
            // in the group, type, group name and count.
            ActionDispatcher.getInstance().dispatch(QRCodeTmailActivityAction.getLoadDataAction(buildTmail,mTmailForGrpup,type,mGroupName,cout));
        } else {
            ToastUtil.showTextViewPrompt(getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void setViewListener() {
        super.setViewListener();
        tvSave.setOnClickListener(this);
    }

    @ActionResolve(QRCodeTmailActivityAction.SHOW_QRCODE)
    public void showQRcode(LightBundle bundle) {
        // The drawable was put under Keys.RESULT by QRCodeTmailActivityState.loadData.
        Drawable drawable = (Drawable) bundle.getValue(QRCodeTmailActivityAction.Keys.RESULT);
        ivQRCode.setImageDrawable(drawable);
        dismissLoadingDialog();
    }

    @ActionReject(QRCodeTmailActivityAction.SHOW_QRCODE)
    public void qrcodeLoadFail(int result, String data) {
        ToastUtil.showTextViewPrompt(getString(R.string.tcard_qrcode_load_fail));
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_activity_qr_code_save) {
            // Saves the whole panel holding the code, title and caption, not just the image view;
            // 0 requests the success toast.
            saveQRCodePic(rl_activity_qr_code_panel, 0);

        }
    }
    /**
     * Recolors only GradientDrawable backgrounds; any other background is left unchanged.
     */
    private void setViewBg(View view, String colorKey) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(ThemeConfigUtil.getColor(colorKey));
        }
    }
    /**
     * Returns the date i days from now as month and day, using a Chinese month-day pattern when
     * the app language is "zh". Calendar's default leniency carries an overflowing day of year
     * into the next year, so i = 7 on day 360 of a 365-day year gives day 2 of the following year.
     */
    private String getFetureDate(int i){
        String pattern = "MM/dd";
        if (TextUtils.equals(MultilingualUtil.currentLanguage(),"zh")){
            pattern = "MM月dd日前";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR) + i);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    private void saveQRCodePic(View view,int type){
        // Renders the view at its current laid-out size into an ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            File path = new File(CardFilePathConfig.DIR_APP_CACHE_CAMERA);
            // The cache camera folder is created on demand; if it cannot be created, the user sees
            // the no-storage-space toast.
            if(!path.exists() && !path.mkdirs()){
                ToastUtil.showOkToast(getString(R.string.qrcode_model_no_sdcard_space));
                return;
            }
            if (!FileUtils.checkSDCard()){
                ToastUtil.showOkToast(getString(R.string.qrcode_model_no_sdcard_space));
                return;
            }
            // Names the file after the current time in milliseconds, e.g. 1234.jpg.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(path, fileName);
            boolean saved = false;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // saved takes compress's result at quality 100. It stays false if opening the file
                // throws, and is set back to false if flushing or closing fails.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TLog.logE(TAG,e.toString());
            } catch (IOException e) {
                // A failed flush or close leaves the file incomplete.
                saved = false;
                TLog.logE(TAG,e.toString());
            }
            if (!saved) {
                bitmap.recycle();
                ToastUtil.showTextViewPrompt(getString(R.string.tcard_qrcode_save_defeat));
                return;
            }
            // Asks the media scanner to index the new file so it shows in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

            bitmap.recycle();
            // Only type 0 shows a success toast; other types save silently.
            if (type==0){
                ToastUtil.showTextViewPrompt(getResources().getString(R.string.tcard_qrcode_save_succeed));
            }

        } else {
            ToastUtil.showTextViewPrompt(getString(R.string.tcard_qrcode_save_defeat));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActionDispatcher.getInstance().unBind(QRCodeTmailActivityAction.class, this);
    }

    /**
     * The Promise callbacks are empty; results come through the annotated methods instead.
     */
    @Override
    public void reject(String action, int result, String data) {

    }

    @Override
    public void resolve(String action, LightBundle bundle) {

    }
}
