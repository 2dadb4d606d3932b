/*
 * Wraps an AEWebView in a pull-to-refresh SpringView and drives page loads for a host Activity.
 * loadManifest installs a RequestHandler and a set of ILoad callbacks, then loads either a plain
 * URL or an app's URL, adding cookies and headers taken from the Activity when it is a
 * ToongineProvider. Page callbacks post 200 or 500 messages to RequestHandler, which either clears
 * the WebView's child views or swaps in an inflated error page. The shared isError flag decides
 * the outcome for http pages. The view also forwards refresh gestures to the page as JS events,
 * manages a wifi broadcast receiver, and requests location permissions, reporting the result on
 * GlobalEventBus as event 1101.
 */
package com.syvero.toongine.adapter.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.adapter.R;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.adapter.bean.ExtraAppInfo;
import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.adapter.view.lister.LoadFinishListener;
import com.syvero.toongine.adapter.view.lister.LoadStateListener;
import com.syvero.toongine.adapter.view.lister.TitleChangeListener;
import com.syvero.toongine.aewebview.bean.ILoad;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.jsbridge.ToongineProvider;
import com.syvero.toongine.aewebview.view.AEWebView;
import com.syvero.toongine.common.ExtraOpenPhxAppInfo;
import com.syvero.toongine.common.OpenAppInfo;
import com.syvero.toongine.nativeapi.common.refreshView.container.RotationFooter;
import com.syvero.toongine.nativeapi.common.refreshView.container.RotationHeader;
import com.syvero.toongine.nativeapi.common.refreshView.widget.SpringView;
import com.syvero.toongine.nativeapi.common.wifi.WifiBroadcastReceiver;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.font.FontConvertUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Callers must construct it with an Activity context, because initView and loadApp cast
 * getContext() to Activity.
 */
public class ToongineView extends RelativeLayout implements SpringView.OnFreshListener {

    private static final String TAG = ToongineView.class.getSimpleName();

    private static final String EXTRA_URL = "extraUrl";

    ProgressBar progressBar;

    private AEWebView aeWebView;

    /**
     * Called by SpringView when a pull-down refresh happens; it raises the page event with code 0
     * and the fixed success strings, and passes no callback.
     */
    @Override
    public void onRefresh() {
        getAeWebView().dispatch("event_page_onRefreshListener", 0,
                "msg-default-success", "data-default-success", null);
    }

    /**
     * Same as onRefresh, but for a pull-up load-more gesture.
     */
    @Override
    public void onLoadmore() {
        getAeWebView().dispatch("event_page_onLoadMoreListener", 0,
                "msg-default-success", "data-default-success", null);
    }

    /**
     * Turns the status codes posted by the ILoad callbacks into view changes on the main looper.
     * handleMessage reads only msg.what: 200 clears the WebView's child views, 500 shows the error
     * page, and 408 shows it only while progress is below 100.
     */
    private static class RequestHandler extends Handler {

        private static final String WEAK_KEY = "WEAK_TOONGINEVIEW";

        /**
         * The view is stored under the fixed WEAK_KEY, and handleMessage returns early when that
         * lookup finds nothing.
         */
        WeakHashMap<String, ToongineView> hashMap = new WeakHashMap<>();
        /**
         * Refreshed on every message so that onLoadError and onLoadSuccess act on the view that
         * was just looked up.
         */
        private ToongineView toongineView;

        private RequestHandler(ToongineView toongineView) {
            hashMap.put(WEAK_KEY, toongineView);
        }

        @Override
        public void handleMessage(Message msg) {
            toongineView = hashMap.get(WEAK_KEY);
            if (toongineView == null) {
                return;
            }
            switch (msg.what) {

                case 200:
                    onLoadSuccess();
                    break;

                case 500:
                    onLoadError();
                    break;

                // 请求过程中的超时处理
                case 408:
                    //link timeout
                    if (toongineView.aeWebView.getProgress() < 100) {
                        // A page that has reached 100 percent is not treated as timed out. Setting
                        // isError makes later http page finishes also show the error page until
                        // reload, interceptBack or loadManifest clears it.
                        toongineView.isError = true;
                        onLoadError();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Removes every child of the WebView, one index 0 at a time, and then adds errorView full
         * size. errorView is inflated in setILoad, which loadManifest runs right after creating
         * this handler, so it is set before any message can arrive.
         */
        private void onLoadError() {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            while (toongineView.aeWebView.getChildCount() >= 1) {
                toongineView.aeWebView.removeViewAt(0);
            }
            toongineView.aeWebView.addView(toongineView.errorView, layoutParams);
        }

        /**
         * Removing all children also takes away an error page added by an earlier onLoadError, so
         * the page content shows again.
         */
        private void onLoadSuccess() {
            while (toongineView.aeWebView.getChildCount() >= 1) {
                toongineView.aeWebView.removeViewAt(0);
            }
        }
    }

    /**
     * Set by registerWifiBroadcast; destroy unregisters the receiver only when this is true.
     */
    private boolean isRegestWifi = false;
    private SpringView springView;

    public ToongineView(Context context) {
        super(context);
        init();
    }

    public ToongineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToongineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AEWebView getAeWebView() {
        return aeWebView;
    }

    /**
     * Runs from every constructor, so the WebView and SpringView exist as soon as the view is
     * built.
     */
    private void init() {
        initView();
    }

    private void initView() {

        // Inflates the base layout straight into this RelativeLayout; the progress bar and the
        // title text are looked up in the result.
        View mViewBase = LayoutInflater.from(getContext()).inflate(R.layout.toongine_layout_base, this);
        LinearLayout layout = (LinearLayout) mViewBase.findViewById(R.id.toongine_root);

        //添加web加载页面


        LayoutParams AEWebViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The WebView is nested inside the SpringView, and the SpringView is added to
        // toongine_root. Pull gestures start disabled through setEnable(false); getSpringView
        // exposes the SpringView to callers.
        aeWebView = new AEWebView(getContext());
        aeWebView.setWebcontext((Activity) getContext());
        aeWebView.setLayoutParams(AEWebViewLp);
        springView = new SpringView(getContext(), null);
        springView.setLayoutParams(AEWebViewLp);
        springView.addView(aeWebView);
        springView.setEnable(false);
        springView.setListener(this);
        springView.setHeader(new RotationHeader(getContext()));
        springView.setFooter(new RotationFooter(getContext()));
        layout.addView(springView);

        //progress
        progressBar = (ProgressBar) mViewBase.findViewById(R.id.toongine_nav_progress);

        // Takes the title text size from FontConvertUtil for key DX1 with 14 as the second
        // argument.
        int textSize = FontConvertUtil.getRealIntValue("DX1", 14);
        //titlebar titletext
        //text_web_drop
        TextView titletext = (TextView) this.findViewById(R.id.text_web_drop);
        titletext.setTextSize(textSize);
        // Registers this view with the ToongineBrowser singleton as its current web view.
        ToongineBrowser.getInstance().setCurrentwebview(this);
    }

    /**
     * Listens for three wifi intent actions on the view's context. The matching unregister happens
     * in destroy.
     */
    public void registerWifiBroadcast() {
        //broadCast
        broadcastReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        getContext().registerReceiver(broadcastReceiver, intentFilter);

        isRegestWifi = true;

    }

    public boolean isRegestWifi() {
        return isRegestWifi;
    }

    private WifiBroadcastReceiver broadcastReceiver;

    /**
     * Unregisters the wifi receiver only if it was registered, then releases the WebView; the view
     * should not load pages after this.
     */
    public void destroy() {
        //broadCast
        if (broadcastReceiver != null && isRegestWifi) {
            getContext().unregisterReceiver(broadcastReceiver);
        }

        aeWebView.releaseWebview();
    }

    /**
     * Public entry for sending an event to the page, always with code 0 and the default success
     * message.
     */
    public void dispatch(String event, String data, ICallBackFunction iCallBackFunction) {
        aeWebView.dispatch(event, 0, "msg-default-success", data, iCallBackFunction);
    }

    /**
     * The listeners are optional; each callback checks for null before using them.
     */
    LoadFinishListener onLoadFinishListener;
    TitleChangeListener ontitleChangeListener;
    /**
     * Stays null until loadManifest creates a RequestHandler; the ILoad callbacks that post to it
     * are installed only after that.
     */
    Handler webHandler;
    private View errorView;
    /**
     * Set by onReceivedError and by a 408 timeout. Cleared by loadManifest, reload and interceptBack.
     */
    boolean isError;

    /**
     * Installs the page callbacks and inflates a fresh error page. loadManifest calls it on each
     * load, so errorView is replaced each time.
     */
    private void setILoad() {

        aeWebView.setILoad(new ILoad() {
            // URLs are sorted by this prefix, which matches both http and https. Only such pages
            // are checked against network state and isError.
            protected final String HTTP_HEADER = "http";

            @Override
            public void onShowTitle(boolean isShow) {
                if (ontitleChangeListener != null) {
                    ontitleChangeListener.isShowTitle(isShow);
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Mirrors WebView progress into the bar. Any value below 100 makes the bar visible
                // again.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {

                    // The bar stays visible for one second after reaching 100 and then hides,
                    // unless a newer load has moved the progress below 100 by then.
                    progressBar.postDelayed(() -> {
                        if (progressBar.getProgress() == 100) {
                            progressBar.setVisibility(GONE);
                        }
                    }, 1000L);

                } else {
                    progressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // For a network page started while offline, the error page is requested at once
                // instead of waiting for onPageFinished.
                if (url.startsWith(HTTP_HEADER)) {
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        Message message = new Message();
                        message.what = 500;
                        message.arg1 = 2;
                        webHandler.sendMessage(message);
                    }

                }
            }

            @Override
            public void onLocationHref(String hrefContent) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A URL without the http prefix is reported as a success regardless of network or
                // isError. This path returns before onLoadFinishListener, so that listener only
                // hears about http pages.
                if (!url.startsWith(HTTP_HEADER)) {
                    webHandler.sendEmptyMessage(200);
                    if (onLoadStateListener != null) {
                        onLoadStateListener.onLoadSucsess();
                    }
                    return;
                }

                // Order of checks: offline gives 500, online with an earlier error gives 500,
                // otherwise 200. For example, a page that fired onReceivedError and then finished
                // while online still shows the error page.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (isError) {
                        Message message = new Message();
                        message.what = 500;
                        message.arg1 = 2;
                        webHandler.sendMessage(message);
                    } else {
                        webHandler.sendEmptyMessage(200);
                    }
                } else {
                    Message message = new Message();
                    message.what = 500;
                    message.arg1 = 1;
                    webHandler.sendMessage(message);
                }

                // The state listener reflects only current connectivity, not isError. When
                // offline, the WebView itself is hidden as well.
                if (onLoadStateListener != null) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        onLoadStateListener.onLoadSucsess();
                    } else {
                        onLoadStateListener.onLoadFailed();
                        view.setVisibility(GONE);
                    }
                }
                if (onLoadFinishListener != null) {
                    onLoadFinishListener.onLoadFinish();
                }
            }


            @Override
            public void onTitleChange(String title) {
                if (ontitleChangeListener != null) {
                    ontitleChangeListener.onTitleChange(title);
                }
            }

            // Only records the failure; the error page appears when onPageFinished sees the flag.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isError = true;
            }
        });

        // Inflated without a parent so that RequestHandler can add it into the WebView later.
        // Tapping the second data text reloads the page.
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.toongine_error_page, null);
        TextView textView = (TextView) errorView.findViewById(R.id.toongine_base_data_two);

        int textSize = FontConvertUtil.getRealIntValue("DX1", 15);
        textView.setTextSize(textSize);
        textView.setOnClickListener(v -> reload());

        ImageView image = (ImageView) errorView.findViewById(R.id.toongine_base_notouch);
        image.setColorFilter(ThemeConfigUtil.getThemeColor());

        TextView textTow = (TextView) errorView.findViewById(R.id.toongine_base_data_one);
        textTow.setTextSize(textSize);
        textTow.setTextColor(ThemeConfigUtil.getThemeColor());

    }

    /**
     * Clears isError before checking history, so the page reached by going back is judged afresh.
     * Returns true only when it navigated; false tells the caller to handle back itself.
     */
    public boolean interceptBack() {
        isError = false;
        if (aeWebView.canGoBack()) {
            aeWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * All work is posted through TaskDispatcher.postMain. The handler and callbacks are set up
     * before any load starts, so the first page callbacks can post messages. A null activity or
     * manifest is logged and nothing is loaded.
     */
    public void loadManifest(Activity activity, ManifestBo manifestBo) {
        TaskDispatcher.postMain(() -> {
            if (activity == null || manifestBo == null) {
                LogUtils.e(TAG, "loadManifest params is null");
                return;
            }
            webHandler = new RequestHandler(this);
            isError = false;
            setILoad();

            //applicationId为空加载的是网页链接
            if (TextUtils.isEmpty(manifestBo.getAppID())) {
                // An empty app ID means openUrl is loaded as a plain web address.
                loadUrl(activity, manifestBo.getOpenUrl());
            } else {
                //applicationId不为空加载的是应用
                ExtraOpenPhxAppInfo extraInfo = manifestBo.getExtraOpenPhxAppInfo();
                if (extraInfo == null) {
                    Log.e(TAG, "applacation param is empty");
                    return;
                }

                // Both branches end up loading extraInfo's URL: loadApp reads the same URL through
                // the manifest, and also clears extraOpenInfoMap when that URL is empty.
                if (!TextUtils.isEmpty(extraInfo.getOpenPhxAppInfo().getAppId())) {
                    loadApp(manifestBo);
                } else {
                    String url = extraInfo.getUrl();
                    loadUrl(activity, url);
                }
            }
        });
    }

    public void setOnLoadFinishListener(LoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }

    public void setTitleChangeListener(TitleChangeListener ontitleChangeListener) {
        this.ontitleChangeListener = ontitleChangeListener;
    }

    private static final String USERINFO_COOKIE = "cookies";
    private static final String USERINFO_HEADER = "headers";

    /**
     * An empty URL is logged and ignored. Cookies are synced before the load starts, so the first
     * request can carry them.
     */
    private void loadUrl(final Activity activity, final String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            Log.e(TAG, "load url is null");
            return;
        }

        if (activity instanceof ToongineProvider) {
            ToongineProvider toongineProvider = (ToongineProvider) activity;
            if (toongineProvider.getUserInfo().containsKey(USERINFO_COOKIE)) {
                // The cookie value is turned into text, its first and last characters are dropped,
                // and the rest is split on commas with optional spaces. For example, "[a=1, b=2]"
                // becomes "a=1, b=2" and then the list ["a=1", "b=2"].
                List<String> list = Arrays.asList(String.valueOf(toongineProvider.getUserInfo().get(USERINFO_COOKIE)).substring(1,
                        String.valueOf(toongineProvider.getUserInfo().get(USERINFO_COOKIE)).length() - 1).split("\\s*,\\s*"));
                aeWebView.syncCookie(openUrl, list);
            }
        }

        if (activity instanceof ToongineProvider) {
            ToongineProvider toongineProvider = (ToongineProvider) activity;
            if (toongineProvider.getUserInfo().containsKey(USERINFO_HEADER)) {
                String headers = String.valueOf(toongineProvider.getUserInfo().get(USERINFO_HEADER));
                // The headers text is parsed into a map by ApiUtils.genParamsMap and passed with
                // the load. The return keeps the plain loadUrl below from running a second time.
                HashMap<String, Object> map = ApiUtils.genParamsMap(headers);
                aeWebView.loadUrl(openUrl, map);
                return;
            }
        }
        aeWebView.loadUrl(openUrl);
    }

    /**
     * Clears isError so that the finish of the reloaded page can report success.
     */
    public void reload() {
        aeWebView.reload();
        isError = false;
    }

    public boolean canGoBack() {
        return aeWebView.canGoBack();
    }

    /**
     * Delegates to interceptBack, so it also clears isError; the returned boolean is dropped.
     */
    public void goBack() {
        interceptBack();
    }

    public boolean canGoForward() {
        return aeWebView.canGoForward();
    }

    public void goForward() {
        aeWebView.goForward();
    }

    public void stopLoading() {
        aeWebView.stopLoading();
    }

    public String getTitle() {
        return aeWebView.getTitle();
    }

    /**
     * Only notifies the title listener; the WebView's own title is left unchanged.
     */
    public void setTitle(String title) {
        if (ontitleChangeListener != null) {
            ontitleChangeListener.onTitleChange(title);
        }
    }

    LoadStateListener onLoadStateListener;

    public void setOnLoadStateListener(LoadStateListener onLoadStateListener) {
        this.onLoadStateListener = onLoadStateListener;
    }

    /**
     * The context is cast to Activity again because loadUrl expects one. Any exception is logged
     * and turned into a 500 message, which shows the error page.
     */
    private void loadApp(ManifestBo manifestBo) {
        try {
            String url = manifestBo.getExtraOpenPhxAppInfo().getUrl();
            if (!TextUtils.isEmpty(url)) {
                loadUrl((Activity) getContext(), url);
            } else {
                // With no URL the shared static extraOpenInfoMap is emptied. Any exception below
                // is logged and the error page is shown.
                ExtraAppInfo.extraOpenInfoMap.clear();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "load url is error!");
            webHandler.sendEmptyMessage(500);
        }
    }

    /**
     * Returns the URL stored under EXTRA_URL only when the shared map holds the given appId among
     * its values. In that case the map is cleared whether or not a URL is returned; otherwise the
     * result is null.
     */
    private String getOpenAppMapInfo(OpenAppInfo openAppInfo) {

        if (ExtraAppInfo.extraOpenInfoMap.containsValue(openAppInfo.appId)) {
            String url = String.valueOf(ExtraAppInfo.extraOpenInfoMap.get(EXTRA_URL));
            ExtraAppInfo.extraOpenInfoMap.clear();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        return null;
    }

    private boolean mHasPermission;

    /**
     * If both location permissions are already granted, event 1101 is posted right away with true.
     * Otherwise a request is started, and its outcome arrives through onRequestPermissionsResult.
     */
    public void startWifi() {
        mHasPermission = checkPermission();
        if (!mHasPermission) {
            requestPermission();
        } else {
            GlobalEventBus.post(new GlobalBean(1101, new Value(0, "msg-success", mHasPermission)));
        }
    }

    /**
     * Returns false at the first permission that is not granted, so both permissions must be held.
     */
    private boolean checkPermission() {

        for (String str : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(getContext(), str) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs an Activity context. Request code 0 is what onRequestPermissionsResult checks for.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions((Activity) getContext(), NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * 请求权限回调方法，必须在 activity 或者 fragment 的对应方法中进行调用
     *
     * @param requestCode  请求code
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Any other request code is ignored. The result is true only if every entry in
        // grantResults is granted; an empty array leaves it true. Both outcomes post event 1101
        // and differ only in the boolean value.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean isReslust = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        isReslust = false;
                        break;
                    }
                }
                if (isReslust) {
                    mHasPermission = true;
                    GlobalEventBus.post(new GlobalBean(1101, new Value(0, "msg-success", mHasPermission)));
                } else {
                    // wifi权限没有被允许
                    mHasPermission = false;
                    GlobalEventBus.post(new GlobalBean(1101, new Value(0, "msg-success", mHasPermission)));
                }

                break;
            default:
                break;
        }
    }

    public SpringView getSpringView() {
        return springView;
    }

    /**
     * Forwards the flag to the WebView; the null check only matters if this is called during
     * construction, before initView has run.
     */
    public void isCloseTaip(boolean isClose) {

        if (aeWebView != null) {
            aeWebView.isCloseTaip(isClose);
        }
    }

}
