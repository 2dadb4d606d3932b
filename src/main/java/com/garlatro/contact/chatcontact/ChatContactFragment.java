/*
 * Shows the contact list for the user's mail identities and doubles as a contact picker.
 * initDataFromFront reads the arguments and a shared parameter map to choose a mode: 0 browses, 1
 * picks one contact, 2 picks many. That mode decides the navigation bar, whether the adapters show
 * check boxes and what a tap does. Data work goes through ActionDispatcher: the fragment
 * dispatches ChatContactActions and receives each answer in an @ActionResolve method, which chains
 * the contact list, phone contacts and the new-friend count. Picks are kept in mCheckList and per
 * header entry in mSubCheckMap, and are handed to an operate URL or to the select listener.
 * Subscriptions and the chat listener registered during init are released in onDestroyView.
 */
package com.garlatro.contact.chatcontact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.RightMenuPopWindow;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.addcontact.AddContactFragment;
import com.garlatro.contact.base.configs.ContactConfig;
import com.garlatro.contact.base.utils.ContactHelper;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.contact.base.utils.PinyinUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.base.view.CustomTitleBar;
import com.garlatro.contact.newfriend.INewFriendsPrompt;
import com.garlatro.contact.newfriend.NewFriendsPrompt;
import com.garlatro.contact.base.view.adapter.BaseSearchAdapter;
import com.garlatro.contact.base.view.adapter.BaseSearchFragment;
import com.garlatro.contact.base.view.itemView.ItemLine;
import com.garlatro.contact.base.view.itemView.ItemLineArrow;
import com.garlatro.contact.bean.ContactEvent;
import com.garlatro.contact.bean.ContactWebSource;
import com.garlatro.contact.bean.ExtraCustomParam;
import com.garlatro.contact.bean.NotificationContactoPeration;
import com.garlatro.contact.bean.RightMenuBean;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.contact.export.router.ScanModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.contact.interfaces.OnImageClickListener;
import com.garlatro.contact.selectedcontact.OnSelectedPanelListener;
import com.garlatro.contact.websource.GroupWebMember;
import com.garlatro.contact.websource.GroupWebParams;
import com.garlatro.contact.websource.WebSourceHelper;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.listener.IChatListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.AndroidRouter;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 通讯录 Fragment
 */
public class ChatContactFragment extends BaseSearchFragment implements Promise {

    private static final String TAG = "ChatContactFragment";
    /**
     * Identity picked from the identity menu; empty means all identities. Because it is static it
     * is shared by every instance and survives a new fragment, so initView restores the avatar and
     * the filtered query from it.
     */
    protected static String mCurTmail;
    /**
     * Avatar of mCurTmail, set and cleared together with it by showMyTemailMenu.
     */
    protected static String mCurAvatar;
    /**
     * Identity passed as "myTmail" when adding contacts or reporting picks; when the arguments
     * give none, it is the first entry of mMyTemailList.
     */
    protected String mMyTmail;
    /**
     * Created lazily by getTopView and used as the list adapter's header, so every custom entry,
     * prompt and separator added here scrolls with the list.
     */
    protected LinearLayout mTopView;  // 位于List clickView的上方
    protected ChatContactAdapter mContactAdapter;
    protected BaseSearchAdapter mSearchAdapter;
    protected NavigationBuilder mNavBuilder;   // NavigationBar Builder
    private CustomTitleBar mCustomBar;
    private AvatarView ivNavAvatar;
    protected List<String> mMyTemailList;  // 我的 Tmail 列表
    private SelectContactParam mSelectParam;
    private SelectContactHelper.SelectContactListener mSelectListener;
    /**
     * 0 is the plain contact list, where a tap opens a chat; it is also the value kept when no
     * select parameters are present.
     */
    private int mSelectType = 0; // 1：跳转选择联系人 2：多选
    private String mNavTitle;  // 标题名称
    private List<ExtraCustomParam> mCustomViewBeans;  // 自定义view
    /**
     * Contacts checked so far. It may be replaced by the caller's preset list in initDataFromFront
     * and is reassigned by ContactTools.getDistinctTmail, so adapters get it again after each
     * change.
     */
    private List<CdtpContact> mCheckList = new ArrayList();   // 选中的数据
    /**
     * Addresses shown grey and ignored on tap; they count toward the select maximum in
     * getSelectTotalCount.
     */
    private List<String> mSelectedList = new ArrayList<>();   // 不可选择的列表
    protected Activity mActivity;
    private String mOperateUrl;  // 点击确定后打开的url，url里面传入回调函数
    private Object mExtraData;   // 扩展数据，具体看需求
    private ImageView ivFiterImage;
    /**
     * Only forwarded to the extra view action when a custom entry is opened.
     */
    private int mSelectedMode;
    /**
     * Key is the index of a custom entry in mBuilderList; value is the list of contacts checked
     * from inside that entry, whose size is shown on the entry's right side.
     */
    private Map<Integer, List> mSubCheckMap = new HashMap<>();    // 子项选中的个数
    /**
     * Builders of the custom header entries, in the order they were added; a builder's index is
     * its key in mSubCheckMap.
     */
    private List<ItemLineArrow.Builder> mBuilderList = new ArrayList<>();
    private View emptyDataView;
    private View newContactView;
    private NewFriendsPrompt mNewFriendsPrompt;
    private View selectEmptyView;
    private CompositeSubscription mSubscriptions;
    private int source_status = 0;  // 资源状态  0：初始状态    1：空    2：有数据
    private int friend_status = 0;  // 好友状态  0：初始状态    1：空    2：有数据
    /**
     * showViewStatus combines source_status and friend_status using these three values to choose
     * between the list, an empty view, or nothing.
     */
    private static final int DATA_STATUS_INIT = 0;
    private static final int DATA_STATUS_EMPTY = 1;
    private static final int DATA_STATUS_LIST = 2;
    /**
     * Request code for the vCard reader; onActivityResult only acts on results carrying this code.
     */
    private static final int OPEN_READER_REQUEST_CODE = 101;
    /**
     * Language seen at the last resume; onResume compares the current language against it.
     */
    private String mPreLanguage;
    /**
     * Index of the custom entry clicked last; results from the extra view and group web parameters
     * are filed under it in mSubCheckMap.
     */
    private int mSubCheckPos = 0;
    private int mScrollY = 0;
    /**
     * Any message closes the screen by pressing back on the activity. initRxBus sends message 0
     * here; pending messages are dropped in onDestroyView.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        }
    };
    /**
     * Only onSyncTemailInfo does anything; the other chat callbacks are no-ops. Registered in
     * initDataFromFront and removed in onDestroyView.
     */
    private IChatListener mChatListener = new IChatListener() {
        @Override
        public void onMsgReplyCountUpdated(ArrayList<CTNMessage> list) {

        }

        @Override
        public void onSyncSession(String s) {

        }

        @Override
        public void onSyncSessionList(ArrayList<CTNSession> list, String s) {

        }

        @Override
        public void onSyncBatchSession(ArrayList<CTNSession> list, String s) {

        }

        @Override
        public void onMsgRevoked(String tmail, String msgId) {

        }

        @Override
        public void onMsgDeleted(String tmail, String msgId) {

        }

        @Override
        public void onDisturbed(String tmail, boolean disturbed) {

        }

        @Override
        public void onSessionArchived(String tmail, boolean archived) {

        }

        @Override
        public void onSyncUnreadCount(ArrayList<CTNSession> list) {

        }

        @Override
        public void onMsgBurned(String tmail, String msgId) {

        }

        @Override
        public void onRecvMsg(ArrayList<CTNMessage> list) {

        }

        @Override
        public void onRecvMsgAck(CTNMessage ctnMessage, int code) {

        }

        @Override
        public void onMsgSticked(CTNMessage message, boolean isSticked /*true 置顶，false 取消置顶*/) {

        }

        @Override
        public void onGroupAtMsgCountChanged(String tmail, int count) {
        }

        @Override
        public void onSyncTemailInfo(String tmail, int type, int result, CdtpError error) {
            // A result of 5 starts a contact sync, whose answer arrives in syncContact and reloads
            // the list.
            if (result == 5) {
                ActionDispatcher.getInstance().dispatch(ChatContactActions.syncContact());
            }
        }

        @Override
        public void onRecvOfflineMsgs(ArrayList<CTNMessage> messages) {
        }
    };

    /**
     * Builds one menu entry per title in contact_right_menu, taking the icon from the same index
     * of contact_right_menu_icon, so the icon array must be at least as long as the title array.
     * Every entry has type 0; showAddContactMenu later tells entries apart by title.
     */
    public static List<RightMenuBean> getAddContactMenuData(Context context) {
        String[] menuTitles = context.getResources().getStringArray(R.array.contact_right_menu);
        String[] menuIcons = context.getResources().getStringArray(R.array.contact_right_menu_icon);
        int length = menuTitles.length;
        List<RightMenuBean> menuBeans = new ArrayList<RightMenuBean>();
        for (int i = 0; i < length; i++) {
            RightMenuBean rightMenuBean = new RightMenuBean();
            rightMenuBean.setTitle(menuTitles[i]);
            rightMenuBean.setIcon(menuIcons[i]);
            rightMenuBean.setType(0);
            menuBeans.add(rightMenuBean);
        }
        return menuBeans;
    }

    /**
     * Builds the identity menu. The first entry is "all" with type 0. Each default card then adds
     * a type 1 entry whose title is its address and whose icon is its avatar, with its avatar type
     * stored as the flag. showMyTemailMenu branches on these two types.
     */
    public static List<RightMenuBean> getMyTemailMenuData(Context context) {
        List<RightMenuBean> menuBeans = new ArrayList<RightMenuBean>();
        RightMenuBean rightMenuBean = new RightMenuBean();
        rightMenuBean.setTitle(context.getResources().getString(R.string.contact_all));
        rightMenuBean.setIcon("icon_contact_menu_all");
        rightMenuBean.setType(0);
        menuBeans.add(rightMenuBean);
        List<CdtpCard> myDefaultCards = new ContactHelper().getMyDefaultCards();
        for (CdtpCard cardBean : myDefaultCards) {
            RightMenuBean menuBean = new RightMenuBean();
            menuBean.setTitle(cardBean.getTemail());
            menuBean.setIcon(cardBean.getAvatar());
            menuBean.setType(1);
            int avatarType = Avatar.getAvatarType(cardBean.getTemail(), cardBean.getTemail());
            menuBean.setFlag(avatarType);
            menuBeans.add(menuBean);
        }
        return menuBeans;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // The divider is hidden in every mode before the mode-specific builder runs.
        builder.setDividerVisibility(View.GONE);

        // mSelectType picks the bar: 2 gets the multi-pick bar with a finish button, 1 gets the
        // single-pick bar with back only, and anything else gets the contact bar with custom
        // views.
        if (mSelectType == 2) {
            return onCreateSelectNavigationBar(builder);
        } else if (mSelectType == 1) {
            return onCreateSingleNavigationBar(builder);
        }

        return onCreateContactNavigationBar(builder);
    }

    /**
     * 构建 Contact 模式NavigationBar
     * <p>
     * # Title ---> 通讯录
     * # Right ImageView --->   新建联系人
     */
    private NavigationBuilder onCreateContactNavigationBar(NavigationBuilder builder) {
        // A null builder is replaced by a fresh one, so mNavBuilder is never null after this
        // method.
        mNavBuilder = builder == null ? new NavigationBuilder() : builder;
        storeTitleView(mNavigationBar);
        mNavBuilder.setType(2);
        // The custom bar shows the title on the left-side views and the add-contact icon on the
        // right; refreshLanguage later re-sets its title.
        mCustomBar = new CustomTitleBar(mActivity);
        mCustomBar.setTitle(getContactTitle());
        mCustomBar.setRightView("icon_session_right_add_contact", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加联系人
                showAddContactMenu(v);
            }
        });
        // The identity filter (all identities) and, once one is chosen, its avatar open the identity menu.
        View.OnClickListener temailMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyTemailMenu(v);
            }
        };
        // The filter icon stands for "all identities" and the avatar stands for one chosen
        // identity. Both open the same identity menu, and only one of them is visible at a time;
        // initView and showMyTemailMenu swap them.
        ivFiterImage = new ImageView(mActivity);
        ivFiterImage.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("icon_contact_menu_all", "navBar_rightButtonTintColor"));
        ivFiterImage.setOnClickListener(temailMenu);
        ivNavAvatar = new AvatarView(mActivity);
        ivNavAvatar.setVisibility(View.GONE);
        ivNavAvatar.setOnClickListener(temailMenu);
        // Both views get the same 30dp square at a 12dp left margin, centred vertically, so they
        // occupy the same spot.
        for (View left : new View[]{ivFiterImage, ivNavAvatar}) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(30), ScreenUtil.dp2px(30));
            params.setMargins(ScreenUtil.dp2px(12), 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mCustomBar.addView(left, params);
        }
        // The bar is fixed at 45dp high so the custom bar fits the navigation area.
        mNavigationBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(45)));
        mNavigationBar.addView(mCustomBar);
        return mNavBuilder;
    }

    @Override
    public void setHeaderVisibility(int visibility) {
        // Called while the bar may not exist yet, so a null bar is skipped.
        if (mNavigationBar != null) {
            mNavigationBar.setVisibility(visibility);
        }
    }

    /**
     * 构建 Select 模式NavigationBar
     * <p>
     * # Title ---> 选择联系人
     * # Left TextView--->  取消
     */
    private NavigationBuilder onCreateSingleNavigationBar(NavigationBuilder builder) {
        // The single-pick bar has only a back action, because tapping a contact already returns
        // the choice.
        mNavBuilder = builder == null ? new NavigationBuilder() : builder;
        storeTitleView(mNavigationBar);
        mNavBuilder.setTitle(getString(R.string.chat_contact_choose_contact));
        mNavBuilder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
        mNavBuilder.setType(1);
        return mNavBuilder;
    }

    /**
     * 构建 Select 模式NavigationBar
     * <p>
     * # Title ---> 选择联系人
     * # Right TextView--->  完成
     */
    private NavigationBuilder onCreateSelectNavigationBar(NavigationBuilder builder) {
        // Multi-pick bar: the right button reports mCheckList, and changeNavRight enables it and
        // shows the count.
        mNavBuilder = builder == null ? new NavigationBuilder() : builder;
        storeTitleView(mNavigationBar);
        mNavBuilder.setTitle(getString(R.string.chat_contact_choose_contact));
        mNavBuilder.setRight(getString(R.string.finish));
        mNavBuilder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onBackClick() {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }

            @Override
            public void onTitleClick(String text) {

            }

            @Override
            public void onRightClick() {
                // The right button only reports picks while it is enabled, which changeNavRight
                // allows only when at least one contact is checked.
                if (mNavBuilder.isRightEnable()) {
                    disposeSelectData(mCheckList);
                }
            }
        });
        mNavBuilder.setType(1);
        return mNavBuilder;
    }

    protected String getContactTitle() {
        return getString(R.string.tmail_left_contact_title);
    }

    /**
     * For a type 3 builder, the label becomes the localized finish text plus the count; for
     * example, 2 checked gives "finish(2)" and an enabled button, while 0 gives the plain text and
     * a disabled one. The bar is re-initialised with the builder, and the selected panel is
     * refreshed in every case.
     */
    private void changeNavRight() {
        if (mNavBuilder.getType() == 3) {
            StringBuilder selectCount = new StringBuilder(getString(R.string.finish));
            int checkCount = 0;
            if (mCheckList != null && mCheckList.size() > 0) {
                checkCount = mCheckList.size();
            }
            if (checkCount > 0) {
                mNavBuilder.setRightEnable(true);
                selectCount.append("(");
                selectCount.append(checkCount);
                selectCount.append(")");
                mNavigationBar.enableRight();
            } else {
                mNavBuilder.setRightEnable(false);
                mNavigationBar.disableRight();
            }
            mNavBuilder.setRight(selectCount.toString());
            mNavigationBar.init(mNavBuilder);
        }
        showSelectedPanel();
    }


    /*************************************************************************
     * # Init the View . 初始化 View
     *************************************************************************/

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mNavigationBar != null && !TextUtils.isEmpty(mNavTitle)) {
            mNavigationBar.refreshTitle(mNavTitle);
        }

        // In multi-pick mode, the bottom panel listing checked contacts is shown and the search
        // view is lifted 54dp above it.
        if (mSelectType == 2) {
            selectedPanel.setVisibility(View.VISIBLE);
            setSearchViewBottom(ScreenUtil.dp2px(54));
            showSelectedPanel();
        } else {
            selectedPanel.setVisibility(View.GONE);
            setSearchViewBottom(0);
        }

        // In browse mode, an identity chosen earlier (kept in the static fields) brings back its
        // avatar in place of the filter icon.
        if (mSelectType == 0 && !TextUtils.isEmpty(mCurTmail)) {
            ivFiterImage.setVisibility(View.GONE);
            ivNavAvatar.setVisibility(View.VISIBLE);
            Avatar.showAvatar(mCurAvatar,
                    Avatar.getAvatarType(mMyTmail, mCurTmail),
                    mCurTmail,
                    ivNavAvatar,
                    "navBar_backgroundColor");
        }
        setLetterView();

        // The first load is posted 300ms later on the main thread. Browse mode with a chosen
        // identity queries only that identity; all other cases query every identity in
        // mMyTemailList.
        TaskDispatcher.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSelectType == 0) {
                    if (TextUtils.isEmpty(mCurTmail)) {
                        getContactData(mMyTemailList);
                    } else {
                        List<String> list = new ArrayList<>();
                        list.add(mCurTmail);
                        getContactData(list);
                    }
                } else {
                    getContactData(mMyTemailList);
                }
            }
        }, 300);

    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyTmail = bundle.getString("myTmail");
            // A parameter map in SelectContactHelper marks this screen as a picker and supplies
            // its title, mode, maximum, operate URL and preset lists. Without the map, the screen
            // is the plain contact list titled from the bundle.
            Map<String, Object> paramMap = SelectContactHelper.getInstance().getParamMap();
            if (paramMap != null) {
                mSelectParam = (SelectContactParam) paramMap.get("selectContactParam");
                if (mSelectParam != null) {
                    mNavTitle = mSelectParam.getTitle();
                    mSelectType = mSelectParam.getSelectType();
                    mSelectedMode = mSelectParam.getSelectedMode();
                    mOperateUrl = mSelectParam.getOperateUrl();
                    mExtraData = mSelectParam.getExtraData();
                    // Only the first element's type is checked. A list of strings becomes the grey
                    // (unpickable) addresses, a list of contacts becomes the prechecked picks, and
                    // an empty list leaves both at their defaults.
                    if (mSelectParam.getSelectedList() instanceof List) {
                        List checkList = (List) mSelectParam.getSelectedList();
                        if (checkList != null && checkList.size() > 0) {
                            if (checkList.get(0) instanceof String) {
                                mSelectedList = checkList;
                            } else if (checkList.get(0) instanceof CdtpContact) {
                                mCheckList = checkList;
                            }
                        }
                    }
                }
                mSelectListener = SelectContactHelper.getInstance().getSelectContactListener();
            } else {
                mSelectType = 0;
                mNavTitle = bundle.getString("tmail_title");
            }
        }

        // Binding routes the answers of ChatContactActions to this fragment's @ActionResolve
        // methods; onDestroyView unbinds.
        ActionDispatcher.getInstance().bind(ChatContactActions.class, ChatContactViewState.class, this);
        // The initContact action is dispatched only when no "registerUrl" object is stored in
        // shared preferences.
        Map regisUrl = (Map) SharedPreferencesUtilCommon.getInstance().getObject("registerUrl", Map.class);
        if (regisUrl == null) {
            ActionDispatcher.getInstance().dispatch(ChatContactActions.initContact());
        }
        // With no identity in the arguments, all of the user's identities are used and the first
        // becomes mMyTmail; otherwise the list holds only the given identity.
        if (TextUtils.isEmpty(mMyTmail)) {
            TmailModuleRouter module = new TmailModuleRouter();
            mMyTemailList = module.getMyTemailList();
            if (mMyTemailList != null && mMyTemailList.size() > 0) {
                mMyTmail = mMyTemailList.get(0);
            }
        } else {
            mMyTemailList = new ArrayList<>();
            mMyTemailList.add(mMyTmail);
        }
        // The action side receives the select parameters here; onDestroyView sends null to clear
        // them.
        ActionDispatcher.getInstance().dispatch(ChatContactActions.setSelectParam(mSelectParam));


        NativeApiServices.ChatServer.addListener(mChatListener);

        initRxBus();

    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Only browse mode sends the search button to the separate contact search screen; picker
        // modes keep the base class's search behaviour.
        if (mSelectType == 0) {
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 搜索联系人
                    OpenContactAssist.getInstance().openContactSearch(mActivity);
                }
            });
        }
    }

    // 更新数据数据
    private void getContactData(List<String> myTmailList) {
        // When the picker hides contacts, the list is emptied at once and no query is sent.
        // Otherwise the query's answer arrives in showContactList.
        if (mSelectParam != null && !mSelectParam.isShowContact()) {
            showList(null);
        } else {
            ActionDispatcher.getInstance().dispatch(ChatContactActions.getContactList(myTmailList));
        }
        // The header entries are re-parsed on every load; the answer arrives in addCustomView,
        // which rebuilds the header.
        ActionDispatcher.getInstance().dispatch(ChatContactActions.parseCustomViewData(getContext(), mCurTmail, mSelectType));
        // A caller-supplied contact list is sorted and shown directly, and marks friend data as
        // present. If the query above was dispatched, its answer in showContactList later replaces
        // this list.
        if (mSelectParam != null && mSelectParam.getContactList() != null && mSelectParam.getContactList().size() > 0) {
            ContactTools.sortContactList(mSelectParam.getContactList());
            friend_status = DATA_STATUS_LIST;
            showList(mSelectParam.getContactList());
        } else {
            // With contacts hidden and no list supplied, the caller's empty tip and icon are
            // shown.
            if (mSelectParam != null && !mSelectParam.isShowContact()) {
                showEmptyDataView(mSelectParam.getEmptyTip(), mSelectParam.getEmptyIcon());
            }
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it asks for a contact sync, which reloads
        // the list through syncContact.
        if (getContext() != null && !hidden) {
            ActionDispatcher.getInstance().dispatch(ChatContactActions.syncContact());
        }
    }

    @Override
    public void onShow() {
        super.onShow();

    }

    @Override
    public void onResume() {
        super.onResume();
        String currentLanguage = MultilingualUtil.currentLanguage();
        // The first resume only records the language; later resumes refresh the texts when it has
        // changed.
        if (!TextUtils.isEmpty(mPreLanguage)) {
            if (!TextUtils.equals(currentLanguage, mPreLanguage)) {
                refreshLanguage();
            }
        }
        mPreLanguage = currentLanguage;
    }

    /**
     * Re-sets the texts that were read from resources when the screen was built. Re-parsing the
     * custom entries lets their titles use the new language.
     */
    private void refreshLanguage() {
        mCustomBar.setTitle(getContactTitle());
        tvSearchInput.setHint(getString(R.string.contact_et_search));
        if (mActivity != null) {
            ActionDispatcher.getInstance().dispatch(ChatContactActions.parseCustomViewData(mActivity, mCurTmail, mSelectType));
        }
    }

    /**
     * 显示菜单数据
     */
    private void showAddContactMenu(View view) {
        // A null anchor shows nothing.
        if (view == null) {
            return;
        }
        RightMenuPopWindow rightMenuWindow = new RightMenuPopWindow(mActivity, view);
        rightMenuWindow.setMenuData(getAddContactMenuData(getContext()));
        rightMenuWindow.setWindowWidth(175);
        rightMenuWindow.setOnMenuClickListener(new RightMenuPopWindow.OnMenuClickListener() {
            @Override
            public void onClick(RightMenuBean bean) {
                // Entries are matched by their localized titles, so a title in contact_right_menu
                // that equals neither string does nothing.
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    String title = bean.getTitle();
                    if (TextUtils.equals(title, getString(R.string.contact_create_contact))) {
                        MessageModuleRouter routerModel = new MessageModuleRouter();
                        routerModel.openNewContact(mActivity, "", "");
                    } else if (TextUtils.equals(title, getString(R.string.contact_scan_add))) {
                        ScanModuleRouter routerModel = new ScanModuleRouter();
                        routerModel.openScan(mActivity, 1, -1);
                    }
                }
            }
        });
        rightMenuWindow.showMenu();
    }

    /**
     * 显示 TMail 身份 Menu
     *
     * @param view 绘制位置的View
     */
    private void showMyTemailMenu(View view) {
        // The identity menu is wider (280 versus 175) to fit full addresses.
        if (view == null) {
            return;
        }
        RightMenuPopWindow rightMenuWindow = new RightMenuPopWindow(mActivity, view);
        rightMenuWindow.setMenuData(getMyTemailMenuData(getContext()));
        rightMenuWindow.setWindowWidth(280);
        rightMenuWindow.setOnMenuClickListener(new RightMenuPopWindow.OnMenuClickListener() {
            @Override
            public void onClick(RightMenuBean bean) {

                // Type 0 is "all": mMyTmail returns to the first identity, the static choice is
                // cleared, every identity is queried and the filter icon is shown. Removing the
                // header views is safe because the parse dispatched by getContactData rebuilds
                // them in addCustomView.
                if (bean.getType() == 0) {
                    if (mMyTemailList != null && mMyTemailList.size() > 0) {
                        mMyTmail = mMyTemailList.get(0);
                    }
                    mCurTmail = "";
                    mCurAvatar = "";
                    // 查询所有联系人数据
                    getContactData(mMyTemailList);
                    ivNavAvatar.setVisibility(View.GONE);
                    ivFiterImage.setVisibility(View.VISIBLE);
                    getCustomView().removeAllViews();
                    rightMenuWindow.dismiss();
                } else if (bean.getType() == 1) {
                    mMyTmail = bean.getTitle();
                    mCurTmail = bean.getTitle();
                    mCurAvatar = bean.getIcon();
                    List<String> myTmailList = new ArrayList<>();
                    myTmailList.add(mCurTmail);
                    // 查询所选身份的联系人数据
                    getContactData(myTmailList);
                    ivFiterImage.setVisibility(View.GONE);
                    ivNavAvatar.setVisibility(View.VISIBLE);
                    Avatar.showAvatar(bean.getIcon(),
                            Avatar.getAvatarType(mMyTmail, mCurTmail),
                            mMyTmail,
                            ivNavAvatar,
                            "navBar_backgroundColor");
                    getCustomView().removeAllViews();
                    rightMenuWindow.dismiss();
                }
            }
        });
        rightMenuWindow.showMenu();
    }

    /*************************************************************************
     * # Search operate .
     *************************************************************************/

    @Override
    protected void obtainSearchResult(String key) {
        // A non-empty key is searched through the dispatcher and answered in showSearchResult; an
        // empty key clears the results without a query.
        if (!TextUtils.isEmpty(key)) {
            ActionDispatcher.getInstance().dispatch(ChatContactActions.searchContact(key));
        } else {
            setSearchData(key, null);
        }
    }

    @Override
    protected void onSelectLetterStr(String letterStr) {
        if (mContactAdapter != null) {
            // Finds the first row under the letter. The letter is highlighted even when no row
            // matches (-1), but the list only scrolls on a match.
            int positions = ContactTools.getLetterSection(mContactAdapter.getList(), letterStr);
            mContactAdapter.setSelectLetter(letterStr);
            if (positions > -1) {
                setListSection(positions);
            }
        }
    }

    /**
     * @return 返回搜索联系人所用 Adapter
     * 默认返回 SearchContactAdapter
     * <p>
     * # 如果 SearchContactAdapter 满足不了需求
     * # 可重写此方法，返回自定义 Adapter
     */
    @Override
    protected BaseSearchAdapter getSearchAdapter() {
        // Created once. In browse mode a row tap opens the chat and closes search; in picker modes
        // it goes to onSearchItemClick. An avatar tap always goes to onSearchItemClick, which in
        // browse mode opens the vCard reader.
        if (mSearchAdapter == null) {
            mSearchAdapter = new SearchContactAdapter(getContext());
            mSearchAdapter.setClickCallBack(new BaseSearchAdapter.ClickCallBack() {
                @Override
                public void onItemClick(Object item, int position) {
                    if (item instanceof CdtpContact) {
                        if (mSelectType == 0) {
                            CdtpContact contact = (CdtpContact) item;
                            OpenContactAssist.getInstance().openContactChat(mActivity, contact);
                            closeSearchDialog();
                        } else {
                            onSearchItemClick(item, position);
                        }
                    }
                }

                @Override
                public void onItemLongClick(Object item, int position) {
                }
            });
            mSearchAdapter.setOnImageClickListener(new OnImageClickListener() {
                @Override
                public void onImageClick(Object item, int position) {
                    onSearchItemClick(item, position);
                }
            });
        }
        // The current grey and checked lists are handed over on every call, because mCheckList may
        // have been reassigned since the adapter was created.
        if (mSelectType == 2) {
            mSearchAdapter.setShowCheck(true);
            mSearchAdapter.setGraySelectList(mSelectedList);
            mSearchAdapter.setCheckList(mCheckList);
        }
        return mSearchAdapter;
    }

    /**
     * # 新建联系人时
     * # 添加 自定义View  "新建联系人"
     */
    public void addNewContactView() {
        // Inflated once and inserted hidden at the top of the header; showViewStatus makes it
        // visible once there is data. After the header is cleared by removeAllViews, the same view
        // is inserted again at index 0.
        if (newContactView == null) {
            newContactView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_add_contact, null);
            newContactView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
            newContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("myTmail", mMyTmail);
                    ChatContactModuleRouter routerModel = new ChatContactModuleRouter();
                    routerModel.openSingleFragment(mActivity, "", "", bundle, AddContactFragment.class);
                }
            });
            TextView tvAddContact = (TextView) newContactView.findViewById(R.id.tv_add_contact);
            tvAddContact.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
            ImageView ivScanContact = (ImageView) newContactView.findViewById(R.id.iv_scan_contact);
            ivScanContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper helper = new ContactHelper();
                    // The identity is recorded in ContactHelper before the scan screen opens, and
                    // the scan uses the add-contact URL.
                    helper.setCurrMyTemail(mMyTmail);
                    ScanModuleRouter rounterModel = new ScanModuleRouter();
                    rounterModel.openScanForResult(mActivity, "", "", 1, 0, ContactConfig.SCAN_ADD_CONTACT_URL);
                }
            });
            View lineView = (View) newContactView.findViewById(R.id.separator_line);
            lineView.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
            newContactView.setVisibility(View.GONE);
            getCustomView().addView(newContactView, 0);
        } else {
            int childIndex = getCustomView().indexOfChild(newContactView);
            if (childIndex < 0) {
                newContactView.setVisibility(View.GONE);
                getCustomView().addView(newContactView, 0);
            }
        }
    }

    @Override
    protected LinearLayout getCustomView() {
        // The header created by getTopView is where all custom entries are placed.
        return getTopView();
    }

    /**
     * @return 返回 List 的 Header Layout
     * 在这里可以向 Layout 中添加任意 View
     */
    public LinearLayout getTopView() {
        // Creating the header also creates the contact adapter and attaches the header to it, so
        // the adapter and header come into being together.
        if (mTopView == null) {
            mTopView = new LinearLayout(getContext());
            mTopView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTopView.setOrientation(LinearLayout.VERTICAL);
            mContactAdapter = getContactAdapter();
            mContactAdapter.setHeaderView(mTopView);
        }
        return mTopView;
    }

    /**
     * 新建联系人 空数据区域
     */
    public void addContactEmptyView() {
        // Rebuilt on each call, removing the previous copy first so the root layout holds at most
        // one. It is added hidden, and showViewStatus shows it when both data sources are empty.
        if (emptyDataView != null) {
            rootLayout.removeView(emptyDataView);
        }
        emptyDataView = LayoutInflater.from(getContext()).inflate(R.layout.choose_contact_empty_view, null);
        ImageView ivEmpty = (ImageView) emptyDataView.findViewById(R.id.iv_empty_contact);
        Drawable emptyDrawable = ThemeConfigUtil.getDrawableWithColor("contact_empty_data_icon", "emptyColor");
        if (emptyDrawable != null) {
            ivEmpty.setImageDrawable(emptyDrawable);
        }
        TextView tvEmpty = (TextView) emptyDataView.findViewById(R.id.tv_empty_contact);
        UISizeChangeUtils.changeTextSize(tvEmpty, "DX1", 15);
        tvEmpty.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.color_383838));

        TextView tvAdd = (TextView) emptyDataView.findViewById(R.id.tv_add_contact);
        UISizeChangeUtils.changeTextSize(tvAdd, "DX1", 15);
        tvAdd.setTextColor(ThemeConfigUtil.getColor("txt_button_Color", R.color.txt_button_Color));
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("myTmail", mMyTmail);
                ChatContactModuleRouter routerModel = new ChatContactModuleRouter();
                routerModel.openSingleFragment(mActivity, "", "", bundle, AddContactFragment.class);
            }
        });
        emptyDataView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        emptyDataView.setVisibility(View.GONE);
        rootLayout.addView(emptyDataView);
    }

    public void showEmptyDataView(String text, String icon) {
        // Replaces any earlier empty view with a newly inflated one. An empty icon name falls back
        // to contact_empty_data_icon, and an empty text keeps the layout's own text.
        if (selectEmptyView != null) {
            rootLayout.removeView(selectEmptyView);
        }
        selectEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.choose_data_empty_view, null);
        ImageView ivEmpty = (ImageView) selectEmptyView.findViewById(R.id.iv_empty_contact);
        String drawableStr = "contact_empty_data_icon";
        if (!TextUtils.isEmpty(icon)) {
            drawableStr = icon;
        }
        Drawable emptyDrawable = ThemeConfigUtil.getDrawableWithColor(drawableStr, "emptyColor");
        if (emptyDrawable != null) {
            ivEmpty.setImageDrawable(emptyDrawable);
        }
        TextView tvEmpty = (TextView) selectEmptyView.findViewById(R.id.tv_empty_contact);
        UISizeChangeUtils.changeTextSize(tvEmpty, "DX1", 15);
        tvEmpty.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.color_383838));
        if (!TextUtils.isEmpty(text)) {
            tvEmpty.setText(text);
        }
        selectEmptyView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        // Unlike the contact empty view, this one is added visible; showViewStatus hides it once
        // either source has data.
        rootLayout.addView(selectEmptyView);
    }

    /**
     * Separator builder attached to the header, with the theme's separator colour as the default.
     */
    public ItemLine.Builder getItemLine() {
        return new ItemLine.Builder(mActivity, getCustomView())
                .setLineColor(ThemeConfigUtil.getColor("separator_color", R.color.color_e1e1e1));
    }


    @ActionResolve("ChatContactActions_PARSE_CUSTOM_VIEW_DATA")
    public void addCustomView(LightBundle bundle) {
        // Answers may arrive after the fragment is detached, so a missing context ends the call.
        if (getContext() == null) {
            return;
        }
        if (getCustomView() == null) {
            return;
        }
        // The header is rebuilt from scratch. Clearing mBuilderList means indices in mSubCheckMap
        // now refer to the new builders; checkCustomItemView later recomputes the counts for
        // contacts still checked.
        getCustomView().removeAllViews();
        mBuilderList.clear();
        if (mNewFriendsPrompt != null) {
            // the new friends' prompt stays above the rebuilt entries
            getCustomView().addView(mNewFriendsPrompt.getView(), 0);
        }
        if (mSelectParam != null && mSelectParam.isShowAddContact()) {
            // 需要时显示新建联系人选项
            addNewContactView();
        }
        mCustomViewBeans = (List<ExtraCustomParam>) bundle.getValue("S_CUSTOM_VIEW_BEANS");

        // source_status starts as empty. With no entries, only a plain separator is added under
        // the prompt and add-contact row.
        source_status = DATA_STATUS_EMPTY;
        if (mCustomViewBeans == null || mCustomViewBeans.size() == 0) {
            showViewStatus();
            getCustomView().addView(getItemLine().build());
            return;
        }

        source_status = DATA_STATUS_LIST;
        // A 20dp dark gap separates the entries from the prompt or add-contact row, but only when
        // something is already above them.
        if (getCustomView().getChildCount() > 0) {
            View topLine = getItemLine()
                    .setLineColor(ThemeConfigUtil.getColor("backgroundColor_dark"))
                    .setHeight(ScreenUtil.dp2px(20))
                    .build();
            getCustomView().addView(topLine);
        }
        for (int i = 0; i < mCustomViewBeans.size(); i++) {
            ExtraCustomParam viewBean = mCustomViewBeans.get(i);
            // Entries without an open URL are skipped, but the index i still counts them, so
            // addCustomItemView compares each entry with its neighbour in mCustomViewBeans.
            if (viewBean == null || TextUtils.isEmpty(viewBean.getOpenUrl())) {
                LogUtils.i(TAG, "add custom view failed:illegal param");
                continue;
            }
            addCustomItemView(viewBean, i);
        }
        // In multi-pick mode, contacts checked before the rebuild get their entry counts again.
        checkCustomItemView();
        showViewStatus();
    }

    /**
     * Builds one header row. A click records the row's index in mSubCheckPos. If the entry's param
     * holds a web source with a sign key, that web source is opened. Otherwise the extra view
     * action is dispatched with the full selection state, and its answer arrives in onExtraSelect.
     */
    private void addCustomItemView(ExtraCustomParam viewBean, final int counts) {
        ItemLineArrow.Builder builder = new ItemLineArrow.Builder(getContext())
                .setLeftText(viewBean.getTitle())
                .setLeftTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.color_222222))
                .setRightTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.color_222222))
                .setBackgroudColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20))
                .setAvatarImage(viewBean.getAvatarUrl(), viewBean.getAvatarType(), "list_background_color")
                .setMarginTop(ScreenUtil.dp2px(0))
                .setOnItemClickListener(new ItemLineArrow.OnItemArrowViewClickListener() {
                    @Override
                    public void onItemClick(View view, String tag) {
                        mSubCheckPos = getCustomItemIndex(view);
                        // The select type is stored in shared preferences before the web source
                        // opens. Malformed JSON is printed and falls through to the extra view
                        // action.
                        if (!TextUtils.isEmpty(viewBean.getParam())) {
                            try {
                                List<ContactWebSource> webSourceList = JsonConversionUtil.fromJsonList(viewBean.getParam(), ContactWebSource.class);
                                if (webSourceList != null && webSourceList.size() > 0 && !TextUtils.isEmpty(webSourceList.get(0).getSignKey())) {
                                    SharedPreferencesUtilCommon.getInstance().setObject("contact_select_type", mSelectType);
                                    WebSourceHelper.openContactWebSource(mActivity, viewBean.getArgId(), webSourceList.get(0), mSelectType);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ActionDispatcher.getInstance().dispatch(ChatContactActions.openExtraView(
                                getContext(), viewBean.getOpenUrl(), mSelectType, mSelectedMode, mCheckList, mSelectedList, mSelectParam == null ? 0 : mSelectParam.getSelectMaxCount(), mOperateUrl, mExtraData));
                    }
                });
        // Each entry after the first gets a separator: a thin line inset 74dp left and 20dp right
        // if its sort equals the previous entry's, otherwise a 20dp dark gap. For sorts 1,1,2
        // there is a line between the first two and a gap before the third. A counts value equal
        // to the size gets none.
        if (counts > 0 && counts < mCustomViewBeans.size()) {
            ExtraCustomParam viewPre = mCustomViewBeans.get(counts - 1);
            if (viewBean.getSort() == viewPre.getSort()) {
                View topLine = getItemLine()
                        .setMarginLeft(ScreenUtil.dp2px(74))
                        .setMarginRight(ScreenUtil.dp2px(20))
                        .build();
                getCustomView().addView(topLine);
            } else {
                View topLine = getItemLine()
                        .setLineColor(ThemeConfigUtil.getColor("backgroundColor_dark"))
                        .setHeight(ScreenUtil.dp2px(20))
                        .build();
                getCustomView().addView(topLine);
            }
        }
        // The tag lets getCustomItemPosByTag find this row from a contact's source in
        // setCustomItemNumber.
        builder.setTag(viewBean.getTag());
        getCustomView().addView(builder.build());
        // The builder's position in this list becomes its key in mSubCheckMap.
        mBuilderList.add(builder);
    }

    /**
     * Replays each checked contact into its entry's sub-list so the entry counts match mCheckList
     * after a rebuild.
     */
    private void checkCustomItemView() {
        if (mSelectType == 2) {
            if (mCheckList != null && mCheckList.size() > 0) {
                for (CdtpContact checkTmail : mCheckList) {
                    setCustomItemNumber(checkTmail, true);
                }
            }
        }
    }

    /**
     * Matches by view identity against each builder's build(), so a row is found only when build()
     * returns the view it created before; no match gives -1.
     */
    private int getCustomItemIndex(View view) {
        for (int i = 0; i < mBuilderList.size(); i++) {
            if (mBuilderList.get(i).build() == view) {
                return i;
            }
        }
        return -1;
    }

    public void showList(List<CdtpContact> contacts) {
        // Runs before the adapter is filled, so the empty or data views follow the statuses set by
        // the caller.
        showViewStatus();
        mContactAdapter = getContactAdapter();
        if (contactList.getAdapter() != mContactAdapter) {
            contactList.setAdapter(mContactAdapter);
        }
        // The adapter gets a copy; null or empty input yields an empty list rather than null.
        List<CdtpContact> tmpList = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            tmpList.addAll(contacts);
        }

        // The grey and checked lists are passed again before the rows are replaced, because
        // mCheckList may have been reassigned.
        mContactAdapter.setGraySelectList(mSelectedList);
        mContactAdapter.setCheckList(mCheckList);
        mContactAdapter.replaceList(tmpList);
        scrollToPosition();
    }

    /**
     * Created once. Whether check boxes appear is fixed from mSelectType at creation. A row tap
     * opens the chat in browse mode and otherwise goes to onItemClick; an avatar tap always goes
     * to onItemClick.
     */
    private ChatContactAdapter getContactAdapter() {
        if (mContactAdapter == null) {
            mContactAdapter = new ChatContactAdapter(getContext(), null);
            mContactAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (mSelectType == 0) {
                        CdtpContact contact = mContactAdapter.getItem(position);
                        OpenContactAssist.getInstance().openContactChat(mActivity, contact);
                    } else {
                        ChatContactFragment.this.onItemClick(mContactAdapter.getItem(position), position);
                    }
                }
            });
            mContactAdapter.setOnImageClickListener(new OnImageClickListener() {
                @Override
                public void onImageClick(Object item, int position) {
                    onItemClick((CdtpContact) item, position);
                }
            });
            if (mSelectType == 2) {
                mContactAdapter.setShowCheck(true);
            } else {
                mContactAdapter.setShowCheck(false);
            }
        }
        return mContactAdapter;
    }

    @ActionResolve("ChatContactActions_GET_CONTACT_LIST")
    public void showContactList(LightBundle bundle) {
        // A null or empty answer marks friends as empty, which showViewStatus combines with
        // source_status. The phone-contact request follows, and its answer arrives in
        // showMobileContactList.
        dismissLoadingDialog();
        List<CdtpContact> contactList = (List<CdtpContact>) bundle.getValue("S_CONTACT_FEEDS");
        if (contactList != null && contactList.size() > 0) {
            friend_status = DATA_STATUS_LIST;
        } else {
            friend_status = DATA_STATUS_EMPTY;
        }
        showList(contactList);
        ActionDispatcher.getInstance().dispatch(ChatContactActions.getMobileContact(mActivity));
    }

    @ActionResolve("ChatContactActions_GET_NEW_FRIEND_NUM")
    public void showNewFriendNum(LightBundle bundle) {
        // Phone contacts with an address who are no contacts yet: the prompt above the list opens them.
        int num = (Integer) bundle.getValue("S_NEW_FRIEND_NUM");
        // The prompt is created once with its click handlers; closing it only hides its view.
        if (mNewFriendsPrompt == null) {
            mNewFriendsPrompt = new NewFriendsPrompt(mActivity);
            mNewFriendsPrompt.setClickListener(new INewFriendsPrompt.INewFriendsPromptClickEvent() {
                @Override
                public void onClickEnter() {
                    mNewFriendsPrompt.enterNewFriendsList(mActivity);
                }

                @Override
                public void onClickClose() {
                    mNewFriendsPrompt.getView().setVisibility(View.GONE);
                }
            });
        }
        View prompt = mNewFriendsPrompt.getView();
        // A count of 0 hides the prompt. It is inserted at the top of the header only if it is not
        // already there, and addCustomView re-inserts it after clearing.
        prompt.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        if (getCustomView().indexOfChild(prompt) < 0) {
            getCustomView().addView(prompt, 0);
        }
        mNewFriendsPrompt.showPrompt(num);
    }

    @ActionResolve("ChatContactActions_GET_MOBILE_CONTACT")
    public void showMobileContactList(LightBundle bundle) {
        // The phone contacts that have an address join the contacts; no answer keeps the list shown.
        List<CdtpContact> contactList = (List<CdtpContact>) bundle.getValue("S_CONTACT_FEEDS");
        // Only a non-empty answer replaces the shown list, so an empty answer keeps the contacts
        // from showContactList.
        if (contactList != null && contactList.size() > 0) {
            friend_status = DATA_STATUS_LIST;
            showList(contactList);
        }
        // Counted once the upload's answer is stored.
        if (mSelectType == 0) {
            ActionDispatcher.getInstance().dispatch(ChatContactActions.getNewFriendNum());
        }
    }

    @ActionResolve("ChatContactActions_SYNC_CONTACT")
    public void syncContact(LightBundle bundle) {
        dismissLoadingDialog();
        // The answer replaces the identity list. A null or empty answer leaves mMyTmail unchanged
        // and reloads nothing.
        mMyTemailList = (List<String>) bundle.getValue("S_MY_TEMAIL_LIST");
        if (mMyTemailList != null && mMyTemailList.size() > 0) {
            mMyTmail = mMyTemailList.get(0);
            // 查询所有联系人数据
            getContactData(mMyTemailList);
        }
    }

    /**********************************************************************************
     * 行处理逻辑
     **********************************************************************************/

    /**
     * 具体操作逻辑，自行处理
     *
     * @param bundle active数据分发传入
     */
    @ActionResolve("ChatContactActions_OPEN_EXTRA_VIEW")
    public void onExtraSelect(LightBundle bundle) {
        List<CdtpContact> checkList = (List<CdtpContact>) bundle.getValue("S_EXTRA_CHECK");
        List<CdtpContact> uncheckList = (List<CdtpContact>) bundle.getValue("S_EXTRA_UNCHECK");
        // In multi-pick mode the entry's picks are merged into the selection and its count and the
        // finish button are updated. Other modes report the checked list straight away.
        if (mSelectType == 2) {
            mergeCheckData(checkList, uncheckList);
            setItemCheckNum(mSubCheckPos);
            changeNavRight();
        } else {
            if (checkList != null) {
                disposeSelectData(checkList);
            }
        }
    }

    /**
     * pos must be an index into mBuilderList. A non-empty sub-list shows the localized checked
     * text plus its size, e.g. 3 picks gives "checked text" followed by 3 in a rounded pill; an
     * empty or missing sub-list hides the right text.
     */
    private void setItemCheckNum(int pos) {
        ItemLineArrow.Builder builder = mBuilderList.get(pos);
        if (mSubCheckMap.get(pos) != null && mSubCheckMap.get(pos).size() > 0) {
            builder.setRightText(getString(R.string.contact_checked_text) + mSubCheckMap.get(pos).size());
            builder.setRightPading(ScreenUtil.dp2px(12), ScreenUtil.dp2px(4));
            builder.setRightVisible(View.VISIBLE);
        } else {
            builder.setRightText("");
            builder.setRightVisible(View.GONE);
        }
        GradientDrawable solidDrawable = new GradientDrawable();
        solidDrawable.setShape(GradientDrawable.RECTANGLE);
        solidDrawable.setColor(ThemeConfigUtil.getColor("mail_normalColor"));
        solidDrawable.setCornerRadius(ScreenUtil.dp2px(20));
        builder.setRightBackgroud(solidDrawable);
    }

    /**
     * Removes unchecked contacts by address first, then replaces the clicked entry's sub-list with
     * checkList, then unites checkList into mCheckList without duplicate addresses.
     */
    private void mergeCheckData(List<CdtpContact> checkList, List<CdtpContact> uncheckList) {
        if (uncheckList != null && uncheckList.size() > 0) {
            for (CdtpContact contact : uncheckList) {
                removeCheckData(contact.getTemail());
            }
        }
        mSubCheckMap.put(mSubCheckPos, checkList);
        mCheckList = ContactTools.getDistinctTmail(checkList, mCheckList);
    }

    // 更新选中数据
    private void updateCheckData() {
        if (mSubCheckMap != null) {
            for (Integer key : mSubCheckMap.keySet()) {
                List<CdtpContact> tmpCheckList = mSubCheckMap.get(key);
                boolean needUpdateNumber = false;
                if (tmpCheckList != null && tmpCheckList.size() > 0) {
                    Iterator<CdtpContact> iterator = tmpCheckList.iterator();
                    while (iterator.hasNext()) {
                        CdtpContact checkTmailIter = iterator.next();
                        boolean needRemove = true;
                        for (CdtpContact checkTmail : mCheckList) {
                            if (TextUtils.equals(checkTmailIter.getTemail(), checkTmail.getTemail())) {
                                needRemove = false;
                                break;
                            }
                        }
                        if (needRemove) {
                            iterator.remove();
                            iterator = tmpCheckList.iterator();
                            needUpdateNumber = true;
                        }
                    }
                }
                if (needUpdateNumber) {
                    setItemCheckNum(key);
                }
            }
        }
    }

    protected void showViewStatus() {
        // Nothing changes until at least one source has answered. Either source with data shows
        // the list. Both empty shows the contact empty view. Any other mix, such as friends empty
        // and sources not yet answered, shows the empty view and hides the data.
        if (friend_status == DATA_STATUS_INIT && source_status == DATA_STATUS_INIT) {
            return;
        }
        if (friend_status == DATA_STATUS_LIST || source_status == DATA_STATUS_LIST) {
            if (emptyDataView != null) {
                emptyDataView.setVisibility(View.GONE);
            }
            if (selectEmptyView != null) {
                selectEmptyView.setVisibility(View.GONE);
            }
            if (newContactView != null) {
                newContactView.setVisibility(View.VISIBLE);
            }
            toggleEmptyView(false);
            toggleDataView(true);
            setLetterView();
        } else if (friend_status == DATA_STATUS_EMPTY && source_status == DATA_STATUS_EMPTY) {
            addContactEmptyView();
            if (emptyDataView != null) {
                emptyDataView.setVisibility(View.VISIBLE);
            }
        } else {

            if (emptyDataView != null) {
                emptyDataView.setVisibility(View.VISIBLE);
            }
            if (newContactView != null) {
                newContactView.setVisibility(View.GONE);
            }
            toggleEmptyView(true);
            toggleDataView(false);
        }
    }

    private void setLetterView() {
        // The letter index is hidden only for a picker that shows neither contacts nor phone
        // contacts but does show the organisation.
        if (mSelectParam != null
                && !mSelectParam.isShowContact() && !mSelectParam.isShowMobileContact() && mSelectParam.isShowOrg()) {
            letterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListSection(int section) {
        super.setListSection(section);
    }

    @ActionResolve("ChatContactActions_SEARCH_CONTACT")
    public void showSearchResult(LightBundle bundle) {
        // The key comes back with the results so setSearchData can match them to the query.
        String key = (String) bundle.getValue("S_SEARCH_KEY");
        List<CdtpContact> data = (List<CdtpContact>) bundle.getValue("S_SEARCH_DATA");

        setSearchData(key, data);
    }

    protected void onSearchItemClick(Object object, int pos) {
        // In multi-pick mode, a grey contact is ignored. An unchecked contact is added only below
        // the maximum, which counts checked plus grey: with a maximum of 5, 3 checked and 2 grey,
        // the dialog is shown instead. A checked contact is removed. Both adapters are refreshed
        // and the finish button is redrawn.
        if (object == null || !(object instanceof CdtpContact)) {
            return;
        }
        CdtpContact contact = (CdtpContact) object;
        if (mSelectType == 2) {
            if (mCheckList == null) {
                mCheckList = new ArrayList<>();
            }
            if (mContactAdapter.isGraySelect(contact.getTemail())) {
                return;
            }
            if (mContactAdapter.getCheckTmail(contact.getTemail()) == null) {
                if (mSelectParam.getSelectMaxCount() > 0 && getSelectTotalCount() >= mSelectParam.getSelectMaxCount()) {
                    OpenContactAssist.getInstance().showSelectMaxCountDialog(getContext(), mSelectParam.getSelectMaxCount());
                    return;
                }
                mCheckList.add(contact);
                setCustomItemNumber(contact, true);
                // The contact was just added, so the list is de-duplicated by address in case the
                // same address was already checked.
                mCheckList = ContactTools.getDistinctTmail(contact, mCheckList);
            } else {
                ContactTools.removeSingleContact(mCheckList, contact);
                setCustomItemNumber(contact, false);
            }
            mContactAdapter.setGraySelectList(mSelectedList);
            mContactAdapter.setCheckList(mCheckList);
            mSearchAdapter.setCheckList(mCheckList);
            mContactAdapter.notifyDataSetChanged();
            mSearchAdapter.notifyItemChanged(pos);
            changeNavRight();
        } else if (mSelectType == 1) {
            // Single pick reports the one contact and closes search; browse mode opens the
            // contact's vCard reader.
            List<CdtpContact> tmpData = new ArrayList<>();
            tmpData.add(contact);
            disposeSelectData(tmpData);
            closeSearchDialog();
        } else {
            OpenContactAssist.getInstance().openVcardReader(mActivity, contact, OPEN_READER_REQUEST_CODE);
            closeSearchDialog();
        }
    }

    // 设置子下标内数据
    private void setCustomItemNumber(CdtpContact contact, boolean isSelect) {
        // Routes a contact to the header entry it came from. A source of 1 uses its address suffix
        // as the tag, group and group-app chats use the cooperate title, and discussion chats use
        // the group title. When no row matches, the counts stay unchanged.
        if (contact == null) {
            return;
        }
        int pos = -1;
        if (contact.getSrc() == 1) {
            // 来源群
            String group_Tmail = ContactTools.getTmailSuffix(contact.getTemail());
            pos = getCustomItemPosByTag(group_Tmail);
        } else if (contact.getChatType() == MsgConstants.CHAT_GROUP_MSG
                || contact.getChatType() == MsgConstants.CHAT_GROUP_APP_MSG) {
            // 来源合作社
            pos = getCustomItemPosByTag(getString(R.string.tmail_left_cooperate_title));
        } else if (contact.getChatType() == MsgConstants.CHAT_DISCUSS_MSG) {
            // 来源群组
            pos = getCustomItemPosByTag(getString(R.string.tmail_left_group_title));
        }
        if (pos > -1) {
            List<CdtpContact> tmpList = mSubCheckMap.get(pos);
            if (tmpList == null) {
                tmpList = new ArrayList<>();
            }
            if (isSelect) {
                ContactTools.addSingleContact(tmpList, contact);
            } else {
                ContactTools.removeSingleContact(tmpList, contact);
            }
            mSubCheckMap.put(pos, tmpList);
            setItemCheckNum(pos);
        }
    }

    /**
     * Returns the first builder whose tag equals tag, or -1 when none does or the list is empty.
     */
    private int getCustomItemPosByTag(String tag) {
        if (mBuilderList != null && mBuilderList.size() > 0) {
            for (int i = 0; i < mBuilderList.size(); i++) {
                if (TextUtils.equals(mBuilderList.get(i).getTag(), tag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected void onItemClick(CdtpContact contact, int pos) {
        if (contact == null) {
            return;
        }
        // Multi pick toggles the contact. Removal uses the instance the adapter already holds as
        // checked, since the tapped object may be a different instance with the same address.
        // Adding is refused at the maximum, counted as in onSearchItemClick.
        if (mSelectType == 2) {
            if (mCheckList == null) {
                mCheckList = new ArrayList<>();
            }
            if (mContactAdapter.isGraySelect(contact.getTemail())) {
                return;
            }
            CdtpContact existCheckContact = mContactAdapter.getCheckTmail(contact.getTemail());
            if (existCheckContact == null) {
                if (mSelectParam.getSelectMaxCount() > 0 && getSelectTotalCount() >= mSelectParam.getSelectMaxCount()) {
                    OpenContactAssist.getInstance().showSelectMaxCountDialog(getContext(), mSelectParam.getSelectMaxCount());
                    return;
                }
                mCheckList.add(contact);
            } else {
                mCheckList.remove(existCheckContact);
            }
            mContactAdapter.setCheckList(mCheckList);
            mContactAdapter.notifyItemChanged(pos);
            changeNavRight();

        } else if (mSelectType == 1) {
            // 单选，点击后就关闭
            List<CdtpContact> tmpData = new ArrayList<>();
            tmpData.add(contact);
            disposeSelectData(tmpData);
        } else {
            OpenContactAssist.getInstance().openVcardReader(mActivity, contact, OPEN_READER_REQUEST_CODE);
        }
    }

    /**
     * Checked plus grey; for example 3 checked and 2 grey give 5, which is compared with the
     * select maximum.
     */
    private int getSelectTotalCount() {
        return mCheckList.size() + (mSelectedList == null ? 0 : mSelectedList.size());
    }

    /**
     * The panel's listener is set again on every refresh. Removing contacts from the panel shrinks
     * mCheckList and then updateCheckData trims the entry counts to match.
     */
    private void showSelectedPanel() {
        if (mSelectType != 2) {
            return;
        }

        selectedPanel.setContactList(mCheckList);
        selectedPanel.setOnSelectedPanelListener(new OnSelectedPanelListener() {
            @Override
            public void OnAvatarClick() {
                closeSearchDialog();
            }

            @Override
            public void OnSelected(List<CdtpContact> contactBeans) {
                mCheckList.removeAll(contactBeans);
                showSelectedPanel();
                updateCheckData();
                mContactAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnComplete() {
                closeSearchDialog();
                disposeSelectData(mCheckList);
            }
        });
    }

    protected void setNewContact(CdtpContact contact) {
        // 新增联系人返回时走的
        // 在原基础上往后增加联系人数据
        if (mSelectType == 2) {
            // In multi-pick mode, a contact whose address is already listed replaces that row in
            // place, otherwise it is appended; it is then checked if it was not checked already.
            // The other modes only append unknown addresses.
            if (mContactAdapter.isGraySelect(contact.getTemail())) {
                return;
            }
            if (mCheckList == null) {
                mCheckList = new ArrayList<>();
            }

            CdtpContact existContact = mContactAdapter.getExistContact(contact.getTemail());
            if (existContact != null) {
                int pos = mContactAdapter.getList().indexOf(existContact);
                if (pos >= 0) {   // 把新地址替换成原有数据的位置
                    mContactAdapter.replaceItem(contact, pos);
                }
            } else {
                mContactAdapter.add(contact);
            }

            if (!mContactAdapter.isCheckContact(contact.getTemail())) {
                mCheckList.add(contact);
                setCustomItemNumber(contact, true);
                mContactAdapter.setCheckList(mCheckList);
                mContactAdapter.notifyDataSetChanged();
                changeNavRight();
            }
        } else if (mSelectType == 0
                || mSelectType == 1) {
            if (mContactAdapter.getExistContact(contact.getTemail()) == null) {
                mContactAdapter.add(contact);
            }
        }
        // The new contact is also handed to the action side, and friend data is marked present so
        // the list view replaces any empty view.
        ActionDispatcher.getInstance().dispatch(ChatContactActions.addNewContact(contact));
        friend_status = DATA_STATUS_LIST;
        showViewStatus();
    }

    public void disposeSelectData(List<CdtpContact> checkList) {
        // An operate URL takes precedence: it is opened with the activity, the identity, the picks
        // as JSON and the extra data. Otherwise the select listener receives the picks converted
        // to TmailDetail JSON. With neither, nothing is reported.
        if (!TextUtils.isEmpty(mOperateUrl)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("activity", mActivity);
            params.put("myTmail", mMyTmail);
            params.put("selectContact", JsonConversionUtil.toJson(checkList));
            params.put("extraData", mExtraData);
            AndroidRouter.open(mOperateUrl, params).call();
        } else if (mSelectListener != null && checkList != null) {
            List<TmailDetail> tmailDetails = ConvertContactUtils.convertContact2TmailDetail(checkList);
            mSelectListener.onResult(JsonConversionUtil.toJson(tmailDetails), mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the vCard reader that carries a vCard with source 4 updates the
        // shown contact.
        if (data != null && requestCode == OPEN_READER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String currentTmail = data.getStringExtra("myTemail");
            String targetTmail = data.getStringExtra("targetTmail");
            int vcardSource = data.getIntExtra("vcard_source", 0);
            String vCardInfo = data.getStringExtra("vCardInfo");
            if (vcardSource == 4
                    && !TextUtils.isEmpty(vCardInfo)) {
                updateContact(currentTmail, targetTmail, vCardInfo);
            }
        }
    }

    /**
     * Parses the vCard on a computation thread and applies it on the main thread. Each field
     * overwrites the contact only when the vCard has a value: the first email replaces the
     * address, and pinyin comes from the spell field or is computed from the name. The raw vCard
     * is stored and the contact saved. The list is redrawn even when the address is not listed.
     */
    protected void updateContact(final String mMyTmail, final String mTargetTmail, final String vCardInfo) {
        if (TextUtils.isEmpty(mMyTmail) || TextUtils.isEmpty(mTargetTmail)) return;
        Observable.fromCallable(new Callable<CdtpVCardInfo>() {
            @Override
            public CdtpVCardInfo call() throws Exception {
                ChatContactModuleRouter model = new ChatContactModuleRouter();
                return model.parseVcard(vCardInfo);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<CdtpVCardInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                TLog.logE("parse vcf to bean failed！！！");
            }

            @Override
            public void onNext(CdtpVCardInfo cdtpVCardInfo) {

                if (cdtpVCardInfo != null) {
                    CdtpContact cdtpContact = mContactAdapter.getExistContact(mTargetTmail);
                    if (cdtpContact != null) {
                        //email
                        if (cdtpVCardInfo.EMAIL != null && cdtpVCardInfo.EMAIL.size() > 0) {
                            String email = cdtpVCardInfo.EMAIL.get(0).m_value;
                            if (!TextUtils.isEmpty(email)) {
                                cdtpContact.setTemail(email);
                            }
                        }

                        //name
                        if (cdtpVCardInfo.N != null && !TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
                            cdtpContact.setName(cdtpVCardInfo.N.m_value);
                        }
                        //avatar
                        if (cdtpVCardInfo.PHOTO != null && !TextUtils.isEmpty(cdtpVCardInfo.PHOTO.m_value)) {
                            cdtpContact.setAvartar(cdtpVCardInfo.PHOTO.m_value);
                        }

                        if (cdtpVCardInfo.TITLE != null && !TextUtils.isEmpty(cdtpVCardInfo.TITLE.m_value)) {
                            cdtpContact.setTitle(cdtpVCardInfo.TITLE.m_value);
                        }
                        if (cdtpVCardInfo.ORG != null && !TextUtils.isEmpty(cdtpVCardInfo.ORG.m_value)) {
                            cdtpContact.setOrg(cdtpVCardInfo.ORG.m_value);
                        }

                        //spell
                        if (cdtpVCardInfo.X_GARLATRO_SPELL != null
                                && !TextUtils.isEmpty(cdtpVCardInfo.X_GARLATRO_SPELL.m_value)) {
                            cdtpContact.setNamePinyin(cdtpVCardInfo.X_GARLATRO_SPELL.m_value);
                        } else if (!TextUtils.isEmpty(cdtpContact.getName())) {
                            cdtpContact.setNamePinyin(PinyinUtils.getIntance().getPinyin(cdtpContact.getName()));
                        }
                        cdtpContact.setCardContent(vCardInfo);
                        ContactManager.getInstance().updateContact(cdtpContact);
                    }
                    mContactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initRxBus() {
        // All subscriptions go into one composite observed on the main thread, so onDestroyView
        // cancels them together.
        mSubscriptions = new CompositeSubscription();
        Subscription rxBusSubscription = RxBus.getInstance().toObservable(NotificationContactoPeration.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NotificationContactoPeration>() {
                    @Override
                    public void call(NotificationContactoPeration notificationContactoPeration) {
                        // A contact operation notification closes the screen through the handler.
                        handler.sendEmptyMessage(0);
                    }
                });
        mSubscriptions.add(rxBusSubscription);

        rxBusSubscription = RxBus.getInstance().toObservable(GroupWebParams.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupWebParams>() {
                    @Override
                    public void call(GroupWebParams groupWebParams) {
                        // Group members become contacts with source 1 and pinyin names, and are
                        // filed under the last clicked entry. Single pick reports them and leaves
                        // at once. Multi pick updates the entry's count and the finish button, and
                        // also reports immediately when an operate URL is set.
                        if (groupWebParams != null && groupWebParams.getMembers() != null
                                && groupWebParams.getMembers().size() > 0) {
                            List<CdtpContact> tmpMembers = new ArrayList<>();
                            List<GroupWebMember> contacts = groupWebParams.getMembers();
                            for (GroupWebMember groupWebMember : contacts) {
                                CdtpContact contact = new CdtpContact();
                                contact.setTemail(groupWebMember.getTmail());
                                contact.setName(groupWebMember.getName());
                                contact.setAvartar(groupWebMember.getAvatar());
                                contact.setSrc(1);
                                if (!TextUtils.isEmpty(groupWebMember.getName())) {
                                    contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(groupWebMember.getName()));
                                }
                                tmpMembers.add(contact);
                            }
                            mergeCheckData(tmpMembers, null);
                            if (mSelectType == 1) {
                                disposeSelectData(mCheckList);
                                onBackPress();
                            } else {
                                setItemCheckNum(mSubCheckPos);
                                changeNavRight();
                                if (!TextUtils.isEmpty(mOperateUrl)) {
                                    disposeSelectData(mCheckList);
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(rxBusSubscription);

        rxBusSubscription = RxBus.getInstance().toObservable(CdtpContact.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CdtpContact>() {
                    @Override
                    public void call(CdtpContact contact) {
                        if (contact != null) {
                            // When the picker excludes mail addresses, a contact with isEmail 1 is
                            // refused with a prompt; other contacts get their avatar synced and
                            // are added through setNewContact.
                            if (mSelectParam != null && !mSelectParam.isShowEmail() && contact.getIsEmail() == 1) {
                                ToastUtil.showTextViewPrompt(getString(R.string.contact_only_select_garlatro));
                                return;
                            }
                            ContactHelper.getInstance().syncContactAvatar(contact);
                            setNewContact(contact);
                            ToastUtil.showTextViewPrompt(getString(R.string.contact_add_success));
                        }
                    }
                });
        mSubscriptions.add(rxBusSubscription);

        //监听所有联系人发生变更的时候,刷新列表中的邮件群组入口
        rxBusSubscription = RxBus.getInstance().toObservable(ContactEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactEvent>() {
                    @Override
                    public void call(ContactEvent contactEvent) {
                        // Events arriving after the view is gone are ignored.
                        if (getView() == null) {
                            return;
                        }
                        // Only events of type 32769 carrying a contact list can add the mail group
                        // entry.
                        if (contactEvent != null && contactEvent.getType() == 32769) {
                            if (contactEvent.getData() != null) {
                                List<CdtpContact> cdtpContacts = (List<CdtpContact>) contactEvent.getData();
                                syncMailGroupItemView(cdtpContacts);
                            }
                        }
                    }
                });
        mSubscriptions.add(rxBusSubscription);
    }

    private void syncMailGroupItemView(List<CdtpContact> cdtpContacts) {
        // Outside browse mode, ContactHelper filters the contacts before the emptiness check.
        if (mSelectType != 0) {
            ContactHelper.getInstance().filterRevokeGroup(cdtpContacts);
        }

        if (cdtpContacts == null || cdtpContacts.size() <= 0) {
            return;
        }
        // Returns early if a mail group entry already exists. Otherwise pos ends up as i+1 for the
        // last sort 1 entry or i for a sort 2 entry, whichever comes last; for sorts 1, 2 it ends
        // at 1. pos only picks which earlier entry the separator compares with, because the row
        // itself is appended at the end of the header.
        int pos = 0;
        if (mCustomViewBeans != null && mCustomViewBeans.size() > 0) {
            for (int i = 0; i < mCustomViewBeans.size(); i++) {
                ExtraCustomParam customParam = mCustomViewBeans.get(i);
                if (TextUtils.equals(customParam.getTitle(), getString(R.string.contact_mail_group))) {
                    return;
                }
                if (customParam.getSort() == 1) {
                    pos = i + 1;
                } else if (customParam.getSort() == 2) {
                    pos = i;
                }
            }
        }
        ExtraCustomParam customParam = ContactHelper.getInstance().getMailGroupExtra(mActivity, ContactConfig.OPEN_MAIL_GROUP_URL_PRE, mMyTmail);
        addCustomItemView(customParam, pos);
        if (mCustomViewBeans == null) {
            mCustomViewBeans = new ArrayList<>();
        }
        // The new entry is appended so a later event finds it by title and does not add it twice.
        mCustomViewBeans.add(customParam);
    }


    /**
     * Removes the first contact with this address and returns at once, so the loop never continues
     * after the list has changed.
     */
    private void removeCheckData(String tmail) {
        if (mCheckList != null && mCheckList.size() > 0) {
            for (CdtpContact contact : mCheckList) {
                if (TextUtils.equals(contact.getTemail(), tmail)) {
                    mCheckList.remove(contact);
                    return;
                }
            }
        }
    }

    @Override
    public void resolve(String s, LightBundle lightBundle) {

    }

    @Override
    public void reject(String forAction, int code, String error) {

    }

    @Override
    public boolean onBackPress() {
        // The listener is told about the back press. The method returns true only when the
        // parameters ask to go back to the chat; otherwise it returns false.
        SelectContactHelper.SelectContactListener listener = SelectContactHelper.getInstance().getSelectContactListener();
        if (listener != null) {
            listener.onBack();
            if (mSelectParam != null && mSelectParam.isBackChat()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the parameters on the action side, then unbinds so no further answers arrive
        // here.
        ActionDispatcher.getInstance().dispatch(ChatContactActions.setSelectParam(null));
        ActionDispatcher.getInstance().unBind(ChatContactActions.class, this);
        if (mSelectListener != null) {
            mSelectListener = null;
        }

        // Subscriptions are cancelled before the handler is cleared, so no notification can reach
        // a null handler.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }

        if (mChatListener != null) {
            NativeApiServices.ChatServer.removeListener(mChatListener);
            mChatListener = null;
        }

        // 清除未处理的消息
        handler.removeCallbacksAndMessages(null);
        handler = null;
        mSelectParam = null;
        // The shared helper's map and listener are cleared, so a later screen opened without a map
        // starts as the plain contact list.
        SelectContactHelper.getInstance().clearData();
    }


}
