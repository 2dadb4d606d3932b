/*
 * Shows the encrypted-backup screen: the user types a password, which is submitted to a
 * BackupNextPresenter along with the GarlaTroInfo and access type read from the starting Intent.
 * The work is split across the base activity's overridden hooks. initDataFromFront reads the
 * Intent and builds the presenter, onCreateContentView inflates and binds the views, and
 * setViewListener wires input and clicks. onResume applies skin colours, picks the local or cloud
 * wording, focuses the password box and opens the keyboard. The next button is enabled only while
 * the password has 5 to 18 characters.
 */
package com.syvero.tebackup.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.tebackup.R;
import com.syvero.tebackup.bean.GarlaTroInfo;
import com.syvero.tebackup.contract.BackupNextContract;
import com.syvero.tebackup.mutual.OpenBackupAssist;
import com.syvero.tebackup.presenter.BackupNextPresenter;
import com.syvero.tebackup.provider.TeBackupProvider;
import com.syvero.tebackup.router.TSettingRouter;
import com.syvero.phoenix.business.utils.ShapeUtils;
import com.syvero.tebackup.utils.SkinUtils;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.tutils.ChangeCursorUtils;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.StatusBarUtil;

/**
 * 加密备份页面
 */

public class BackupActivity extends BaseStyleTitleActivity implements BackupNextContract.View{

    /**
     * 页面数据
     */
    public static final String DATA = "data";

    /**
     * 判断是存储在云端还是本地
     */
    public static final String ACCESS_TYPE = "accessType";

    /**
     * Passed unchanged to presenter.backup; stays null when the Intent is null or carries nothing
     * under DATA.
     */
    private GarlaTroInfo garlaTroInfo;

    /**
     * 根布局
     */
    private View llRoot;

    /**
     * 返回键
     */
    private ImageView ivBack;

    /**
     * 页面标题
     */
    private TextView tvTitle;

    /**
     * 页面提示
     */
    private TextView tvHint;

    /**
     * 加密密码输入框
     */
    private EditText etPwd;

    /**
     * 隐私协议或者安全须知
     */
    private TextView tvProtocol;

    /**
     * 下一步
     */
    private TextView tvSaveKnow;

    /**
     * 点击了解更多
     */
    private ImageView ivLearnMore;

    /**
     * 底部布局
     */
    private View llBottom;

    /**
     * 接入类型（1 = 本地）
     */
    private int accessType;

    /**
     * Only a RESULT_OK for this request code closes the screen in onActivityResult.
     */
    private static final int REQUEST_NEXT = 1001;

    /**
     * Each shape is built on first use and then only recoloured, so later calls pick up the
     * current skin colour.
     */
    private ShapeUtils btnEnableShape; //下一步button（enable）
    private ShapeUtils btnDisableShape;//下一步button（disable）
    private ShapeUtils etShape; //输入框

    private BackupNextContract.Presenter presenter;

    @Override
    public void initDataFromFront() {
        Intent intent = getIntent();
        if (intent != null){
            // getSerializableExtra yields null when no data was passed, and accessType falls back
            // to TeBackupProvider.ACCESS_LOCAL when the extra is absent.
            garlaTroInfo = (GarlaTroInfo) intent.getSerializableExtra(DATA);
            accessType = intent.getIntExtra(ACCESS_TYPE, TeBackupProvider.ACCESS_LOCAL);
        }
        // Built outside the null check, so the presenter exists for onClickListener even when
        // there is no Intent.
        presenter = new BackupNextPresenter(this);
    }

    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        // The layout supplies its own back button and title, so the shared navigation bar is
        // hidden.
        navigationBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.tebackup_activity_register_backup, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        llRoot = view.findViewById(R.id.ll_tebackup_register_root);
        ivBack = (ImageView) view.findViewById(R.id.iv_tebackup_backup_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_backup_title);
        tvHint = (TextView) view.findViewById(R.id.tv_title_backup_hint);
        etPwd = (EditText) view.findViewById(R.id.et_backup_pwd);
        tvProtocol = (TextView) view.findViewById(R.id.tv_backup_protocol);
        tvSaveKnow = (TextView) view.findViewById(R.id.tv_save_know);
        ivLearnMore = (ImageView) view.findViewById(R.id.iv_backup_learn_more);
        llBottom = view.findViewById(R.id.ll_tebackup_backup_bottom);
    }

    private void showView(){
        // Any accessType other than ACCESS_LOCAL gets the cloud wording.
        if (accessType == TeBackupProvider.ACCESS_LOCAL){
            showLocalSaveView();
        } else {
            showToonCloudSaveView();
        }
    }

    /**
     * 备份至本地文件夹
     */
    private void showLocalSaveView(){
        tvSaveKnow.setText(getString(R.string.tebackup_backup_save_know));
        String protocolFirst = getString(R.string.tebackup_register_backup_protocol_local_first);
        String protocolSecond = getString(R.string.tebackup_register_backup_protocol_second);
        // Only the second string is clickable: the span covers [firstLength, firstLength +
        // secondLength). For strings of 10 and 6 characters, that is 10..16, the end of the text.
        int firstLength = protocolFirst.length();
        int secondLength = protocolSecond.length();
        SpannableString spannableString = new SpannableString(protocolFirst + protocolSecond);
        ClickableSpan clickableSpan = new ClickableSpan() {
            // An empty updateDrawState keeps the default underline and link colour off the span;
            // the colour comes from the ForegroundColorSpan instead.
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                etPwd.clearFocus();
                new TSettingRouter().openTcloudUseProtocol(BackupActivity.this);
            }
        };
        spannableString.setSpan(clickableSpan,firstLength ,firstLength + secondLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(SkinUtils.getTxtButtonColor()),firstLength ,firstLength + secondLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        tvProtocol.setText(spannableString);
        tvProtocol.setClickable(true);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it, onClick
        // would not fire.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 保存到东西云端
     */
    private void showToonCloudSaveView(){
        // Differs from the local view only in the button text and the first part of the protocol
        // string; the clickable second part and its target are the same.
        tvSaveKnow.setText(getString(R.string.tebackup_register_backup_save_know));
        String protocolFirst = getString(R.string.tebackup_register_backup_protocol_first);
        String protocolSecond = getString(R.string.tebackup_register_backup_protocol_second);
        int firstLength = protocolFirst.length();
        int secondLength = protocolSecond.length();
        SpannableString spannableString = new SpannableString(protocolFirst + protocolSecond);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                etPwd.clearFocus();
                new TSettingRouter().openTcloudUseProtocol(BackupActivity.this);
            }
        };
        spannableString.setSpan(clickableSpan,firstLength ,firstLength + secondLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(SkinUtils.getTxtButtonColor()),firstLength ,firstLength + secondLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        tvProtocol.setText(spannableString);
        tvProtocol.setClickable(true);
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setViewListener() {
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reruns the length check on every edit so the next button follows the input.
                changeEncryptBackupBtnUI(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The activity is passed as the listener, and onClickListener tells the views apart by id.
        tvSaveKnow.setOnClickListener(this);
        ivLearnMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llRoot.setOnClickListener(this);
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            // Fetched once when the listener is created, not on each touch.
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏输入法
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hiding needs the focused view's window token, so nothing is done when no
                    // focused view or token exists.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // The returned value decides whether llRoot still handles the touch itself; false
                // lets its click listener run.
                return BackupActivity.super.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClickListener(View view) {
        super.onClickListener(view);
        int id = view.getId();
        // The presenter receives the raw password text. The button only accepts clicks after the
        // 5-to-18 check has enabled it.
        if (id == R.id.tv_save_know){
            presenter.backup(etPwd.getText().toString(), accessType, garlaTroInfo);
        } else if (id == R.id.iv_backup_learn_more){
            etPwd.clearFocus();
            new OpenBackupAssist().openKeyManagerPromptActivity(this, 0);
        } else if (id == R.id.iv_tebackup_backup_back){
            onBackPressed();
        } else if (id == R.id.ll_tebackup_register_root){
            etPwd.clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skin colours and the local or cloud wording are reapplied on every resume, so they
        // follow the current skin values.
        initSkin();
        StatusBarUtil.setColorNoTranslucentWithSkin(this, SkinUtils.getBackgroundColor());
        // The password box takes focus and the keyboard opens each time the screen resumes.
        etPwd.requestFocus();
        KeyBoardUtil.showKeyBoard(this);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_CANCELED whether the user leaves with the back key or with the
        // on-screen back button.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initSkin(){
        tvTitle.setTextColor(SkinUtils.getTxtMainColor1());
        tvHint.setTextColor(SkinUtils.getTxtMainColor3());
        tvProtocol.setTextColor(SkinUtils.getTxtMainColor3());
        etPwd.setTextColor(SkinUtils.getTxtMainColor1());
        etPwd.setHintTextColor(SkinUtils.getTxtPlaceHolderColor());
        ChangeCursorUtils.setCursorDrawableColor(etPwd);
        // Recomputes the button state for any text already typed, since the skin colours it uses
        // may have changed.
        changeEncryptBackupBtnUI(etPwd.getText().toString());
        changePwdBg();
        llRoot.setBackgroundColor(SkinUtils.getBackgroundColor());
        llBottom.setBackgroundColor(SkinUtils.getOverlayColor95());
        ivBack.setImageDrawable(SkinUtils.getDrawableWithColor(this,R.drawable.tebackup_icon_back_black,"navBar_backButtonTintColor"));
        showView();
    }

    private void changePwdBg(){
        if (etShape == null) {
            etShape = new ShapeUtils(this);
            etShape.setCornersRadius(null, 2);
        }
        // The input background uses a fixed colour rather than a skin value; only the fill is
        // reset on each call.
        etShape.setSolid(Color.parseColor("#218E8E93"));
        etPwd.setBackgroundDrawable(etShape.createDrawable());
    }

    private void changeEncryptBackupBtnUI(String pwd) {
        // Guards against a call before initView has bound the button.
        if (tvSaveKnow == null) {
            return;
        }
        //密码是否符合要求
        boolean isEnable = pwd.length() >= 5 && pwd.length() <= 18;
        if (isEnable) {
            if (btnEnableShape == null) {
                btnEnableShape = new ShapeUtils(this);
                btnEnableShape.setCornersRadius(null, 2);
            }
            btnEnableShape.setSolid(SkinUtils.getButtonMainColor());
            tvSaveKnow.setBackgroundDrawable(btnEnableShape.createDrawable());
            tvSaveKnow.setEnabled(true);
            tvSaveKnow.setTextColor(SkinUtils.getButtonTextColor());
        } else {
            if (btnDisableShape == null) {
                btnDisableShape = new ShapeUtils(this);
                btnDisableShape.setCornersRadius(null, 2);
            }
            btnDisableShape.setSolid(SkinUtils.getButtonDisableColor());
            tvSaveKnow.setBackgroundDrawable(btnDisableShape.createDrawable());
            tvSaveKnow.setEnabled(false);
            tvSaveKnow.setTextColor(SkinUtils.getButtonTextDisableColor());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_NEXT == requestCode){
            // Any other result for REQUEST_NEXT leaves this screen open; RESULT_OK is passed on to
            // this screen's caller.
            if (resultCode == RESULT_OK){
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDenied = false;
        // One denied permission among any number is enough to show the toast.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                hasPermissionDenied = true;
                break;
            }
        }
        if (hasPermissionDenied) {
            ToastUtils.showTextToast(getString(R.string.tebackup_permission_denied), getApplicationContext());
        }
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context the view contract asks for.
        return this;
    }
}
