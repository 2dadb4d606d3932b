/*
 * Builds the mailbox settings screen: a list of the user's mailbox addresses, then a fixed column
 * of rows for notices, language, security password, assistant position, feedback and about. The
 * list is filled at once from the locally known addresses, then the get_temail_list action is
 * dispatched; TmailSettingViewState answers with nicknames added, and getTemailList hands them to
 * the adapter. The dispatcher binding made while building the content view is released in
 * onDestroyView. A shared click gate, cleared by every click handler and reopened whenever the
 * screen resumes or is shown again, lets only one navigation start per visible period.
 */
package com.garlatro.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLine;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLineArrow;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.chat.session.util.NoticeCommonUtil;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.view.CustomTitleBar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.message.UserTamil;
import com.garlatro.user.entry.TemailEntryFragment;
import com.garlatro.user.helpersetting.AssistantSettingFragment;
import com.garlatro.user.noticesetting.TmailMessageNoticeSettingFragment;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class TmailSettingFragment extends BaseTitleFragment implements Promise{

    /**
     * Skin resource id captured by the last refreshSkin; onResume compares it with the current
     * theme to decide whether the colours must be reapplied.
     */
    private String mCurrentResourceId;
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        if (null == navigationBuilder) {
            navigationBuilder = new NavigationBuilder();
        }
        navigationBuilder.setType(2);
        mCustomBar = new CustomTitleBar(getActivity());
        mCustomBar.setTitle(getString(R.string.tmail_setting));
        // Fixes the bar height at 45dp so the custom title bar added next fills it.
        mNavigationBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(45)));
        mNavigationBar.addView(mCustomBar);
        mTmailSettingNavigationBuilder = navigationBuilder;
        return mTmailSettingNavigationBuilder;
    }

    private CustomTitleBar mCustomBar;
    /**
     * Language seen at the previous onResume; empty until the first resume, so the first resume
     * never triggers a text refresh.
     */
    private String mPreLanguage;

    @Override
    public View onCreateContentView() {
        containerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tmail_setting, null);
        // Binding happens before the first dispatch a few lines below, so the get_temail_list
        // result has a receiver; onDestroyView undoes it.
        ActionDispatcher.getInstance().bind(TmailSettingAction.class, TmailSettingViewState.class, this);
        cpView = containerView.findViewById(R.id.setting_cp_manager);
        cpView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                // Each handler checks and then clears the gate, so a second tap before the screen
                // resumes or reappears does nothing.
                if(!mClickEnabled) return;
                mClickEnabled = false;
                MessageModel.getInstance().openBackupManager(getActivity(), 1002);
            }
        });
        certManager = containerView.findViewById(R.id.tv_tmail_selected_secret);
        mCertTipImage = containerView.findViewById(R.id.session_secret_tip_icon);
        mCertTipDes = containerView.findViewById(R.id.session_secret_tip_des);
        tmailListView = containerView.findViewById(R.id.rcv_tmail_setting_cardlist);
        tmailListView.setNestedScrollingEnabled(false);
        tvAddDes = containerView.findViewById(R.id.tmail_setting_add_des);
        LinearLayout mailbox_setting_layout = (LinearLayout) containerView.findViewById(R.id.tmail_setting_layout);
        tmailListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TmailSettingAdapter.OnTmailSettingItemClickListener listener = new TmailSettingAdapter.OnTmailSettingItemClickListener() {
            @Override
            public void onItemClick(View view, UserTamil model) {
                if(!mClickEnabled) return;
                mClickEnabled = false;
                // The gate is cleared before the null check, so a tap on an item without a model
                // still uses up the gate until the screen is shown again.
                if(model == null) return;
                MessageModel.getInstance().openMyTmailFragment(getActivity(), model.getTmail());
            }
        };
        mAdapter = new TmailSettingAdapter(getActivity(), listener);
        // Shows bare addresses straight away; the dispatch at the end of this block later replaces
        // them with entries that carry nicknames.
        mAdapter.refreshData(getDefaultTmails());
        // Must come after mAdapter exists, because the decoration colours are read here from the
        // current theme.
        setListItemDecoration();
        tmailListView.setAdapter(mAdapter);
        ActionDispatcher.getInstance().dispatch(TmailSettingAction.getTemailListAction());

        //公共设置
        commonSetting = new TextView(getActivity());
        commonSetting.setGravity(Gravity.CENTER_VERTICAL);
        commonSetting.setText(R.string.tmail_mailbox_common_setting);
        commonSetting.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        commonSetting.setPadding(ScreenUtil.dp2px(15f), ScreenUtil.dp2px(20f), 0, ScreenUtil.dp2px(8f));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commonSetting.setLayoutParams(params);
        mailbox_setting_layout.addView(commonSetting);

        //消息提醒
        notice = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.new_message_notice))
                .setMarginTop(0)
                .setOnItemClickListener(new ItemLineArrow.OnItemArrowViewClickListener() {
                    @Override
                    public void onItemClick(View view, String dataContent) {
                        if(!mClickEnabled) return;
                        mClickEnabled = false;
                        MessageModel.getInstance().openSingleFragment(getActivity(), "", null, TmailMessageNoticeSettingFragment.class);
                    }
                });
        mailbox_setting_layout.addView(notice.build());
        //分割线
        itemLine3 = new ItemLine.Builder(getActivity(), mailbox_setting_layout)
                .setMarginLeft(ScreenUtil.dp2px(16f));
        mailbox_setting_layout.addView(itemLine3.build());

        //语言切换
        language = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.tmail_mailbox_setting_language))
                .setMarginTop(0)
                .setOnItemClickListener(new ItemLineArrow.OnItemArrowViewClickListener() {
                    @Override
                    public void onItemClick(View view, String dataContent) {
                        if(!mClickEnabled) return;
                        mClickEnabled = false;
                        MessageModel.getInstance().openSetLanguage(getActivity());
                    }
                });
        mailbox_setting_layout.addView(language.build());
        //分割线
        itemLine5 = new ItemLine.Builder(getActivity(), mailbox_setting_layout)
                .setMarginLeft(ScreenUtil.dp2px(16f));
        mailbox_setting_layout.addView(itemLine5.build());

        //安全密码设置
        secretManager = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.tmail_device_secret_manager))
                .setMarginTop(0)
                .setOnItemClickListener(new ItemLineArrow.OnItemArrowViewClickListener() {
                    @Override
                    public void onItemClick(View view, String dataContent) {
                        if(!mClickEnabled) return;
                        mClickEnabled = false;
                        MessageModel.getInstance().openSafePwdSetting(getActivity());
                    }
                });
        mailbox_setting_layout.addView(secretManager.build());
        //分割线
        itemLine6 = new ItemLine.Builder(getActivity(), mailbox_setting_layout)
                .setMarginLeft(ScreenUtil.dp2px(16f));
        mailbox_setting_layout.addView(itemLine6.build());
        //助手位置
        assistantSetting = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.tmail_setting_assistant_location))
                .setMarginTop(0)
                .setOnItemClickListener((view, dataContent) -> {
                    if(!mClickEnabled) return;
                    mClickEnabled = false;
                    MessageModel.getInstance().openSingleFragment(getActivity(), "", null, AssistantSettingFragment.class);
                });
        mailbox_setting_layout.addView(assistantSetting.build());
        //反馈
        feedbackView = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.tmail_setting_feedback))
                .setMarginTop(ScreenUtil.dp2px(20))
                .setOnItemClickListener((view,dataContent)->{
                    if(!mClickEnabled) return;
                    mClickEnabled = false;
                    jumpNewEmail();

                });

        mailbox_setting_layout.addView(feedbackView.build());
        itemLine7 = new ItemLine.Builder(getActivity(), mailbox_setting_layout)
                .setMarginLeft(ScreenUtil.dp2px(16f));
        mailbox_setting_layout.addView(itemLine7.build());
        about = new ItemLineArrow.Builder(getActivity()).setLeftContent(getString(R.string.about_tmail))
                .setMarginTop(0)
                .setOnItemClickListener(new ItemLineArrow.OnItemArrowViewClickListener() {
                    @Override
                    public void onItemClick(View view, String dataContent) {
                        if(!mClickEnabled) return;
                        mClickEnabled = false;
                        MessageModel.getInstance().openAboutTemail(getActivity());
                    }
                });
        mailbox_setting_layout.addView(about.build());
        // Applies theme colours once all views exist, and records the resource id that onResume
        // checks.
        refreshSkin();
        return containerView;
    }

    private RecyclerView tmailListView;
    /**
     * Any earlier decoration is removed before a new one is added; without that, each theme
     * refresh would stack one more separator on the list. A new object is built each time because
     * the colours are read from the theme when it is constructed.
     */
    private void setListItemDecoration() {
        if(tmailListView == null) return;
        if(itemDecoration != null){
            tmailListView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new BasicItemDecoration(ScreenUtil.dp2px(0.3f),
                ThemeConfigUtil.getColor("list_background_color"),
                ThemeConfigUtil.getColor("separator_color"),
                ScreenUtil.dp2px(16f));
        tmailListView.addItemDecoration(itemDecoration);
    }
    private BasicItemDecoration itemDecoration;
    private TmailSettingAdapter mAdapter;
    View cpView;
    TextView certManager;
    ItemLine.Builder itemLine3;
    ItemLine.Builder itemLine5;
    ItemLine.Builder itemLine6;
    ItemLine.Builder itemLine7;
    ItemLineArrow.Builder notice;
    ItemLineArrow.Builder language;
    ItemLineArrow.Builder secretManager;
    ItemLineArrow.Builder assistantSetting;
    ItemLineArrow.Builder feedbackView;
    ItemLineArrow.Builder about;
    TextView tvAddDes;
    private ImageView mCertTipImage;
    private TextView mCertTipDes;
    NavigationBuilder mTmailSettingNavigationBuilder;
    View containerView;
    TextView commonSetting;
    /**
     * Starts false, so taps do nothing until onResume, onShow or onHiddenChanged(false) opens the
     * gate.
     */
    private boolean mClickEnabled = false; //避免多次点击

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reopens the click gate when the fragment becomes visible again after being hidden, for
        // example when another fragment shown over it is dismissed.
        if(!hidden){
            mClickEnabled = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mClickEnabled = true;
        // Shows or hides the certificate tip icon and text together, based on NoticeCommonUtil,
        // every time the screen resumes.
        if (NoticeCommonUtil.showCertTip()) {
            mCertTipImage.setVisibility(View.VISIBLE);
            mCertTipDes.setVisibility(View.VISIBLE);
        } else {
            mCertTipImage.setVisibility(View.GONE);
            mCertTipDes.setVisibility(View.GONE);
        }
        // Re-skins only when the theme resource differs from the one captured by the last
        // refreshSkin.
        if (ThemeConfigUtil.isSkinChange(mCurrentResourceId)) {
            refreshSkin();
        }

        String currentLanguage = MultilingualUtil.currentLanguage();
        // Example: the first resume in "en" only stores "en"; after the user switches to "zh" in
        // the language screen, the next resume sees "zh" differ from "en", rewrites all texts and
        // stores "zh".
        if (!TextUtils.isEmpty(mPreLanguage)){
            if (!TextUtils.equals(currentLanguage, mPreLanguage)){
                refreshLanguage();
            }
        }
        mPreLanguage = currentLanguage;
    }

    /**
     * Views and builders built in onCreateContentView keep the strings they were given, so every
     * visible label is set again from resources in the new language.
     */
    private void refreshLanguage() {
        mCustomBar.setTitle(getString(R.string.tmail_setting));
        certManager.setText(getString(R.string.tmail_left_secret_manager_title));
        tvAddDes.setText(getString(R.string.tmail_mailbox_setting));
        commonSetting.setText(R.string.tmail_mailbox_common_setting);
        notice.setLeftContent(getString(R.string.new_message_notice));
        language.setLeftContent(getString(R.string.tmail_mailbox_setting_language));
        secretManager.setLeftContent(getString(R.string.tmail_device_secret_manager));
        assistantSetting.setLeftContent(getString(R.string.tmail_setting_assistant_location));
        feedbackView.setLeftContent(getString(R.string.tmail_setting_feedback));
        about.setLeftContent(getString(R.string.about_tmail));
    }


    /**
     * Builds placeholder entries holding only the address, with no nickname, in the order
     * TmailInitManager returns them; a null or empty address list gives an empty list.
     */
    private List<UserTamil> getDefaultTmails() {
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> temails = tmailInitManager.getTemails();
        List<UserTamil> list = new ArrayList<>();
        if (temails == null || temails.isEmpty()) {
            return list;
        }
        for (int i = 0; i < temails.size(); i++) {
            UserTamil bean = new UserTamil();
            bean.setTmail(temails.get(i));
            list.add(bean);
        }
        return list;
    }


    /**
     * 刷新皮肤
     */
    private void refreshSkin() {
        // Stored first so a later onResume can compare it with the active theme.
        mCurrentResourceId = ThemeConfigUtil.getCurrentResId();
        IMSkinUtils.setViewBgColor(cpView, "list_background_color");
        IMSkinUtils.setTextColor(certManager, "text_main_color");
        IMSkinUtils.setTextColor(tvAddDes, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(containerView, "backgroundColor_dark");
        IMSkinUtils.setTextColor(commonSetting, "text_subtitle_color");

        // Rebinding all items makes the adapter apply the new theme colours to the visible rows.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The null checks let this run even when a builder has not been created.
        if (notice != null) {
            notice.refreshSkin();
        }
        if (itemLine3 != null) {
            itemLine3.refreshSkin();
        }
        if (language != null) {
            language.refreshSkin();
        }
        if (itemLine5 != null) {
            itemLine5.refreshSkin();
        }
        if (secretManager != null) {
            secretManager.refreshSkin();
        }
        if (itemLine6 != null) {
            itemLine6.refreshSkin();
        }
        if (assistantSetting != null) {
            assistantSetting.refreshSkin();
        }
        if (feedbackView != null) {
            feedbackView.refreshSkin();
        }
        if (itemLine7 != null) {
            itemLine7.refreshSkin();
        }
        if (about != null) {
            about.refreshSkin();
        }
        // Re-initialising with the stored builder applies the new theme to the navigation bar.
        if (mNavigationBar != null && mTmailSettingNavigationBuilder != null) {
            mNavigationBar.init(mTmailSettingNavigationBuilder);
        }

        if(tmailListView != null){
            // The separator colours are read once when the decoration is created, so it is rebuilt
            // to pick up the new theme.
            setListItemDecoration();
        }
        setStatusBar();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Reopens the click gate and updates the status bar each time the fragment is shown.
        mClickEnabled = true;
        setStatusBar();
    }

    @Override
    public void onFragmentResult(String requestCode, Object obj) {
        // Only a nickname reset is handled: the list is reloaded so the changed nickname appears.
        // Empty or other codes are ignored.
        if (TextUtils.isEmpty(requestCode)) return;
        switch (requestCode){
            case "RESET_NICK_NAME_ACTION":
                ActionDispatcher.getInstance().dispatch(TmailSettingAction.getTemailListAction());
                break;
        }
    }

    @Override
    public Context getContext() {
        // Supplies the hosting activity as context; openSingleFragment calls in this class use it.
        return getActivity();
    }

    /**
     * Starts the flow for adding a mailbox behind the same click gate; the "from" extra tells the
     * entry screen it was opened from settings.
     */
    private void addTmail() {
        if(!mClickEnabled) return;
        mClickEnabled = false;
        //跳转到添加T信箱的流程
        Bundle bundle = new Bundle();
        bundle.putString("from", "Setting");//表示从设置页跳转过去
        MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, TemailEntryFragment.class);
    }

    /**
     * 跳转至反馈信件页面
     * 先匹配是不是已经有了feedback与T信箱的关系
     */
    private void jumpNewEmail() {
        //新信匹配一個T信箱寫的
        TmailInitManager tmailInitManager = new TmailInitManager();
        // Example: with own addresses a, b and c, where only b and c already hold the feedback
        // contact, temailList is [b, c]; the conversation opens as b with temail_count 2. With no
        // match, FirstContactFragment gets only the group address and no sender.
        List<String> tmails = tmailInitManager.getTemails();
        List<String> temailList = new ArrayList<>();
        for (String itemTmail : tmails) {
            if (ContactManager.getInstance().getContact("feedback@support.example",itemTmail) != null) {
                temailList.add(itemTmail);
            }
        }
        if (temailList.size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("groupTmail", "feedback@support.example");
            MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, FirstContactFragment.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail",temailList.get(0));
            bundle.putString("talkerTmail", "feedback@support.example");
            bundle.putInt("temail_count",temailList.size());
            MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, FirstContactFragment.class);
        }
    }

    @ActionResolve("get_temail_list")
    public void getTemailList(LightBundle bundle) {
        List<UserTamil> temail_list = (List<UserTamil>) bundle.getValue("s_temail_list");
        // mAdapter is null only before the content view is built, and then the result is dropped.
        if(mAdapter != null){
            mAdapter.refreshData(temail_list);
        }
    }

    @Override
    public void resolve(String channel, LightBundle bundle) {

    }

    @Override
    public void reject(String channel, int errCode, String errorMessage) {

    }

    @Override
    public void onDestroyView() {
        // Unbinding before super lets no further action results reach this fragment once its views
        // are gone.
        ActionDispatcher.getInstance().unBind(TmailSettingAction.class, this);
        super.onDestroyView();
    }
}
