/*
 * Runs a one-to-one chat screen on top of the shared chat fragment. It adds a title header with
 * avatar, arrow, credit and do-not-disturb icons, a not-spam banner above the message list, and a
 * person-operation list whose items open topics, calls, SMS, card details or routed apps. The
 * presenter is created in initChatPresenter and released in onDestroyView, and the view asks it
 * whether the session is normal, suspicious or muted. setChatViewHeader must run before
 * setHeadOperation and setHideOperationView, because those dereference the header image views it
 * creates. The two flags mIsEmail and mIsEmailGroup come from fragment arguments; after that, the
 * setters and contact-type checks only ever turn them on.
 */
package com.garlatro.chat.single;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.bean.chat.ChatPersonOperation;
import com.garlatro.chat.common.chatbase.ChatBaseContract;
import com.garlatro.chat.common.chatbase.ChatBaseFragment;
import com.garlatro.chat.customviews.ChatPersonOperationView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chatapp.inputapp.entity.InputHeadEntity;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

public class ChatSingleFragment extends ChatBaseFragment implements ChatSingleContract.ChatSingleView {
    /**
     * Debounce window in milliseconds used by isClick.
     */
    private static int spaceTime = 2000;
    /**
     * Static, so one timestamp is shared by every instance of this fragment class; onResume resets
     * it to zero.
     */
    private static long lastClickTime;
    private Drawable drawable_up;
    private Drawable drawable_down;
    private Drawable drawable_donotdisturb;
    private String phone;
    /**
     * Cached contact for the talker, filled by setChatViewHeader or setHeadOperation and read by
     * the card-detail paths.
     */
    private CdtpContact cdtpContact;
    /**
     * True only when the contact's vCard has a non-empty first phone entry; decides between the
     * operation path and the direct card-detail path for email chats.
     */
    private boolean isPhone;
    protected ImageView arrowsImage;
    protected ImageView doNotDisturb;
    protected ImageView creditImage;
    protected ChatSingleContract.ChatSinglePresenter mChatSinglePresenter;
    private boolean mIsEmail;
    private boolean mIsEmailGroup;
    private View titleView;
    protected LinearLayout mLlChatList;
    private String avatarId;
    /**
     * Controls the credit icon's visibility in setHeadOperation.
     */
    private boolean isCredit = false;
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mLlChatList = rootView.findViewById(R.id.ll_list_chat);
        // The banner is inflated without a parent and then inserted at index 0 of the list
        // container, so it sits above all chat content.
        titleView = View.inflate(getContext(), R.layout.view_title_not_junk_email_tip, null);
        titleView.setVisibility(View.GONE);
        TextView not_spam_text = titleView.findViewById(R.id.not_spam_text);
        not_spam_text.setOnClickListener(v -> {
            // Both the presenter check and the debounce must pass, so repeated taps within two
            // seconds send only one not-spam request.
            if (mChatSinglePresenter != null && isClick()){
                mChatSinglePresenter.setNotspam();
            }
        });
        mLlChatList.addView(titleView, 0);
        // The initial visibility follows the presenter's suspicious state; initCommonView and
        // refreshNavigationBar re-evaluate it later.
        if (mChatSinglePresenter != null && mChatSinglePresenter.isSuspicious()){
            titleView.setVisibility(View.VISIBLE);
        }else {
            titleView.setVisibility(View.GONE);
        }
        operationView.setInterfacts(operationlistener);
    }

    @Override
    public void setCreditStatus(boolean isJoin, String hasTmail,String level) {
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("chatIsEmail")) {
                mIsEmail = extras.getBoolean("chatIsEmail", false);
            }
            if (extras.containsKey("chatIsEmailGroup")) {
                mIsEmailGroup = extras.getBoolean("chatIsEmailGroup", false);
            }
        }
    }

    @Override
    public void initCommonView(int type, String avatar, String title) {
        super.initCommonView(type, avatar, title);
        if (mNavigationBuilder != null) {
            updateNavigation(mNavigationBuilder);
        }
        if (mNavigationBar != null){
            mNavigationBar.refreshRightIcon("icon_navigation_chat_setting");
        }
        if (mChatSinglePresenter != null && !mChatSinglePresenter.isNormal()){
            if (mNavigationBar != null && mNavigationBar.getNarBarRightView() != null){
                mNavigationBar.getNarBarRightView().setVisibility(View.GONE);
            }
            if (titleView != null && mChatSinglePresenter.isSuspicious()){
                titleView.setVisibility(View.VISIBLE);
            }
        }else {
            if (mNavigationBar != null && mNavigationBar.getNarBarRightView() != null){
                mNavigationBar.getNarBarRightView().setVisibility(View.VISIBLE);
            }
            if (titleView != null){
                titleView.setVisibility(View.GONE);
            }
        }
        mControlBar.setVisibility(mIsEmailGroup ? View.GONE : View.VISIBLE);
        if (mIsEmail){
            buildWriteReplyView();
        }
    }

    @Override
    public void refreshNavigationBar() {
        if (mChatSinglePresenter != null && !mChatSinglePresenter.isNormal()){
            if (mNavigationBar != null && mNavigationBar.getNarBarRightView() != null){
                mNavigationBar.getNarBarRightView().setVisibility(View.GONE);
            }
            if (titleView != null && mChatSinglePresenter.isSuspicious()){
                titleView.setVisibility(View.VISIBLE);
            }
        }else {
            if (mNavigationBar != null && mNavigationBar.getNarBarRightView() != null){
                mNavigationBar.getNarBarRightView().setVisibility(View.VISIBLE);
            }
            if (titleView != null){
                titleView.setVisibility(View.GONE);
            }
        }
    }

    // Debounce: accepts at most one click per spaceTime milliseconds
    private boolean isClick(){
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        // Strict comparison: with the last accepted click at 1000, a click at 2500 (difference
        // 1500) is rejected, and one at 3001 (difference 2001) is accepted and becomes the new
        // reference.
        if (currentTime - lastClickTime > spaceTime){
            lastClickTime = currentTime;
            isClick = true;
        }
        return isClick;
    }
    @Override
    public void setChatViewHeader(String authorTmail, String cardId, String title, String avatar) {
        // Looked up by talker and own address only if no contact is cached yet.
        if (cdtpContact == null) {
            cdtpContact = ContactManager.getInstance().getContact(mTalkerTmail, mMyTmail);
        }
        if (!mIsEmailGroup){
            // A contact of type 5 marks the chat as a mail group; the flag is never cleared here.
            mIsEmailGroup = (cdtpContact != null && cdtpContact.getType() == 5);
        }
        this.avatarId = avatar;
        // The three themed drawables are built once and reused across header rebuilds until
        // onDestroyView drops them.
        if (drawable_up == null) {
            drawable_up = ThemeConfigUtil.getDrawableWithColor("operation_up", "text_main_color");
        }
        if (drawable_down == null) {
            drawable_down = ThemeConfigUtil.getDrawableWithColor("operation_down", "text_main_color");
        }
        if (drawable_donotdisturb == null) {
            drawable_donotdisturb = ThemeConfigUtil.getDrawableWithColor("icon_message_disturb", "choose_icon_color");
        }
        // Fresh image views are created on every call, replacing the fields that setHeadOperation
        // and setHideOperationView later use.
        arrowsImage = new ImageView(getContext());
        LinearLayout.LayoutParams arrowsImageParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(6), ScreenUtil.dp2px(10));
        arrowsImageParams.setMargins(ScreenUtil.dp2px(4), 0, 0, 0);
        arrowsImage.setLayoutParams(arrowsImageParams);
        arrowsImage.setImageDrawable(drawable_down);
        arrowsImage.setVisibility(View.GONE);

        creditImage = new ImageView(getContext());
        int icon_size = ScreenUtil.dp2px(12);
        LinearLayout.LayoutParams creditImageParams = new LinearLayout.LayoutParams(icon_size, icon_size);
        creditImageParams.setMargins(0, 0, ScreenUtil.dp2px(4), 0);
        creditImage.setLayoutParams(creditImageParams);
        creditImage.setImageResource(R.drawable.operation_credit_icon);
        creditImage.setVisibility(View.GONE);

        doNotDisturb = new ImageView(getContext());
        LinearLayout.LayoutParams donotDisturbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        donotDisturbParams.setMargins(0, 0, ScreenUtil.dp2px(4), 0);
        doNotDisturb.setLayoutParams(donotDisturbParams);
        doNotDisturb.setImageDrawable(drawable_donotdisturb);
        doNotDisturb.setVisibility(View.GONE);

        // Falls back to a fixed literal title when none is supplied.
        setChatViewHeadTitle(TextUtils.isEmpty(title) ? "单聊" : title);

        if (mNavigationBar != null) {
            // Mail groups get neither the arrow nor the credit icon, and their avatar is not
            // clickable; the do-not-disturb icon is added in both cases.
            if (!mIsEmailGroup){
                mNavigationBar.addViewRtOfTitle(arrowsImage);
                mNavigationBar.addViewLtOfTitle(creditImage);
                arrowsImage.setOnClickListener(new HeaderView());
                creditImage.setOnClickListener(new HeaderView());
            }
            mNavigationBar.addViewLtOfTitle(doNotDisturb);
            ShapeImageView mImage = mNavigationBar.getShapeImageView();
            if (mImage != null) {
                showTitleIcon(mImage);
                if (!mIsEmailGroup){
                    mImage.setOnClickListener(new HeaderView());
                }
            }
        }
    }

    @Override
    public void setHeadOperation(String receiveTmail, String cardId) {
        // Re-fetches the contact using the receiver and card id, overwriting any contact cached by
        // setChatViewHeader.
        cdtpContact = ContactManager.getInstance().getContact(receiveTmail, cardId);
        if  (!mIsEmailGroup){
            mIsEmailGroup = (cdtpContact != null && cdtpContact.getType() == 5);
        }
        CdtpVCardInfo cdtpVCardInfo = null;
        if (cdtpContact != null) {
            cdtpVCardInfo = ContactManager.getInstance().parseVcard(cdtpContact.getCardContent());
        }
        // The navigation title is replaced only when the vCard has a non-empty N value; otherwise
        // the title set earlier stays.
        if (cdtpVCardInfo != null && cdtpVCardInfo.N != null && !TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
            if (mNavigationBar != null){
                mNavigationBar.refreshTitle(cdtpVCardInfo.N.m_value);
        }
        }
        // Takes only the first TEL entry; a missing vCard, an empty list or an empty value all
        // give "", which makes isPhone false.
        phone = (cdtpVCardInfo != null && cdtpVCardInfo.TEL != null && !cdtpVCardInfo.TEL.isEmpty() && !TextUtils.isEmpty(cdtpVCardInfo.TEL.get(0).m_value)) ?
                cdtpVCardInfo.TEL.get(0).m_value : "";
        if (!TextUtils.isEmpty(phone)) {
            isPhone = true;
        } else {
            isPhone = false;
        }

        // Requires setChatViewHeader to have created creditImage and doNotDisturb already.
        if (isCredit){
            creditImage.setVisibility(View.VISIBLE);
        }else {
            creditImage.setVisibility(View.GONE);
        }

        if (mChatSinglePresenter != null && mChatSinglePresenter.isNoDisturb()) {
            doNotDisturb.setVisibility(View.VISIBLE);
        }else {
            doNotDisturb.setVisibility(View.GONE);
        }

        // The operation list is filled only for non-group chats, with the resolved phone so that
        // the call and SMS items can use it.
        if (!mIsEmailGroup){
            operationView.initRecycleView(receiveTmail, cardId, phone, null);
        }
    }

    /**
     * Dispatches an operation item by its numeric type: 1 opens a new topic, 2 starts a video
     * call, 3 opens the dialer, 4 opens an SMS composer, 5 opens the card detail and 6 opens the
     * credit union. Any other type is treated as an app entry if it is an InputHeadEntity.
     */
    private ChatPersonOperationView.operationOnClick operationlistener = new ChatPersonOperationView.operationOnClick() {

        @Override
        public void opirstionitemOnClick(ChatPersonOperation mChatPersonOperation) {
            if (mChatPersonOperation != null) {
                if (mChatPersonOperation.getType() == 1) {
                    if (mChatSinglePresenter != null) {
                        mChatSinglePresenter.jumpNewTopic(mChatPersonOperation.getmTemail(), mChatPersonOperation.getTalkerTemail());
                    }
                } else if (mChatPersonOperation.getType() == 2) {

                    mChatSinglePresenter.openVideoCall();

                } else if (mChatPersonOperation.getType() == 3) {
                    if (getActivity() != null) {
                        // ACTION_DIAL only pre-fills the dialer with the number; the user still
                        // places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mChatPersonOperation.getPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                } else if (mChatPersonOperation.getType() == 4) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        // SENDTO with an smsto URI targets messaging apps, and the empty body
                        // opens a blank draft.
                        intent.setData(Uri.parse("smsto:" + mChatPersonOperation.getPhone()));
                        intent.putExtra("sms_body", "");
                        getActivity().startActivity(intent);
                    }
                } else if (mChatPersonOperation.getType() == 5) {
                    mChatSinglePresenter.onGoCardDetail(mChatPersonOperation.getTalkerTemail(),
                            cdtpContact != null ? cdtpContact.getCardContent() : "",
                            cdtpContact, -1, "", avatarId, "");
                } else if (mChatPersonOperation.getType() == 6) {
                    mChatSinglePresenter.jumpCreditUnion();
                }else {
                    if (mChatPersonOperation instanceof InputHeadEntity){
                        InputHeadEntity entity = (InputHeadEntity) mChatPersonOperation;
                        if (!TextUtils.isEmpty(entity.getAction())){
                            HashMap<String, Object> appMap = new HashMap<>();
                            // The prefix test runs on the untrimmed action, while the value handed
                            // over is trimmed; web actions go to the web-app route along with the
                            // activity and a JSON string of both addresses plus extInfo.
                            if (entity.getAction().startsWith("http")){
                                appMap.put("activity", getContext());
                                appMap.put("appUrl", entity.getAction().trim());
                                HashMap<String, String> userMap = new HashMap<>();
                                userMap.put("myTmail", entity.getmTemail());
                                userMap.put("talkerTmail", entity.getTalkerTemail());
                                userMap.put("extInfo", entity.getExtInfo());
                                appMap.put("userInfo", JsonConversionUtil.toJson(userMap));
                                AndroidRouter.open("toon", "tnwebappui", "/openapp", appMap).call();
                            }else {
                                appMap.put("myTmail", entity.getmTemail());
                                appMap.put("talkerTmail", entity.getTalkerTemail());
                                // A non-web action string is used as the route itself, with both
                                // addresses passed as parameters.
                                AndroidRouter.open(entity.getAction().trim(), appMap).call();
                            }
                        }
                    }
                }

                // Every handled item ends by collapsing the operation list.
                setHideOperationView();
            }
        }

        @Override
        public void blankOnClick() {
            // Tapping the blank area goes through setOperationView, which opens the card detail
            // when a contact is cached.
            setOperationView();
        }
    };


    @Override
    public void refreshAvatar() {
        if (mNavigationBar != null) {
            ShapeImageView mImage = mNavigationBar.getShapeImageView();
            if (mImage != null) {
                // Recomputes the avatar id from both addresses before redrawing, so showTitleIcon
                // uses the current value.
                avatarId = Avatar.getSingleTalkerAvatar(mMyTmail, mTalkerTmail);
                showTitleIcon(mImage);
            }
        }
    }

    private void showTitleIcon(ShapeImageView mImage) {
        if (mImage == null) {
            return;
        }
        // Mail groups always use the mail-group avatar style; otherwise the contact decides the
        // style, with the normal visitor style as the default passed in.
        int type = mIsEmailGroup ? MsgConstants.ImageShowType.VISTOR_MAIL_GROUP : Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, mMyTmail, mTalkerTmail);
        Avatar.showAvatar(avatarId, type, mTalkerTmail, mImage);
    }

    /**
     * Click handler shared by the arrow, credit icon and avatar, ignored while the session is not
     * normal.
     */
    private class HeaderView implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mChatSinglePresenter != null && !mChatSinglePresenter.isNormal()){
                return;
            }
            if (mIsEmail){
                // For email chats, both branches end at the card detail when a contact exists; the
                // phone flag only picks the route.
                if (isPhone){
                    setOperationView();
                }else {
                    if (mChatSinglePresenter != null && cdtpContact != null){
                        mChatSinglePresenter.onGoCardDetail(mTalkerTmail, cdtpContact.getCardContent(),
                                cdtpContact, -1, "", avatarId, "");
                    }
                }
            }else {
                // Contacts of type 4 go straight to the card detail; all other non-email cases go
                // through setOperationView.
                if (cdtpContact != null && cdtpContact.getType() == 4) {
                    if (cdtpContact != null) {
                        mChatSinglePresenter.onGoCardDetail(mTalkerTmail, cdtpContact.getCardContent(),cdtpContact, -1, "", avatarId, "");
                    }
                } else {
                    setOperationView();
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Clearing the shared timestamp lets the first tap after returning to the screen pass the
        // debounce.
        lastClickTime = 0;
    }

    @Override
    public void clearChatMessages() {
        super.clearChatMessages();
        // After the base class clears the messages, the presenter reloads its chat state from a
        // null starting point.
        mChatSinglePresenter.initChatMessages(null);
    }

    @Override
    public boolean setOperationView() {
        if (cdtpContact != null) {
            mChatSinglePresenter.onGoCardDetail(mTalkerTmail, cdtpContact.getCardContent(),cdtpContact, -1, "", avatarId, "");
        }
        return false;
    }

    @Override
    public void setHideOperationView() {
        // Collapsing restores the divider and the down-arrow icon, and requires arrowsImage to
        // exist.
        setDividerVisibility(View.VISIBLE);
        arrowsImage.setImageDrawable(drawable_down);
        operationView.setVisibility(View.GONE);
    }

    @Override
    public void thirdPartyEmailOperation() {
        // Both branches open the card detail when a contact is cached; with a phone it goes
        // through setOperationView.
        if (isPhone){
            setOperationView();
        }else {
            if (cdtpContact != null) {
                mChatSinglePresenter.onGoCardDetail(mTalkerTmail, cdtpContact.getCardContent(), cdtpContact, -1, "", avatarId, "");
            }
        }
    }

    @Override
    public void setIsPartyEmail(boolean isThirdPartyEmail) {
        // One-way latch: once the chat is marked as email, later calls cannot unset it.
        if (mIsEmail){
            return;
        }
        this.mIsEmail = isThirdPartyEmail;
    }

    @Override
    public void setIsEmailGroup(boolean isEmailGroup) {
        // The same one-way latch as setIsPartyEmail, applied to the mail-group flag.
        if (mIsEmailGroup){
            return;
        }
        this.mIsEmailGroup = isEmailGroup;
    }

    @Override
    public void accordingSessionStatusUpdateUI() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initChatInfo(){
        // The control bar is hidden before base initialisation; initCommonView shows it again
        // unless the chat is a mail group.
        mControlBar.setVisibility(View.GONE);
        super.initChatInfo();
    }

    private void buildWriteReplyView(){
        // Replaces every child of the action container with a single full-width, 52dp-high reply
        // button; this only happens when the container is a LinearLayout and the fragment is
        // attached to an activity.
        ViewGroup controView = mControlBar.getActionContainer();
        if (controView instanceof LinearLayout && getActivity() != null){
            LinearLayout controViewLayout = (LinearLayout) controView;
            controViewLayout.removeAllViews();
            FrameLayout view = new FrameLayout(getActivity());
            final String writtenReplyText = getString(R.string.email_written_reply);
            TextView writtenReplyTextView = new TextView(getActivity());
            writtenReplyTextView.setText(writtenReplyText);
            IMSkinUtils.setTextColor(writtenReplyTextView, "text_main_color");
            writtenReplyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            writtenReplyTextView.setGravity(Gravity.CENTER);
            Drawable replyDrawable = getResources().getDrawable(R.drawable.icon_email_written_reply);
            replyDrawable = ThemeConfigUtil.getDrawableWithColor(replyDrawable, "text_main_color");
            writtenReplyTextView.setCompoundDrawablesWithIntrinsicBounds(replyDrawable, null, null, null);
            writtenReplyTextView.setCompoundDrawablePadding(ScreenUtil.dp2px(5));
            IMSkinUtils.setViewBgColor(view, "backgroundColor_dark");
            view.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The button's own label becomes the topic title of the new message, addressed
                // from the user to the talker.
                bundle.putString("topic_title", writtenReplyText);
                bundle.putString("topic_myTmail", mMyTmail);
                bundle.putString("topic_receiveTmail", mTalkerTmail);
                TmailSenderHelper.newWritten(getActivity(), bundle, 6);
            });
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            view.addView(writtenReplyTextView, textParams);
            LinearLayout.LayoutParams writtenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(52));
            controViewLayout.addView(view, writtenParams);
        }
    }

    @Override
    protected int getInputType() {
        // Returns 1 for ordinary chats and 0 for email chats.
        return !mIsEmail ? 1 : 0;
    }

    @Override
    public ChatBaseContract.Presenter initChatPresenter() {
        // The presenter is created with this view, and both the field and the base class hold the
        // same instance.
        mChatSinglePresenter = new ChatSinglePresenter(this);
        return mChatSinglePresenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the presenter and nulls it so that later null checks skip it; clearing the
        // drawables makes the next setChatViewHeader rebuild them.
        if (mChatSinglePresenter != null) {
            mChatSinglePresenter.onDestroyPresenter();
            mChatSinglePresenter = null;
        }
        if (drawable_down != null) {
            drawable_down = null;
        }
        if (drawable_up != null) {
            drawable_up = null;
        }
        if (drawable_donotdisturb != null){
            drawable_donotdisturb = null;
        }
        arrowsImage = null;
        doNotDisturb = null;
        creditImage = null;
        mLlChatList = null;
        titleView = null;
    }
}
