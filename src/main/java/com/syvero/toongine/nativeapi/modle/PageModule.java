/*
 * Exposes page-level UI operations to web content through the bridge module named "page": share
 * setup, navigation title, pull-to-refresh and load-more control, modal alerts, toasts, loading
 * indicators, action sheets and pickers. Every handler has the same signature: Activity, raw
 * parameter string, BridgeWebView and ICallBackFunction. Most handlers first call prepareCheck and
 * return without a reply when it reports true. Most also act only when the activity implements
 * WVProvider, which supplies the refresh container, title, toast and loading views; otherwise they
 * return silently. Replies are CallbackObj values with code 0 for success and -1 for failure, and
 * several handlers move their work onto the main thread through TaskDispatcher.postMain.
 */
package com.syvero.toongine.nativeapi.modle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.syvero.adapter.R;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.jsbridge.WVProvider;
import com.syvero.toongine.nativeapi.common.page.ActionSheetUtil;
import com.syvero.toongine.nativeapi.common.page.AlertUtil;
import com.syvero.toongine.nativeapi.common.page.PickUtil;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.nativeapi.share.ShareUtil;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JSMoudle(name = "page")
public class PageModule extends TNModule {
    private static final String TAG="PageModule";

    /**
     * Stores the share payload through ShareUtil and replies 0 when saveShareInfo returns true,
     * otherwise -1. An empty param or a null callback skips both the save and the reply.
     */
    @JSMethod(alias="setShareInfo")
    public void setShareInfo(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (!TextUtils.isEmpty(param) && callBack != null) {
            if (ShareUtil.getInstance().saveShareInfo(activity, param)) {
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            } else {
                callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
            }
        }
    }

    /**
     * Replies only once the share-finished event arrives, not when doShare returns. An empty
     * param, a null callback or an activity that is not a WVProvider means no listener is
     * registered, nothing is shared and no reply is sent.
     */
    @JSMethod(alias="openShare")
    public void openShare(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (!TextUtils.isEmpty(param) && callBack != null) {
            // The listener is registered before doShare runs, so it is already in place if the
            // event is raised while doShare is still running.
            if(activity != null && activity instanceof WVProvider){
                // 302: share finished event
                GlobalEventBus.register(this, 302, (bean) -> {
                    // The event data is read but not passed on; the reply always carries the
                    // default success strings.
                    bean.getValue().getData();
                    callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
                });
                ShareUtil shareUtil = ShareUtil.getInstance();
                // Unlike setShareInfo, the boolean result of saveShareInfo is not checked here, so
                // doShare runs whether or not the save succeeded.
                shareUtil.saveShareInfo(activity, param);
                shareUtil.doShare(activity, webView);
            }
        }
    }

    /**
     * This handler does not call prepareCheck, unlike the others in this module.
     */
    @JSMethod(alias = "setNavigationBarTitle")
    public void setNavigationBarTitle(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        try {
            // The param must be a JSON object with a string "title". For example, {"title":"Home"}
            // sets the title to Home, while malformed JSON or a missing key throws JSONException,
            // which the catch below answers with -1.
            String title = new JSONObject(param).getString("title");
            // An activity that is not a WVProvider gets no reply at all, neither success nor
            // failure.
            if(activity != null && activity instanceof WVProvider){
                ((WVProvider)activity).setOnTitleChange(title);
                if (callBack != null) {
                    callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
            }
        }
    }

    /**
     * 开启下拉刷新
     */
    @JSMethod(alias="enableRefresh")
    public void enableRefresh(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        // A null callback makes the whole call a no-op, so the header is not enabled. An exception
        // from the refresh container is printed and answered with -1.
        if (callBack != null) {
            try {
                if(activity != null && activity instanceof WVProvider){
                    ((WVProvider)activity).getSpringView().setEnableHeader(true);
                    callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
            }
        }
    }

    /**
     * 禁用下拉刷新
     */
    @JSMethod(alias="disableRefresh")
    public void disableRefresh(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            try {
                if(activity != null && activity instanceof WVProvider){
                    WVProvider wvProvider = (WVProvider) activity;
                    // onFinishFreshAndLoad runs before setEnableHeader(false); disableLoadMore
                    // uses the same order for the footer.
                    wvProvider.getSpringView().onFinishFreshAndLoad();
                    wvProvider.getSpringView().setEnableHeader(false);
                    callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
            }
        }
    }

    /**
     * 停止下拉刷新事件
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="dismissRefresh")
    public void dismissRefresh(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            try {
                // Posting moves the work to the main thread, so success is sent later from there.
                // This try/catch covers only the act of posting; an exception thrown inside run()
                // is not caught here and gets no -1 reply.
                TaskDispatcher.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if(activity != null && activity instanceof WVProvider){
                            ((WVProvider)activity).getSpringView().onFinishFreshAndLoad();
                            callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
            }
        }
    }

    /**
     * 打开加载更多
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="enableLoadMore")
    public void enableLoadMore(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // Unlike enableRefresh there is no try/catch, so an exception from the refresh
            // container propagates to the bridge caller and no -1 reply is sent.
            if(activity != null && activity instanceof WVProvider){
                ((WVProvider)activity).getSpringView().setEnableFooter(true);
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    /**
     * 禁用加载更多
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="disableLoadMore")
    public void disableLoadMore(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            if(activity != null && activity instanceof WVProvider){
                WVProvider wvProvider = (WVProvider) activity;
                // Any running refresh or load is finished first, then the footer is disabled,
                // matching the order in disableRefresh.
                wvProvider.getSpringView().onFinishFreshAndLoad();
                wvProvider.getSpringView().setEnableFooter(false);
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }


    /**
     * 停止上拉刷新事件
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="dismissLoadMore")
    public void dismissLoadMore(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // Runs the same main-thread onFinishFreshAndLoad call as dismissRefresh, but with no
            // try/catch around posting.
            TaskDispatcher.postMain(new Runnable() {
                @Override
                public void run() {
                    if(activity != null && activity instanceof WVProvider){
                        ((WVProvider)activity).getSpringView().onFinishFreshAndLoad();
                        callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
                    }
                }
            });
        }
    }

    /**
     * 显示对话框
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="showModal")
    @TargetApi(21)
    public void alert(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        // Returns without a reply when either the callback or the param is missing; otherwise the
        // dialog answers later through showAlert.
        if (callBack == null || TextUtils.isEmpty(param)) {
            return;
        }
        // Values are cast straight from the parsed map, so a showCancel that is not a Boolean, or
        // text that is not a String, throws ClassCastException, which this method does not catch.
        HashMap<String, Object> params =  ApiUtils.genParamsMap(activity, param);
        String title = (String) params.get("title");
        String content = (String) params.get("content");
        // showCancel defaults to true; a present key replaces it with whatever value the map
        // holds.
        Boolean showCancel = true;
        if (params.containsKey("showCancel")) {
            showCancel = (Boolean) params.get("showCancel");
        }
        String cancelText = activity.getString(R.string.cancel);
        if (params.containsKey("cancelText")) {
            cancelText = (String) params.get("cancelText");
        }
        String cancelColor = "#000000";
        // A colour key overrides the default only when its String.valueOf form is non-empty, so an
        // empty value keeps "#000000".
        if (params.containsKey("cancelColor") && !TextUtils.isEmpty(String.valueOf(params.get("cancelColor")))) {
            cancelColor = String.valueOf(params.get("cancelColor"));
        }
        String confirmText = activity.getString(R.string.toongine_determine);
        if (params.containsKey("confirmText")) {
            confirmText = (String) params.get("confirmText");
        }
        // Label length is measured with FileHelper.getRealLength rather than String.length. When
        // either label exceeds 8, the dialog is not shown and no reply is sent. The check runs
        // after defaults are applied, so the localized default labels are checked too.
        if (FileHelper.getRealLength(cancelText) > 8 || FileHelper.getRealLength(confirmText) > 8) {
            return;
        }
        String confirmColor = "#3CC51F";
        if (params.containsKey("confirmColor") && !TextUtils.isEmpty(String.valueOf(params.get("confirmColor")))) {
            confirmColor = String.valueOf(params.get("confirmColor"));
        }
        // The callback is handed to AlertUtil, which sends the reply itself; this handler sends
        // nothing directly.
        new AlertUtil.Build()
                .setTitle(title)
                .setContent(content)
                .setCancelText(cancelText)
                .setCancelColor(cancelColor)
                .setConfirmText(confirmText)
                .setConfirmColor(confirmColor)
                .setShowCancel(showCancel)
                .build().showAlert(activity, callBack);
    }

    /**
     * 显示消息提示框
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="showToast")
    public void showToast(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // All parsing happens inside the posted Runnable on the main thread. A non-null
            // callback is required for the toast to show, but this handler sends no reply through
            // it.
            TaskDispatcher.postMain(() -> {
                if(activity != null && activity instanceof WVProvider){
                    HashMap<String, Object> params =  ApiUtils.genParamsMap(activity, param);
                    String title = (String) params.get("title");
                    // icon defaults to "none", and a non-empty image replaces it. For example,
                    // {"icon":"success","image":"a.png"} is shown with icon "a.png".
                    String icon = "none";
                    if (params.containsKey("icon")) {
                        icon = (String) params.get("icon");
                    }
                    String image = "";
                    if (params.containsKey("image")) {
                        image = (String) params.get("image");
                    }
                    if (!TextUtils.isEmpty(image)) {
                        icon = image;
                    }
                    // duration defaults to 1500 and is cast to Integer. If genParamsMap yields any
                    // other number type, the cast throws inside run().
                    int duration = 1500;
                    if (params.containsKey("duration")) {
                        duration = (Integer) params.get("duration");
                    }
                    Boolean mask = false;
                    if (params.containsKey("mask")) {
                        mask = (Boolean) params.get("mask");
                    }

                    // title is null when the key is absent, because HashMap.get returns null for a
                    // missing key; it is passed to showToast as is.
                    final WVProvider wvp = (WVProvider) activity;
                    wvp.showToast(title,icon, duration, mask);
                }
            });
        }
    }
    /**
     * 隐藏消息提示框
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="hideToast")
    public void hideToast(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // Calls the same WVProvider.hideView as hideLoading, but on the main thread and
            // without sending a reply.
            TaskDispatcher.postMain(() -> {
                if(activity != null && activity instanceof WVProvider){
                   ((WVProvider)activity).hideView();
                }
            });
        }
    }
    /**
     * 显示 loading 提示框
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="showLoading")
    public void showLoading(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            TaskDispatcher.postMain(() -> {
                if(activity != null && activity instanceof WVProvider){
                    // Parsing happens on the main thread inside the Runnable. mask defaults to
                    // false, and title is null when absent.
                    HashMap<String, Object> params =  ApiUtils.genParamsMap(activity, param);
                    String title = (String) params.get("title");
                    Boolean mask = false;
                    if (params.containsKey("mask")) {
                        mask = (Boolean) params.get("mask");
                    }
                    ((WVProvider)activity).showLoading(title, mask);
                }
            });
        }
    }

    /**
     * 隐藏 loading 提示框
     * @param activity
     * @param param
     * @param webView
     * @param callBack
     */
    @JSMethod(alias="hideLoading")
    public void hideLoading(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // Runs on the caller's thread, unlike hideToast, and turns hideView's boolean result
            // into code 0 for true or -1 for false.
            if(activity != null && activity instanceof WVProvider){
                boolean isSucess = ((WVProvider)activity).hideView();
                if(isSucess){
                    callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
                } else {
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            }
        }
    }
    /**
     * Shows a native action sheet built from itemList. Tapping an item replies 0 with the tapped
     * index; tapping the cancel view replies -1.
     */
    @JSMethod(alias="showActionSheet")
    public void showActionSheet(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            HashMap<String, Object> params =  ApiUtils.genParamsMap(activity, param);
            JSONArray jsonArray = (JSONArray) params.get("itemList");
            // A missing itemList or one with more than 6 entries ends the call with no sheet and
            // no reply; for example, 7 items return here.
            if (jsonArray == null || jsonArray.length() > 6) {
                return;
            }
            // itemColor falls back to "#000000" both when the key is absent and when its string
            // form is empty.
            String itemColor = "#000000";
            if (params.containsKey("itemColor")) {
                itemColor = String.valueOf(params.get("itemColor"));
                if (TextUtils.isEmpty(itemColor)) {
                    itemColor = "#000000";
                }
            }
            ActionSheetUtil actionSheetUtil = new ActionSheetUtil(activity, jsonArray, itemColor)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true);
            // The sheet is shown before its listeners are attached; both are set later in this
            // same call.
            actionSheetUtil.show();

            // A single JSONObject is shared by every item click, and each click overwrites
            // tapIndex. For example, index 2 replies with {"tapIndex":2}.
            JSONObject jsonObject = new JSONObject();
            actionSheetUtil.setOnItemClickListener(new ActionSheetUtil.OnSheetItemClickListener() {
                @Override
                public void onClick(int index) {
                    try {
                        jsonObject.put("tapIndex", index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A failed put is only printed, and the reply still goes out with whatever the
                    // object holds.
                    callBack.onCallBack(new CallbackObj(0, "msg-default-success", jsonObject.toString()));
                    actionSheetUtil.dismiss();
                }
            });
            // The cancel view replies -1 and dismisses the sheet, mirroring the item listener,
            // which replies 0 and then dismisses.
            actionSheetUtil.getCanvelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                    actionSheetUtil.dismiss();
                }
            });
        }
    }
    /** 调用picker
     @param activity
     @param param
     @param webView
     @param callBack
     */
    @JSMethod(alias="showPicker")
    public void showPicker(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack == null) {
            return;
        }
        // Any exception from parsing, casting or building the picker is printed only; no failure
        // reply is sent.
        try {
            HashMap<String, Object> params =  ApiUtils.genParamsMap(activity, param);
            // Items are read from the "jsonStr" key, not "itemList" as in showActionSheet.
            JSONArray items = (JSONArray) params.get("jsonStr");
            // type defaults to 0, which calls showNoPick; every other value calls showPickerView.
            int type = 0;
            if (params.containsKey("type")) {
                type = (Integer) params.get("type");
            }
            String title = (String)params.get("title");
            String cancelText = activity.getString(R.string.cancel);
            if (params.containsKey("cancelText")) {
                cancelText = (String) params.get("cancelText");
            }
            String cancelColor = "#2C7CF6";
            if (params.containsKey("cancelcColor")) {
                cancelColor = (String) params.get("cancelcColor");
            }
            String confirmText = activity.getString(R.string.toongine_determine);
            if (params.containsKey("confirmText")) {
                confirmText = (String) params.get("confirmText");
            }
            String confirmColor = "#2C7CF6";
            if (params.containsKey("confirmColor")) {
                confirmColor = (String) params.get("confirmColor");
            }
            // curType copies type into an effectively final local so the anonymous listener can
            // read it; type itself is reassigned above and so cannot be captured.
            int curType = type;
            PickUtil pickUtil = new PickUtil(activity, title, cancelText, cancelColor, confirmText, confirmColor);
            if (type == 0) {
                pickUtil.showNoPick(items);
            } else {
                pickUtil.showPickerView(items);
            }
            pickUtil.setOnDoClickListener(new PickUtil.OnDoClickListener() {
                @Override
                public void onClick(int options1, int options2, int options3) {
                    JSONArray jsonArray = new JSONArray();
                    // For type 1 the indices walk nested lists: options2 is looked up within the
                    // options1 entry and options3 within that. For example, (1,0,2) replies with
                    // [level1[1], level2[1][0], level3[1][0][2]].
                    if (curType == 1) {
                        jsonArray.put(pickUtil.getOptions1Items().get(options1));
                        jsonArray.put(pickUtil.getOptions2Items().get(options1).get(options2));
                        jsonArray.put(pickUtil.getOptions3Items().get(options1).get(options2).get(options3));
                    } else {
                        // For every other type each column is read on its own, and a null list
                        // adds an empty string. For example, a picker with two columns replies
                        // ["a","b",""].
                        jsonArray.put(pickUtil.getArrayList1() == null ? "" : String.valueOf(pickUtil.getArrayList1().get(options1)));
                        jsonArray.put(pickUtil.getArrayList2() == null ? "" : String.valueOf(pickUtil.getArrayList2().get(options2)));
                        jsonArray.put(pickUtil.getArrayList3() == null ? "" : String.valueOf(pickUtil.getArrayList3().get(options3)));
                    }
                    callBack.onCallBack(new CallbackObj(0, "msg-default-success", jsonArray.toString()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
