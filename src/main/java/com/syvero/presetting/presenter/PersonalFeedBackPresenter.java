/*
 * Collects user feedback: a fixed list of five issue types, a text description and optional
 * pictures, which are compressed, uploaded and then submitted together. submitSuggestion checks
 * the text and network, stores the text and resets the counters, then compressPicAndUpload starts
 * one compression and upload per picture. Every picture path, whether skipped, uploaded or failed,
 * adds exactly one to uploadPicCount, and the call that brings it to picNum runs
 * submitCompleteBean, which builds the request from the collected URLs. dealBackData feeds gallery
 * results back to the view, and onDestroyPresenter clears the view so that late callbacks return
 * early.
 */
package com.syvero.presetting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.network.callback.TSettingServiceCallback;
import com.syvero.network.header.DefaultHeader;
import com.syvero.network.response.MetaBean;
import com.syvero.presetting.bean.FeedBackQuestionBean;
import com.syvero.presetting.bean.TNPUserFeedBackInput;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.contract.PersonalFeedBackContract;
import com.syvero.presetting.model.PersonalFeedBackModel;
import com.syvero.presetting.router.NativeModuleRouter;
import com.syvero.presetting.util.UploadUtils;
import com.syvero.tsetting.R;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 意见反馈的presenter
 */
public class PersonalFeedBackPresenter implements PersonalFeedBackContract.Presenter {
    /**
     * Request code compared against in dealBackData to recognise the gallery result.
     */
    private static final int OPEN_GALLEY_REQUEST_CODE = 1;
    private PersonalFeedBackContract.View mView;
    private CompositeSubscription mSubscription;
    private PersonalFeedBackContract.Model mModel;
    /**
     * Number of pictures expected for this submission; submitCompleteBean fires when
     * uploadPicCount equals it.
     */
    private int picNum;
    /**
     * Counts pictures that are finished, meaning skipped, uploaded or failed. Because the count
     * must reach picNum exactly once, each path adds to it only once.
     */
    private AtomicInteger uploadPicCount = new AtomicInteger(0);
    private String suggestion;
    /**
     * Server URLs returned by successful uploads, in completion order rather than selection order.
     */
    private List<String> uploadedPicUrls = new ArrayList<>();

    public PersonalFeedBackPresenter(PersonalFeedBackContract.View view) {
        mView = view;
        mSubscription = new CompositeSubscription();
        mModel = new PersonalFeedBackModel();
    }

    @Override
    public void loadData() {
        List<FeedBackQuestionBean> list = new ArrayList<>();

        // Only the first type is created with true; the rest get false.
        list.add(new FeedBackQuestionBean(mView.getContext().getString(R.string.feed_back_type_login),
                "Login", true));
        list.add(new FeedBackQuestionBean(mView.getContext().getString(R.string.feed_back_type_info),
                "MessageService", false));
        list.add(new FeedBackQuestionBean(mView.getContext().getString(R.string.feed_back_type_product),
                "ProductUseage", false));
        list.add(new FeedBackQuestionBean(mView.getContext().getString(R.string.feed_back_type_activity),
                "AboutActivity", false));
        list.add(new FeedBackQuestionBean(mView.getContext().getString(R.string.feed_back_type_other),
                "Other", false));

        mView.showData(list);
    }

    @Override
    public void submitSuggestion() {
        String content = mView.getSuggestion();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showTextViewPrompt(R.string.feed_back_content_not_null);
            mView.enableSubmit();
            return;
        }

        // The view itself is cast to Activity here and in later callbacks, so the view
        // implementation must be an Activity.
        if(!NetworkUtils.isNetworkAvailable((Activity)mView)) {
            ToastUtil.showTextViewPrompt(R.string.setting_common_error);
            mView.enableSubmit();
            return;
        }

        suggestion = content;
        mView.showLoadingDialog(false);
        // picNum and the list handed to compressPicAndUpload come from two separate getPicUrls()
        // calls; both must return the same paths for the count to line up. Resetting the counter
        // and the URL list before starting keeps an earlier attempt from leaking into this one.
        picNum = mView.getPicUrls().size();
        uploadPicCount.set(0);
        uploadedPicUrls.clear();
        compressPicAndUpload(mView.getPicUrls());
    }

    @Override
    public void dealBackData(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_GALLEY_REQUEST_CODE) {
            // The gallery result is expected as an ArrayList<String> stored under "PHOTOS"; the
            // cast is unchecked.
            if(data != null && (data.getSerializableExtra("PHOTOS")!= null)) {
                ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                if(photos== null|| photos.size() ==0) return;
                List<String> picUrls = new LinkedList<>();
                for (String path : photos) {
                    File file = new File(path);
                    // Paths whose files no longer exist are dropped, so the view may receive an
                    // empty list.
                    if(file.exists()) {
                        picUrls.add(path);
                    }
                }
                showNewPicture(picUrls);
            }
        }
    }

    private void showNewPicture(List<String> list) {
        mView.showNewPicture(list);
    }

    /**
     * 全部数据准备好后（包括压缩和上传后的图片URL），提交意见反馈输入体
     */
    private void submitCompleteBean(){
        if (mView == null) return;
        TNPUserFeedBackInput bean = new TNPUserFeedBackInput();
        bean.setPhoneType("android");
        bean.setIssueType(mView.getType());
        bean.setIssueDescripition(suggestion);
        // With no successful upload, attachments are set to null rather than an empty list. Failed
        // or unparseable uploads are simply absent, so the feedback is still sent with fewer
        // attachments.
        if (uploadedPicUrls.size() > 0) {
            List<TNPUserFeedBackInput.AttachmentBean> attachments = new ArrayList<>();
            for(int i=0;i<uploadedPicUrls.size();i++) {
                TNPUserFeedBackInput.AttachmentBean attachment = new TNPUserFeedBackInput.AttachmentBean();
                attachment.setAttachment(uploadedPicUrls.get(i));
                attachments.add(attachment);
            }
            bean.setAttachments(attachments);
        } else {
            bean.setAttachments(null);
        }
        Subscription subscription = mModel.submitSuggestion(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object result) {
                    if (mView == null) return;
                    mView.dismissLoadingDialog();
                    mView.enableSubmit();
                    ((Activity)mView).finish();
                    ToastUtil.showTextViewPrompt(((Activity)mView).getString(R.string.suggestion_submit_success));
                }
            },new Action1<Throwable>(){
                @Override
                public void call(Throwable throwable) {
                    if (mView == null) return;
                    mView.enableSubmit();
                    mView.dismissLoadingDialog();
                    ToastUtil.showTextViewPrompt("提交失败");
                }
            }, new Action0() {
                @Override
                public void call() {
                    if (mView == null) return;
                    // The completion callback resets the counter once more after the submit
                    // request finishes.
                    uploadPicCount.set(0);
                }
            });
        mSubscription.add(subscription);
    }

    /**
     * 上传图片准备，并把图片URL暂存起来
     */
    private void compressPicAndUpload(List<String> imageList) {
        // With no pictures, picNum is 0 and the text is submitted at once.
        if (imageList == null || imageList.size() == 0) {
            submitCompleteBean();
            return;
        }

        for (final String url : imageList) {
            // An empty path is counted as finished without uploading. Example: of three paths, one
            // empty and one missing file bring the count to 2 at once; the third upload's success
            // or error makes it 3 and submits.
            if (TextUtils.isEmpty(url)) {
                uploadPicCount.getAndAdd(1);
                if (uploadPicCount.get() == picNum) {
                    submitCompleteBean();
                }
                continue;
            }

            File file = new File(url);
            if (!file.exists()) {
                uploadPicCount.getAndAdd(1);
                if (uploadPicCount.get() == picNum) {
                    submitCompleteBean();
                }
                continue;
            }

            NativeModuleRouter router = new NativeModuleRouter();
            // Compression runs asynchronously. On success its result is cast to a String path and
            // uploaded; on rejection the original uncompressed file is uploaded instead. Both
            // paths post to the UI thread and re-check mView, since the presenter may be destroyed
            // meanwhile.
            router.compressPicture(url).call(new Resolve() {
                @Override
                public void call(final Object outfile) {
                    final Activity activity = (Activity) mView;
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView == null) return;
                            uploadImageView((String) outfile);
                        }
                    });
                }
            }, new Reject() {
                @Override
                public void call(Exception e) {
                    final Activity activity = (Activity) mView;
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView == null) return;
                            uploadImageView(url);
                        }
                    });
                }
            });
        }
    }

    /**
     * 上传图片
     */
    private void uploadImageView(String imagePath) {
        // Uploads one file to UPLOAD_PIC_DOMAIN + UPLOAD_PIC_PATH with the default request
        // headers; the result arrives through success or error.
        UploadUtils.doPost(VariableConfigs.UPLOAD_PIC_DOMAIN + VariableConfigs.UPLOAD_PIC_PATH, new File(imagePath), new DefaultHeader().buildRequestHeader(),
            new TSettingServiceCallback<String>() {

            @Override
            public void callBackSuccess(MetaBean meta, Object data) {
            }

            @Override
            public void success(String response) {
                // The response must contain the text "data" and parse as JSON with a string field
                // "data", whose value is kept as the picture URL. A parse failure is only printed,
                // and the picture still counts as finished below.
                if (!TextUtils.isEmpty(response) && response.contains("data")){
                    try {
                        JSONObject jsonnObject = new JSONObject(response);
                        String picurl = jsonnObject.getString("data");
                        uploadedPicUrls.add(picurl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The same increment and check appear in error, so a failed upload still moves the
                // count toward picNum and cannot hold back the submission.
                uploadPicCount.getAndAdd(1);
                if (uploadPicCount.get() == picNum) {
                    submitCompleteBean();
                }
            }

            @Override
            public void onDataFailed(MetaBean meta) {
            }

            @Override
            public void error(String code,String message) {
                uploadPicCount.getAndAdd(1);
                if (uploadPicCount.get() == picNum) {
                    submitCompleteBean();
                }
            }
        });
    }

    @Override
    public void onDestroyPresenter() {
        // Upload callbacks are not held in mSubscription; with mView null, submitCompleteBean and
        // the compression callbacks return early instead. Unsubscribing cancels a submit request
        // that is still pending.
        mView = null;
        mSubscription.unsubscribe();
        mSubscription = null;
    }
}
