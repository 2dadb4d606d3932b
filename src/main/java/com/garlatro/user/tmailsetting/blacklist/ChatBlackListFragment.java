/*
 * Shows the blacklist of one account, read from the "myTmail" argument, and lets the user take
 * entries off it. Each resume dispatches a load action. The bound ChatBlackListFragmentState runs
 * the query and hands the list back to showList, which is annotated for that action, or sends
 * CANCEL_LOADING to reject on failure. A confirmed long press calls setBlackStatus, and a
 * successful result drops the matching row locally through revocationBlacklist. Every Rx
 * subscription, including the state's query, goes into one CompositeSubscription that is created
 * in onCreateContentView and cancelled in onDestroy.
 */
package com.garlatro.user.tmailsetting.blacklist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailModel;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatBlackListFragment extends BaseTitleFragment implements Promise {

    private String mMyTmail;

    private RecyclerView black_list_recyc;
    private TmailBlackListAdapter adapter;

    private CompositeSubscription mSubscription;

    private ImageView empty_icon;
    private TextView bl_empty_title;
    private LinearLayout emptyView;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // A null builder is replaced so the chained setters always have a target.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setType(3)
                .setTitle(getString(R.string.contact_black_list))
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        // The fragment may already be detached when the back button fires, so the
                        // activity is checked first.
                        if(getActivity() != null){
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onTitleClick(String title) {
                    }
                });
        mNavigationBar.init(builder);
        return builder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments mMyTmail stays null, and onResume then never dispatches a load.
            mMyTmail = arguments.getString("myTmail");
        }
        // Registers the action and state pair with this fragment as the Promise that receives
        // results; onDestroy undoes it.
        ActionDispatcher.getInstance().bind(ChatBlackListFragmentAction.class,ChatBlackListFragmentState.class, this);
    }

    @Override
    public View onCreateContentView() {
        // Must exist before onResume dispatches, because the state adds its query subscription to
        // this object.
        mSubscription = new CompositeSubscription();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_tmail_black_list, null);
        black_list_recyc = view.findViewById(R.id.black_list_recyc);
        black_list_recyc.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter copies mMyTmail now, so initDataFromFront has to have run already;
        // onlongClick is a field initializer and is therefore set by construction.
        adapter = new TmailBlackListAdapter(getContext(), mMyTmail, onlongClick);
        black_list_recyc.setAdapter(adapter);
        IMSkinUtils.setViewBgColor(view, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(black_list_recyc, "list_background_color");

        emptyView = view.findViewById(R.id.emptyView);
        bl_empty_title = view.findViewById(R.id.bl_empty_title);
        bl_empty_title.setText(getResources().getString(R.string.tmail_black_list_empty));
        IMSkinUtils.setTextColor(bl_empty_title, "text_subtitle_color");

        empty_icon = view.findViewById(R.id.empty_icon);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_empty_tmail_contact);
        empty_icon.setImageDrawable(IMThemeUtil.getDrawableWithColor(drawable, "emptyColor"));

        return view;
    }

    private TmailBlackListAdapter.OnBlackListItemLongClickListener onlongClick = new TmailBlackListAdapter.OnBlackListItemLongClickListener() {
        @Override
        public void onItemLongClick(final CdtpContact relationDetail) {

            MessageModel.getInstance().showDialogWithNoTitle(getActivity(), getString(R.string.black_list_delete),
                    getString(R.string.cancel), getString(R.string.ensure), new Resolve<Integer>() {
                @Override
                public void call(Integer integer) {
                    // Only the dialog result 1 starts the removal; any other value leaves the list
                    // unchanged.
                    if (1 == integer){
                        // This dialog is closed by setBlackStatus in either onError or onNext.
                        showLoadingDialog(true);
                        setBlackStatus(relationDetail);
                    }
                }
            });

        }

        @Override
        public void onItemClickToReader(ChatReaderBean bean) {
            if (bean != null) {
                jumpToVcardReader(bean);
            }
        }

        @Override
        public void onItemClickToGroupDetail(TNPGroupChat groupChat) {
            if (null != groupChat) {
                OpenContactAssist.getInstance().openGroupDetail(getActivity(),groupChat);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fresh after returning from the reader or group
        // detail screen.
        if (!TextUtils.isEmpty(mMyTmail)) {
            showLoadingDialog(true);
            ActionDispatcher.getInstance().dispatch(ChatBlackListFragmentAction.getLoadDataAction(mMyTmail,mSubscription));
        }
    }

    @ActionResolve(ChatBlackListFragmentAction.LOAD_DATA_ACTION)
    public void showList(LightBundle bundle) {
        List<CdtpContact> list = (List<CdtpContact>) bundle.getValue(ChatBlackListFragmentAction.Keys.LIST);
        // adapter.refreshData ignores null or empty lists, so the shown rows are cleared here by
        // hand; otherwise rows from the last load would remain.
        if (list == null || list.isEmpty()) {
            List<CdtpContact> shown = adapter.getList();
            if (shown != null) {
                shown.clear();
                adapter.notifyDataSetChanged();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.refreshData(list);
        }
        // Runs on both branches and closes the dialog opened in onResume.
        dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionDispatcher.getInstance().unBind(ChatBlackListFragmentAction.class,this);
        // Cancels any pending load or removal still running, so their callbacks stop arriving
        // after destruction.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public void setBlackStatus(final CdtpContact contact) {

        // Passing false clears the blacklist flag for the contact's own account and target pair.
        // The work runs on the computation pool and results come back on the main thread, where
        // views may be touched.
        Subscription subscribe = TmailModel.getInstance().setBlackStatus(contact.getMyTemail(), contact.getTemail(), false)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CdtpContact>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtil.showErrorToast(getString(R.string.blacklist_cancel_fail));
            }

            @Override
            public void onNext(CdtpContact newContact) {
                // A null result counts as failure even though no error was raised.
                if (newContact != null) {
                    revocationBlacklist(newContact);
                    ToastUtil.showOkToast(getString(R.string.blacklis_cancel_succeed));
                } else {
                    ToastUtil.showErrorToast(getString(R.string.blacklist_cancel_fail));
                }
                dismissLoadingDialog();
            }
        });
        // Tracked so that onDestroy cancels it.
        mSubscription.add(subscribe);
    }

    public void revocationBlacklist(CdtpContact contactBean) {
        if (contactBean != null) {
            List<CdtpContact> list = adapter.getList();
            if (list != null && list.isEmpty() == false) {
                // Rows are matched by temail through TextUtils.equals, which is null-tolerant. The
                // loop breaks right after list.remove, because the iterator would throw
                // ConcurrentModificationException on its next call. Example: with [a, b, c] and b
                // revoked, the list becomes [a, c] and the empty view stays hidden; with only [b],
                // the count drops to 0 and the empty view is shown.
                Iterator<CdtpContact> iterator = list.iterator();
                while (iterator.hasNext()) {
                    CdtpContact bean = iterator.next();
                    if (TextUtils.equals(bean.getTemail(), contactBean.getTemail())) {
                        list.remove(bean);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        if (null != adapter && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        dismissLoadingDialog();
    }

    public void jumpToVcardReader(ChatReaderBean bean) {
        if (bean != null) {
            MessageModel.getInstance().openVcardReader(getActivity(), bean,null);
        }
    }

    @Override
    public void reject(String action, int type, String msg) {
        // Only CANCEL_LOADING, sent by the state when the query fails, is handled: it closes the
        // dialog from onResume. Other actions are ignored.
        switch (action){
            case ChatBlackListFragmentAction.CANCEL_LOADING:
                dismissLoadingDialog();
                break;
        }
    }

    @Override
    public void resolve(String action, LightBundle value) {

    }
}
