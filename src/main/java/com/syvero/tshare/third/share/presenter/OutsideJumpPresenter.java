/*
 * Handles content shared into the app through an Intent. Only ACTION_SEND with text/plain goes on:
 * the first link-like text is extracted, and the user must own at least one card. The page is then
 * fetched on an io thread, scraped for paragraph text and the first jpg/png URL, and handed to the
 * view's switch dialog. From there the view calls shareToTrends, shareToFriends or
 * shareToCollections, each routing through ShareModuleRouter and closing the view. The fields
 * shareContent and shareIcon are written by the fetch and read when its result arrives. Every
 * subscription goes into one CompositeSubscription, which onDestroyPresenter cancels.
 */
package com.syvero.tshare.third.share.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvero.tshare.R;
import com.syvero.tshare.store.bean.TNPFeed;
import com.syvero.tshare.store.exception.RxError;
import com.syvero.tshare.third.share.bean.ShareToonFriendsBean;
import com.syvero.tshare.third.share.bean.TNPUserCollectionsLink;
import com.syvero.tshare.third.share.configs.ShareCommonConfig;
import com.syvero.tshare.third.share.contract.OutsideJumpContract;
import com.syvero.tshare.third.share.router.ShareModuleRouter;
import com.syvero.tshare.third.share.utils.MD5;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OutsideJumpPresenter implements OutsideJumpContract.Presenter {

    private OutsideJumpContract.View mView;
    private CompositeSubscription mSubscription;
    /**
     * Lazily matches each <p ...>...</p> pair. Without the DOTALL flag '.' does not cross line
     * breaks, so a paragraph that spans lines is not captured.
     */
    private static final String CHINA_REG = "<p.*?>(.*?)</p>";
    private static final String IMGSRC_REG = "(http://|https://)(?!(\\.jpg|\\.png)).+?(\\.jpg|\\.png)";
    private static final String ECODING = "UTF-8";
    private String defaultIcon;
    private String regular = "((H|h)[^ ]?(T|t)[^ ]?(T|t)[^ ]?(P|p)[^ ]?:[^ ]?/[^ ]?/[^ ]?|ftp://|(H|h)[^ ]?(T|t)[^ ]?(T|t)[^ ]?(P|p)[^ ]?(S|s)[^ ]?:[^ ]?/[^ ]?/[^ ]?|www)[^\u4e00-\u9fa5\\s]*?[^ ]*\\.(com|net|cn|me|tw|fr|htm|html)(.)*";
    /**
     * Written on the io thread in requestHTML and read on the main thread in onNext for the same
     * request.
     */
    private String shareContent;
    private String shareIcon;

    public OutsideJumpPresenter(OutsideJumpContract.View view) {
        mView = view;
        mSubscription = new CompositeSubscription();
        defaultIcon = getDefaultIcon();
    }

    /**
     * Resolution order: a non-blank configured value, then a non-blank current field value, then
     * the built-in default. A value of only spaces counts as absent because of the trim checks.
     * When called from the constructor, the field is still null, so the second check falls
     * through.
     */
    private String getDefaultIcon() {
        List<String> data = new ArrayList<>();
        data.add(ShareCommonConfig.CONFIG_DEFAULT_IMAGE_LINK_URL_KEY);
        Map<String, String> disPlayMap = new ShareModuleRouter().getControlConfigValue(data);
        String defaultIcon = null;
        if (disPlayMap != null) {
            defaultIcon = disPlayMap.get(ShareCommonConfig.CONFIG_DEFAULT_IMAGE_LINK_URL_KEY);
        }
        if (!TextUtils.isEmpty(defaultIcon) && !TextUtils.isEmpty(defaultIcon.trim())) {
            return defaultIcon;
        }
        if (!TextUtils.isEmpty(this.defaultIcon) && !TextUtils.isEmpty(this.defaultIcon.trim())) {
            return this.defaultIcon;
        }
        return ShareCommonConfig.SHARE_DEFAULT_LINK_IMAGE_URL;
    }

    @Override
    public void getIntentInfo(Intent intent) {
        // Only ACTION_SEND with type text/plain reaches dealTextMessage. Other send types, a null
        // type and other actions show "not supported" and close the view. ACTION_SEND_MULTIPLE
        // with a type is the exception: it only toasts the action and type and leaves the view
        // open.
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                dealTextMessage(intent);
            } else if (type.startsWith("image/")) {
                ToastUtil.showVerboseToast(mView.getContext().getString(R.string.not_supported));
                mView.closeSelf();
            } else {
                ToastUtil.showVerboseToast(mView.getContext().getString(R.string.not_supported));
                mView.closeSelf();
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ToastUtil.showOkToast("ACTION_SEND_MULTIPLE " + type);
        } else {
            ToastUtil.showVerboseToast(mView.getContext().getString(R.string.not_supported));
            mView.closeSelf();
        }
    }


    @Override
    public void dealTextMessage(Intent intent) {
        final String str = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showVerboseToast(mView.getContext().getString(R.string.not_supported));
            mView.closeSelf();
            return;
        }
        String subString = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        // With no subject extra, the whole shared text doubles as the title.
        final String title = subString == null ? str : subString;

        Pattern PATTERN = Pattern.compile(regular);
        Matcher matcher = PATTERN.matcher(str);
        String customStr = "";
        // If nothing link-like is found, the whole text is used as the link. Since str is already
        // known to be non-empty, customStr is non-empty in both branches.
        if (matcher.find()) {
            customStr = matcher.group();
        } else {
            customStr = str;
        }
        if (!TextUtils.isEmpty(customStr)) {
            final String finalLink = customStr;
            // The user must own at least one card. A null or empty list sends them to the index
            // page instead, and the first card's feed id is carried into the dialog.
            List<TNPFeed> myCards = new ShareModuleRouter().getAllMyCards(true);
            if (myCards == null || myCards.isEmpty()) {
                ToastUtil.showVerboseToast(mView.getContext().getString(R.string.app_not_card));
                mView.jumpToIndexPage();
                mView.closeSelf();
                return;
            }
            final String firstFeedId = myCards.get(0).getFeedId();
            requestHTML(finalLink, firstFeedId, title);
        } else {
            ToastUtil.showVerboseToast(mView.getContext().getString(R.string.share_unable_link));
            mView.closeSelf();
            return;
        }
    }

    /**
     * getHTML returns "" on any failure, which yields no paragraphs and no images. So a failed
     * fetch still opens the dialog, with the link itself as content and defaultIcon as the icon.
     */
    private void requestHTML(final String finalLink, final String firstFeedId, final String title) {
        Subscription subscribe = Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                String html = getHTML(finalLink);
                String htmlContent = getHTMLContent(html);
                shareContent = TextUtils.isEmpty(htmlContent) ? finalLink : htmlContent;
                List<String> imageUrl = getImageUrl(html);
                subscriber.onNext(imageUrl);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> list) {
                        if (mView == null) {
                            return;
                        }
                        // Only the first scraped image is used. The quote trim handles matches
                        // that start at an earlier URL inside the same tag.
                        shareIcon = defaultIcon;
                        if (list.size() > 0) {
                            String s = list.get(0);
                            if (s.contains("\"")) {
                                s = s.substring(s.lastIndexOf("\"") + 1);
                            }
                            shareIcon = s;
                        }
                        mView.createSwitchDialog(shareContent, finalLink, shareIcon, title, firstFeedId);
                    }
                });
        // Registered so that onDestroyPresenter can cancel a fetch still in flight.
        mSubscription.add(subscribe);
    }

    @Override
    public void dealPicMessage(Intent intent) {
        // The stream path is only shown in a toast. The view closes whether or not a stream is
        // present.
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            ToastUtil.showOkToast(stream.getPath());
        }
        mView.closeSelf();
    }

    @Override
    public void shareToTrends(String shareUrl, String shareImageUrl, String shareTitle, String shareContent) {
        new ShareModuleRouter().openShareToTrendsActivity_h5(mView.getSelfActivity(), shareUrl, shareImageUrl, shareTitle, shareContent, "");
        mView.closeSelf();
    }

    @Override
    public void shareToFriends(String shareUrl, String shareImageUrl, String shareTitle, String shareContent, String feedId) {
        ShareToonFriendsBean toonFriendsBean = new ShareToonFriendsBean();
        toonFriendsBean.setFeedId(feedId);
        toonFriendsBean.setShareUrl(shareUrl);
        toonFriendsBean.setShareImageUrl(shareImageUrl);
        // An empty title becomes "网页分享". A title longer than 15 characters keeps its first 15 plus
        // "...", so a 20-character title becomes 18 characters.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "网页分享";
        } else if (shareTitle.length() > 15) {
            shareTitle = shareTitle.substring(0, 15) + "...";
        }
        toonFriendsBean.setShareTitle(shareTitle);
        toonFriendsBean.setShareContent(shareContent);
        toonFriendsBean.setShareType("4");
        // The view's context must be an Activity, or this cast throws ClassCastException.
        new ShareModuleRouter().openChatShareChooseActivity((Activity) mView.getContext(), toonFriendsBean);
        mView.closeSelf();
    }

    @Override
    public void shareToCollections(String link, String linkIcon, String linkTitle, String linkDescription, String shareFeedId, String feedId) {
        if (mView == null) {
            return;
        }
        TNPUserCollectionsLink tnpUserCollectionsLink = new TNPUserCollectionsLink();
        tnpUserCollectionsLink.setLink(link);
        tnpUserCollectionsLink.setLinkDescription(linkDescription);
        tnpUserCollectionsLink.setLinkIcon(linkIcon);
        tnpUserCollectionsLink.setLinkTitle(linkTitle);
        // The link record is serialized to JSON for the content argument, and the MD5 of the link
        // is sent alongside it with type "4". The loading dialog is shown before the request and
        // dismissed on every outcome.
        String content = JsonConversionUtil.toJson(tnpUserCollectionsLink);
        String md5Link = MD5.getMD5Code(link);
        mView.showLoadingDialog(true);
        Observable<String> stringObservable = new ShareModuleRouter().addMyCollection(feedId, md5Link, "4", content, linkTitle, "", shareFeedId);
        if (stringObservable != null) {
            Subscription subscribe = stringObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (mView == null) {
                        return;
                    }
                    mView.dismissLoadingDialog();
                    // A server-side message is shown only for an RxError whose code maps to a
                    // non-empty message. The view closes on every error.
                    if (e instanceof RxError) {
                        RxError rxError = (RxError) e;
                        if (!TextUtils.isEmpty(new ShareModuleRouter().getErrorMessage(rxError.errorCode))) {
                            ToastUtil.showTextViewPrompt(new ShareModuleRouter().getErrorMessage(rxError.errorCode));
                        }
                    }
                    mView.closeSelf();
                }

                @Override
                public void onNext(String o) {
                    if (mView == null) {
                        return;
                    }
                    mView.dismissLoadingDialog();
                    ToastUtil.showOkToast(mView.getContext().getResources().getString(R.string.share_success_collect));
                    mView.closeSelf();
                }
            });
            mSubscription.add(subscribe);
        } else if (mView != null) {
            mView.dismissLoadingDialog();
            Log.d("CommonSharePanel", "shareToCollections: error, back value = null");
            mView.closeSelf();
        }
    }

    @Override
    public String getHTML(String strUrl) {
        // Malformed URLs and I/O errors are caught below, and "" is returned instead.
        try {
            URL url = new URL(strUrl);
            // Rejects any scheme other than http, https or ftp (for example file:) before opening
            // a connection.
            if (!isWebProtocol(url.getProtocol())) {
                return "";
            }
            URLConnection conn = url.openConnection();
            InputStream inputStream = conn.getInputStream();
            try {
                byte[] bt = new byte[1024];
                // decode once at the end so multi-byte characters are not split between chunks
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int readLen;
                while ((readLen = inputStream.read(bt, 0, bt.length)) > 0) {
                    output.write(bt, 0, readLen);
                }
                // The whole body is held in memory and decoded as UTF-8, whatever charset the page
                // declares.
                return new String(output.toByteArray(), ECODING);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The scheme comparison ignores case, so "HTTP" passes.
     */
    private static boolean isWebProtocol(String protocol) {
        return "http".equalsIgnoreCase(protocol)
                || "https".equalsIgnoreCase(protocol)
                || "ftp".equalsIgnoreCase(protocol);
    }

    @Override
    public String getHTMLContent(String html) {
        // Concatenates every single-line <p> match, then strips all tags. For example, '<p
        // class=x>Hi <b>there</b></p><p>!</p>' becomes 'Hi there!'. Entities such as &amp; are
        // left as they are.
        Matcher matcherContent = Pattern.compile(CHINA_REG).matcher(html);
        StringBuilder htmlContents = new StringBuilder("");
        while (matcherContent.find()) {
            htmlContents.append(matcherContent.group());
        }
        return htmlContents.toString().replaceAll("<([^>]*)>", "");
    }

    @Override
    public List<String> getImageUrl(String html) {
        // Returns every match in document order, which may be an empty list; requestHTML uses only
        // the first.
        Matcher matcherUrl = Pattern.compile(IMGSRC_REG).matcher(html);
        List<String> urlList = new ArrayList<>();

        while (matcherUrl.find()) {
            urlList.add(matcherUrl.group());
        }
        return urlList;
    }

    @Override
    public void onDestroyPresenter() {
        // Cancels pending fetch and collection callbacks so they no longer reach the view. Setting
        // the field to null makes a second call a no-op.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
