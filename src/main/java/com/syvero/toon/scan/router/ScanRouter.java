/*
 * Wraps calls into other modules behind AndroidRouter. Each method packs its arguments into a
 * HashMap under fixed key names and opens either a scheme/host/path route or a route string given
 * by the caller. Most methods just fire with call(). openSpecificPage, customDeal and
 * customTmailDeal read a boolean back and return false on any exception. openDialogUtils hands the
 * CPromise back to the caller, and openSystemSetting starts the system app-details screen directly
 * with an Intent.
 */
package com.syvero.toon.scan.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syvero.toon.scan.R;
import com.syvero.toon.scan.bean.OpenFrameBean;
import com.syvero.toon.scan.bean.OpenGalleryBean;
import com.syvero.tshare.third.share.bean.ShareBean;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.garlatro.router.BaseModuleRouter;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;

public class ScanRouter extends BaseModuleRouter {
    /**
     * 打开卡片frame页面
     *
     * @param activity 调起页面的activity
     * @param visitFeedId 访问者feedId
     * @param beVisitFeedId 被访问者feedId
     * @param backTitle 返回标题
     */
    public void openFrame(Activity activity, String visitFeedId, String beVisitFeedId,  String backTitle) {

        HashMap<String, Object> map = new HashMap<>();
        OpenFrameBean openFrameBean = new OpenFrameBean();
        openFrameBean.setActivity(activity);
        openFrameBean.setBackTitle(backTitle);
        openFrameBean.setBeVisitFeedId(beVisitFeedId);
        openFrameBean.setVisitFeedId(visitFeedId);
        // Fixed origin tag passed to the frame provider inside the bean.
        openFrameBean.setFromWhere("5");
        map.put("openFrameBean", openFrameBean);
        // call() fires the route without reading back any result.
        AndroidRouter.open("toon", "frameProvider", "/openFrameByObj", map).call();
    }


    /**
     * 打开通用h5页面
     */
    public void openCommonWeb(Activity activity, String appUrl){
        HashMap<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("appUrl", appUrl);
        AndroidRouter.open("toon", "tnwebappui", "/openapp", map).call();
    }

    /**
     * 调用相册（可单选可多选）
     * @param activity 调用页面自身的activity
     * @param singleChoose true为单选，其他为多选
     * @param maxPick 单选模式为1，可自定义多选上限
     * @param requestCode 返回时所用的requestCode
     */
    public void openGalleryActivity(Activity activity, boolean singleChoose, int maxPick, String[] filterMimeTypes, int requestCode) {

        OpenGalleryBean bean = new OpenGalleryBean();
        bean.setFilterMimeTypes(filterMimeTypes);
        bean.setSinglePhoto(singleChoose);
        bean.setLimitPickPhoto(maxPick);
        //自定义进入和退出动画
        bean.setEnterAnim(R.anim.gallery_bottom_in);
        bean.setExitAnim(R.anim.gallery_bottom_out);

        HashMap<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("bean", bean);
        map.put("requestCode", requestCode);
        // The request code is forwarded so the pick returns under it, which
        // ScanZBarPresenter.dealBackData matches against SCAN_LOCAL_IMAGE.
        AndroidRouter.open("toon", "photoProvider", "/openGalleryActivityWithAnim", map).call();
    }

    public CPromise openDialogUtils(Context context, String title, String content, String leftButText, String rightButText){
        HashMap<String, Object> map = new HashMap<>();
        map.put("context", context);
        TCommonDialogBean tCommonDialogBean = new TCommonDialogBean();
        tCommonDialogBean.setTitle(title);
        tCommonDialogBean.setContent(content);
        tCommonDialogBean.setLeftButText(leftButText);
        tCommonDialogBean.setRightButText(rightButText);
        map.put("commonBean",tCommonDialogBean);
        // Returned without call() or getValue(), leaving the caller to consume the CPromise.
        return AndroidRouter.open("toon","tViewProvider","/commonDialogs",map);
    }

    public void openSystemSetting(Activity activity) {
        //跳转到应用详情设置
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivity(intent);
    }

    /**
     * 打开卡视器场景逻辑
     */
    public void openTCard(Activity activity, String scanResult) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("scanResult", scanResult);
        map.put("activity", activity);
        AndroidRouter.open("toon", "TcreaderProvider", "/openTcreaderForScan", map).call();
    }

    /**
     * 扫码后打开其他业务工程的页面
     */
    public boolean openSpecificPage(Activity activity, String route, String scanResult) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("scanResult", scanResult);
            // The route comes from the caller. A null value or a non-Boolean value fails the
            // unboxing cast, and the catch turns that into false.
            return (boolean) AndroidRouter.open(route, params).getValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 扫码之后的定制化逻辑
     */
    public boolean customDeal(Activity activity, String scanResult) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("scanResult", scanResult);
            // Same pattern as openSpecificPage, aimed at a fixed custom provider; any exception
            // during open or getValue yields false.
            return (boolean) AndroidRouter.open("toon", "CustomScanProvider", "/dealScanResult", params).getValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 扫码之后邮件的定制化逻辑
     */
    public boolean customTmailDeal(Activity activity, String scanResult) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("scanResult", scanResult);
            // Same pattern again, aimed at the mail-specific custom provider.
            return (boolean) AndroidRouter.open("toon", "CustomTmailScanProvider", "/dealScanResult", params).getValue();
        } catch (Exception e) {
            return false;
        }
    }

    public void openSharaPanel(Activity activity, ShareBean shareBean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        // Carries the channel list that QRCodePresenter builds, under the key "bean".
        map.put("bean", shareBean);
        AndroidRouter.open("toon", "shareProvider", "/openSharePanel", map).call();
    }

    public void openCustomMyQrPage(String route, Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // Unlike openSpecificPage there is no try/catch, so a failure while opening the route
        // propagates to the caller.
        AndroidRouter.open(route, params).call();
    }

    public void openMyQrCodeList(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", context);
        // This route receives a Context rather than an Activity, under the key "context".
        AndroidRouter.open("tmail", "message", "/myQrCodeList", params).call();
    }
    public void openCustomAppQrPage(String route, Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // Same shape as openCustomMyQrPage; only the caller's route differs.
        AndroidRouter.open(route, params).call();
    }


}
