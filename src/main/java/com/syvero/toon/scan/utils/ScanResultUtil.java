/*
 * Decides what happens to a decoded scan string and loads the rules behind part of that choice.
 * dealScanResult tries handlers in a fixed order: returning the text to the caller, ScanRouter's
 * custom, specific-page and own-code handlers, the XML rules from getScanOpenConfig matched in
 * handleResultByConfig, a card-code check, and finally a web page or the plain result screen.
 * Callers set specificUrl and isNotClose before calling dealScanResult and pass in the list from
 * getScanOpenConfig. An empty result shows a failure dialog instead, and isFirst keeps a second
 * dialog from opening until the first is answered.
 */
package com.syvero.toon.scan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.syvero.toon.scan.R;
import com.syvero.toon.scan.bean.ScanResultConfig;
import com.syvero.toon.scan.presenter.ScanZBarPresenter;
import com.syvero.toon.scan.router.ConfigCenterModuleRouter;
import com.syvero.toon.scan.router.ScanRouter;
import com.syvero.toon.scan.view.ScanResultActivity;
import com.syvero.tutils.TAppManager;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;
import com.solbeto.router.operators.CPromise;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ScanResultUtil {
    private static final String ATTRIBUTE_HOST = "host";
    private static final String ATTRIBUTE_SCHEME = "scheme";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_FILTER = "filter";
    private static final String ATTRIBUTE_SEVER_KEY = "severKey";
    private static final String ATTRIBUTE_TYPE = "type";
    private static final String ATTRIBUTE_ROUTER_PATH = "routerPath";
    private static final String ATTRIBUTE_PARAMETER_NAME = "parameterName";
    private static final String ATTRIBUTE_IS_ADD_USER_ID = "isAddUserId";
    private static final String TAG_ITEM = "item";
    private static final String FILE_NAME_CONFIG_SCAN = "config_scan_result_open.xml";
    /**
     * True while the decode-failure dialog opened by dealScanResult is showing; showDialog clears
     * it when the dialog reports back.
     */
    private boolean isFirst = false;
    /**
     * When true, a result handled by a config rule leaves the activity open instead of finishing
     * it.
     */
    private boolean isNotClose = false;
    /**
     * Page address passed to ScanRouter.openSpecificPage before the config rules are tried; it is
     * skipped when empty.
     */
    private String specificUrl;

    public boolean isNotClose() {
        return isNotClose;
    }

    public void setNotClose(boolean notClose) {
        isNotClose = notClose;
    }

    public String getSpecificUrl() {
        return specificUrl;
    }

    public void setSpecificUrl(String specificUrl) {
        this.specificUrl = specificUrl;
    }

    /**
     * 扫码完结果处理，具体怎么处理有具体的方法决定
     *
     * @param activity
     * @param result
     */
    public void dealScanResult(Activity activity, String result, List<ScanResultConfig> list) {
        // A null or empty result counts as a failed decode and goes to the dialog branch at the
        // end.
        if (!TextUtils.isEmpty(result)) {
            // When ScanZBarPresenter.handleResult is 0, no routing happens: the raw text goes back
            // to the calling activity under the extra scanResult with RESULT_OK.
            if (ScanZBarPresenter.handleResult == 0) {
                //扫描完成返回到原调用界面
                Intent intent = new Intent();
                intent.putExtra("scanResult", result);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }

            // Each ScanRouter handler below returns true when it has taken the result, and the
            // first one that does ends processing. Unlike the later branches, these paths do not
            // finish the activity here.
            ScanRouter scanRouter = new ScanRouter();

            //自定义处理，如果能处理则无需再走后面逻辑
            if (scanRouter.customDeal(activity, result)) {
                return;
            }

            //指定页面处理
            if (!TextUtils.isEmpty(specificUrl) && scanRouter.openSpecificPage(activity, specificUrl, result)) {
                return;
            }

            //使用toon自己的码进行处理
            if (scanRouter.customTmailDeal(activity, result)) {
                return;
            }

            //自定义返回的串是否有对应的处理
            Map<String, String> urlMap = null;
            // One config-center lookup serves both the rule headers in handleResultByConfig and
            // the card-code base below, so every key from getKeyList is fetched in a single call.
            urlMap = new ConfigCenterModuleRouter().getControlConfigValue(getKeyList());
            if (handleResultByConfig(activity, result, list, urlMap)) {
                if (!isNotClose()) {
                    activity.finish();
                }
                return;
            }

            //默认返回到toon
            String defaultUrl = "http://qrcode.example/index.html?";
            // The card-code base is the configured QRCodeURL_ScanQRCod value or the fixed default,
            // the same base QRCodeShowUtils.generateCardQRCode builds on. A result that starts
            // with it and contains vcardUrl: is opened as a card.
            String frameUrl = null;
            if (urlMap != null) {
                frameUrl = urlMap.get("QRCodeURL_ScanQRCod");
            }
            if (TextUtils.isEmpty(frameUrl)) {
                frameUrl = defaultUrl;
            }
            if (result.startsWith(frameUrl) && result.contains("vcardUrl:")) {
                ScanRouter router = new ScanRouter();
                router.openTCard(activity, result);
                activity.finish();
                return;
            }
            // Any remaining result is opened as a web page when isUrl accepts it, and otherwise
            // shown as text in ScanResultActivity. Both paths finish the scanning activity.
            if (isUrl(result)) {
                ScanRouter router = new ScanRouter();
                router.openCommonWeb(activity, result);
            } else {
                Intent intent = new Intent(activity, ScanResultActivity.class);
                intent.putExtra("extra_name_result", result);
                activity.startActivity(intent);
            }
            activity.finish();
        } else {//解码失败
            // isFirst blocks further dialogs while one is already showing, so repeated empty
            // results produce only one prompt.
            if (isFirst) {
                return;
            }
            isFirst = true;
            showDialog(activity, activity.getResources().getString(R.string.no_qrcode_decode_fail));
        }
    }

    private boolean isUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String result = str.toLowerCase();
        if (result.startsWith("http://")
                || result.startsWith("https://")
                || result.startsWith("taip://")
                || result.startsWith("taips://")) {
            return true;
        }
        return false;
    }

    /**
     * These are the config-center keys requested in dealScanResult. A rule's severKey only takes
     * effect when the returned map holds a non-empty value for it.
     */
    private List<String> getKeyList() {
        List<String> keyList = new ArrayList<>();
        keyList.add("QRCodeURL_ScanQRCod");
        keyList.add("GoToonURL_Office");
        keyList.add("GoToonURL_CardAndGroup");
        keyList.add("QRCodeURL_trqcode_plug");
        keyList.add("GoToonURL_QRCode");
        keyList.add("QRCodeURL_pc_scan_login");
        keyList.add("QRCodeURL_goGroupChat");
        keyList.add("QRCodeURL_webview");
        keyList.add("QRCodeURL_water");
        keyList.add("QRCodeURL_goDiChanToon");
        keyList.add("QRCodeURL_goQiToon");
        keyList.add("QRCodeURL_oauth_connect");
        keyList.add("QRCodeURL_fir_im");
        return keyList;
    }

    private void showDialog(Activity activity, String msg) {
        // The dialog carries the message and a single confirm button; the two empty strings are
        // passed to ScanRouter.openDialogUtils as given.
        ScanRouter scanRouter = new ScanRouter();
        CPromise cPromise = scanRouter.openDialogUtils(
                activity,
                msg,
                "",
                "",
                activity.getString(R.string.confirm));
        // When no promise comes back, nothing clears isFirst, so it stays true and later empty
        // results show no dialog.
        if (cPromise == null) {
            return;
        }
        cPromise.call(new Resolve<Integer>() {
            @Override
            public void call(Integer integer) {
                // Any integer the dialog reports turns the failure dialog back on.
                isFirst = false;
            }
        });
    }

    /**
     * 获取value值
     *
     * @param content 内容
     * @param key     key
     * @return value值
     */
    private String getValue(String content, String key) {
        int startIndex = content.indexOf(key);
        int splitIndex = content.indexOf("&", startIndex);
        if (splitIndex == -1) {
            return content.substring(startIndex + key.length() + 1);
        }
        return content.substring(startIndex + key.length() + 1, splitIndex);
    }

    /**
     * 获得配置信息
     */
    public List<ScanResultConfig> getScanOpenConfig() {
        // Reads the asset config_scan_result_open.xml with a pull parser and returns one
        // ScanResultConfig per item element, in file order. The list is created on START_DOCUMENT,
        // so null is returned when the asset cannot be opened or its parsing fails at the start. A
        // failure partway through returns the items completed so far. The asset is read again on
        // each call.
        InputStream inputStream = null;
        List<ScanResultConfig> configs = null;
        ScanResultConfig scanResultConfig = null;
        try {
            inputStream = TAppManager.getContext().getAssets().open(FILE_NAME_CONFIG_SCAN);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档开始事件
                        configs = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件

                        // Attributes are read only on an item's start tag. Empty attributes are
                        // skipped, which leaves the config's defaults in place.
                        if (TextUtils.equals(TAG_ITEM, parser.getName())) {
                            scanResultConfig = new ScanResultConfig();
                            String value = parser.getAttributeValue(null, ATTRIBUTE_NAME);
                            if (!TextUtils.isEmpty(value)) {
                                scanResultConfig.setName(value);
                            }
                            value = parser.getAttributeValue(null, ATTRIBUTE_FILTER);
                            if (!TextUtils.isEmpty(value)) {
                                scanResultConfig.setFilter(value);
                            }
                            value = parser.getAttributeValue(null, ATTRIBUTE_SEVER_KEY);
                            if (!TextUtils.isEmpty(value)) {
                                scanResultConfig.setSeverKey(value);
                            }
                            // The type attribute decides which other attributes are read. Type 1
                            // reads routerPath, host, scheme and parameterName for AndroidRouter;
                            // type 3 reads none. Any other value, including a missing one, reads
                            // isAddUserId, which Boolean.parseBoolean treats as true only for
                            // "true", ignoring case.
                            value = parser.getAttributeValue(null, ATTRIBUTE_TYPE);
                            if (TextUtils.equals("1", value)) {
                                String routerPath = parser.getAttributeValue(null, ATTRIBUTE_ROUTER_PATH);
                                String host = parser.getAttributeValue(null, ATTRIBUTE_HOST);
                                String scheme = parser.getAttributeValue(null, ATTRIBUTE_SCHEME);
                                String parameterName = parser.getAttributeValue(null, ATTRIBUTE_PARAMETER_NAME);
                                scanResultConfig.setType(value);
                                if (!TextUtils.isEmpty(routerPath)) {
                                    scanResultConfig.setRouterPath(routerPath);
                                }
                                if (!TextUtils.isEmpty(host)) {
                                    scanResultConfig.setHost(host);
                                }
                                if (!TextUtils.isEmpty(scheme)) {
                                    scanResultConfig.setScheme(scheme);
                                }
                                if (!TextUtils.isEmpty(parameterName)) {
                                    scanResultConfig.setParameterName(parameterName);
                                }
                            } else if (TextUtils.equals("3", value)) {
                                scanResultConfig.setType(value);
                            } else {
                                scanResultConfig.setType(value);
                                value = parser.getAttributeValue(null, ATTRIBUTE_IS_ADD_USER_ID);
                                if (!TextUtils.isEmpty(value)) {
                                    scanResultConfig.setAddUserId(Boolean.parseBoolean(value));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
                        // An item is added only at its end tag, and the reference is then cleared,
                        // so the attributes of one item cannot carry into the next.
                        if (TextUtils.equals(TAG_ITEM, parser.getName()) && scanResultConfig != null && configs != null) {
                            configs.add(scanResultConfig);
                            scanResultConfig = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e("SCAN", "read " + FILE_NAME_CONFIG_SCAN + " failed", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.getStackTrace();
                }
            }
        }
        return configs;
    }

    /**
     * Returns true when a rule matched and was acted on. Only the first matching rule runs. False
     * is returned for a null or empty rule list, or when no rule matches.
     */
    private boolean handleResultByConfig(Activity activity, String result, List<ScanResultConfig> configs,
                                         Map<String, String> urlMap) {
        if (configs == null || configs.size() == 0) {
            return false;
        }
        boolean isHandle = false;
        for (ScanResultConfig config : configs) {
            String scanOpenHeader = config.getName();
            // A rule's header is its name by default. It is replaced by the config-center value
            // for its severKey when that value is non-empty. A rule with an empty name is always
            // skipped, even when a severKey value exists.
            if (urlMap != null && !TextUtils.isEmpty(config.getSeverKey()) && !TextUtils.isEmpty(urlMap.get(config.getSeverKey()))) {
                scanOpenHeader = urlMap.get(config.getSeverKey());
            }
            if (TextUtils.isEmpty(config.getName()) || !result.startsWith(scanOpenHeader)) {
                continue;
            }
            // Filters are tested against the text after the header, not against the whole result.
            String content = result.substring(scanOpenHeader.length());
            String scanOpenFilter = config.getFilter();
            if (TextUtils.isEmpty(scanOpenFilter)) {
                isHandle = true;
            } else {
                // Filter syntax: when the filter contains |, it matches if any part occurs in the
                // content. With no | but with commas, it matches only when every comma-separated
                // part occurs. Otherwise the whole filter must occur. For content xb, filter a|b
                // matches, filter a,b does not, and filter b matches.
                boolean isOr = true;
                String[] filters = scanOpenFilter.split("\\|");
                if (filters.length <= 1) {
                    if (scanOpenFilter.contains(",")) {
                        filters = scanOpenFilter.split(",");
                        isOr = false;
                    }
                }
                if (filters.length > 0) {
                    for (String filter : filters) {
                        if (isOr) {
                            isHandle = content.contains(filter);
                            if (isHandle) {
                                break;
                            }
                        } else {
                            isHandle = content.contains(filter);
                            if (!isHandle) {
                                break;
                            }
                        }
                    }
                }
            }
            if (!isHandle) {
                continue;
            }
            // Type 1 opens an AndroidRouter target with the activity and the full result, keyed by
            // parameterName or by scanResult when no parameterName is set.
            if (TextUtils.equals("1", config.getType())) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity", activity);
                if (TextUtils.isEmpty(config.getParameterName())) {
                    params.put("scanResult", result);
                } else {
                    params.put(config.getParameterName(), result);
                }
                AndroidRouter.open(config.getScheme(), config.getHost(), config.getRouterPath(), params).call();
            } else if (TextUtils.equals("3", config.getType())) {
                //外部浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                activity.startActivity(intent);
            } else {
                // Other types open the result in the in-app web page, first adding a userId query
                // parameter when isAddUserId is set. If the user lookup throws, the rebuilt result
                // is used without userId.
                if (config.isAddUserId()) {
                    Uri.Builder uriBuilder = Uri.parse(result).buildUpon();
                    try {
                        Map<String, String> valueMap = (Map<String, String>) AndroidRouter.open("toon", "TUserProvider", "/getUserInfo").getValue();
                        uriBuilder.appendQueryParameter("userId", valueMap.get("userId"));
                    } catch (Exception e) {
                        Log.v("SCAN", "EXTRA PARAMS ERROR");
                    }
                    result = uriBuilder.toString();
                }
                //WEB打开URL
                ScanRouter router = new ScanRouter();
                router.openCommonWeb(activity, result);
            }
            // Reaching this line means the rule matched, so the loop stops and isHandle is
            // returned as true.
            break;
        }
        return isHandle;
    }
}
