/*
 * Shows the details of one business card (vcard) and lets the user message, call, preview the
 * avatar or edit it. onCreateHeader reads the launch parameters through initgetIntent.
 * initDataFromFront binds this screen to ActionDispatcher. onCreateContentView builds a list whose
 * header holds the card and then starts loading. Load results come back to the @ActionResolve and
 * @ActionReject methods, which fill the header views and VCardDetailsAdapter. While the list
 * scrolls, a compact title bar fades in, and a successful edit result triggers a reload plus a
 * result intent and an RxBus event.
 */
package com.garlatro.card.vcardread;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.component.ZoomListView;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.garlatro.base.ui.ShadowContainer;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.card.base.utils.TCReaderTools;
import com.garlatro.card.bean.EditVcardParams;
import com.garlatro.card.bean.VCardListItem;
import com.garlatro.card.bean.VcardBean;
import com.garlatro.card.export.cardexport.OpenCardAssist;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.card.vcardphotopreview.PhotoPreViewActivity;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.bean.OperateConfig;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.toon.view.ToonEmptyView;
import com.syvero.toon.view.navigationBar.INavigationBarLTRListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Describe:名片详情界面
 */
public class VcardReaderActivity extends BaseStyleTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Promise {

    /**
     * Status bar height in px, used in invalidateHeadLayout as the top margin of emptyView so the
     * empty page starts below the status bar.
     */
    private int statusBarHeight;
    private View header_view_info;

    private AvatarView small_head_pic;
    private TextView tv_head_title;
    private ImageView mBackView;
    private TextView mMoreTextView;

    private ShapeImageView head_pic;
    private View head_bg_view;

    public static final String VCARD_SOURCE = "vcard_source";

    private String targetTmail;
    private String mTmail;
    private String groupTmail;
    private String vCardPhone;//名片的电话
    private String vCardInfo;
    private int source;


    private TextView name_text;
    private TextView org_text;
    private TextView title_text;
    private View mView;
    private View navigationbarView;

    private int cardid;
    private boolean isEdit;
    private boolean isdef;
    private boolean ismSelf;
    private boolean isFriend = false;
    /**
     * Scroll distance in px past which the compact title bar turns dark and starts fading in; set
     * to 70dp in onCreateHeader.
     */
    private int starting_point;
    /**
     * Divisor for the title bar alpha: if 70dp is 210px, this is 210 + 150 + 0.12 = 360.12, so a
     * scroll of 300px gives alpha 300 / 360.12 ≈ 0.83.
     */
    private float oving_offset_y;

    /**
     * Starts as the normal visitor type; setBackgroundOfAvatarType replaces it before any avatar
     * is drawn by loadVcardData or setVcardBaseInfo.
     */
    private int avatarType = MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL;
    /**
     * Becomes false when the launch OperateConfig hides addresses; then the target tmail is left
     * out of the local bean and the load action is told not to show tmails.
     */
    private boolean isShowTmail = true;
    private ToonEmptyView emptyView;
    private VCardDetailsAdapter vAdapter;
    private ZoomListView details_list;
    private ShadowContainer tmailsview;
    private LinearLayout tmailViews;

    private String nameingroup;
    private RelativeLayout info_in_group_view;
    private TextView name_in_group;
    private TextView headview_item_title;
    private String tmailingroup;
    private AvatarView avartar_in_group;
    private String avartar;
    private String headUrl;
    private CdtpContact tcreaderCdtpContact;
    private int mCurrentfirstVisibleItem;
    /**
     * Maps a list position to the height and top of its row, measured when that row was first
     * visible; getScrollY sums these to estimate how far the list has scrolled.
     */
    private SparseArray recordSp = new SparseArray<>(0);

    @Override
    public void onCreateHeader(NavigationBar header) {
        statusBarHeight = ScreenUtil.getStatusBarHeight();
        starting_point = ScreenUtil.dp2px(70);
        int offsetH = starting_point + 150;//标题栏高度+头像
        oving_offset_y = (float) (offsetH + 0.12);//标题栏完全透明需要滑动的距离
        // The framework navigation bar is hidden; the visible bar is navigationbarView inside
        // activity_vcard_reader, which the scroll listener colours.
        header.setVisibility(View.GONE);
        int type = 1;
        // The intent is read here so that isEdit is known before the navigation type is chosen (4
        // in edit mode, 1 otherwise); later setup in onCreateContentView also reads these fields.
        initgetIntent();
        if(isEdit){
            type = 4;
        }
        header.init(new NavigationBuilder()
                .setTitle(getString(R.string.tcreader_card_details))
                .setType(type)
                .setLeftOfRightResName("collect_no")//取消收藏
                .setRightResName("right_more")
                .setNavigationBarListener(new INavigationBarLTRListener() {
                    @Override
                    public void onBackClick() {
                        // isClick debounces taps: a second tap within 2000 ms of an accepted one
                        // is ignored.
                        if (isClick()) {
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }


                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // A new popup is built on every tap and given this activity twice;
                        // onItemClick dismisses it after a gridview item is tapped.
                        sharePop = new SharePopupWindow(VcardReaderActivity.this, VcardReaderActivity.this);
                        sharePop.showAtLocation(mView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,0);
                    }

                }));
    }

    private SharePopupWindow sharePop;
    @Override
    public void initDataFromFront() {
        //标题栏的下划线
        setShowLineView(View.GONE);
        // Disposed in onDestroy.
        mSubscription = new CompositeSubscription();
        messageRouter = new MessageModuleRouter();
        //绑定Action
        ActionDispatcher.getInstance().bind(VcardReaderActivityAction.class, VcardReaderActivityState.class, this);
    }

    /**
     * Static, so the debounce time is shared by every instance of this activity; onResume resets
     * it to 0.
     */
    private static long lastClickTime;
    private static int spaceTime = 2000;//   按钮重复点击的时间设置
    private MessageModuleRouter messageRouter;

    @Override
    public View onCreateContentView() {
        // The card header is inflated separately and added as a list header view, so it scrolls
        // with the detail rows and counts as list position 0.
        View v = View.inflate(this, R.layout.include_vcard_reader_head, null);
        head_bg_view = v.findViewById(R.id.head_bg_view);
        head_pic = (ShapeImageView) v.findViewById(R.id.head_pic);
        headview_item_title = (TextView) v.findViewById(R.id.headview_item_title);//群聊中名片头部标题
        info_in_group_view = (RelativeLayout) v.findViewById(R.id.info_in_group_view);
        avartar_in_group = (AvatarView) v.findViewById(R.id.avartar_in_group);
        name_in_group = (TextView) v.findViewById(R.id.name_in_group);
        name_in_group.setTextSize(25);
        name_in_group.setTextColor(getResources().getColor(R.color.color_4a4a4a));

        name_text = (TextView) v.findViewById(R.id.name_text);
        org_text = (TextView) v.findViewById(R.id.org_text);
        title_text = (TextView) v.findViewById(R.id.title_text);
        tmailsview = (ShadowContainer) v.findViewById(R.id.tmailsview);//Tmail父
        tmailViews = (LinearLayout) v.findViewById(R.id.tmailViews);//Tmails

        //标题菜单栏与内容
        mView = View.inflate(this, R.layout.activity_vcard_reader, null);
        navigationbarView = mView.findViewById(R.id.cHeadview);
        header_view_info = mView.findViewById(R.id.header_view_info);
        small_head_pic = (AvatarView) mView.findViewById(R.id.small_head_pic);
        tv_head_title = (TextView) mView.findViewById(R.id.tv_vcard_title);
        mBackView = (ImageView) mView.findViewById(R.id.iv_back);
        emptyView = (ToonEmptyView) mView.findViewById(R.id.emptyView);
        mMoreTextView = (TextView) mView.findViewById(R.id.iv_more_text);
        mMoreTextView.setVisibility(View.GONE);

        // The argument is not read; the edit button's visibility follows isEdit alone.
        setEditBtnIsShow(View.VISIBLE);
        // The compact title info starts fully transparent, and the scroll listener raises its
        // alpha.
        header_view_info.setAlpha(0);
        //放置列表
        details_list = (ZoomListView) mView.findViewById(R.id.id_content_view);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        details_list.addHeaderView(v);
        vAdapter = new VCardDetailsAdapter(this);
        vAdapter.setOnclick(textviewOnClick);
        details_list.setAdapter(vAdapter);
        //避免查询的是当前账号的头像
        if (!TextUtils.isEmpty(avartar)) {
            ChatUtils.getInstance().removeAvatarCache(avartar);
        }
        // Order matters: setBackgroundOfAvatarType sets avatarType and isFriend, which
        // loadVcardData then uses to choose between a local view and a remote load.
        setBackgroundOfAvatarType();
        invalidateHeadLayout();
        loadVcardData();
        onClickInit();
        return mView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the debounce so the first tap after returning to this screen is never swallowed.
        lastClickTime = 0;
    }

    @ActionResolve("VcardReaderActivityActionparseVcardInfo")
    public void parseVcardInfo(LightBundle bundle) {
        VcardBean vBean = (VcardBean) bundle.getValue("VcardReaderActivityActionkeyResult");
        // A card status of 0 shows the deleted-card page; any other status fills the header and
        // detail list and hides the empty view.
        if (vBean.getCardStatus() == 0) {
            nullData();
        } else {
            // setCardId keeps the current id when the loaded one is not positive.
            setCardId(vBean.getCardId());
            setVcardBaseInfo(vBean);
            setVcardSummary(vBean.getvInfo());
            emptyView.setVisibility(View.GONE);
        }
        dismissLoadingDialog();
    }


    @ActionReject("VcardReaderActivityActionLoadData")
    public void parseVcardFalure(int errorCode, String reason) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(reason)) {
            ToastUtil.showErrorToast(reason);
        }
        networkError();
    }

    @ActionReject("VcardReaderActivityActionNetWorkError")
    public void networkError() {
        dismissLoadingDialog();
        mMoreTextView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // The retry handler dispatches the same load action again with the current field values.
        emptyView.setNoNetwokStyle(getResources().getDrawable(R.drawable.no_data_net), getResources().getString(R.string.tcreader_net_error), getResources().getString(R.string.tcreader_no_card_warning), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDispatcher.getInstance().dispatch(VcardReaderActivityAction.getLoadDataAction(VcardReaderActivity.this, vCardInfo, isShowTmail, ismSelf, isFriend, cardid, targetTmail, mTmail, source));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_more_text) {
            openCardEditInfoActivity(this, targetTmail, mTmail, cardid, source, tcreaderCdtpContact, ismSelf, isdef);
        } else if (view.getId() == R.id.head_pic) {
            // The avatar preview opens only if a photo URL was loaded and the debounce allows it;
            // passing 0 for imageIcon leaves that extra out of the intent.
            if (isClick() && !TextUtils.isEmpty(headUrl)) {
                openBigIcon(this, targetTmail, headUrl, avatarType, 0, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Detail rows also reach this listener, but only taps from the share popup's gridview open
        // the editor.
        if(parent.getId() == R.id.gridview){
            openCardEditInfoActivity(this, targetTmail, mTmail, cardid, source, tcreaderCdtpContact, ismSelf, isdef);
            if(sharePop != null){
                sharePop.dismiss();
            }
        }
    }

    private class TmailOnClick implements View.OnClickListener {

        private String tmail;

        public TmailOnClick(String tmail) {
            this.tmail = tmail;
        }

        @Override
        public void onClick(View view) {
            // Source 8 disables messaging from a tapped tmail.
            if (source != 8) {
                sendMessage(VcardReaderActivity.this, tmail, VcardReaderActivity.this.mTmail);
            }
        }
    }

    private void loadVcardData() {
        // Source 2 is a group chat. For self or a friend, the group nickname and avatar go in
        // info_in_group_view and the full card is loaded. For a stranger, a bean is built locally
        // from the group name, avatar and (unless hidden) the target tmail, with no load and no
        // loading dialog.
        if (source == 2) {//是来自群聊

            if (ismSelf || isFriend) {
                headview_item_title.setText(R.string.vcard_name_avartar_in_group);
                if (!TextUtils.isEmpty(nameingroup)) {
                    name_in_group.setTextSize(25);
                    name_in_group.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    name_in_group.setText(nameingroup);
                }
                Avatar.showAvatar(Avatar.getSingleTalkerAvatar(mTmail, targetTmail), avatarType, targetTmail, head_pic);
                Avatar.showAvatar(avartar, avatarType, targetTmail, avartar_in_group, "chat_item_bg_white");
                info_in_group_view.setVisibility(View.VISIBLE);
                ActionDispatcher.getInstance().dispatch(VcardReaderActivityAction.getLoadDataAction(VcardReaderActivity.this, vCardInfo, isShowTmail, ismSelf, isFriend, cardid, targetTmail, mTmail, source));
            } else if (!isFriend && !ismSelf) {
                Avatar.showAvatar(avartar, avatarType, targetTmail, head_pic);
                VcardBean vBean = new VcardBean();
                vBean.setName(nameingroup);
                if (isShowTmail) {
                    List<String> list = new ArrayList<>();
                    list.add(targetTmail);
                    vBean.setTmails(list);
                }
                vBean.setPhoto(avartar);
                setVcardBaseInfo(vBean);
            }
        } else {
            headview_item_title.setText(R.string.vcard_email);
            info_in_group_view.setVisibility(View.GONE);
            // Outside group chats a loading dialog covers the remote load; parseVcardInfo,
            // setVcardBaseInfo or the failure paths dismiss it.
            showLoadingDialog(true);
            ActionDispatcher.getInstance().dispatch(VcardReaderActivityAction.getLoadDataAction(this, vCardInfo, isShowTmail, ismSelf, isFriend, cardid, targetTmail, mTmail, source));
        }
    }

    private void setBackgroundOfAvatarType() {
        // Employee and organisation types are shown with the normal visitor style.
        avatarType = Avatar.getAvatarType(mTmail, targetTmail);
        if (avatarType == MsgConstants.ImageShowType.VISTOR_TMAIL_EMPLOYEE || avatarType == MsgConstants.ImageShowType.VISTOR_TMAIL_ORGANIZE) {
            avatarType = MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL;
        }
        CdtpContact contact = ContactManager.getInstance().getContact(targetTmail, mTmail);
        // A contact found for this target and account pair marks the card as a friend's, which
        // decides the group-chat branch in loadVcardData.
        isFriend = (contact != null) ? true : false;
        // Application accounts get their own header background, and the edit button is hidden.
        if (avatarType == MsgConstants.ImageShowType.VISTOR_APPLICATION) {
            head_bg_view.setBackgroundResource(R.drawable.vcard_head_bg_app);
            avatarType = MsgConstants.ImageShowType.VISTOR_APPLICATION;
            mMoreTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStatusBar() {
        // container comes from the base activity and may be null, so it is checked before it is
        // coloured.
        if (null != container) {
            container.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        }
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    private void onClickInit() {
        details_list.setOnScrollListener(new MyOnScrollListener());
        emptyView.setOnClickListener(VcardReaderActivity.this);
        mBackView.setOnClickListener(VcardReaderActivity.this);
        mMoreTextView.setOnClickListener(this);
        head_pic.setOnClickListener(this);
        details_list.setOnItemClickListener(this);
    }

    class MyOnScrollListener implements AbsListView.OnScrollListener {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The first visible position is saved so getScrollY knows where to stop summing row
            // heights.
            mCurrentfirstVisibleItem = firstVisibleItem;
            View firstvisibleChildView = view.getChildAt(0);
            if (firstvisibleChildView != null) {
                YAxisRecodItemRecod itemRecod = (YAxisRecodItemRecod) recordSp.get(firstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new YAxisRecodItemRecod();
                }

                // The height and top of the row are measured again on each scroll event and
                // stored, so a position that changes size keeps an up-to-date height.
                itemRecod.height = firstvisibleChildView.getHeight();
                itemRecod.top = firstvisibleChildView.getTop();
                recordSp.append(firstVisibleItem, itemRecod);
                // Past starting_point the bar turns dark and the compact info fades in by Y /
                // oving_offset_y; at or below it, the bar is transparent and the info hidden.
                int Y = getScrollY();
                if (Y > starting_point) {
                    navigationbarView.setBackgroundColor(getResources().getColor(R.color.color_2E3039));
                    float alpha = (float) Y / oving_offset_y;
                    header_view_info.setAlpha(alpha);
                } else {
                    navigationbarView.setBackgroundColor(ThemeConfigUtil.getColor("transparent"));
                    header_view_info.setAlpha(0);
                }
            }
        }
    }


    private class YAxisRecodItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * @return 滚动的距离
     */
    private int getScrollY() {
        // Sums the recorded heights of every position above the first visible one, then subtracts
        // that row's top, which is 0 or negative. For example, heights 600 and 120 for positions 0
        // and 1, with position 2 at top -30, give 720 + 30 = 750. A position never recorded, such
        // as one skipped in a fast fling, adds 0.
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            YAxisRecodItemRecod itemRecod = (YAxisRecodItemRecod) recordSp.get(i);
            if (null != itemRecod) {
                height += itemRecod.height;
            }
        }
        YAxisRecodItemRecod itemRecod = (YAxisRecodItemRecod) recordSp.get(mCurrentfirstVisibleItem);

        // With no record for the current position, a blank record with top 0 is used, so the
        // result is just the summed heights.
        if (null == itemRecod) {
            itemRecod = new YAxisRecodItemRecod();
        }

        return height - itemRecod.top;
    }

    private void invalidateHeadLayout() {
        // emptyView's parent must be a RelativeLayout for this cast to work; the margin puts the
        // empty page below the status bar.
        RelativeLayout.LayoutParams headlp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        headlp.setMargins(0, statusBarHeight, 0, 0);
        emptyView.setLayoutParams(headlp);

        navigationbarView.setPadding(0, ScreenUtil.dp2px(25), 0, ScreenUtil.dp2px(10));
    }


    /**
     * 设置名片基本信息
     */
    public void setVcardBaseInfo(VcardBean vBean) {
        // The loading dialog is dismissed here too, because the group-chat stranger path calls
        // this method directly and not through parseVcardInfo.
        dismissLoadingDialog();
        String name = vBean.getName();
        headUrl = vBean.getPhoto();
        String org = vBean.getOrg();
        vCardPhone = vBean.getPhone();
        String title = vBean.getTitle();
        List<String> tmails = vBean.getTmails();
        if (!TextUtils.isEmpty(name)) {
            name_text.setText(name);
            tv_head_title.setText(name);
        }
        // The cache entry for the photo URL is removed before display so an edited photo is not
        // hidden by a cached one.
        if (!TextUtils.isEmpty(headUrl)) {
            ChatUtils.getInstance().removeAvatarCache(headUrl);
        }
        Avatar.showAvatar(headUrl, avatarType, targetTmail, small_head_pic, "color_2E3039");
        Avatar.showAvatar(headUrl, avatarType, targetTmail, head_pic);
        if (!TextUtils.isEmpty(org)) {
            org_text.setText(org);
            org_text.setVisibility(View.VISIBLE);
        } else {
            org_text.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            title_text.setText(title);
            title_text.setVisibility(View.VISIBLE);
        } else {
            title_text.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vCardPhone)) {
            vCardPhone = vCardPhone;
        }
        //群聊中的好友或自己的名片由列表显示Tmail
        boolean isTmails = source != 2 || (source == 2 && !isFriend && !ismSelf);
        if (isTmails) {
            if (tmails != null && tmails.size() > 0) {
                //如果之前存在其他内容就清除，确保在上下拉刷新时不重复显示内容
                if (tmailViews.getChildCount() > 0) {
                    // Old entries are removed first so a reload, such as after an edit, does not
                    // show the addresses twice.
                    tmailViews.removeAllViews();
                }
                tmailsview.setVisibility(View.VISIBLE);
                int color = getResources().getColor(R.color.color_vcard_3A98FF);
                int margin = ScreenUtil.dp2px(20);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every entry except the last gets a 40px bottom margin; the last keeps default
                // layout params, so no gap is left below the list.
                lp.setMargins(0, 0, 0, 40);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, 0, 0, 0);
                for (int i = 0; i < tmails.size(); i++) {
                    String tmail = tmails.get(i);
                    TextView tv = new TextView(this);
                    tv.setTextColor(color);
                    tv.setTextSize(18);
                    tv.setText(tmail);
                    if (i != tmails.size() - 1) {
                        tv.setLayoutParams(lp);
                    }
                    // Each entry gets its own listener that holds its address, so a tap messages
                    // the tmail that was tapped.
                    TmailOnClick tmailOnClick = new TmailOnClick(tmail);
                    tv.setOnClickListener(tmailOnClick);
                    tmailViews.addView(tv);
                }
            } else {
                tmailsview.setVisibility(View.GONE);
            }
        } else {
            vAdapter.setGroup(true);
            vAdapter.setTmailist(tmails);
        }
    }

    /**
     * 设置名片卡详情
     */
    public void setVcardSummary(List<VCardListItem> cardItems) {
        // A null or empty list clears the adapter. Otherwise the list must be an ArrayList at
        // runtime, because of the cast in the next branch.
        if (cardItems == null || cardItems.isEmpty()) {
            vAdapter.clear();
        } else {
            emptyView.setVisibility(View.GONE);
            vAdapter.setList((ArrayList<VCardListItem>) cardItems);
        }
    }

    public void nullData() {
        dismissLoadingDialog();
        // Shows the deleted-card page and hides the edit button, since there is nothing left to
        // edit.
        emptyView.setNoResultStyle(getResources().getDrawable(R.drawable.card_deleted), getResources().getString(R.string.tcreader_deleted_card));
        mMoreTextView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    public int getCardId() {
        return cardid;
    }

    public void setCardId(int carId) {
        // Ids of zero or less are ignored, so a load that returns no id keeps the id from the
        // intent.
        if (carId > 0) {
            this.cardid = carId;
        }
    }

    /**
     * 设置编辑名片按钮是否显示
     */
    public void setEditBtnIsShow(int visibility) {
        if (isEdit) {
            mMoreTextView.setVisibility(View.VISIBLE);
        } else {
            mMoreTextView.setVisibility(View.GONE);
        }
    }

    public String getTargetTmail() {
        return targetTmail;
    }

    public String getmTmail() {
        return mTmail;
    }

    //防止按钮重复点击
    private boolean isClick() {
        // A tap counts only if more than 2000 ms have passed since the last accepted tap, and
        // rejected taps do not move the window. With lastClickTime at 10000, a tap at 11500 is
        // rejected and one at 12001 is accepted.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > spaceTime) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 获取从名片夹或者聊天时发送过来的名片信息
     */
    private void initgetIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // All launch data comes from the serializable ChatReaderBean stored under
            // "openReaderParams"; without it, the fields keep their defaults.
            ChatReaderBean chatReaderBean = (ChatReaderBean) intent.getSerializableExtra("openReaderParams");
            if (chatReaderBean != null) {
                vCardInfo = chatReaderBean.getVcardInfo();
                targetTmail = chatReaderBean.getTargetTmail();
                mTmail = chatReaderBean.getMyTemail();
                groupTmail = chatReaderBean.getGroupTmail();
                cardid = chatReaderBean.getCardid();

                isEdit = chatReaderBean.isEdit();
                ismSelf = chatReaderBean.isIsmSelf();

                isdef = chatReaderBean.isDefault();
                source = chatReaderBean.getSource();

                nameingroup = chatReaderBean.getNameInGroup();
                avartar = chatReaderBean.getAvartar();
                tmailingroup = chatReaderBean.getTmailInGroup();
                tcreaderCdtpContact = chatReaderBean.getCdtpContact();
                OperateConfig config = chatReaderBean.getOperateConfig();
                // Any hideAddress value that is non-empty and not "0" hides tmails.
                if (config != null && (!TextUtils.isEmpty(config.getHideAddress()) && !TextUtils.equals(config.getHideAddress(), "0"))) {
                    isShowTmail = false;
                }
            }
        }
    }

    private VCardDetailsAdapter.ListViewItemOnClick textviewOnClick = new VCardDetailsAdapter.ListViewItemOnClick() {
        @Override
        public void textViewOnClick(String title, String info) {
            // An "EMAIL#WORK" row messages the tapped address (unless source is 8). A "TEL#WORK"
            // row dials the card's stored phone, not the row text, and only when one was loaded.
            if (TextUtils.equals(title, "EMAIL#WORK")) {
                if (source != 8) {
                    sendMessage(VcardReaderActivity.this, info, VcardReaderActivity.this.mTmail);
                }
            } else if (TextUtils.equals(title, "TEL#WORK") && !TextUtils.isEmpty(vCardPhone)) {
                makingCall(VcardReaderActivity.this, vCardPhone);
            }
        }
    };

    /**
     * 头像大图
     */
    public void openBigIcon(final Activity context, String targetTmail, String icon, int type, int distance, int imageIcon) {
        Intent intent = new Intent(context, PhotoPreViewActivity.class);
        intent.putExtra("imagePath", icon);
        intent.putExtra("targetTmail", targetTmail);
        intent.putExtra("imageZoom", distance);
        intent.putExtra("type", type);
        // A value of 0 means no icon, so the extra is not added.
        if (imageIcon != 0) {
            intent.putExtra("imageIcon", imageIcon);
        }
        context.startActivity(intent);

    }

    /**
     * 跳转到名片编辑界面
     */
    public void openCardEditInfoActivity(Activity context, String targetTmail, String mtmail, int cardid, int source, CdtpContact cdtpContact, boolean openCardBy, boolean isdefault) {
        // Both the target and the own tmail must be non-empty; otherwise a toast is shown and the
        // editor is not opened.
        if (TextUtils.isEmpty(targetTmail)) {
            ToastUtil.showErrorToast("参数错误");
            return;
        }
        EditVcardParams params = new EditVcardParams();
        params.setTargetTmail(targetTmail);
        params.setmTmail(mtmail);
        params.setCardid(cardid);
        params.setSource(source);
        params.setTcreaderCdtpContact(cdtpContact);
        params.setIsmSelf(openCardBy);
        params.setDefault(isdefault);
        params.setVcardinfo(vCardInfo);
        if (TextUtils.isEmpty(params.getmTmail())) {
            ToastUtil.showErrorToast("参数错误");
            return;
        }
        OpenCardAssist module = new OpenCardAssist();
        // Request code 101; the editor's RESULT_OK comes back through onActivityResult.
        module.openVCardEditInfoActivity(context, params, 101);
    }

    /**
     * 发送消息
     */
    public void sendMessage(Activity activity, String content, String mTmail) {
        messageRouter.accordingRecordOpenChat(activity, content, mTmail);
        // The reader closes once the chat has been opened.
        finish();
    }

    /**
     * 拨打电话
     */
    public void makingCall(Activity activity, String phone) {
        TCReaderTools.callPhone(this, phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK is treated as a finished edit: edit mode turns on and
        // a loading dialog is shown.
        if (resultCode == RESULT_OK) {
            isEdit = true;
            showLoadingDialog(true);
            if (data != null) {
                vCardInfo = data.getStringExtra("vCardInfo");
                // The returned source falls back to 1 when it is absent, and it is used for the
                // reload in place of the original source.
                int resultSource = data.getIntExtra(VCARD_SOURCE, 1);
                // With non-empty vcard data, the card is reloaded. A "refresh_vcf" result intent
                // and an RxBus VcardEvent carry the new data, so the caller and any subscribers
                // can refresh.
                if (!TextUtils.isEmpty(vCardInfo)) {
                    ActionDispatcher.getInstance()
                            .dispatch(VcardReaderActivityAction.getLoadDataAction(VcardReaderActivity.this, vCardInfo, isShowTmail, ismSelf, isFriend, cardid, targetTmail, mTmail, resultSource));
                    VcardEvent vcardEvent = new VcardEvent();
                    vcardEvent.setVcardInfo(vCardInfo);
                    vcardEvent.setSource(resultSource);
                    vcardEvent.setTargetTmail(targetTmail);
                    vcardEvent.setmTmail(mTmail);
                    Intent intent = new Intent();
                    intent.putExtra("vCardInfo", vCardInfo);
                    intent.putExtra(VCARD_SOURCE, resultSource);
                    intent.setAction("refresh_vcf");
                    // The tmails are added to the result only after the content view has been
                    // built.
                    if (mView != null) {
                        String targetTmail = getTargetTmail();
                        if (!TextUtils.isEmpty(targetTmail)) {
                            intent.putExtra("targetTmail", targetTmail);
                        }
                        String myTmail = getmTmail();
                        if (!TextUtils.isEmpty(myTmail)) {
                            intent.putExtra("myTemail", myTmail);
                        }
                    }
                    setResult(RESULT_OK, intent);
                    RxBus.getInstance().send(vcardEvent);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes directly on back.
        finish();
    }
    
    private CompositeSubscription mSubscription;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription holder is released only if it is still active, and unBind matches the
        // bind in initDataFromFront.
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        ActionDispatcher.getInstance().unBind(VcardReaderActivityAction.class, this);
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {

    }

    @Override
    public void reject(String action, int code, String message) {

    }

}
