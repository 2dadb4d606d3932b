package com.garlatro.performance.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.garlatro.base.ui.filebrowser.FileBrowserActivity;
import com.garlatro.chat.common.dialog.ChatBottomDialogBean;
import com.garlatro.chat.common.dialog.ChatBottomSheetDialog;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.performance.FuncPerformance;
import com.garlatro.performance.activity.FuncPerformanceActivity;
import com.garlatro.performance.activity.FuncSettingActivity;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.listener.FileCallback;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DebugHelperView extends ChatBottomSheetDialog {
    private MessageControlBar.OnInputPanelListener mOnInputPanelListener;
    private Activity mActivity;
    String mCurTmail;
    public static final int CHECKPRESSMISSON_CODE = 99;

    public DebugHelperView(@NonNull Activity activity, String tmail) {
        super(activity);
        mActivity = activity;
        mCurTmail = tmail;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getExpandedHeight() {
        return ScreenUtil.heightPixels * 7 / 10;
    }

    @Override
    protected List<ChatBottomDialogBean> getData() {
        List<ChatBottomDialogBean> mList = new ArrayList<>();
        ChatBottomDialogBean mBottomBean1 = new ChatBottomDialogBean(2);
        mBottomBean1.setTitle("查看数据库文件");
        mList.add(mBottomBean1);

        ChatBottomDialogBean mBottomBean2 = new ChatBottomDialogBean(2);
        mBottomBean2.setTitle("查看函数性能报表");
        mList.add(mBottomBean2);

        ChatBottomDialogBean mBottomBean3 = new ChatBottomDialogBean(2);
        mBottomBean3.setTitle("小浮点切换");
        mList.add(mBottomBean3);

        ChatBottomDialogBean mBottomBean4 = new ChatBottomDialogBean(2);
        mBottomBean4.setTitle("上传性能日志数据");
        mList.add(mBottomBean4);
        return mList;
    }

    @Override
    protected void settingVisible(View settingView) {
        if (settingView != null) {
            settingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSettingClick() {
        dismiss();
        mActivity.startActivity(new Intent(mActivity, FuncSettingActivity.class));
    }

    @Override
    public void onItemClick(ChatBottomDialogBean bean) {
        dismiss();
        switch (bean.getTitle()) {
            case "查看数据库文件":
                Intent intent = new Intent(mActivity, FileBrowserActivity.class);
                mActivity.startActivity(intent);
                break;
            case "查看函数性能报表":
                mActivity.startActivity(new Intent(mActivity, FuncPerformanceActivity.class));
                break;
            case "小浮点切换":
                // 6.0以上需要权限设置
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mActivity)) {
                    try {
                        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        mActivity.startActivityForResult(overlayIntent, CHECKPRESSMISSON_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    FuncPerformance.getInstance().openFloatView(mActivity);
                }
                break;
            case "上传性能日志数据":
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                final String zipPath = Environment.getExternalStorageDirectory() + "/performance" + format.format(System.currentTimeMillis()) + ".zip";
                File zipFile = new File(zipPath);
                try {
                    FuncPerformance.getInstance().zipFiles(zipFile);
                } catch (IOException e) {
                    ToastUtil.showErrorToast("日志数据导出失败");
                    break;
                }
                ICloudManager.getInstance().upload(mCurTmail, zipPath, false, new FileCallback() {
                    @Override
                    protected void onStart(String path) {

                    }

                    @Override
                    protected void onProgress(int progress, String path) {

                    }

                    @Override
                    protected void onFinish(String path, String url, String code) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "性能日志压缩包：" + path);
                        mActivity.startActivity(Intent.createChooser(shareIntent, "性能日志分享"));
                    }

                    @Override
                    protected void onFail(String path, int err, String errmsg) {
                        ToastUtil.showErrorToast("日志数据上传失败");
                    }

                    @Override
                    protected void onCancel(String path) {

                    }
                });
                break;
        }
    }
}
