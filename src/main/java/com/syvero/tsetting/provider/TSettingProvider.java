/*
 * Router entry points, registered under the tsettingProvider host with the toon scheme, that open
 * settings screens. Three methods start an activity directly through the private open helper. The
 * four agreement methods instead ask the tnwebappui router at /openapp to load a bundled HTML
 * asset chosen by the current language. Each passes the same JSON appInfo, which hides the close
 * and right buttons and sets a white background.
 */
package com.syvero.tsetting.provider;

import android.app.Activity;
import android.content.Intent;

import com.syvero.tsetting.view.AboutTemailActivity;
import com.syvero.tsetting.view.FontSizeActivity;
import com.syvero.tsetting.view.MutiLangActivity;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * 参数请放在HashMap里
 */
@RouterModule(host = "tsettingProvider", scheme = "toon")
public class TSettingProvider {

    /**
     * 跳转到关于天邮页面
     * @param activity
     */
    @RouterPath("/openAboutTemail")
    public void openAboutTemail(Activity activity){
        // Starts the about screen with a plain intent and no extras.
        open(activity, AboutTemailActivity.class);
    }

    /**
     * 跳转到字体大小页面
     * @param activity
     */
    @RouterPath("/openSetFontSize")
    public void openFontSize(Activity activity){
        open(activity, FontSizeActivity.class);
    }

    /**
     * 跳转到语言切换页面
     * @param activity
     */
    @RouterPath("/openSetLanguage")
    public void openMutiLang(Activity activity){
        open(activity, MutiLangActivity.class);
    }

    /**
     * 天邮用户协议
     * @param activity
     */
    @RouterPath("/openTemailUserAgreement")
    public void openTemailProtocol(Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // The asset name ends with MultilingualUtil.currentLanguage(), so each supported language
        // needs its own file. For example, a return value of en gives
        // TSetting_userAgreement_en.html.
        params.put("appUrl", "file:///android_asset/TSetting_userAgreement_" + MultilingualUtil.currentLanguage() +".html");
        // appInfo is handed over as a JSON string, not a map, and the same literal is built in all
        // four agreement methods.
        String appInfo ="{\"hiddenCloseBtn\":true, \"hiddenRightBtn\":true,\"backgroundColor\":\"#FFF\"}";
        params.put("appInfo", appInfo);
        // call() is given no Resolve, so nothing runs here when the web page returns.
        AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call();
    }

    /**
     * 天邮隐私协议
     * @param activity
     */
    @RouterPath("/openPrivacyAgreement")
    public void openPrivacyAgreement(Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // Only the asset prefix differs from the user agreement path. The language suffix is
        // resolved at each call, so a language change takes effect the next time a page is opened.
        params.put("appUrl", "file:///android_asset/TSetting_secretAgreement_" + MultilingualUtil.currentLanguage() +".html");
        String appInfo ="{\"hiddenCloseBtn\":true, \"hiddenRightBtn\":true,\"backgroundColor\":\"#FFF\"}";
        params.put("appInfo", appInfo);
        AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call();
    }

    /**
     * 群使用协议
     * @param activity
     */
    @RouterPath("/openGroupAgreement")
    public void openGroupAgreement(Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // The group protocol uses the same language-suffixed asset scheme, so a missing file for
        // the current language affects only this page.
        params.put("appUrl", "file:///android_asset/TSetting_groupProtocol_" + MultilingualUtil.currentLanguage() +".html");
        String appInfo ="{\"hiddenCloseBtn\":true, \"hiddenRightBtn\":true,\"backgroundColor\":\"#FFF\"}";
        params.put("appInfo", appInfo);
        AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call();
    }

    /**
     *  天云使用协议
     */
    @RouterPath("/openTcloudUseProtocol")
    public void openTcloudUseProtocol(Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // The cloud-use protocol follows the same pattern: the activity goes under the key
        // activity, the asset path under appUrl.
        params.put("appUrl", "file:///android_asset/TSetting_tcloudUseProtocol_" + MultilingualUtil.currentLanguage() +".html");
        String appInfo ="{\"hiddenCloseBtn\":true, \"hiddenRightBtn\":true,\"backgroundColor\":\"#FFF\"}";
        params.put("appInfo", appInfo);
        AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call();
    }
    /**
     * Starts targetClass from the given activity with a bare intent, so the target screen receives
     * no extras.
     */
    private void open(Activity activity, Class targetClass){
        Intent intent = new Intent(activity, targetClass);
        activity.startActivity(intent);
    }
}
