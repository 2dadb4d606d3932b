/*
 * Exposes two router endpoints under scheme "toon" and host "shareProvider" that drive a share
 * panel, plus a result endpoint with an empty body. Both share routes take a CommonSharePanel from
 * SpecialStartActivitiesUtil, give it the activity and share data through initData, and then
 * either show the full share popup or share straight to one channel.
 */
package com.syvero.tshare.third.share.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvero.tshare.store.utils.SpecialStartActivitiesUtil;
import com.syvero.tshare.third.share.bean.ShareBean;
import com.syvero.tshare.third.share.view.CommonSharePanel;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;

@RouterModule(host = "shareProvider", scheme = "toon")
public class ShareProvider {

    @RouterPath("/openSharePanel")
    public void openSharePanel(Activity mActivity, ShareBean bean) {
        // The object from getCurrentVersionObj is cast to CommonSharePanel, and initData must run
        // before either show call so the panel has its activity and content.
        CommonSharePanel commonSharePanel = (CommonSharePanel) SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(CommonSharePanel.class);
        commonSharePanel.initData(mActivity, bean);
        commonSharePanel.showSharePopu();
    }

    @RouterPath("/dealShareOnlyChannel")
    public void dealShareOnlyChannel(Activity mActivity, ShareBean bean) {
        CommonSharePanel commonSharePanel = (CommonSharePanel) SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(CommonSharePanel.class);
        commonSharePanel.initData(mActivity, bean);
        // Uses singleMediaShare rather than the popup, so no channel list is shown.
        commonSharePanel.singleMediaShare();
    }

    @RouterPath("/shareResult")
    public void shareResult(Context mContext, int requestCode, int resultCode, Intent data) {
    }
}
