/*
 * Checks the server for a newer build and, when one is reported, shows a prompt whose right button
 * opens the download address in an external browser. checkVersion sends the current version code,
 * parses the JSON reply on the activity's UI thread, and passes it through dealVersion and
 * versionTipWithDesc to downNewVersion.
 */
package com.syvero.tupdateversion.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syvero.tupdateversion.R;
import com.syvero.tupdateversion.bean.CheckVersionInput;
import com.syvero.tupdateversion.bean.CheckVersionOutput;
import com.syvero.tupdateversion.net.INetCallBack;
import com.syvero.tupdateversion.net.NetService;
import com.syvero.tupdateversion.view.VersionTipDialog;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThreadPool;
import com.syvero.tutils.ui.ToastUtil;

/**
 * 该工具针对检测不同版本的更新
 */
public class VersionUpdateUtils {


    public void checkVersion(final Activity activity) {
        CheckVersionInput input = new CheckVersionInput();
        input.setBuildNum(TAppManager.getVersionCode());
        input.setPlatform("android");
        // The callback may arrive off the UI thread, so the success path switches threads before
        // touching views.
        NetService.getInstance().checkNewVersion("/api/getNewVersion", input, new INetCallBack() {
            @Override
            public void onSuccess(int status, final String data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body, or a parse result of null, ends the check silently with
                        // no dialog.
                        if (!TextUtils.isEmpty(data)) {
                            CheckVersionOutput output = JsonConversionUtil.fromJson(data, CheckVersionOutput.class);
                            if (output != null) {
                                dealVersion(activity, output);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures are only printed; the user sees nothing.
                System.out.println(errorMsg);
            }
        });
    }

    private void dealVersion(final Activity activity, CheckVersionOutput result) {
        // An empty left label makes clickRight below pass isExit as true, so accepting the update
        // also leaves the app.
        String leftStr = "";
        String rightStr = activity.getString(R.string.user_version_update);
        versionTipWithDesc(activity, result, leftStr, rightStr);
    }

    /**
     * 版本更新弹框
     *
     * @param activity 上下文
     * @param result   更新内容实体类
     * @param leftStr  左边提示语
     * @param rightStr 右边提示
     */
    private void versionTipWithDesc(final Activity activity, final CheckVersionOutput result, final String leftStr, String rightStr) {
        VersionTipDialogUtils versionTipDialogUtils = new VersionTipDialogUtils();
        // Arguments map in order to style, title, leftLabel, rightLabel, content, left and right:
        // the title is empty, the reply's title fills leftLabel, and its version fills rightLabel
        // and content.
        versionTipDialogUtils.showDialog(activity, VersionTipDialogUtils.DEFAULT, "",
                result.getTitle(), result.getVersion(), result.getVersion(),
                leftStr, rightStr, new VersionTipDialog.DialogClickBtnListener() {
                    @Override
                    public void clickRight() {
                        // Trace: dealVersion passes "", so isEmpty is true and downNewVersion is
                        // called with isExit true.
                        if (TextUtils.isEmpty(leftStr)) {
                            downNewVersion(activity, result.getDownloadUrl(), true);
                        } else {
                            downNewVersion(activity, result.getDownloadUrl(), false);
                        }
                    }

                    @Override
                    public void clickLeft() {

                    }
                });

    }


    /**
     * 打开外部浏览器下载最新版本
     *
     * @param activity 上下文
     * @param url      最新版本地址
     * @param isExit   true：关闭当前页面  false：不关闭
     */
    private void downNewVersion(final Activity activity, String url, final boolean isExit) {
        if (!TextUtils.isEmpty(url) && url.contains("://") && url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            if (isExit) {
                // Waits 500 ms on a pool thread rather than the UI thread, then finishes the
                // activity after the browser launch was requested.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        activity.finish();
                    }
                });
            }
        } else {
            ToastUtil.showTextViewPrompt(activity.getResources().getString(R.string.update_unusual));
            if (isExit) {
                // With no usable address and isExit set, the user is sent to the home screen
                // instead, and the activity is not finished.
                Intent intent = new Intent(
                        Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
            }

        }

    }
}
