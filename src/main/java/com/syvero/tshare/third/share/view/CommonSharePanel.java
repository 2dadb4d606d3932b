/*
 * Builds a share panel from a list of per-channel maps, then sends the chosen channel's content to
 * an external app, SMS, the user's collections or a router URL. initData must run first: it loads
 * local UI defaults and fills channel-keyed stores (content rules, operator routes) plus two
 * ordered UI lists. showSharePopu shows the panel, and a tap first fires an optional logging
 * route, then calls dealShareChannel. dealShareChannel calls dealShareContent, which writes the
 * resolved title, text, URL and image into shared fields, and the channel handler then reads those
 * fields. singleMediaShare skips the panel and dispatches one stored channel directly.
 */
package com.syvero.tshare.third.share.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvero.tshare.R;
import com.syvero.tshare.store.bean.ShareContentBean;
import com.syvero.tshare.store.bean.TNPFeed;
import com.syvero.tshare.store.exception.RxError;
import com.syvero.tshare.store.logger.log.ToonLog;
import com.syvero.tshare.store.view.ShareIssLoadingDialog;
import com.syvero.tshare.third.share.bean.ShareBean;
import com.syvero.tshare.third.share.bean.ShareContentDealBean;
import com.syvero.tshare.third.share.bean.ShareOperatorBean;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;
import com.syvero.tshare.third.share.bean.TNPUserCollectionsLink;
import com.syvero.tshare.third.share.interfaces.ShareCallBack;
import com.syvero.tshare.third.share.router.ShareModuleRouter;
import com.syvero.tshare.third.share.utils.MD5;
import com.syvero.tshare.third.share.utils.ToonShareUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.AndroidRouter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用分享面板
 */
public class CommonSharePanel {

    /**
     * Held softly; every later step reaches the activity through get(), including the dialogs,
     * string resources and startActivity calls.
     */
    private SoftReference<Activity> mActivity;

    /**
     * Keyed by channel string and rebuilt by each dealData call with a non-empty list; null before
     * that. A repeated channel keeps only its last entry.
     */
    private Map<String, ShareContentDealBean> shareContentMap;
    /**
     * Same keys and lifetime as shareContentMap; also handed to ShareCallBack for the external app
     * channels.
     */
    private Map<String, ShareOperatorBean> shareOperatorMap;

    /**
     * Recreated on each showSharePopu unless it is still showing; the collection callbacks also
     * dismiss it.
     */
    private TNBShowShareView sharePopupWindow;
    /**
     * Items with uiPositionType == 1 go here; all others go into shareShowUIList.
     */
    private List<ShareShowUIBean> shareShowUIListFirst;
    /**
     * Items whose uiPositionType is absent or not 1, kept in input order.
     */
    private List<ShareShowUIBean> shareShowUIList;
    /**
     * Local defaults keyed by channel; dealData takes icon and text from here when an entry leaves
     * them out.
     */
    private Map<String, ShareShowUIBean> shareShowUIMap;
    private ShareIssLoadingDialog shareIssLoadingDialog;
    /**
     * Last value passed to showLoadingDialog; dismissLoadingDialog resets it to true.
     */
    private boolean cancelAble = true;

    /**
     * These four fields hold the content resolved for the last channel and persist across calls,
     * so a rule that leaves a field untouched keeps the previous channel's value. shareUrl starts
     * as null.
     */
    private String shareTitle = "";
    private String shareText = "";
    private String shareUrl;
    private String shareImageUrl = "";

    /**
     * Must be called before showSharePopu or singleMediaShare; it stores the activity and fills
     * the maps and lists they read.
     */
    public void initData(Activity activity, ShareBean shareBean) {
        mActivity = new SoftReference<>(activity);
        // 获取本地数据
        ToonShareUtils mToonShareUtils = new ToonShareUtils();
        // Loaded before dealData because dealData falls back to these defaults for missing icons
        // and texts.
        shareShowUIMap = mToonShareUtils.makeLocalData();

        // 对数据进行处理
        if (null == shareBean) {
            // With no bean the content and operator maps stay as they were (null on first use), so
            // singleMediaShare then does nothing.
            ToonLog.log_e("CommonSharePanel", "init 分享数据为空");
            return;
        }

        List<Map<String, Object>> dataList = shareBean.getList();
        dealData(dataList);
    }

    /**
     * 处理分享数据，每个 Map 对应一个分享渠道：
     * shareChannel（分享渠道，必传）
     * shareUIIcon、shareUIText（分享UI图片Id、文字，可不传，不传时使用本地数据）
     * shareContentTitle、shareContentDescribe、shareContentImageUrl、shareContentUrl（分享内容，可不传）
     * shareTitleDealType、shareContentDealType、shareUrlDealType、shareImageUrlDealType（分享内容处理类型，可不传）
     * shareOperatorUrl、shareOperatorParams、shareOtherOperatorUrl、shareOtherOperatorParams（分享UI点击跳转URL及参数，可不传）
     * shareOperatorLoggerUrl、shareOperatorLoggerParams（分享UI点击跳转统计URL及参数，可不传）
     * uiPositionType（分享UI位置，可不传）
     *
     * @param dataList
     */
    private void dealData(List<Map<String, Object>> dataList) {
        // A null or empty list leaves all four collections untouched; otherwise all four are
        // replaced, discarding earlier data.
        if (null != dataList && !dataList.isEmpty()) {
            shareShowUIList = new ArrayList<>();
            shareShowUIListFirst = new ArrayList<>();
            shareContentMap = new HashMap<>();
            shareOperatorMap = new HashMap<>();

            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                Map<String, Object> dataMap = dataList.get(i);
                ShareShowUIBean tempUI = new ShareShowUIBean();
                ShareContentDealBean tempDeal = new ShareContentDealBean();
                ShareOperatorBean tempOper = new ShareOperatorBean();

                // An entry whose shareChannel is missing or null is logged and skipped, so it gets
                // no UI item, content rule or route. The value must be a String or the cast throws
                // ClassCastException.
                if (dataMap.containsKey("shareChannel") && null != dataMap.get("shareChannel")) {
                    String shareChannel = (String) dataMap.get("shareChannel");
                    tempUI.setShareType(shareChannel);

                    if (dataMap.containsKey("shareUIIcon") && null != dataMap.get("shareUIIcon")) {
                        // The (int) cast unboxes, so the value must be an Integer; any other type
                        // throws ClassCastException. The same holds for every deal type and
                        // uiPositionType below.
                        tempUI.setShareImageId((int) dataMap.get("shareUIIcon"));
                    } else if (!TextUtils.isEmpty(shareChannel) && null != shareShowUIMap.get(shareChannel)) {
                        tempUI.setShareImageId(shareShowUIMap.get(shareChannel).getShareImageId());
                    }

                    if (dataMap.containsKey("shareUIText") && null != dataMap.get("shareUIText")) {
                        tempUI.setShareTitle((String) dataMap.get("shareUIText"));
                    } else if (!TextUtils.isEmpty(shareChannel) && null != shareShowUIMap.get(shareChannel)) {
                        tempUI.setShareTitle(shareShowUIMap.get(shareChannel).getShareTitle());
                    }

                    if (dataMap.containsKey("shareContentTitle") && null != dataMap.get("shareContentTitle")) {
                        tempDeal.setShareTitle((String) dataMap.get("shareContentTitle"));
                    }
                    if (dataMap.containsKey("shareContentDescribe") && null != dataMap.get("shareContentDescribe")) {
                        tempDeal.setShareContent((String) dataMap.get("shareContentDescribe"));
                    }
                    if (dataMap.containsKey("shareContentImageUrl") && null != dataMap.get("shareContentImageUrl")) {
                        tempDeal.setShareImageUrl((String) dataMap.get("shareContentImageUrl"));
                    }
                    if (dataMap.containsKey("shareContentUrl") && null != dataMap.get("shareContentUrl")) {
                        tempDeal.setShareUrl((String) dataMap.get("shareContentUrl"));
                    }
                    // Each deal type is stored only when given; dealShareContent compares them
                    // with 0, 1 and 2 to decide fallbacks.
                    if (dataMap.containsKey("shareTitleDealType") && null != dataMap.get("shareTitleDealType")) {
                        tempDeal.setShareTitleDealType((int) dataMap.get("shareTitleDealType"));
                    }
                    if (dataMap.containsKey("shareContentDealType") && null != dataMap.get("shareContentDealType")) {
                        tempDeal.setShareContentDealType((int) dataMap.get("shareContentDealType"));
                    }
                    if (dataMap.containsKey("shareUrlDealType") && null != dataMap.get("shareUrlDealType")) {
                        tempDeal.setShareUrlDealType((int) dataMap.get("shareUrlDealType"));
                    }
                    if (dataMap.containsKey("shareImageUrlDealType") && null != dataMap.get("shareImageUrlDealType")) {
                        tempDeal.setShareImageUrlDealType((int) dataMap.get("shareImageUrlDealType"));
                    }

                    if (dataMap.containsKey("shareOperatorUrl") && null != dataMap.get("shareOperatorUrl")) {
                        tempOper.setShareOperatorUrl((String) dataMap.get("shareOperatorUrl"));
                    }
                    if (dataMap.containsKey("shareOperatorParams") && null != dataMap.get("shareOperatorParams")) {
                        // Params are kept as a raw Object; dealShareChannel later routes
                        // differently for String, Map or List values.
                        tempOper.setShareOperatorParams(dataMap.get("shareOperatorParams"));
                    }
                    if (dataMap.containsKey("shareOtherOperatorUrl") && null != dataMap.get("shareOtherOperatorUrl")) {
                        tempOper.setShareOtherOperatorUrl((String) dataMap.get("shareOtherOperatorUrl"));
                    }
                    if (dataMap.containsKey("shareOtherOperatorParams") && null != dataMap.get("shareOtherOperatorParams")) {
                        tempOper.setShareOtherOperatorParams(dataMap.get("shareOtherOperatorParams"));
                    }
                    if (dataMap.containsKey("shareOperatorLoggerUrl") && null != dataMap.get("shareOperatorLoggerUrl")) {
                        tempOper.setShareOperatorLoggerUrl((String) dataMap.get("shareOperatorLoggerUrl"));
                    }
                    if (dataMap.containsKey("shareOperatorLoggerParams") && null != dataMap.get("shareOperatorLoggerParams")) {
                        tempOper.setShareOperatorLoggerParams(dataMap.get("shareOperatorLoggerParams"));
                    }

                    // 排序
                    if (dataMap.containsKey("uiPositionType") && null != dataMap.get("uiPositionType")) {
                        // For example uiPositionType 1 puts the item in the first row list, while
                        // 0 or 2 puts it in the regular list.
                        if ((int) dataMap.get("uiPositionType") == 1) {
                            shareShowUIListFirst.add(tempUI);
                        } else {
                            shareShowUIList.add(tempUI);
                        }
                    } else {
                        shareShowUIList.add(tempUI);
                    }

                    // put replaces an earlier entry for the same channel, while both UI items stay
                    // in the lists, so two tiles can share one content rule.
                    shareContentMap.put(shareChannel, tempDeal);
                    shareOperatorMap.put(shareChannel, tempOper);
                } else {
                    ToonLog.log_e("commonPanel", "分享渠道为空");
                }
            }
        }
    }

    /**
     * 显示分享面板
     */
    public void showSharePopu() {
        // Returns early so a second call does not stack another panel over a visible one.
        if (null != sharePopupWindow) {
            if (sharePopupWindow.isShowing()) {
                return;
            }
        }
        // A fresh view is built each time, so list changes from a later initData show up.
        sharePopupWindow = new TNBShowShareView(mActivity.get());
        sharePopupWindow.builder(mActivity.get(), shareShowUIListFirst, shareShowUIList, new ShareUIContainerView.onShareViewClickListener() {
            @Override
            public void onItemClick(ShareShowUIBean bean) {
                // The loading dialog opens non-cancellable before the tap is handled;
                // dealShareChannel closes it at its end.
                showLoadingDialog(false);
                if (null == bean) {
                    return;
                }
                // The panel closes before dispatch, so external activities open over the host
                // screen.
                sharePopupWindow.dismiss();
                String shareChannel = bean.getShareType();
                // 分享链接的点击事件日志
                ShareOperatorBean operatorBean;
                if (null != shareOperatorMap && !shareOperatorMap.isEmpty()) {
                    operatorBean = shareOperatorMap.get(shareChannel);
                    if (null != operatorBean) {
                        // The logging route fires only when a logger URL was supplied for this
                        // channel.
                        if (!TextUtils.isEmpty(operatorBean.getShareOperatorLoggerUrl())) {
                            Object mParams = operatorBean.getShareOperatorLoggerParams();
                            Map<String, Object> map = new HashMap<>();
                            if (null != mParams) {
                                if (mParams instanceof Map) {
                                    // The caller's own map object is used, so the channel entry
                                    // below is added to it rather than to a copy.
                                    map = (Map<String, Object>) mParams;
                                }
                            }
                            // For example a tap on shareQQ sends the logger params plus
                            // channel=shareQQ.
                            map.put("channel", shareChannel);
                            AndroidRouter.open(operatorBean.getShareOperatorLoggerUrl(), map).call();
                        }
                    }
                }
                dealShareChannel(shareChannel);
            }
        });
        sharePopupWindow.show();
    }

    /**
     * Dispatches one channel after resolving its content; reached both from a panel tap and from
     * singleMediaShare.
     */
    private void dealShareChannel(String shareChannel) {
        // 根据需求为 shareTitle, shareText, shareUrl 不同的值
        dealShareContent(shareChannel);
        // A String switch throws NullPointerException on a null channel. The five app channels
        // store the channel and operator map in ShareCallBack before opening BlankActivity.
        switch (shareChannel) {
            case "shareWeChatCircle":// 微信朋友圈
                ShareCallBack.setSharedChannel("shareWeChatCircle");
                ShareCallBack.setOperatorBean(shareOperatorMap);
                dealOutChannel("shareWeChatCircle");
                break;
            case "shareWeChat":// 微信
                ShareCallBack.setSharedChannel("shareWeChat");
                ShareCallBack.setOperatorBean(shareOperatorMap);
                dealOutChannel("shareWeChat");
                break;
            case "shareQQ":// QQ
                ShareCallBack.setSharedChannel("shareQQ");
                ShareCallBack.setOperatorBean(shareOperatorMap);
                dealOutChannel("shareQQ");
                break;
            case "shareQQSpace":// QQ空间
                ShareCallBack.setSharedChannel("shareQQSpace");
                ShareCallBack.setOperatorBean(shareOperatorMap);
                dealOutChannel("shareQQSpace");
                break;
            case "shareWeiBo":// 微博
                ShareCallBack.setSharedChannel("shareWeiBo");
                ShareCallBack.setOperatorBean(shareOperatorMap);
                dealOutChannel("shareWeiBo");
                break;
            case "shareMessage":// 短信
                // smsto: with no number lets the user pick the recipient; only the resolved text
                // is prefilled.
                Uri smsUri = Uri.parse("smsto:");
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                smsIntent.putExtra("sms_body", shareText);
                mActivity.get().startActivity(smsIntent);// 启动
                break;
            case "shareCollect"://收藏
                shareToCollections(shareTitle, shareText, shareImageUrl, shareUrl);
                break;
            default:
                // Any other channel is opened through its operator URL, shaped by the params type:
                // none opens the bare URL, a String or List is passed along, and a Map is passed
                // after a possible fix-up. Other param types open nothing.
                if (shareOperatorMap.containsKey(shareChannel)) {
                    ShareOperatorBean tempOperator = shareOperatorMap.get(shareChannel);
                    if (null != tempOperator) {
                        Object object = tempOperator.getShareOperatorParams();
                        if (null == object) {// 防止出现空指针异常
                            AndroidRouter.open(tempOperator.getShareOperatorUrl()).call();
                            break;
                        } else {
                            if (object instanceof String) {
                                AndroidRouter.open(tempOperator.getShareOperatorUrl(), (String) object).call();
                                break;
                            } else if (object instanceof Map) {
                                Map<String, Object> objectMap = (Map<String, Object>) object;
                                // A ShareContentBean under shareContent with empty content gets
                                // its URL as content, so the receiver always has text.
                                if (objectMap.get("shareContent") instanceof ShareContentBean) {
                                    ShareContentBean bean = (ShareContentBean) objectMap.get("shareContent");
                                    if (null != bean) {
                                        if (TextUtils.isEmpty(bean.getShareContent())) {
                                            bean.setShareContent(bean.getShareUrl());
                                        }
                                    }
                                }
                                AndroidRouter.open(tempOperator.getShareOperatorUrl(), objectMap).call();
                                break;
                            } else if (object instanceof List) {
                                List objectList = (List) object;
                                AndroidRouter.open(tempOperator.getShareOperatorUrl(), objectList).call();
                                break;
                            }
                        }
                    }
                }
                break;
        }
        // Reached after every branch, since each break only leaves the switch, so the loading
        // dialog opened on tap always closes here.
        dismissLoadingDialog();
    }

    /**
     * 需要启动外部应用的渠道
     *
     * @param shareChannel
     */
    private void dealOutChannel(String shareChannel) {
        // The five extras carry the values dealShareContent just resolved; shareUrl can still be
        // null if no rule has set it yet.
        Intent intent = new Intent(mActivity.get(), BlankActivity.class);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareText", shareText);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareImageUrl", shareImageUrl);
        intent.putExtra("shareChannel", shareChannel);
        mActivity.get().startActivity(intent);
    }

    /**
     * 根据规则，给 shareTitle 和 shareContent 不同的值
     *
     * @param shareChannel
     */
    private void dealShareContent(String shareChannel) {
        if (null == mActivity.get()) {
            Log.e("CommonSharePanel", "dealShareContent: error: mActivity.get() == null");
        }
        // With no content rule for the channel, the shared fields keep whatever the previous
        // channel left.
        if (null == shareContentMap.get(shareChannel)) {
            Log.e("commonPanel", shareChannel + mActivity.get().getString(R.string.share_content_empty));
            return;
        }
        String defaultShareImageUrl = mActivity.get().getString(R.string.share_default_image_url);
        ShareContentDealBean tempShareContent = shareContentMap.get(shareChannel);
        String shareImageUrl = tempShareContent.getShareImageUrl();
        // Image rule: a non-empty URL is used; an empty one with deal type 0 takes the default
        // resource, and any other type keeps the previous value. Unlike the rules below,
        // whitespace-only is not treated as empty here.
        if (TextUtils.isEmpty(shareImageUrl)) {
            if (tempShareContent.getShareImageUrlDealType() == 0) {
                this.shareImageUrl = defaultShareImageUrl;
            }
        } else {
            this.shareImageUrl = shareImageUrl;
        }

        // URL rule: blank or whitespace-only with type 0 takes the default address; any other type
        // keeps the previous value.
        if (TextUtils.isEmpty(tempShareContent.getShareUrl()) || TextUtils.isEmpty(tempShareContent.getShareUrl().trim())) {
            if (tempShareContent.getShareUrlDealType() == 0) {
                shareUrl = mActivity.get().getString(R.string.share_default_share_address_url);
            }
        } else {
            shareUrl = tempShareContent.getShareUrl();
        }

        // Text rule for blank content: type 0 uses shareUrl, 1 a single space, 2 content plus URL,
        // other types keep the previous value. For given content, 1 gives a space, 2 appends the
        // URL (content "Hi" and URL "U" give "HiU"), and anything else uses the content as is.
        if (TextUtils.isEmpty(tempShareContent.getShareContent()) || TextUtils.isEmpty(tempShareContent.getShareContent().trim())) {
            if (tempShareContent.getShareContentDealType() == 0) {
                shareText = shareUrl;
            } else if (tempShareContent.getShareContentDealType() == 1) {
                shareText = " ";
            } else if (tempShareContent.getShareContentDealType() == 2) {
                shareText = tempShareContent.getShareContent() + shareUrl;
            }
        } else {
            if (tempShareContent.getShareContentDealType() == 1) {
                shareText = " ";
            } else if (tempShareContent.getShareContentDealType() == 2) {
                shareText = tempShareContent.getShareContent() + shareUrl;
            } else {
                shareText = tempShareContent.getShareContent();
            }
        }

        // Title rule: blank with type 0 takes the default title; any other type keeps the previous
        // value.
        if (TextUtils.isEmpty(tempShareContent.getShareTitle()) || TextUtils.isEmpty(tempShareContent.getShareTitle().trim())) {
            if (tempShareContent.getShareTitleDealType() == 0) {
                shareTitle = mActivity.get().getString(R.string.share_default_title_string);
            }
        } else {
            shareTitle = tempShareContent.getShareTitle();
        }

    }

    /**
     * 如果渠道只有一个，进行直接分享
     */
    public void singleMediaShare() {
        // Dispatches whichever key the HashMap's iterator returns first, which is not input order;
        // the choice is only predictable when a single channel was supplied.
        if (null != shareContentMap && !shareContentMap.isEmpty()) {
            String shareChannel = "";
            Set<String> keySet = shareContentMap.keySet();
            Iterator iterator = keySet.iterator();
            if (iterator.hasNext()) {
                shareChannel = (String) iterator.next();
            }

            // Returns when the key has no stored rule; the only way to get here is a present key,
            // so this guards null values only.
            ShareContentDealBean tempShareContent = shareContentMap.get(shareChannel);
            if (null == tempShareContent) {
                return;
            } else {
                dealShareChannel(shareChannel);
            }
        }
    }

    /**
     * 分享到收藏
     *
     * @param title
     * @param content
     * @param imgurl
     * @param url
     */
    private void shareToCollections(String title, String content, String imgurl, String url) {
        // Saves the link as a collection item: the link bean is serialized to JSON, the URL's MD5
        // serves as the item key, and the feed id comes from the first of the user's cards.
        TNPUserCollectionsLink dataLink = new TNPUserCollectionsLink();
        dataLink.setLink(url);
        dataLink.setLinkDescription(content);
        // A blank or whitespace-only image falls back to the default link icon.
        if (TextUtils.isEmpty(imgurl) || TextUtils.isEmpty(imgurl.trim())) {
            imgurl = mActivity.get().getString(R.string.share_default_link_image_url);
        }
        dataLink.setLinkIcon(imgurl);
        dataLink.setLinkTitle(title);
        String jsonLink = JsonConversionUtil.toJson(dataLink);
        String stringMD5 = MD5.getMD5Code(url);
        List<TNPFeed> feedsList = new ShareModuleRouter().getAllMyCards(true);
        String feedId = "";
        if (null != feedsList && !feedsList.isEmpty()) {
            // The first card is used; with no cards the feed id stays empty.
            feedId = feedsList.get(0).getFeedId();
        }
        Observable<String> stringObservable = new ShareModuleRouter().addMyCollection("",
                stringMD5, "4", jsonLink, title, "", feedId);
        // A null observable means no request was made; only the panel is dismissed.
        if (null == stringObservable) {
            Log.d("CommonSharePanel", "shareToCollections: error, back value = null");
            if (null != sharePopupWindow) {
                sharePopupWindow.dismiss();
            }
            return;
        }
        // The request runs on the io scheduler and results are handled on the Android main thread,
        // so toasts and dismiss calls are safe for UI.
        stringObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only RxError is handled: its code is mapped to a message, shown if
                        // non-empty, and the panel closed. Other errors are ignored.
                        if (e instanceof RxError) {
                            RxError rxError = (RxError) e;
                            if (!TextUtils.isEmpty(new ShareModuleRouter().getErrorMessage(rxError.errorCode))) {
                                ToastUtil.showTextViewPrompt(new ShareModuleRouter().getErrorMessage(rxError.errorCode));
                            }
                            if (null != sharePopupWindow) {
                                sharePopupWindow.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        // Each emitted value shows the success toast and closes the panel.
                        ToastUtil.showOkToast(mActivity.get().getResources().getString(R.string.share_success_collect));
                        if (null != sharePopupWindow) {
                            sharePopupWindow.dismiss();
                        }
                    }
                });
    }

    /**
     * One dialog is reused: created on first call, and if already showing it is dismissed and
     * shown again with the new cancelable setting.
     */
    private void showLoadingDialog(boolean cancelAble) {
        this.cancelAble = cancelAble;
        if (null == shareIssLoadingDialog) {
            shareIssLoadingDialog = new ShareIssLoadingDialog(mActivity.get());
        } else {
            if (shareIssLoadingDialog.isShowing()) {
                shareIssLoadingDialog.dismiss();
            }
        }
        shareIssLoadingDialog.setCancelable(this.cancelAble);
        shareIssLoadingDialog.show(null);
    }

    private void dismissLoadingDialog() {
        // Resets the flag even when no dialog exists.
        cancelAble = true;
        if (null != shareIssLoadingDialog && shareIssLoadingDialog.isShowing()) {
            shareIssLoadingDialog.dismiss();
        }
    }

}
