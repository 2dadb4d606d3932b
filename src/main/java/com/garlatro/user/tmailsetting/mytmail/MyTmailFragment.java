/*
 * Builds the settings screen for one temail address, taken from the "targetTmail" argument: rows
 * for the blacklist, phone-findable switch, nickname and space, then a card list and a remove
 * button. onResume dispatches MyTmailAction requests, and the results come back through the
 * ActionResolve and ActionReject methods or the Promise resolve callback. These arrive only while
 * the binding made in onCreateContentView is active, until onDestroyView unbinds it. Results that
 * arrive before the content view exists are held in mCardList, isShowFindable and mFindable, then
 * applied once isShow becomes true. Setting a default card and deleting a card call ContactManager
 * off the main thread, then update mCardList and re-render on the main thread.
 */
package com.garlatro.user.tmailsetting.mytmail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.card.bean.TmailEditVcardParams;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLine;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLineArrow;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLineSwitch;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.chatcontact.ChatContactActions;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.user.entry.TemailEntryFragment;
import com.garlatro.user.payspace.UserSpaceManagerFragment;
import com.garlatro.user.setting.TmailSettingAction;
import com.garlatro.user.tmailsetting.blacklist.ChatBlackListFragment;
import com.garlatro.user.tmailsetting.mytmail.tmailsignature.TmailSignatureFragment;
import com.garlatro.user.tmailsetting.resetname.ChatTmailResetNameFragment;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toon.view.tdialog.TCommonDialogView;
import com.syvero.toon.view.tdialog.TDialogUtils;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Describe：我的Temail
 */
public class MyTmailFragment extends BaseTitleFragment implements Promise {
    /**
     * Latest card list, and also the holding slot for a list received while the view is not
     * created yet. setDefaultCard and deleteCard edit it in place and do nothing while it is null
     * or empty.
     */
    private List<CdtpCard> mCardList;
    private RecyclerView lvCardList;
    private TmailCardAdapter mTmailCardAdapter;
    /**
     * Address whose settings are shown; stays null without arguments, and onResume still
     * dispatches three of its four requests with it.
     */
    private String beVisitTmail;
    /**
     * The code calls build() on this builder again in several places to reach the row it added to
     * the container.
     */
    private ItemLineSwitch.Builder phoneSwitchItem;
    /**
     * Divider that is shown and hidden together with the phone switch row.
     */
    private ItemLine.Builder itemLine3;
    private ItemLineArrow.Builder nickNameItem;
    private ItemLineArrow.Builder userSpaceItem;
    /**
     * Options of the remove sheet; its list index is the position handled in removeMyTemail.
     */
    private TOperateDialogBean tdBean;
    /** 内容视图是否已创建 */
    private boolean isShow = false;

    /**
     * Cached findable result (show flag and checked state), kept so onCreateContentView can apply
     * a result that arrived before the views existed.
     */
    private boolean isShowFindable;
    private boolean mFindable;

    /**
     * A row tap opens the card reader and the signature action opens the signature screen. The QR
     * action opens the QR page for beVisitTmail and is ignored when that address is empty.
     */
    private TmailCardAdapter.OnItemClickListener adapterItemClickListener = new TmailCardAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(CdtpCard cardInfo) {
            openVcardReader(beVisitTmail, cardInfo);
        }

        @Override
        public void onSignature(CdtpCard cardInfo) {
            openSignatureFragment(cardInfo);
        }

        @Override
        public void onJumpQR(CdtpCard cardInfo) {
            if (TextUtils.isEmpty(beVisitTmail))
                return;
            MessageModel.getInstance().openQRTmail(getActivity(), "", "", beVisitTmail, 0, 0);
        }
    };

    /**
     * buildNavigation returns early while mNavigationBar is null. The builder is kept so
     * showCardListView can later retitle the bar with the card name.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        buildNavigation(builder, "");
        mNavigationBuilder = builder;
        return builder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            beVisitTmail = bundle.getString("targetTmail");
        }
    }

    @Override
    public View onCreateContentView() {
        View contentView = View.inflate(getActivity(), R.layout.activity_detail, null);
        // Binding before the views are built means results can arrive early, so each result
        // handler checks isShow or null views first.
        ActionDispatcher.getInstance().bind(MyTmailAction.class, MyTmailViewState.class, this);
        initView(contentView);
        IMSkinUtils.setViewBgColor(contentView, "backgroundColor_dark");
        // Must be set before the replay below, because showCardListView only stores the list while
        // isShow is false.
        isShow = true;
        if (mCardList != null) {
            showCardListView(mCardList);
            // After the replay the field is null until the next getCardList result, which onResume
            // requests.
            mCardList = null;
        }

        // Applies any cached findable result; with the defaults (false, false) the switch and
        // divider stay hidden.
        togglePhoneSwitch(isShowFindable, mFindable);

        // Builds the sheet now, so the login status it depends on is read when the view is
        // created.
        initPopUpWindow();
        return contentView;
    }

    /**
     * 跳到黑名单
     */
    public void showBlackList(String myTmail) {
        // The blacklist screen receives the address under "myTmail" and is titled with the
        // blacklist string.
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        MessageModel.getInstance().openSingleFragment(getActivity(), getString(R.string.activity_detail_blacklist), bundle, ChatBlackListFragment.class);
    }

    private NavigationBuilder mNavigationBuilder;

    private void initView(View contentView) {
        LinearLayout itemContainer = (LinearLayout) contentView.findViewById(R.id.item_container);

        //黑名单
        ItemLineArrow.Builder itemLine1 = new ItemLineArrow.Builder(getActivity());
        // Blacklist row opening the blacklist for the shown address, 20dp below the top.
        itemLine1.setLeftContent(getString(R.string.activity_detail_blacklist)).setMarginTop(ScreenUtil.dp2px(20f)).setOnItemClickListener(new ItemLineArrow.OnItemArrowViewClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                showBlackList(beVisitTmail);
            }
        });
        itemContainer.addView(itemLine1.build());


        //分割线
        itemLine3 = new ItemLine.Builder(getActivity(), itemContainer);
        itemLine3.setMarginLeft(ScreenUtil.dp2px(16f));
        itemLine3.build().setVisibility(View.GONE);
        itemContainer.addView(itemLine3.build());

        //可被手机号搜索
        phoneSwitchItem = new ItemLineSwitch.Builder(getActivity()).setLeftText(getString(R.string.findable_phone)).setOnItemSwitchListener(new ItemLineSwitch.OnItemViewSwitchListener() {
            @Override
            public void onItemSwitch(View view, boolean status) {
                //set phone findable status
                ActionDispatcher.getInstance().dispatch(MyTmailAction.updatePhoneFindableStatus(beVisitTmail, status));
            }
        });
        phoneSwitchItem.build().setVisibility(View.GONE);
        itemContainer.addView(phoneSwitchItem.build());

        //昵称
        nickNameItem = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.chat_qr_code_nickname))
                .setMarginTop(ScreenUtil.dp2px(20f)).setOnItemClickListener((view, data) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentAction", ChatTmailResetNameFragment.RESET_NICK_NAME_ACTION);
                    bundle.putString("myTmail", beVisitTmail);
                    MessageModel.getInstance().openSingleFragment(getActivity(), "", bundle, ChatTmailResetNameFragment.class);
                });
        itemContainer.addView(nickNameItem.build());
        itemContainer.addView(new ItemLine.Builder(getActivity(), itemContainer).setMarginLeft(ScreenUtil.dp2px(16f)).build());
        //空间
        userSpaceItem = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.user_space_manager))
                .setMarginTop(0).setOnItemClickListener((view, data) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("myTmail", beVisitTmail);
                    MessageModel.getInstance().openSingleFragment(getActivity(), "", bundle, UserSpaceManagerFragment.class);
                });
        itemContainer.addView(userSpaceItem.build());

        //名片列表
        lvCardList = (RecyclerView) contentView.findViewById(R.id.lv_card_list);
        lvCardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; showCardListView fills or clears it.
        mTmailCardAdapter = new TmailCardAdapter(getContext(), null);
        lvCardList.setAdapter(mTmailCardAdapter);
        mTmailCardAdapter.setOnItemClickListener(adapterItemClickListener);
        IMSkinUtils.setViewBgColor(lvCardList, "list_background_color");

        TextView removeTextView = (TextView) contentView.findViewById(R.id.my_temail_remove);
        IMSkinUtils.setViewBgColor(removeTextView, "list_background_color");
        UISizeChangeUtils.changeTextSize(removeTextView, "DX1", 16);
        // Throttled listener; with no network it only shows a prompt and never opens the sheet.
        removeTextView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.showTextViewPrompt(R.string.no_net_notice);
                    return;
                }
                removeMyTemail(beVisitTmail);
            }
        });
    }

    /**
     * 移除当前 temail
     */
    private void removeMyTemail(final String temail) {
        // Rebuilds the sheet if it is not built yet.
        if (tdBean == null) {
            initPopUpWindow();
        }
        // Position 0 removes this account and position 1 quits the cloud login; position 1 exists
        // only if the user was logged in when tdBean was built. A rejected sheet is ignored.
        MessageModel.getInstance().operateDialogs(getContext(), tdBean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer position) {
                if (position == 0) {
                    ActionDispatcher.getInstance().dispatch(MyTmailAction.removeTemailAction(temail));//移除单个账户
                } else if (position == 1) {
                    ActionDispatcher.getInstance().dispatch(MyTmailAction.quitCloud(temail));//退出当前tmail
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {

            }
        });
    }

    /**
     * Builds the remove sheet: a red remove-account entry always comes first, and a cloud-logout
     * entry is added second only when loginStatus() is true.
     */
    private void initPopUpWindow() {
        tdBean = new TOperateDialogBean();
        tdBean.setNotCancel(false);
        tdBean.setTitle(getContext().getResources().getString(R.string.my_temail_remove_new_title));
        tdBean.setTitleColor(getResources().getColor(R.color.color_8E8E93));
        List<TDialogBean> listTD = new ArrayList<TDialogBean>();
        TDialogBean td = new TDialogBean();
        td.setColor(getResources().getColor(R.color.color_ff3b2f));
        td.setName(getString(R.string.my_temail_remove_new_account));
        listTD.add(td);
        if (MessageModel.getInstance().loginStatus()) {
            TDialogBean tdLogin = new TDialogBean();
            tdLogin.setColor(getResources().getColor(R.color.color_222222));
            tdLogin.setName(getString(R.string.my_temail_remove_cloud));
            listTD.add(tdLogin);
        }
        tdBean.setListStr(listTD);
    }

    /**
     * Does nothing while mNavigationBar is null, so a title passed at that point is not shown. A
     * null builder is replaced with a new one.
     */
    private void buildNavigation(NavigationBuilder builder, String title) {
        if (mNavigationBar == null)
            return;
        if (builder == null)
            builder = new NavigationBuilder();
        builder.setTitle(title).setType(1);
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        mNavigationBar.init(builder);
    }

    /**
     * Shows or hides the switch and its divider together; the checked state is only written when
     * shown. The null check covers calls made before initView.
     */
    private void togglePhoneSwitch(boolean isShow, boolean isChecked) {
        if (phoneSwitchItem == null)
            return;
        phoneSwitchItem.build().setVisibility(isShow ? View.VISIBLE : View.GONE);
        itemLine3.build().setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            phoneSwitchItem.setCheckStatus(isChecked);
        }
        phoneSwitchItem.build().invalidate();
    }

    @ActionResolve("MyTmailAction_getCardList")
    public void getCardList(LightBundle bundle) {
        mCardList = (List<CdtpCard>) bundle.getValue("k_card_list");
        showCardListView(mCardList);
    }

    /**
     * 展示名片
     */
    public void showCardListView(List<CdtpCard> cardList) {
        // The loading dialog is dismissed even when the list is only stored.
        dismissLoadingDialog();
        if (!isShow) {
            mCardList = cardList;
            return;
        }
        if (mTmailCardAdapter == null) {
            return;
        }
        // A null or empty list clears the adapter and leaves the title unchanged.
        if (cardList == null || cardList.isEmpty()) {
            mTmailCardAdapter.clear();
            return;
        }

        // The title comes from the first card's name, or else
        // ChatUtils.getTmailSuffix(beVisitTmail). For example, a first card named "Work" gives the
        // title "Work", and a null card or empty name uses the suffix.
        CdtpCard defaultCard = cardList.get(0);
        String tmailName = null;
        if (defaultCard != null && !TextUtils.isEmpty(defaultCard.getName())) {
            tmailName = defaultCard.getName();
        } else {
            tmailName = ChatUtils.getTmailSuffix(beVisitTmail);
        }
        buildNavigation(mNavigationBuilder, tmailName);

        mTmailCardAdapter.refreshData(cardList);
    }

    @Override
    public void onFragmentResult(String action, Object bundle) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "RESET_NICK_NAME_ACTION":
                ActionDispatcher.getInstance().dispatch(MyTmailAction.getNickNameAction(beVisitTmail));
                ActionDispatcher.getInstance().dispatch(TmailSettingAction.getTemailListAction());
                break;
            default:
        }
    }

    @Override
    public void reject(String subAction, int errorCode, String msg) {

    }

    @Override
    public void resolve(String subAction, LightBundle bundle) {
        if (MyTmailAction.GET_NIKE_NAME_ACTION.equals(subAction) && nickNameItem != null) {
            nickNameItem.setLeftContent(getString(R.string.chat_qr_code_nickname) + "  " + bundle.getString("a_nick_name", ""));
        } else if (MyTmailAction.ACTION_GET_USER_SPACE_INFO.equals(subAction) && userSpaceItem != null) {
            userSpaceItem.setLeftContent(getString(R.string.user_space_manager) + "  " + bundle.getString("k_user_space_info", ""));
        }
    }

    /**
     * Confirmation dialog; only the confirm button deletes the card, and cancel and dismiss do
     * nothing.
     */
    private void showDeleteDialog(final CdtpCard cdtpCard) {
        final TCommonDialogBean mTCommonDialogBean = new TCommonDialogBean();
        mTCommonDialogBean.setContent(getString(R.string.tmail_card_delete_tip));
        mTCommonDialogBean.setLeftButText(getString(R.string.dialog_cancel));
        mTCommonDialogBean.setRightButText(getString(R.string.dialog_confirm));
        mTCommonDialogBean.setRightButColor(getResources().getColor(R.color.c1));
        TDialogUtils mTDialogUtils = new TDialogUtils();
        mTDialogUtils.createCommonDialogDir(getContext(), mTCommonDialogBean, new TCommonDialogView.TDialogListener() {
            @Override
            public void doConfirm(String msg) {
                deleteCard(cdtpCard);
            }

            @Override
            public void doCancel(String msg) {

            }

            @Override
            public void doDismiss(String msg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(beVisitTmail))
            ActionDispatcher.getInstance().dispatch(MyTmailAction.getCardList(beVisitTmail));
        ActionDispatcher.getInstance().dispatch(MyTmailAction.getNickNameAction(beVisitTmail));
        ActionDispatcher.getInstance().dispatch(MyTmailAction.getUserSpaceInfoAction(beVisitTmail));
        ActionDispatcher.getInstance().dispatch(MyTmailAction.getPhoneFindableStatus(beVisitTmail));
    }

    /**
     * 查看名片
     */
    public void openVcardReader(String fromTmail, CdtpCard cardInfo) {
        if (cardInfo == null
                || TextUtils.isEmpty(cardInfo.getContent())
                || TextUtils.isEmpty(String.valueOf(cardInfo.getCardId())))
            return;
        ChatReaderBean tbean = new ChatReaderBean();
        tbean.setTargetTmail(cardInfo.getTemail());
        tbean.setMyTemail(fromTmail);
        tbean.setVcardInfo(cardInfo.getContent());
        tbean.setCardid(cardInfo.getCardId());
        // Organization cards open read-only; other cards open editable. Request code 101 and
        // source 7 are passed as given.
        boolean isEdit = !cardInfo.isOrg();
        tbean.setEdit(isEdit);
        tbean.setIsmSelf(true);
        tbean.setRequestCode(101);
        tbean.setDefault(cardInfo.isDefault());
        tbean.setSource(7);
        // Uses the card's avatar, falling back to Avatar.getSingleTalkerAvatar when the card has
        // none.
        tbean.setAvartar(!TextUtils.isEmpty(cardInfo.getAvatar()) ? cardInfo.getAvatar() : Avatar.getSingleTalkerAvatar(fromTmail, cardInfo.getTemail()));
        MessageModel.getInstance().openVcardReader(getActivity(), tbean, null);
    }

    @ActionResolve("MyTmailAction_remove_my_temail_action")
    public void removeTemail(LightBundle pb) {
        if ((boolean) pb.getValue("s_login_out_success")) {
            ToastUtil.showOkToast(getString(R.string.my_temail_remove_success));
            ActionDispatcher.getInstance().dispatch(TmailSettingAction.getTemailListAction());
            String tmail = pb.getString("a_temail_action", "");
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.logoutAction(tmail, getContext()));
            ActionDispatcher.getInstance().dispatch(ChatContactActions.syncContact());
            // Read after the removal result, so an empty or null list means the removed address
            // was the last one.
            List<String> tmails = new TmailInitManager().getTemails();
            Activity activity = getActivity();
            if (activity != null) {
                if (tmails == null || tmails.size() == 0) {
                    MessageModel.getInstance().openSingleFragmentClear(getContext(), null, TemailEntryFragment.class);
                    RxBus.getInstance().send("close_session_activity");
                } else {
                    activity.onBackPressed();
                }
            }
        } else {
            ToastUtil.showErrorToast(getString(R.string.my_temail_remove_failure));
        }
    }

    @ActionResolve("MyTmailAction_get_phone_findable_status")
    public void getPhoneFindableStatus(LightBundle bundle) {
        boolean status = (boolean) bundle.getValue("k_phone_findable_status");
        isShowFindable = true;
        mFindable = status;
        if (!isShow)
            return;
        togglePhoneSwitch(true, status);
    }

    @ActionReject("MyTmailAction_get_phone_findable_status")
    public void getPhoneFindableStatusFail(int errorCode, String msg) {
        isShowFindable = false;
        mFindable = true;
        if (!isShow)
            return;
        togglePhoneSwitch(false, true);
    }

    @ActionReject("MyTmailAction_update_phone_findable_status")
    public void updatePhoneFindableStatusFail(int errorCode, String msg) {
        if (!isShow)
            return;
        if (phoneSwitchItem == null)
            return;
        togglePhoneSwitch(isShowFindable, !phoneSwitchItem.getCheckStatus());
        ToastUtil.showVerboseToast(getResources().getString(R.string.message_no_net_hint));
    }


    /**
     * 编辑名片
     */
    public void openEditCard(String tmail, CdtpCard vcardinfo) {
        TmailEditVcardParams params = new TmailEditVcardParams();
        params.setTargetTmail(tmail);
        params.setmTmail(vcardinfo.getTemail());
        params.setCardid(vcardinfo.getCardId());
        params.setSource(7);
        params.setTcreaderCdtpContact(null);
        params.setIsmSelf(true);
        params.setDefault(vcardinfo.isDefault());
        params.setVcardinfo(vcardinfo.getContent());
        MessageModel.getInstance().openEditCard(getActivity(), params);
    }

    /**
     * 名片签名
     */
    public void openSignatureFragment(CdtpCard vcardinfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cdtpcard", vcardinfo);
        MessageModel.getInstance().openSingleFragment(getActivity(), bundle, TmailSignatureFragment.class);
    }

    /**
     * 设置默认名片
     */
    public void setDefaultCard(final CdtpCard vcardinfo) {
        if (vcardinfo == null) {
            return;
        } else {
            Observable.fromCallable(new Callable<CdtpError>() {
                @Override
                public CdtpError call() throws Exception {
                    return ContactManager.getInstance().setDefaultCard(vcardinfo.getTemail(), vcardinfo.getCardId());
                }
            }).map(new Func1<CdtpError, List<CdtpCard>>() {
                @Override
                public List<CdtpCard> call(CdtpError cdtpError) {
                    if (cdtpError != null && cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        if (mCardList == null || mCardList.isEmpty()) {
                            return null;
                        }
                        for (CdtpCard cdtpCard : mCardList) {
                            if (cdtpCard.getCardId() == vcardinfo.getCardId()) {
                                cdtpCard.setDefault(true);
                            } else {
                                cdtpCard.setDefault(false);
                            }
                        }
                        return mCardList;
                    } else
                        return null;
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CdtpCard>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Exceptions from the setDefaultCard call are only logged; the list is not
                    // changed.
                    TLog.logE(e.toString());
                }

                @Override
                public void onNext(List<CdtpCard> cdtpCard) {
                    if (cdtpCard == null)
                        return;
                    mCardList = cdtpCard;
                    showCardListView(mCardList);
                }
            });
        }
    }

    /**
     * 删除名片
     */
    public void deleteCard(final CdtpCard vcardinfo) {
        if (vcardinfo == null) {
            return;
        }
        Observable.fromCallable(new Callable<CdtpError>() {
            @Override
            public CdtpError call() throws Exception {
                return ContactManager.getInstance().deleteMyCard(vcardinfo.getTemail(), vcardinfo.getCardId());
            }
        }).map(new Func1<CdtpError, List<CdtpCard>>() {
            @Override
            public List<CdtpCard> call(CdtpError cdtpError) {
                if (cdtpError == null || mCardList == null || mCardList.isEmpty())
                    return null;

                if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                    Iterator<CdtpCard> iterator = mCardList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getCardId() == vcardinfo.getCardId()) {
                            iterator.remove();
                        }
                    }
                    return mCardList;
                } else
                    return null;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CdtpCard>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                TLog.logE(e.toString());
            }

            @Override
            public void onNext(List<CdtpCard> cdtpCard) {
                if (cdtpCard == null) {
                    ToastUtil.showErrorToast(getString(R.string.chat_file_delete_fail));
                } else {
                    mCardList = cdtpCard;
                    showCardListView(mCardList);
                    // 删除的是默认名片时，把剩下的第一张设为默认
                    if (vcardinfo.isDefault() && !mCardList.isEmpty()) {
                        CdtpCard temp = mCardList.get(0);
                        setDefaultCard(temp);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        ActionDispatcher.getInstance().unBind(MyTmailAction.class, this);
        super.onDestroyView();
    }

}
