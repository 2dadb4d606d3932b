/*
 * Lists the user's own Tmail names for one of two uses chosen by the "qr_type" argument. With 0, a
 * tap opens the QR code page for that name; otherwise the tapped name is posted on RxBus as the
 * default chat Tmail and the screen closes. The arguments are read while the navigation bar is
 * built. The content view then builds one QRTmailBean per name from ContactManager, marks the one
 * equal to the "myTmail" argument as selected, and hands the list to TmailQRListAdapter.
 */
package com.garlatro.card.qr.mylistqr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.message.QRTmailBean;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成二维码时候选择Tmail ， 扫码设置中，选择默认Tmail
 */

public class TmailQRListFragment extends BaseTitleFragment {
    private List<QRTmailBean> mDataList;
    private TmailQRListAdapter mAdapter;
    private MessageModuleRouter messageModuleRouter;
    //页面类型 0 生成二维码   1 选择默认发起聊天Tmail
    private int type;
    //当前选中的tmail名字
    private String tmail;
    /**
     * Name of the custom-build entry; tapping a bean with this name shows a toast instead of
     * opening the QR page.
     */
    private String content = "自定义生成二维码";


    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Missing arguments leave type at 0 and tmail null, so the page acts as the QR generator
        // with nothing preselected.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            type = bundle.getInt("qr_type", 0);
            tmail = bundle.getString("myTmail");
        }

        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setTitle(getString(R.string.tmail_qr_code));
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        builder.setType(1);
        return builder;
    }

    @Override
    public View onCreateContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tmail_select_tmail, null);
        mDataList = new ArrayList<>();
        messageModuleRouter = new MessageModuleRouter();
        RecyclerView recycleview = (RecyclerView) contentView.findViewById(R.id.select_tmail_recyc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(layoutManager);
        TmailQRListAdapter.OnTmailQRListItemClickListener listener = new TmailQRListAdapter.OnTmailQRListItemClickListener() {
            @Override
            public void onItemClick(QRTmailBean bean) {
                // type is read when the tap happens, not when the listener is created.
                if (type == 0) {
                    //跳转生成二维码页面
                    if (bean != null && !TextUtils.equals(bean.getName(), content)) {
                        // Opens the Tmail QR page with the tapped name as its fourth argument; the
                        // other values are fixed.
                        MessageModel.getInstance().openQRTmail(
                                getActivity(), "", "", bean.getName(), 0, 0);
                    } else {
                        ToastUtils.showTextToast("自定义二维码页面");
                    }

                } else {
                    //扫码设置默认聊天Tmail
                    Intent intent = new Intent();
                    // Receivers on RxBus find the chosen name under the "myTmail" extra, the same
                    // key this fragment reads from its own arguments.
                    intent.putExtra("myTmail", bean.getName());
                    RxBus.getInstance().send(intent);
                    getActivity().onBackPressed();

                }

            }
        };

        mAdapter = new TmailQRListAdapter(getActivity(), listener);
        recycleview.setAdapter(mAdapter);
        // A null or empty list from ContactManager leaves mDataList empty, and the refresh below
        // then does nothing.
        List<String> myTemailList = ContactManager.getInstance().getMyTemailList();
        if (myTemailList != null && myTemailList.size() > 0) {
            for (String name : myTemailList) {
                QRTmailBean bean = new QRTmailBean();
                bean.setName(name);
                if (TextUtils.equals(tmail, name)) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
                mDataList.add(bean);

            }
        }

        refreshTmailDetailListView(mDataList);

        return contentView;
    }

    /**
     * Skips null or empty lists, matching the adapter's own check.
     */
    public void refreshTmailDetailListView(List<QRTmailBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mAdapter.refreshData(list);
    }
}
