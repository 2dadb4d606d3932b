/*
 * Builds the settings screen for a one-to-one conversation between the user's own address and a
 * talker address, both read from the fragment arguments. onCreateContentView creates the shared
 * CompositeSubscription, registers two RxBus listeners, builds the rows, and then loads the
 * session flags and the contact on a computation thread, applying them on the main thread. The
 * no-disturb, VIP, top and blacklist switches each call a TmailModel setter while a loading dialog
 * is shown; the no-disturb, VIP and blacklist switches are flipped back when the call fails. Every
 * subscription kept by the screen goes into mSubscription, which is unsubscribed in onDestroy. On
 * back, setResult reports to the host activity whether the messages were cleared.
 */
package com.garlatro.chat.single.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.card.export.router.ViewModuleRouter;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLine;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLineArrow;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLineRightImage;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLineSwitch;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.single.bean.DisturbStatusEvent;
import com.garlatro.chat.topic.sender.TopicSenderHelper;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.TmailModel;
import com.garlatro.search.localsearch.TmailSearchFragment;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 单聊操作
 */
public class ChatSingleOperateFragment extends BaseTitleFragment {

    private static final String TAG = ChatSingleOperateFragment.class.getSimpleName();
    /**
     * The three conversation identifiers are filled only by initDataFromFront from the argument
     * keys "myTmail", "talkerTmail" and "session_id". They stay null when the fragment has no
     * arguments.
     */
    private String mMyTmail;
    private String mTalkerTmail;
    private String mSessionId;
    private TOperateDialogBean tdBean;
    /**
     * Extra key in the result Intent that carries mIsClearMsgs back to the host activity.
     */
    public static final String SINGLE_OPERATE_CLEAR_ACTION = "SINGLE_OPERATE_CLEAR_ACTION";
    /**
     * Action name that setResult passes to the host activity's onFragmentResult.
     */
    public static final String SINGLE_OPERATE_ACTION       = "SINGLE_OPERATE_ACTION";
    /**
     * Preferences key prefix, joined directly with the session id to form the key.
     */
    public static final String BURN_SP_PREFIX              = "burn_prefix";

    private AvatarView mTmailAvatatImageVIew;
    private TextView mTmailNickNameTextView;
    private TextView mTemailView;

    /**
     * The builders are kept after build() so that the setChat*Status methods can change a switch's
     * checked state from async callbacks.
     */
    private ItemLineSwitch.Builder mChatBlackCheckItem;
    /**
     * The built blacklist row is kept so its visibility can be changed. It starts hidden, and
     * setChatOperateHeadInfo shows it for every contact type except 5.
     */
    private View mChatBlackCheck;
    private ItemLineSwitch.Builder mChatTopCheckItem;
    private ItemLineSwitch.Builder mChatNoDisturbItem;
    private ItemLineSwitch.Builder mChatVIPItem;
    private ItemLineArrow.Builder mCreateGroupItem;
    private ItemLineArrow.Builder mCreateTopic;
    private ItemLineArrow.Builder mDeleteOldMsgItem;
    private ItemLineRightImage.Builder mChatMessageRecordItem;
    /**
     * The contact currently shown in the header. The delete dialog takes its name from here, and
     * destroyView clears it.
     */
    private CdtpContact mTalkerTmailDetail;
    /**
     * Holds the begin-group and new-topic rows so they can be shown or hidden together, depending
     * on the contact type.
     */
    private LinearLayout mCreateContainer;
    /**
     * Created in onCreateContentView. It must exist before any helper that calls add() on it runs.
     */
    private CompositeSubscription mSubscription;
    /**
     * Set only after a successful clear call and reported by setResult, so the caller can tell
     * whether the chat history changed.
     */
    private boolean mIsClearMsgs = false;


    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // The builder can arrive as null, in which case a fresh one is created so the title and
        // back listener can still be set.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setTitle(getString(R.string.tmail_setting));
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
        builder.setType(1);
        return builder;
    }

    @Override
    public View onCreateContentView() {
        // The order matters here. mSubscription must exist before receiveRemarkName,
        // getTMailDetail and receiveRxBus add to it. initView must run before getTMailDetail,
        // because an empty talker makes that method call setChatOperateHeadInfo synchronously, and
        // that method writes to views created in initView.
        View view = View.inflate(getActivity(), R.layout.chat_single_operate_view, null);
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.rl_tmail_info), "list_background_color");
        IMSkinUtils.setViewBgColor(view, "backgroundColor_dark");
        mSubscription = new CompositeSubscription();
        receiveRemarkName();
        initView(view);
        SPUtils.getInstance().getBoolean(BURN_SP_PREFIX + mSessionId);
        getTMailDetail(mMyTmail, mTalkerTmail);
        receiveRxBus();
        return view;
    }

    /**
     * Adds the rows to the container in this order: create group/topic (hidden), message search,
     * no-disturb, divider, VIP, divider, blacklist (hidden) and clear chat. The click handlers
     * read the fields when they fire, not when they are built.
     */
    private void initView(View view) {
        View mTmailInfoView = view.findViewById(R.id.rl_tmail_info);
        mTmailAvatatImageVIew = (AvatarView) view.findViewById(R.id.img_icon);
        mTmailNickNameTextView = (TextView) view.findViewById(R.id.txt_name);
        mTemailView = (TextView) view.findViewById(R.id.text_temail);
        mTemailView.setText(mTalkerTmail);
        // Tapping the header opens the talker's card through onGoGroupFrame.
        mTmailInfoView.setOnClickListener(v -> ChatSingleOperateFragment.this.onGoGroupFrame(
                mMyTmail, mTalkerTmail));
        IMSkinUtils.setTextColor(mTmailNickNameTextView, "text_main_color");
        IMSkinUtils.setTextColor(mTemailView, "text_subtitle_color");

        LinearLayout mChatMessageLayout = (LinearLayout) view.findViewById(R.id.single_operate_container);
        mCreateContainer = new LinearLayout(getActivity());
        mCreateContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Hidden until setChatOperateHeadInfo knows the contact type, so the create rows never
        // flash for contacts that must not show them.
        mCreateContainer.setVisibility(View.GONE);
        mCreateContainer.setLayoutParams(layoutParam);
        mCreateGroupItem = new ItemLineArrow.Builder(getActivity())
                .setLeftContent(getString(R.string.chat_single_begin_group))
                .setMarginTop(0)
                .setOnItemClickListener((v, isChecked) -> ChatSingleOperateFragment.this.onBeginGroupChat(mMyTmail, mTalkerTmail));
        mCreateTopic = new ItemLineArrow.Builder(getActivity())
                .setLeftContent(getString(R.string.notice_more_new_topic))
                .setMarginTop(0)
                .setOnItemClickListener((v, isChecked) -> {
                    // Passes the two addresses to the topic composer under the keys
                    // "topic_myTmail" and "topic_receiveTmail".
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_myTmail",mMyTmail);
                    bundle.putString("topic_receiveTmail",mTalkerTmail);
                    TopicSenderHelper.newTopic(getActivity(),bundle);
                });
        mCreateContainer.addView(mCreateGroupItem.build());
        mCreateContainer.addView(mCreateTopic.build());

        mChatMessageLayout.addView(mCreateContainer);
        mChatMessageRecordItem = new ItemLineRightImage.Builder(getActivity())
                .setLeftContent(getString(R.string.setting_message_record))
                .setMarginTop(ScreenUtil.dp2px(20))
                .setOnItemClickListener(v -> ChatSingleOperateFragment.this.openSearch(mMyTmail, mTalkerTmail, mSessionId));
        mChatMessageLayout.addView(mChatMessageRecordItem.build());

        mChatNoDisturbItem = new ItemLineSwitch.Builder(getActivity())
                .setLeftText(getString(R.string.setting_group_no_disturb))
                .setMarginTop(ScreenUtil.dp2px(20))
                .setOnItemSwitchListener((v, isChecked) -> ChatSingleOperateFragment.this.setDisturbStatus(
                        mMyTmail, mTalkerTmail, mSessionId, isChecked));
        mChatMessageLayout.addView(mChatNoDisturbItem.build());

        View mItemLine = new ItemLine.Builder(getActivity(), mChatMessageLayout)
                .setMarginLeft(ScreenUtil.dp2px(16))
                .build();
        mChatMessageLayout.addView(mItemLine);

        mChatVIPItem = new ItemLineSwitch.Builder(getActivity())
                .setLeftText(getString(R.string.setting_group_vip))
                .setOnItemSwitchListener((v, isChecked) -> ChatSingleOperateFragment.this.setVIPStatus(
                        mMyTmail, mTalkerTmail, mSessionId, isChecked));
        mChatMessageLayout.addView(mChatVIPItem.build());

        mItemLine = new ItemLine.Builder(getActivity(), mChatMessageLayout)
                .setMarginLeft(ScreenUtil.dp2px(16))
                .build();
        mChatMessageLayout.addView(mItemLine);

        mChatBlackCheckItem = new ItemLineSwitch.Builder(getActivity())
                .setLeftText(getString(R.string.setting_blacklist))
                .setMarginTop(0)
                .setOnItemSwitchListener((v, isChecked) -> ChatSingleOperateFragment.this.blackListPromptDialog(isChecked));
        // build() is called once here and the view is kept, so that later visibility changes
        // affect the row that was added.
        mChatBlackCheck = mChatBlackCheckItem.build();
        mChatMessageLayout.addView(mChatBlackCheck);
        mChatBlackCheck.setVisibility(View.GONE);

        // 置顶开关只创建，不加入布局
        mChatTopCheckItem = new ItemLineSwitch.Builder(getActivity())
                .setLeftText(getString(R.string.chat_set_top))
                .setMarginTop(ScreenUtil.dp2px(20))
                .setOnItemSwitchListener((v, isChecked) -> {
                    ChatSingleOperateFragment.this.setTopChat(mMyTmail, mTalkerTmail, isChecked);
                });


        // An action row with centered red text and no arrow. Tapping it asks for confirmation
        // before clearing the history.
        mDeleteOldMsgItem = new ItemLineArrow.Builder(getContext())
                .setCenterContent(getString(R.string.setting_clean_chat))
                .setCenterTextColor(getResources().getColor(R.color.color_ea4e3d))
                .setMarginTop(ScreenUtil.dp2px(20))
                .setRightArrowVisible(View.GONE)
                .setOnItemClickListener((v, isChecked) -> {
                    showDeleteMessagePop();
                });
        mChatMessageLayout.addView(mDeleteOldMsgItem.build());
    }

    @Override
    public void initDataFromFront() {
        // Without arguments the method returns early and all three addresses stay null.
        // getTMailDetail then takes its empty-talker branch and shows only a placeholder header.
        Bundle bundle = getArguments();
        if (bundle == null) return;
        mMyTmail = bundle.getString("myTmail");
        mTalkerTmail = bundle.getString("talkerTmail");
        mSessionId = bundle.getString("session_id");
    }

    /**
     * The four setters below only update switch state. They are used to apply loaded values, to
     * apply results, and to undo a switch after a failed call.
     */
    public void setChatVIPStatus(boolean isCheck) {
        mChatVIPItem.setCheckStatus(isCheck);
    }

    public void setChatCheckStatus(boolean isChatCheck) {
        mChatNoDisturbItem.setCheckStatus(isChatCheck);
    }

    public void setChatTopStatus(boolean isTopCheck) {
        mChatTopCheckItem.setCheckStatus(isTopCheck);
    }

    public void setChatBlackStatus(boolean isChatCheck) {
        mChatBlackCheckItem.setCheckStatus(isChatCheck);
    }

    /**
     * A null contact is replaced by a placeholder whose name comes from ChatUtils.getTmailSuffix
     * applied to the talker address. Create rows are hidden for email addresses and for contact
     * types 4 and 5. Type 5 also hides the blacklist row and uses the VISTOR_MAIL_GROUP avatar
     * type, for example. Any other type takes its avatar type from Avatar.getAvatarTypeByContact.
     */
    public void setChatOperateHeadInfo(CdtpContact cdtpContact) {
        if (cdtpContact == null) {
            cdtpContact = new CdtpContact();
            cdtpContact.setName(ChatUtils.getTmailSuffix(mTalkerTmail));
        }

        boolean isEmailAddress = ChatUtils.getInstance().isEmailAddress(mMyTmail, mTalkerTmail);
        boolean isTmailFeed = cdtpContact.getType() == 4;
        boolean isBox = cdtpContact.getType() == 5;
        mTmailNickNameTextView.setText(cdtpContact.getName());
        mCreateContainer.setVisibility(isEmailAddress || isTmailFeed||isBox ? View.GONE : View.VISIBLE);
        mChatBlackCheck.setVisibility(isBox ? View.GONE : View.VISIBLE);
        // Stored so that showDeleteMessagePop can show this contact's name.
        mTalkerTmailDetail = cdtpContact;
        int avatarType;
        if (isBox) {
            avatarType = MsgConstants.ImageShowType.VISTOR_MAIL_GROUP;
        } else {
            avatarType = Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, mMyTmail, mTalkerTmail);
        }
        Avatar.showAvatar(cdtpContact.getAvartar(), avatarType, mTalkerTmail, mTmailAvatatImageVIew, "list_background_color");
    }

    /**
     * Level -1 shows an error toast, 1 a success toast and 0 a plain prompt. Any other level, and
     * any empty message, shows nothing.
     */
    public void showToast(int level, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        switch (level) {
            case -1://错误
                ToastUtil.showErrorToast(msg);
                break;
            case 1://正确
                ToastUtil.showOkToast(msg);
                break;
            case 0: //灰色提示
                ToastUtil.showTextViewPrompt(msg);
                break;
            default:
                break;
        }
    }

    public void showOperateLoadingDialog(String msg) {
        showLoadingDialog(true);
    }

    public void cancelOperateLoadingDialog() {
        dismissLoadingDialog();
    }

    /**
     * Any non-empty action closes this screen by forwarding to the activity's back handling. An
     * empty or null action is ignored.
     */
    @Override
    public void onFragmentResult(String action, Object bundle) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public boolean onBackPress() {
        //返回上一个页面
        setResult();
        return false;
    }

    /**
     * The host must be a SingleFragmentActivity, because getActivity() is cast to that type
     * without a check.
     */
    public void setResult() {
        Intent intent = new Intent();
        intent.putExtra(SINGLE_OPERATE_CLEAR_ACTION, mIsClearMsgs);
        SingleFragmentActivity activity = (SingleFragmentActivity) getActivity();
        activity.onFragmentResult(SINGLE_OPERATE_ACTION, intent);
    }

    @Override
    public void onDestroyView() {
        destroyView();
        super.onDestroyView();
    }

    //弹出删除聊天记录的对话框
    private void showDeleteMessagePop() {
        // When no contact has been loaded, or destroyView has already cleared it, the suffix of
        // the talker address is used as the name instead.
        String name = mTalkerTmailDetail != null ? mTalkerTmailDetail.getName() : ChatUtils.getTmailSuffix(mTalkerTmail);
        if (getActivity() != null) {
            MessageModel.getInstance().showDialogWithNoTitle(
                    getActivity(),
                    getString(R.string.clear_chat_single_record_hint, name),
                    getString(R.string.cancel),
                    getString(R.string.delete),
                    0,
                    getResources().getColor(R.color.c14),
                    choice -> {
                        // Only a choice of 1 triggers the clear. Any other value leaves the
                        // messages untouched.
                        if (1 == choice) {
                            onClearSingleChatMessages(mMyTmail, mTalkerTmail);
                        }
                    });
        }

    }

    /**
     * Drops the view-bound references when the view goes away. Later callbacks then fall back to
     * the talker address, as in showDeleteMessagePop.
     */
    private void destroyView() {
        mTalkerTmailDetail = null;
        mDeleteOldMsgItem = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSubscription is null if onCreateContentView never ran. It is set to null afterwards so
        // a second onDestroy does not unsubscribe twice.
        if (null != mSubscription) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * Starts two independent loads, one for the session flags and one for the contact. Either can
     * finish first, because each callback touches different widgets. An empty talker skips both
     * loads and shows only the placeholder header.
     */
    public void getTMailDetail(String myTmail, String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            this.setChatOperateHeadInfo(null);
            return;
        }
        mSubscription.add(Observable.just(myTmail).map(new Func1<String, CTNSession>() {
            @Override
            public CTNSession call(String s) {
                // The session id is built from the pair by ChatUtils.makeSession, so it matches
                // the conversation without relying on mSessionId.
                return NativeApiServices.ChatServer.getSession(
                        0, ChatUtils.makeSession(myTmail, tmail));
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CTNSession>() {
            @Override
            public void onCompleted() {
            }

            // A failed session lookup leaves the no-disturb, VIP and top switches in their built
            // state.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CTNSession session) {
                // A null session, or one that belongs to a different address pair, is ignored so
                // that another conversation's flags are never shown.
                if (session == null||!TextUtils.equals(session.getMyTmail(), myTmail) || !TextUtils.equals(session.getTalkerTmail(),
                        tmail)) {
                    return;
                }
                setChatCheckStatus(session.isNoDisturb());
                setChatVIPStatus(session.isVIP());
                setChatTopStatus(session.isTop());
            }
        }));

        mSubscription.add(Observable.just(myTmail).map(new Func1<String, CdtpContact>() {
            @Override
            public CdtpContact call(String s) {
                // Lookup order: first the local contact, whose avatar type is refreshed; otherwise
                // the temail detail, read locally and then from the server, turned into a minimal
                // contact named by the address suffix. If all of these fail, null is emitted.
                CdtpContact cdtpContact = ContactManager.getInstance().getContact(tmail, myTmail);
                if (cdtpContact != null) {//更新头像类型
                    cdtpContact.setAvatarType(Avatar.getAvatarType(myTmail, tmail));

                } else {
                    CdtpTemail cdtpTemail = ContactManager.getInstance().getTemailDetail(tmail);
                    if (cdtpTemail == null || TextUtils.isEmpty(cdtpTemail.getTemail())) {
                        // The server is queried only when the local detail is missing or has an
                        // empty address. This network call runs on the computation scheduler set
                        // below.
                        cdtpTemail = ContactManager.getInstance().getTemailDetailFromServer(tmail);
                    }

                    if (cdtpTemail != null) {
                        cdtpContact = new CdtpContact();
                        cdtpContact.setTemail(tmail);
                        cdtpContact.setMyTemail(myTmail);
                        cdtpContact.setType(cdtpTemail.getType());
                        cdtpContact.setName(ChatUtils.getTmailSuffix(tmail));
                    }
                }
                return cdtpContact;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CdtpContact>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure during the lookup still gives the header a placeholder name and
                // avatar.
                ChatSingleOperateFragment.this.setChatOperateHeadInfo(null);
            }

            @Override
            public void onNext(CdtpContact cdtpContact) {
                if (cdtpContact != null) {
                    // The blacklist switch is set from the stored contact before the header is
                    // filled in.
                    ChatSingleOperateFragment.this.setChatBlackStatus(cdtpContact.getBlackStatus());
                    // A contact without an avatar gets the default single-talker avatar for this
                    // address pair before it is displayed.
                    if (TextUtils.isEmpty(cdtpContact.getAvartar())) {
                        String avartar = Avatar.getSingleTalkerAvatar(cdtpContact.getMyTemail(),
                                cdtpContact.getTemail());
                        cdtpContact.setAvartar(avartar);
                    }
                }

                ChatSingleOperateFragment.this.setChatOperateHeadInfo(cdtpContact);
            }
        }));
    }

    /**
     * Both addresses must be non-empty. The success toast and mIsClearMsgs are set right after
     * clearChatMessage returns, with nothing further checked.
     */
    public void onClearSingleChatMessages(String myTemail, String talkerTmail) {
        if (!TextUtils.isEmpty(myTemail) && !TextUtils.isEmpty(talkerTmail)) {
            new ChatBaseModel().clearChatMessage(null,talkerTmail,myTemail);
            showToast(1, getString(R.string.chat_clear_message_success));
            mIsClearMsgs = true;
        } else {
            showToast(0, getString(R.string.chat_clear_message_failed));
        }
    }

    //前往名片
    public void onGoGroupFrame(String myTmail, String talkerTmail) {
        // Builds the card request for the talker. The contact and avatar are attached only when a
        // local contact exists, and the card content falls back to an empty string otherwise.
        ChatReaderBean chatReaderBean = new ChatReaderBean();
        chatReaderBean.setMyTemail(myTmail);
        chatReaderBean.setTargetTmail(talkerTmail);
        chatReaderBean.setCardid(-1);
        CdtpContact contact = ContactManager.getInstance().getContact(talkerTmail, myTmail);
        if (contact != null){
            chatReaderBean.setCdtpContact(contact);
            chatReaderBean.setAvartar(contact.getAvartar());
        }
        chatReaderBean.setVcardInfo(contact != null ? contact.getCardContent() : "");
        chatReaderBean.setEdit(true);
        // The card counts as the user's own when the talker address is one of the user's own
        // addresses.
        boolean isMySelfCard = isMySelfCard(talkerTmail);
        chatReaderBean.setIsmSelf(isMySelfCard);
        chatReaderBean.setRequestCode(101);
        chatReaderBean.setSource(11);
        // getContext() is cast to Activity, so this must run while the fragment is attached to an
        // activity.
        MessageModel.getInstance().openVcardReader((Activity) getContext(), chatReaderBean, null);

    }

    //前往搜索聊天记录界面
    public void openSearch(String myTmail, String talkerTmail, String sessionId) {
        // Opens the local search screen limited to this conversation, passing both addresses, the
        // session id and search type 1001.
        Bundle bundle = new Bundle();
        bundle.putString("a_my_temail", myTmail);
        bundle.putString("a_talker_temail", talkerTmail);
        bundle.putString("a_session_id", sessionId);
        bundle.putInt("a_search_type",
                1001);
        MessageModel.getInstance().openSingleFragment(getActivity(), "", bundle,
                TmailSearchFragment.class);
    }

    /**
     * Preselects the talker in the contact chooser. On a result, the talker is added to the picked
     * list. A list of one opens a single chat, and a longer list creates a group, then opens the
     * main screen and loads the new group's session.
     */
    public void onBeginGroupChat(final String myTmail, final String talkerTmail) {
        List<String> selectList = new ArrayList<>();
        if (!TextUtils.isEmpty(talkerTmail))
            selectList.add(talkerTmail);
        SelectContactParam builder = new SelectContactParam();
        builder.setContext(getContext());
        builder.setTitle(getString(R.string.title_invite_contact));
        builder.setShowMobileContact(false);
        builder.setSelectType(2);
        builder.setSelectedMode(0);
        builder.setSelectedList(selectList);
        MessageModel.getInstance().openChooseContact(builder, new SelectContactHelper.SelectContactListener() {

            @Override
            public void onResult(String jsonData, Activity result) {
                // With no network the selection is dropped and nothing else runs, so no loading
                // dialog is left open.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.showTextViewPrompt(R.string.no_net_notice);
                    return;
                }

                // If the JSON cannot be turned into a list, the method does nothing and no dialog
                // is shown.
                List<TmailDetail> data = JsonConversionUtil.fromJsonList(jsonData, TmailDetail.class);
                if (data != null) {
                    showOperateLoadingDialog("");
                    //添加对列
                    if (!TextUtils.isEmpty(talkerTmail)) {
                        TmailDetail tmailDetail = new TmailDetail();
                        tmailDetail.setTmail(talkerTmail);
                        CdtpContact cdtpContact = ContactManager.getInstance().getContact(talkerTmail, myTmail);
                        if (cdtpContact != null) {
                            tmailDetail.setNickname(cdtpContact.getName());
                        } else {
                            tmailDetail.setNickname(talkerTmail.substring(talkerTmail.lastIndexOf("@")));
                        }
                        data.add(tmailDetail);
                    }

                    //只有一个人的情况下，关闭提示界面，打开单聊
                    if (data.size() == 1) {
                        cancelOperateLoadingDialog();
                        String item = data.get(0).getTmail();
                        if (!TextUtils.isEmpty(item)) {
                            MessageModel.getInstance().openChatFragment(
                                    getContext(), "", myTmail, item, 0, 0);
                        }
                        return;
                    }
                    String groupName = getString(R.string.default_group_name);

                    // Group creation runs on the computation scheduler. The loading dialog closes
                    // in onCompleted or onError, so it closes even when no group id is returned.
                    Observable.just("").map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            final String groupTmail = GroupChatManager.getInstance()
                                    .createDGroupWithMember(myTmail, groupName, data);
                            return groupTmail;
                        }
                    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    cancelOperateLoadingDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    cancelOperateLoadingDialog();
                                }

                                @Override
                                public void onNext(String groupTmail) {
                                    // An empty group id means no group was created, so no
                                    // navigation takes place.
                                    if (TextUtils.isEmpty(groupTmail)) return;
                                    MessageModel.getInstance().openMainActivity(getActivity());
                                    // The session id for the new group is built from the user's
                                    // address and the group address, in the same way as single
                                    // sessions.
                                    String sessionId = ChatUtils.makeSession(myTmail, groupTmail);
                                    ActionDispatcher.getInstance().dispatch(
                                            BusinessNoticeAction.loadSessionAction(sessionId));
                                }
                            }
                    );

                }
            }

            @Override
            public void onBack() {
                // Going back from the chooser closes any loading dialog that is still showing.
                cancelOperateLoadingDialog();
            }
        });
    }

    /**
     * The switch already shows the new value when this runs. On error it is set back to the
     * opposite of the requested status. On success it takes the returned value and the session
     * list is asked to reload. A null result leaves the switch unchanged.
     */
    public void setVIPStatus(String myTmail, String talkerTmail, String sessionId, boolean status) {
        showOperateLoadingDialog("");
        Subscription subscribe = TmailModel.getInstance().setVipStatus(myTmail, talkerTmail,
                status).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        showToast(0,
                                ChatSingleOperateFragment.this.getString(R.string.setting_fail));
                        ChatSingleOperateFragment.this.setChatVIPStatus(!status);
                    }

                    @Override
                    public void onNext(Boolean setd) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        if (setd != null) {
                            setChatVIPStatus(setd);
                            ActionDispatcher.getInstance().dispatch(
                                    BusinessNoticeAction.loadSessionAction(sessionId));
                        }

                    }
                });
        mSubscription.add(subscribe);
    }

    /**
     * Works like setVIPStatus, except that a DisturbStatusEvent is posted and the session is
     * reloaded even when the result is null.
     */
    public void setDisturbStatus(String myTmail, String talkerTmail, String sessionId, boolean status) {
        showOperateLoadingDialog("");
        Subscription subscribe = TmailModel.getInstance().setDisturbStatus(myTmail, talkerTmail,
                status).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        showToast(0,
                                ChatSingleOperateFragment.this.getString(R.string.setting_fail));
                        setChatCheckStatus(!status);
                    }

                    @Override
                    public void onNext(Boolean setd) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        if (setd != null) {
                            setChatCheckStatus(setd);
                        }
                        RxBus.getInstance().send(new DisturbStatusEvent());
                        ActionDispatcher.getInstance().dispatch(
                                BusinessNoticeAction.loadSessionAction(sessionId));
                    }
                });
        mSubscription.add(subscribe);
    }

    /**
     * Empty addresses fail immediately with a toast and no call. On error only the dialog closes
     * and a toast is shown; the switch is not changed back.
     */
    public void setTopChat(String myTmail, String talkerTmail, boolean isTop) {
        if (TextUtils.isEmpty(talkerTmail) || TextUtils.isEmpty(myTmail)) {
            LogUtils.i(TAG, "set top chat is failed,param is illegal");
            showToast(0, getString(R.string.setting_fail));
            return;
        }
        showOperateLoadingDialog("");
        Subscription s = TmailModel.getInstance().setTopStatus(myTmail, talkerTmail, isTop)
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        showToast(0,
                                ChatSingleOperateFragment.this.getString(R.string.setting_fail));
                    }

                    @Override
                    public void onNext(Boolean istop) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        ChatSingleOperateFragment.this.setChatTopStatus(istop);
                        // The session id is computed again by SessionUtils from the two addresses,
                        // so the mSessionId field is not used here.
                        String sessionId = SessionUtils.getSessionId(myTmail, talkerTmail);
                        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
                    }
                });
        mSubscription.add(s);
    }

    /**
     * A null contact in the result counts as a failure, just like onError: a toast is shown and
     * the switch is set back to the opposite of isBlack.
     */
    public void setBlackStatus(String myTmail, String talkerTmail, String sessionId, boolean isBlack) {
        if (TextUtils.isEmpty(talkerTmail) || TextUtils.isEmpty(myTmail)) {
            LogUtils.i(TAG, "set black chat is failed,param is illegal");
            showToast(0, getString(R.string.setting_fail));
            return;
        }
        showOperateLoadingDialog("");
        Subscription s = TmailModel.getInstance().setBlackStatus(myTmail, talkerTmail, isBlack).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CdtpContact>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        showToast(0,
                                ChatSingleOperateFragment.this.getString(R.string.setting_fail));
                        setChatBlackStatus(!isBlack);
                    }

                    @Override
                    public void onNext(CdtpContact cdtpContact) {
                        ChatSingleOperateFragment.this.cancelOperateLoadingDialog();
                        if (cdtpContact != null) {
                            setChatBlackStatus(isBlack);
                        } else {
                            showToast(0,
                                    ChatSingleOperateFragment.this.getString(R.string.setting_fail));
                            setChatBlackStatus(!isBlack);
                        }
                    }
                });
        mSubscription.add(s);
    }

    /**
     * Returns false when the list of the user's own addresses is null.
     */
    private boolean isMySelfCard(String talkerTmail) {
        List<String> temails = new TmailInitManager().getTemails();
        return temails != null && temails.contains(talkerTmail);
    }

    /**
     * Listens for Intents with the action "action_tmail_remark" and redraws the header from the
     * contact named in the Intent's extras, not from the mMyTmail and mTalkerTmail fields. Events
     * are delivered on the main thread.
     */
    private void receiveRemarkName() {
        Subscription subscribe = RxBus.getInstance().toObservable(Intent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    if (intent != null) {
                        if (TextUtils.equals(intent.getAction(), "action_tmail_remark")) {
                            String myTemail = intent.getStringExtra("myTmail");
                            String talkerTemail = intent.getStringExtra("other_tmail");
                            CdtpContact cdtpContact = ContactManager.getInstance().getContact(talkerTemail, myTemail);
                            // An unknown contact, or one without an address, leaves the header as
                            // it is.
                            if (cdtpContact == null || TextUtils.isEmpty(cdtpContact.getTemail())) {
                                return;
                            }

                            if (TextUtils.isEmpty(cdtpContact.getAvartar())) {
                                String avartar = Avatar.getSingleTalkerAvatar(cdtpContact.getMyTemail(),
                                        cdtpContact.getTemail());
                                cdtpContact.setAvartar(avartar);
                            }
                            cdtpContact.setAvatarType(Avatar.getAvatarType(cdtpContact.getMyTemail(), cdtpContact.getTemail()));
                            setChatOperateHeadInfo(cdtpContact);
                        }
                    }
                }, throwable -> {
                    if (throwable != null) {
                        LogUtils.e("error", throwable.toString());
                    }
                });

        mSubscription.add(subscribe);
    }

    /**
     * Turning the blacklist off applies at once. Turning it on first asks for confirmation: a
     * String result of "0" applies the change, any other String sets the switch back, and a result
     * that is not a String changes nothing.
     */
    private void blackListPromptDialog(boolean isChatCheck) {
        if (!isChatCheck) {
            setBlackStatus(mMyTmail, mTalkerTmail, mSessionId, isChatCheck);
        } else {
            new ViewModuleRouter().dialogUtils(getContext(),
                    getString(R.string.tmail_lacklist_prompt),
                    getString(R.string.cancel),
                    getString(R.string.ensure),
                    true,
                    0,
                    0).call((Resolve<Object>) result -> {
                if (result instanceof String) {
                    if (TextUtils.equals((String) result, "0")) {
                        setBlackStatus(mMyTmail, mTalkerTmail, mSessionId, isChatCheck);
                    } else {
                        mChatBlackCheckItem.setCheckStatus(!isChatCheck);
                    }
                }
            });
        }
    }

    /**
     * A second listener on the same Intent stream. On "refresh_vcf" it reloads the contact for the
     * fields' address pair and redraws the header. An unknown contact is ignored, and after
     * onError this listener stops receiving events.
     */
    protected void receiveRxBus() {
        Subscription subscription = RxBus.getInstance().toObservable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Intent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LogUtils.e("addContact.rxbus.error", e.getMessage());
                }
            }

            @Override
            public void onNext(Intent intent) {
                if (intent == null)
                    return;
                if (TextUtils.equals(intent.getAction(), "refresh_vcf")) {
                    // 名片刷新后同步刷新头部信息
                    CdtpContact cdtpContact = ContactManager.getInstance().getContact(mTalkerTmail, mMyTmail);
                    if (cdtpContact != null) {
                        setChatOperateHeadInfo(cdtpContact);
                    }
                }
            }
        });
        mSubscription.add(subscription);
    }

}
