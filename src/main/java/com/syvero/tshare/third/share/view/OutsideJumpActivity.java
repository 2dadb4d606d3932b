/*
 * Translucent activity that shows a dialog offering to share a link to friends, trends or
 * collections, acting as the view for OutsideJumpPresenter. onCreate inflates the dialog layout
 * before handing the launch intent to the presenter, because createSwitchDialog, called back
 * through the view contract, needs those views. createSwitchDialog stores the link fields, fills
 * the dialog and shows it; button clicks pass those fields back to the presenter. Closing or
 * cancelling the dialog finishes the activity.
 */
package com.syvero.tshare.third.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.tshare.R;
import com.syvero.tshare.store.view.ShareBaseActivity;
import com.syvero.tshare.store.view.ShareIssLoadingDialog;
import com.syvero.tshare.third.share.contract.OutsideJumpContract;
import com.syvero.tshare.third.share.presenter.OutsideJumpPresenter;
import com.syvero.tshare.third.share.router.ShareModuleRouter;

public class OutsideJumpActivity extends ShareBaseActivity implements View.OnClickListener
        , OutsideJumpContract.View {

    /**
     * Created in onCreate; setPresenter can replace it.
     */
    private OutsideJumpContract.Presenter presenter;

    /**
     * Built once on the first createSwitchDialog call and reused afterwards.
     */
    private Dialog switchDialog;
    private View dialogRootView;
    private LinearLayout shareToFriendsView;
    private LinearLayout shareToTrendsView;
    private LinearLayout shareToCollectionsView;
    private TextView dialog_close;
    private TextView dialog_title;
    private TextView dialog_wapTile;
    private TextView dialog_wapLink;
    private ImageView dialog_wapImg;

    /**
     * Set by createSwitchDialog and read by onClick; null until that call.
     */
    private String shareContent;
    private String shareLink;
    private String shareIcon;
    private String shareTitle;
    private String shareFeedId;
    private ShareIssLoadingDialog shareIssLoadingDialog;
    private boolean cancelAble = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent flags are added before super.onCreate and only from KitKat on, where
        // they exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        // The transparent background leaves only the dialog visible over the previous screen.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        presenter = new OutsideJumpPresenter(this);
        // Views must exist before the presenter reads the intent, since createSwitchDialog builds
        // the dialog from dialogRootView.
        initDialogView();
        presenter.getIntentInfo(OutsideJumpActivity.this.getIntent());
    }

    @Override
    public void initDialogView() {

        //第一步：添加弹出的Dialog的view，注意这边弹出的Dialog的view是通过LayoutInflater来加载的
        dialogRootView = LayoutInflater.from(this).inflate(R.layout.dialog_outjump_share_switch, null);
        dialog_close = (TextView) dialogRootView.findViewById(R.id.tv_dialog_outjump_close);
        dialog_title = (TextView) dialogRootView.findViewById(R.id.tv_dialog_outjump_shareTitle);
        dialog_wapTile = (TextView) dialogRootView.findViewById(R.id.tv_dialog_outjump_wapTitle);
        dialog_wapLink = (TextView) dialogRootView.findViewById(R.id.tv_dialog_outjump_wapLink);
        dialog_wapImg = (ImageView) dialogRootView.findViewById(R.id.im_dialog_outjump_wapImage);
        shareToFriendsView = (LinearLayout) dialogRootView.findViewById(R.id.ll_dialog_outjump_shareToFrends);
        shareToTrendsView = (LinearLayout) dialogRootView.findViewById(R.id.ll_dialog_outjump_shareToTrends);
        shareToCollectionsView = (LinearLayout) dialogRootView.findViewById(R.id.ll_dialog_outjump_shareToCollections);

        //第二步：设置监听
        shareToTrendsView.setOnClickListener(this);
        shareToFriendsView.setOnClickListener(this);
        shareToCollectionsView.setOnClickListener(this);
        dialog_close.setOnClickListener(this);
    }

    @Override
    public void initDialogData() {
        PackageManager packageManager = this.getPackageManager();
        // The dialog title shows this app's own label from the package manager.
        String appName = this.getApplicationInfo().loadLabel(packageManager).toString();
        dialog_title.setText(appName);
        dialog_wapTile.setText(shareTitle);
        dialog_wapLink.setText(shareLink);

        // The trend default image is passed for both fallback arguments; the two booleans go
        // unchanged to the router.
        new ShareModuleRouter().displayImageWithOptions(dialog_wapImg, shareIcon
                , R.drawable.icon_trend_default_image, R.drawable.icon_trend_default_image, true, true);
    }

    @Override
    public void createSwitchDialog(String shareContent, String shareLink, String shareIcon
            , String shareTitle, String shareFeedId) {
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.shareIcon = shareIcon;
        this.shareTitle = shareTitle;
        this.shareFeedId = shareFeedId;

        // Later calls skip building and only refresh the text and image, then show the same dialog
        // again.
        if (switchDialog == null) {
            //第三步：创建AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogRootView);//装入需要显示的dialog的view
            switchDialog = builder.create();
            switchDialog.getWindow().setWindowAnimations(R.style.dialog_normal);
            switchDialog.setCanceledOnTouchOutside(true);
            // Cancelling by back or an outside touch finishes the activity, so no empty
            // translucent screen remains.
            switchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    closeSelf();
                }
            });
        }
        initDialogData();
        switchDialog.show();
    }


    @Override
    public void jumpToIndexPage() {
        new ShareModuleRouter().openLoginActivity(this, "");
    }

    @Override
    public void closeSelf() {
        // The isShowing check lets this run safely after the dialog was already dismissed, as from
        // the close button.
        if (null != switchDialog && switchDialog.isShowing()) {
            switchDialog.dismiss();
        }
        OutsideJumpActivity.this.finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close dismisses the dialog, then closeSelf finishes the activity.
        if (id == R.id.tv_dialog_outjump_close) {
            if (null != switchDialog) {
                switchDialog.dismiss();
            }
            closeSelf();
        } else if (id == R.id.ll_dialog_outjump_shareToFrends) {
            presenter.shareToFriends(shareLink, shareIcon, shareTitle, shareContent, shareFeedId);
        } else if (id == R.id.ll_dialog_outjump_shareToTrends) {
            // Trends is the only target that gets no content text.
            presenter.shareToTrends(shareLink, shareIcon, shareTitle, shareFeedId);
        } else if (id == R.id.ll_dialog_outjump_shareToCollections) {
            // 添加到收藏
            presenter.shareToCollections(shareLink, shareIcon, shareTitle, shareContent, shareFeedId, "");
        }
    }

    @Override
    public void showLoadingDialog(boolean cancelAble) {
        // Same reuse rule as the panel: an open dialog is dismissed and shown again with the new
        // cancelable setting.
        this.cancelAble = cancelAble;
        if (null == shareIssLoadingDialog) {
            shareIssLoadingDialog = new ShareIssLoadingDialog(this);
        } else {
            if (shareIssLoadingDialog.isShowing()) {
                shareIssLoadingDialog.dismiss();
            }
        }
        shareIssLoadingDialog.setCancelable(this.cancelAble);
        shareIssLoadingDialog.show(null);
    }

    @Override
    public void dismissLoadingDialog() {
        cancelAble = true;
        if (null != shareIssLoadingDialog && shareIssLoadingDialog.isShowing()) {
            shareIssLoadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getSelfActivity() {
        return this;
    }

    @Override
    public void setPresenter(OutsideJumpContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The dialog screen has no empty state, so both no-data callbacks do nothing.
     */
    @Override
    public void showNoDataView(int type, String tip, int operation, int operationValue) {
    }

    @Override
    public void dismissNoDataView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog when the activity goes away.
        dismissLoadingDialog();
    }
}
