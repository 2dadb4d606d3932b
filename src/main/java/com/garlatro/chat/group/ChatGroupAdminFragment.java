/*
 * Shows a group chat's administrator list and lets the user add or remove administrators.
 * initDataFromFront reads myTmail and talkerTmail from the arguments and passes them to
 * ChatGroupAdminViewModel, which is shared through the activity. onCreateContentView builds a
 * RecyclerView whose rows are followed by a "discard admin" footer, then observes the view model's
 * LiveData for the rows, the footer's visibility, the group chat, the app config and an error
 * toast. The navigation bar's right button opens a contact picker built from type 0 members and
 * sends the chosen tmails to viewModel.addGroupAdmin. The footer and a long press on a type 1
 * non-owner row open a confirm dialog that calls modifyGroupAdmin. Every Rx subscription goes into
 * one CompositeSubscription, which is released in onDestroy.
 */
package com.garlatro.chat.group;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.card.export.router.TViewModuleRouter;
import com.garlatro.chat.group.event.EventFragmentStatusChange;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.global.Avatar;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.TmailDetail;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述：群管理员列表
 */
public class ChatGroupAdminFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Wraps the GroupAdminAdapter so the footer sits after the last row; the list observer reaches
     * the inner adapter through getInnerAdapter.
     */
    private HeaderAndFooterRecyclerViewAdapter groupAdminAdapter;
    private TextView tvdiscardadmin;
    /**
     * Latest group chat pushed by the view model; addGroupAdmin reads its members, and it stays
     * null until the LiveData emits.
     */
    private TNPGroupChat tnpGroupChat;
    /**
     * Latest app config from the view model; its operate config is copied into the reader bean
     * only when it is non-null.
     */
    private AppConfigInput appConfigInput;

    String myTmail;
    String talkerTmail;
    /**
     * True when GlobalConstant.isStartWithGDot accepts talkerTmail; it picks between two sets of
     * string resources for titles, the footer text and dialog text.
     */
    private boolean mIsAppGroup;

    /**
     * Holds the RxBus listener, the reader builds and the picker pipeline, so onDestroy can cancel
     * them all at once.
     */
    private CompositeSubscription mSubscription;
    /**
     * Obtained from the activity rather than the fragment, so other fragments in the same activity
     * get the same instance.
     */
    ChatGroupAdminViewModel viewModel;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // The caller may pass null, so a fresh builder is created and the chain below always has a
        // target.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setType(3)
                .setTitle(getString(mIsAppGroup ? R.string.g_group_admin_manager : R.string.c_group_manager))
                .setRightResName("contact_right_add")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // Fast-click check keyed on the right button's id, so rapid repeat taps do
                        // not open the picker twice.
                        if (NoticeFastClickUtils.isFastClick(R.id.tv_item_navigation_bar_right)) {
                            return;
                        }
                        addGroupAdmin();
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }

                    @Override
                    public void onBackClick() {
                        // getActivity() is null once the fragment is detached, so back is pressed
                        // only while it is attached.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        return builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        // Created here so that addObserver, called from onCreateContentView, already has a view
        // model to observe.
        viewModel = ViewModelProviders.of(getActivity()).get(ChatGroupAdminViewModel.class);
    }


    @Override
    public View onCreateContentView() {
        View contentView = View.inflate(getContext(), R.layout.fragment_chat_group_admin, null);
        // The footer is inflated with contentView as its parent only for layout params and is not
        // attached; the wrapper adapter adds it as the last row.
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_chat_group_admin_foot_view, (ViewGroup) contentView, false);

        RecyclerView recvChatList = contentView.findViewById(R.id.recycle_admin_list);
        recvChatList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        GroupAdminAdapter adminListAdapter = new GroupAdminAdapter(getContext());
        groupAdminAdapter = new HeaderAndFooterRecyclerViewAdapter(adminListAdapter);
        groupAdminAdapter.addFooterView(footView);
        recvChatList.setAdapter(groupAdminAdapter);
        tvdiscardadmin = footView.findViewById(R.id.tv_discard_admin);
        tvdiscardadmin.setText(getString(mIsAppGroup ? R.string.discard_group_admin : R.string.c_discard_group_admin));
        tvdiscardadmin.setOnClickListener(this);

        // Must run after groupAdminAdapter and tvdiscardadmin are assigned, because the observers
        // write straight into both.
        addObserver();

        IMSkinUtils.setViewBgColor(contentView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(footView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(recvChatList, "backgroundColor");
        IMSkinUtils.setViewBgColor(tvdiscardadmin, "backgroundColor");

        //监听关闭页面事件
        initRxBus();
        return contentView;
    }

    /**
     * Subscribes to EventFragmentStatusChange on the main thread; a FLAG_FRAGMENT_CLOSE event
     * presses back on the host activity unless it is already finishing, and null events or other
     * types are ignored.
     */
    private void initRxBus() {
        ChatGroupAdminFragment fragment = ChatGroupAdminFragment.this;

        // onDestroy sets the field to null, so it is rebuilt here instead of being dereferenced.
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }

        Subscription subscription = RxBus.getInstance().toObservable(EventFragmentStatusChange.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventFragmentCardResume -> {
                    if (null != eventFragmentCardResume) {
                        if (eventFragmentCardResume.type == EventFragmentStatusChange.FLAG_FRAGMENT_CLOSE) {
                            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                fragment.getActivity().onBackPressed();
                            }
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Binds five view-model LiveData streams to this fragment's lifecycle, so updates stop when
     * the fragment is destroyed.
     */
    private void addObserver() {
        ChatGroupAdminFragment fragment = ChatGroupAdminFragment.this;

        // Each emission replaces the inner adapter's whole row list.
        Observer<List<DataHolder>> listObserver = list -> ((GroupAdminAdapter) fragment.groupAdminAdapter.getInnerAdapter()).updateList(list);
        Observer<Boolean> canDiscardAdmin = b -> {
            // A null value leaves the footer's visibility as it was; otherwise true shows the
            // footer and false hides it.
            if (b == null) {
                return;
            }
            if (!b) {
                fragment.tvdiscardadmin.setVisibility(View.GONE);
            } else {
                fragment.tvdiscardadmin.setVisibility(View.VISIBLE);
            }
        };

        // These two observers only cache values; addGroupAdmin and the avatar click read them
        // later.
        Observer<TNPGroupChat> groupChatObserver = tnpGroupChat -> fragment.tnpGroupChat = tnpGroupChat;
        Observer<AppConfigInput> appConfigInputObserver = configInput -> fragment.appConfigInput = configInput;

        // Only a true value shows the "not administrator" error toast; false and null do nothing.
        Observer<Boolean> observer = b -> {
            if (b == null) {
                return;
            }
            if (b) {
                ToastUtil.showErrorToast(fragment.getString(R.string.are_not_administrator));
            }
        };


        viewModel.getDataHolderList().observe(this, listObserver);
        viewModel.getCanDiscardAdmin().observe(this, canDiscardAdmin);
        viewModel.getTnpGroupChat().observe(this, groupChatObserver);
        viewModel.getConfigInputData().observe(this, appConfigInputObserver);
        viewModel.getIsShowErrToast().observe(this, observer);

    }

    /**
     * Reads both tmails from the arguments; with no bundle nothing is set and the view model is
     * not initialised.
     */
    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            myTmail = bundle.getString("myTmail");
            talkerTmail = bundle.getString("talkerTmail");
            mIsAppGroup = (GlobalConstant.isStartWithGDot(talkerTmail));
            if (viewModel != null) {
                // Guarded because the view model only exists after onCreate has run.
                viewModel.initData(myTmail, talkerTmail);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_discard_admin) {
            // The footer path passes no nickname, so the dialog uses the generic title, and a null
            // target tmail goes to modifyGroupAdmin, which decides what that means.
            showTipDialog(null, null);
        }
    }

    /**
     * Opens the confirm dialog built by initPopUpWindow; the dialog has a single "ok" entry at
     * index 0, so choosing it calls modifyGroupAdmin with the given tmail, and a dismissal reaches
     * the empty Reject.
     */
    private void showTipDialog(String nickname, String tmail) {
        TOperateDialogBean tOperateDialogBean = initPopUpWindow(nickname);
        new TViewModuleRouter()
                .operateDialogs(getContext(), tOperateDialogBean)
                .call(new Resolve<Integer>() {
                    @Override
                    public void call(Integer index) {
                        switch (index) {
                            case 0:
                                viewModel.modifyGroupAdmin(myTmail, talkerTmail, tmail);
                                break;
                            default:
                                break;
                        }
                    }
                }, new Reject() {
                    @Override
                    public void call(Exception reason) {
                    }
                });
    }

    /**
     * Builds the dialog: if nickname is empty the title is the generic tip, otherwise the nickname
     * is formatted into the second tip, so "Lee" produces the named form. The one warning-coloured
     * "ok" entry is the index 0 that showTipDialog checks.
     */
    private TOperateDialogBean initPopUpWindow(String nickname) {
        TOperateDialogBean tOperateDialogBean = new TOperateDialogBean();
        tOperateDialogBean.setNotCancel(false);
        String title = getString(mIsAppGroup ? R.string.tip_discard_admin1 : R.string.c_tip_discard_admin1);
        if (!TextUtils.isEmpty(nickname)) {
            title = String.format(getString(mIsAppGroup ? R.string.tip_discard_admin2 : R.string.c_tip_discard_admin2), nickname);
        }


        List<TDialogBean> listStr = new ArrayList<>();
        int color = ThemeConfigUtil.getColor("text_subtitle_color");
        tOperateDialogBean.setTitle(title);
        tOperateDialogBean.setTitleColor(color);
        TDialogBean bean1 = new TDialogBean();
        bean1.setColor(ThemeConfigUtil.getColor("mail_text_warningColor"));
        bean1.setName(getString(R.string.ok));
        listStr.add(bean1);
        tOperateDialogBean.setListStr(listStr);
        return tOperateDialogBean;
    }

    /**
     * Non-static inner class, so rows can read myTmail and appConfigInput, call showTipDialog and
     * add to mSubscription.
     */
    protected class GroupAdminAdapter extends RecyclerView.Adapter<GroupAdminAdapter.AdminHolder> {
        private Context ctx;
        /**
         * Owned by the adapter; updateList copies into it rather than keeping the caller's list.
         */
        private List<DataHolder> cardList = new ArrayList<>();

        public GroupAdminAdapter(Context context) {
            ctx = context;
        }


        @Override
        @NonNull
        public AdminHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemRoot = LayoutInflater.from(ctx).inflate(R.layout.item_group_admin, parent, false);
            return new AdminHolder(itemRoot);
        }

        @Override
        public void onBindViewHolder(@NonNull AdminHolder holder, int position) {
            DataHolder dataHolder = cardList.get(position);
            // A null entry is skipped, and its row's views are left unbound.
            if (dataHolder != null) {
                holder.tvName.setText(dataHolder.getMember().getNickname());
                holder.tvTmail.setText(dataHolder.getMember().getMemberTmail());
                holder.tvOwnerLabel.setVisibility(dataHolder.isOwn() ? View.VISIBLE : View.GONE);
                IMSkinUtils.setTextColor(holder.tvName, "text_main_color2");
                IMSkinUtils.setTextColor(holder.tvTmail, "text_subtitle_color");
                IMSkinUtils.setTextColor(holder.tvOwnerLabel, "text_subtitle_color");
                // The avatar type depends on how the member's tmail relates to myTmail, and is
                // then passed into showAvatar.
                int avatarType = Avatar.getAvatarType(myTmail, dataHolder.getMember().getMemberTmail());
                Avatar.showAvatar(dataHolder.getMember().getHeadImage(),
                        avatarType,
                        dataHolder.getMember().getMemberTmail(),
                        holder.avater,
                        "backgroundColor");
                // Only the last row hides its separator; with three admins, position 2 hides it
                // and positions 0 and 1 show it.
                if (position == cardList.size() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                    IMSkinUtils.setViewBgColor(holder.line, "separator_color");
                }

                // Only a row that is not the owner and whose member type is 1 opens the discard
                // dialog; the listener returns true in every case, so the long press is always
                // consumed.
                holder.itemView.setOnLongClickListener(v -> {
                    boolean own = dataHolder.isOwn();
                    int type = dataHolder.getMember().getType();
                    if (!own && type == 1) {

                        showTipDialog(dataHolder.getMember().getNickname(), dataHolder.getMember().getMemberTmail());
                    }
                    return true;
                });
                holder.avater.setOnClickListener(v -> {
                    //点击快速操作，直接return
                    if (NoticeFastClickUtils.isFastClick(v.getId())) {
                        return;
                    }
                    // Builds the reader bean on the computation scheduler, because it parses
                    // vCards and queries ContactManager, then opens the vCard reader on the main
                    // thread.
                    Subscription readerSubscription = Observable.just("").map(s -> {
                        ChatReaderBean bean = new ChatReaderBean();
                        TNPGroupChatMember member = dataHolder.getMember();
                        // Starts as the member's own card id, cast to int; the loop below may
                        // replace it.
                        bean.setCardid((int) member.getMemberCardId());
                        bean.setMyTemail(myTmail);
                        bean.setTargetTmail(member.getMemberTmail());
                        bean.setVcardInfo(member.getMemberVCard());
                        if (appConfigInput != null) {
                            bean.setOperateConfig(appConfigInput.getOperateConfig());
                        }
                        boolean isMe = TextUtils.equals(myTmail, member.getMemberTmail());
                        CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(member.getMemberVCard());
                        List<CdtpCard> listV = ContactManager.getInstance().getMyCardsOfTmail(myTmail);
                        // Compares the member's vCard UID with the UID of each of my cards that
                        // has content. There is no break, so if several cards match, the last one
                        // sets the card id and default flag.
                        for (int cardIndex = 0; cardIndex < listV.size(); cardIndex++) {

                            String cardContent = listV.get(cardIndex).getContent();
                            if (!TextUtils.isEmpty(cardContent)) {
                                CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(cardContent);
                                if (cdtpVCardInfo != null
                                        && null != cdtpVCardInfo.UID
                                        && null != vCardInfo
                                        && null != vCardInfo.UID
                                        && TextUtils.equals(cdtpVCardInfo.UID.m_value, vCardInfo.UID.m_value)) {
                                    bean.setCardid(listV.get(cardIndex).getCardId());
                                    bean.setDefault(listV.get(cardIndex).isDefault());
                                }

                            }
                        }
                        CdtpContact contact = ContactManager.getInstance().getContact(member.getMemberTmail(), myTmail);
                        boolean isContact;
                        if (contact != null) {
                            contact.getIsEmail();
                        }
                        // Parsed as (!isMe && contact == null) ? false : true, so edit is enabled
                        // when the member is me or is a local contact, and disabled only for a
                        // stranger.
                        isContact = !isMe && contact == null ? false : true;
                        bean.setEdit(isContact);
                        bean.setIsmSelf(isMe);
                        bean.setSource(4);
                        // Uses the member's avatar id for myTmail when it is non-empty, otherwise
                        // asks ContactManager for an avatar URL.
                        bean.setAvartar(!TextUtils.isEmpty(member.getAvatarId(myTmail)) ?
                                member.getAvatarId(myTmail) :
                                ContactManager.getInstance().getAvatarUrl("", myTmail, member.getMemberTmail(), ""));
                        return bean;
                    }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(chatReaderBean -> MessageModel.getInstance().openVcardReader(getActivity(), chatReaderBean, null));
                    // Tracked so that a reader build still pending when the fragment is destroyed
                    // is cancelled.
                    mSubscription.add(readerSubscription);

                });
            }

        }


        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Clears and then copies, so later changes to the caller's list do not affect the adapter;
         * the list must be non-null, because ArrayList.addAll throws on null.
         */
        public void updateList(List<DataHolder> list) {
            cardList.clear();

            cardList.addAll(list);
            notifyDataSetChanged();
        }


        /**
         * Caches the views of item_group_admin so binding does not repeat findViewById.
         */
        class AdminHolder extends RecyclerView.ViewHolder {
            AvatarView avater;
            TextView tvName, tvTmail, tvOwnerLabel;
            View line;

            public AdminHolder(View itemView) {
                super(itemView);
                avater = itemView.findViewById(R.id.avatar_image);
                tvName = itemView.findViewById(R.id.tv_text1);
                tvTmail = itemView.findViewById(R.id.tv_text2);
                tvOwnerLabel = itemView.findViewById(R.id.tv_owner_label);
                line = itemView.findViewById(R.id.separator_line);
            }
        }
    }

    /**
     * Builds the picker's candidates from group members of type 0, converted to contacts, and
     * opens the contact picker. There is no subscribeOn, so the map runs on the calling thread.
     */
    private void addGroupAdmin() {
        Subscription subscription = Observable.just(talkerTmail).map(tranTmail -> {
            // With no group chat cached yet, the candidate list is empty and the picker shows its
            // empty tip and icon.
            List<TNPGroupChatMember> groupMembers = tnpGroupChat == null ? null : tnpGroupChat.getMembers();
            List list = new ArrayList<>();
            if (groupMembers != null) {

                Iterator memberIterator = groupMembers.iterator();
                while (memberIterator.hasNext()) {
                    TNPGroupChatMember tm = (TNPGroupChatMember) memberIterator.next();
                    if (tm.getType() == 0) {
                        // Sets the avatar id on the member object that the cached group chat
                        // holds, before converting it to a contact.
                        tm.setAvatarId(Avatar.getGroupMemberAvatar(myTmail, tm.getMemberTmail(), talkerTmail));
                        list.add(ConvertContactUtils.convertGroupMember2Contact(tm));
                    }
                }
            }
            return list;
        }).subscribe(contactBeans -> {
            SelectContactParam selectContactParam = new SelectContactParam();
            selectContactParam.setContext(getContext());
            selectContactParam.setMyTmail(myTmail);
            selectContactParam.setTitle(getString(mIsAppGroup ? R.string.add_g_group_admin : R.string.add_c_group_admin));
            selectContactParam.setSelectType(1);
            selectContactParam.setContactList(contactBeans);
            selectContactParam.setEmptyTip(getString(R.string.empty_group_member));
            selectContactParam.setEmptyIcon("group_member_empty_icon");
            MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
                @Override
                public void onResult(String msg, Activity activity) {
                    // Checks the network before parsing, so while offline nothing is sent to the
                    // view model and the picker stays open.
                    if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                        ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
                    } else {
                        // The picker result is a JSON array of TmailDetail, and only each entry's
                        // tmail is passed on.
                        List<TmailDetail> tmailList = JsonConversionUtil.fromJsonList(msg, TmailDetail.class);
                        List<String> tmailStrings = new ArrayList<>();
                        for (TmailDetail tmailDetail : tmailList) {
                            tmailStrings.add(tmailDetail.getTmail());
                        }

                        viewModel.addGroupAdmin(myTmail, talkerTmail, tmailStrings);

                        if (activity != null) {
                            // Closes the picker activity once the request has been handed to the
                            // view model.
                            activity.onBackPressed();
                        }
                    }
                }

                @Override
                public void onBack() {

                }
            });
        });
        mSubscription.add(subscription);
    }

    /**
     * A result carrying a non-empty "vCardInfo" is stored as this group's member card through
     * GroupChatManager, and initData then reloads the view model; super runs for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String vCard = data.getStringExtra("vCardInfo");
            if (!TextUtils.isEmpty(vCard)) {
                GroupChatManager.getInstance().updateMemberCardInfo(myTmail, talkerTmail, vCard);
                viewModel.initData(myTmail, talkerTmail);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes everything that was added, then drops the reference so initRxBus would
        // create a new one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * Row model pairing a group member with an owner flag; the owner flag shows the owner label
     * and blocks the long-press discard dialog.
     */
    public static class DataHolder {
        private TNPGroupChatMember member;
        private boolean own;

        public boolean isOwn() {
            return own;
        }

        public void setOwn(boolean own) {
            this.own = own;
        }

        public TNPGroupChatMember getMember() {
            return member;
        }

        public void setMember(TNPGroupChatMember member) {
            this.member = member;
        }
    }
}
