/*
 * Runs the screen for starting a discussion group: the user edits a group name, picks one of their
 * own addresses from a popup and then picks contacts to invite. In onCreate the fragment binds
 * itself as the Promise for CreateDGroupAction results, so the init action dispatched in
 * onViewCreated comes back to resolve with the address cards and domain list. The contact
 * chooser's result decides the path. With more than one invitee left, the group is created on a
 * background task and the activity finishes. With exactly one, a register action is dispatched,
 * and its result in resolve opens either a chat or a first-contact screen.
 */
package com.garlatro.discuss;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.popwindow.selectmail.TmailSelectPopWindow;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.user.entry.TemailEntryFragment;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the result target for dispatched actions and as the one click listener for the card
 * row, the delete icon and the invite button, which onClick tells apart by view id.
 */
public class CreateDGroupFragment extends BaseTitleFragment implements Promise, View.OnClickListener {

    private EditText etGroupName;
    private View llMyTemailCard;
    private ImageView imgIndicator;
    private TextView txtTemail;
    private ImageView imgDelete;
    private Button btnInviteFriend;
    /**
     * Created lazily on the first click of the card row and then kept for later opens.
     */
    private TmailSelectPopWindow tmailSelectPopWindow;
    /**
     * Filled from the init result; it stays null when the view state put no domain list into the
     * bundle.
     */
    private List<CdtpDomain> cdtpDomains;
    private String mMyTmail;
    /**
     * Own address shown in the card row. It starts as the first card of the init result, is
     * replaced by a popup choice, and is passed to inviteFriend as the creator.
     */
    private String currSelCdtp;
    private List<String> cdtpCardList;
    /**
     * Set in onCreateContentView together with mViewContainer; hideSoftInput does nothing until
     * both exist.
     */
    private InputMethodManager mInputManager;
    private View mViewContainer;

    private static final String KEY_IS_SHOW_TIP_DIALOG = "KEY_" + CreateDGroupFragment.class.getSimpleName();

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder defaultNavigationBuilder) {
        // A null default builder is replaced by a fresh one, so a bar is always configured.
        if (defaultNavigationBuilder == null) {
            defaultNavigationBuilder = new NavigationBuilder();
        }
        // The back button, labelled with the cancel string, forwards to the activity's own back
        // handling only while the fragment is still attached.
        defaultNavigationBuilder.setType(3)
                .setBack(getString(R.string.cancel))
                .setTitle(getString(R.string.create_d_group_title))
                .setNavigationBarListener((INavigationBarBackListener) () -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });
        return defaultNavigationBuilder;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before onViewCreated dispatches the init action, or its result would
        // have no receiver; onDestroy undoes it.
        ActionDispatcher.getInstance().bind(CreateDGroupAction.class, CreateDGroupViewState.class, this);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_create_d_group, null);
        mViewContainer = view;
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etGroupName = view.findViewById(R.id.et_group_name);
        llMyTemailCard = view.findViewById(R.id.ll_my_temail_card);
        imgIndicator = view.findViewById(R.id.img_triple_indicator);
        txtTemail = view.findViewById(R.id.txt_my_temail);
        imgDelete = view.findViewById(R.id.img_autocomplete_del);
        btnInviteFriend = view.findViewById(R.id.bt_invite_friend);

        // The default name is set before the watcher is added, so the watcher does not run for it;
        // initData sets the delete icon's first state instead.
        etGroupName.setText(R.string.default_group_name);
        // Puts the cursor after the prefilled name so typing appends to it.
        etGroupName.setSelection(etGroupName.getText().length());
        etGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon tracks whether any text is present; INVISIBLE keeps its layout
                // space, so the row does not shift.
                if (s.length() > 0) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        IMSkinUtils.setTextColor((TextView) view.findViewById(R.id.txt_label_contact_address), "text_subtitle_color");
        IMSkinUtils.setTextColor((TextView) view.findViewById(R.id.txt_label_to_mail_address_card), "text_subtitle_color");
        IMSkinUtils.setEditTextColor(etGroupName, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setEditTextCursor(etGroupName);
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line_split1), "separator_color");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line_split2), "separator_color");
        IMSkinUtils.setTextColor(txtTemail, "text_main_color2");
        IMSkinUtils.setEditTextCursor(etGroupName);
        ThemeConfigUtil.getDrawableWithColor(imgDelete.getDrawable(), "msg_text_subtitle_color");
        Drawable drawable = ThemeConfigUtil.getDrawableWithColor("operation_down", "text_main_color2");
        imgIndicator.setImageDrawable(drawable);
        IMSkinUtils.setTextColor((TextView) view.findViewById(R.id.label_recommend_title), "text_subtitle_color");

        // The result arrives in resolve under the init action name and fills the card list and
        // domain list.
        ActionDispatcher.getInstance().dispatch(CreateDGroupAction.makeInitDataAction(getActivity()));

        llMyTemailCard.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        btnInviteFriend.setOnClickListener(this);
        initData();
    }


    /**
     * Reads the arguments and sets the delete icon's initial visibility; without arguments the
     * icon keeps its layout state.
     */
    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();

            // 我的钛mail地址
            mMyTmail = bundle.getString("myTmail");
            // 群地址，为空时读取对方地址
            String groupTmail = bundle.getString("groupTmail");
            if (TextUtils.isEmpty(groupTmail)) {
                String talkerTmail = bundle.getString("talkerTmail");
            }

            //初始化delete按钮的状态
            int hideDeleteVisible = View.VISIBLE;
            if (TextUtils.isEmpty(etGroupName.getText().toString().trim())) {
                hideDeleteVisible = View.INVISIBLE;
            }
            imgDelete.setVisibility(hideDeleteVisible);
        }
    }

    /**
     * Joins the prefix and each non-empty domain with no separator, so prefix "ab" and domain "cd"
     * give "abcd". It needs cdtpDomains to be non-null, which holds only after an init result that
     * carried domains.
     */
    private List<String> getTipTmailList(String tmail) {
        List<String> tipTmailList = new ArrayList<>();
        for (CdtpDomain cdtpDomain : cdtpDomains) {
            String domain = cdtpDomain.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                tipTmailList.add(tmail + domain);
            }
        }
        return tipTmailList;
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {
        // Every result closes the loading dialog first, whichever action it belongs to.
        dismissLoadingDialog();
        switch (action) {
            case "CreateDGroupActionaction_register_d_group":
                if (lightBundle != null) {
                    // The view state returns the dispatched bundle with extra keys, so myTmail is
                    // the creator address and the single-chat key holds the first invitee's
                    // address.
                    String mailAddress = (String) lightBundle.getValue("myTmail");
                    String groupTmail = (String) lightBundle.getValue("CreateDGroupActionkey_single_chat");
                    boolean isFriend = (Boolean) lightBundle.getValue("CreateDGroupActionkey_friend");
                    // If the invitee is already a contact, the chat opens directly; otherwise the
                    // first-contact screen receives both addresses as arguments.
                    if (isFriend) {
                        MessageModel.getInstance().openChatFragment(getContext(), "", mailAddress, groupTmail, 0);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("myTmail", mailAddress);
                        bundle.putString("groupTmail", groupTmail);
                        MessageModel.getInstance().openSingleFragment(getActivity(), "", bundle, FirstContactFragment.class);
                    }
                }
                break;
            case "CreateDGroupActioninit_data_first_contact":
                if (lightBundle != null) {
                    // The card list is replaced, and its first entry becomes the shown selection.
                    cdtpCardList = (List<String>) lightBundle.getValue("key_cdtp_cards");
                    updateCdtpToView(cdtpCardList);
                    // Null when the view state found no domains.
                    cdtpDomains = (List<CdtpDomain>) lightBundle.getValue("key_domain_list");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reject(String action, int code, String message) {
        // Only failures of the apply-group action are mapped. Each known negative code shows its
        // own error toast, and any other code or action only closes the dialog.
        dismissLoadingDialog();
        switch (action) {
            case "CreateDGroupActionaction_apply_group":
                switch (code) {
                    //申请失败
                    case -3:
                        ToastUtil.showErrorToast(getString(R.string.err_apply_failed));
                        break;
                    //申请账号无效
                    case -2:
                        ToastUtil.showErrorToast(getString(R.string.err_apply_account_invaild));
                        break;
                    //群不允许申请
                    case -4:
                        ToastUtil.showErrorToast(getString(R.string.err_group_not_apply));
                        break;
                    //群只能邀请才能加入
                    case -5:
                        ToastUtil.showErrorToast(getString(R.string.err_group_only_invite));
                        break;
                    //群没找到
                    case -6:
                        ToastUtil.showErrorToast(getString(R.string.err_group_not_find));
                        break;
                    //企业群
                    case -7:
                        ToastUtil.showErrorToast(getString(R.string.err_user_error_company_group));
                        break;
                    //官方新闻群
                    case -8:
                        ToastUtil.showErrorToast(getString(R.string.err_user_error_news_group_not_join));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void updateCdtpToView(List<String> cardList) {
        // A null or empty list leaves the current selection and text as they were.
        if (cardList != null && cardList.size() > 0) {
            currSelCdtp = cardList.get(0);
            txtTemail.setText(currSelCdtp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bind in onCreate so results stop arriving after destruction.
        ActionDispatcher.getInstance().unBind(CreateDGroupAction.class, this);
    }

    @Override
    public void onClick(View v) {
        // 加快速点击过滤
        if (NoticeFastClickUtils.isFastClick(v.getId(), 300L)) {
            return;
        }

        if (v.getId() == R.id.ll_my_temail_card) {
            // With no address cards, the entry screen opens to set one up; otherwise the card
            // popup opens.
            if (cdtpCardList == null || cdtpCardList.size() == 0) {
                // 跳转到绑定页面
                MessageModel.getInstance().openSingleFragmentClear(getContext(), null, TemailEntryFragment.class);
            } else {
                // 显示地址card列表
                showSelectCardList();
            }
        }

        if (v.getId() == R.id.img_autocomplete_del) {
            // Clearing fires the watcher, which hides the delete icon.
            etGroupName.setText("");
        }

        if (v.getId() == R.id.bt_invite_friend) {
            inviteFriend(currSelCdtp);
            if (getActivity() != null) {
                // The keyboard is hidden after the chooser has been opened.
                KeyBoardUtil.hideSoftInput(getActivity());
            }
        }
    }

    /**
     * tmail is the creator's address. It is excluded from the invitees and used as the owner when
     * the group is made.
     */
    private void inviteFriend(final String tmail) {
        List<String> selectTmailMemberList = new ArrayList<>();
        SelectContactParam param = new SelectContactParam();
        param.setContext(getContext());
        param.setTitle(getString(R.string.title_invite_contact));
        param.setShowMobileContact(false);
        param.setSelectType(2);
        param.setSelectedMode(0);
        // Starts the chooser with nothing preselected.
        param.setSelectedList(selectTmailMemberList);
        MessageModel.getInstance().openChooseContact(param, new SelectContactHelper.SelectContactListener() {

                    @Override
                    public void onResult(String s, Activity activity) {
                        if (activity != null) {
                            // The chooser screen is closed first, before the result is processed.
                            activity.onBackPressed();
                        }
                        // The chooser returns a JSON list of TmailDetail. A null or empty list
                        // returns before any loading dialog is shown.
                        final List<TmailDetail> joinTmails = JsonConversionUtil.fromJsonList(s, TmailDetail.class);
                        if (joinTmails == null || joinTmails.size() <= 0) {
                            return;
                        }
                        CreateDGroupFragment.this.showLoadingDialog(false);
                        // Connectivity is checked after the dialog appears, so the failure path
                        // must dismiss it again.
                        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(CreateDGroupFragment.this.getContext());
                        if (!isNetworkAvailable) {
                            ToastUtil.showTextViewPrompt(getString(R.string.no_net_notice));
                            CreateDGroupFragment.this.dismissLoadingDialog();
                            return;
                        }
                        // 获取群名，为空时使用默认群名
                        String defaultGroupName = "";
                        // A blank or whitespace-only name falls back to the default group name
                        // string; otherwise the trimmed text is used.
                        if (TextUtils.isEmpty(etGroupName.getText().toString().trim())) {
                            defaultGroupName = getString(R.string.default_group_name);
                        } else {
                            defaultGroupName = etGroupName.getText().toString().trim();
                        }
                        final String groupName = defaultGroupName;
                        // Removes every selected entry equal to the creator's address, so picking
                        // only oneself leaves the list empty and ends here.
                        Iterator<TmailDetail> it = joinTmails.iterator();
                        while (it.hasNext()) {
                            if (TextUtils.equals(it.next().getTmail(), tmail)) {
                                it.remove();
                            }
                        }
                        if (joinTmails.isEmpty()) {
                            CreateDGroupFragment.this.dismissLoadingDialog();
                            return;
                        }
                        // Example: picking A, B and oneself leaves 2 entries, so a group is
                        // created here; picking A and oneself leaves 1, so the register action is
                        // used instead.
                        if (joinTmails != null && joinTmails.size() > 1) {
                            ToastUtils.showTextToast(getString(R.string.group_application_is_submited));
                            // Creation runs off the UI thread, and the activity finishes right
                            // away without waiting for it. The new session is loaded only if
                            // creation returns a group address.
                            TaskDispatcher.exec(new Runnable() {
                                @Override
                                public void run() {
                                    String groupTmail = GroupChatManager.getInstance().createDGroupWithMember(tmail, groupName, joinTmails);
                                    // the new group's session shows in the session list
                                    if (groupTmail != null) {
                                        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(tmail, groupTmail)));
                                    }
                                }
                            });

                            if (CreateDGroupFragment.this.getActivity() != null) {
                                CreateDGroupFragment.this.getActivity().finish();
                            }
                        } else {
                            // The loading dialog stays up until resolve receives this action's
                            // result.
                            ActionDispatcher.getInstance().dispatch(CreateDGroupAction.makeRegisterDGroupAction(tmail, groupName, joinTmails));
                        }
                    }

                    @Override
                    public void onBack() {
                        // The chooser was left without a result, so any loading dialog is closed
                        // if the fragment is still attached.
                        if (CreateDGroupFragment.this.getActivity() != null) {
                            CreateDGroupFragment.this.dismissLoadingDialog();
                        }
                    }
                }
        );
    }

    private void showSelectCardList() {
        // Setup, including the card data and the offset from the row's current height, runs only
        // when the popup is first built.
        if (tmailSelectPopWindow == null) {
            tmailSelectPopWindow = new TmailSelectPopWindow(getActivity());
            tmailSelectPopWindow.setLineLeftPadding(76);
            tmailSelectPopWindow.setLeftPadding(36);
            tmailSelectPopWindow.addAllData(cdtpCardList);
            tmailSelectPopWindow.setXOff(0, llMyTemailCard.getHeight());
            tmailSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal resets the arrow and clears the popup's showing flag so the
                    // next click opens it again.
                    imgIndicator.setRotation(0);
                    tmailSelectPopWindow.setShowing(false);
                }
            });
        }
        String selectedMyTmail = currSelCdtp;
        // The arrow turns to 180 only when the popup is about to open.
        if (!tmailSelectPopWindow.isShowing()) {
            imgIndicator.setRotation(180);
        }

        tmailSelectPopWindow.showHidePopupWindow(llMyTemailCard, selectedMyTmail, new TmailSelectPopWindow.ItemClickListener() {
            @Override
            public void onItemClick(String tmail) {
                // A null pick leaves the current selection unchanged.
                if (tmail == null) {
                    return;
                }
                txtTemail.setText(tmail);
                imgIndicator.setRotation(0);
                // The new selection becomes the creator address for the next invite.
                currSelCdtp = tmail;
                tmailSelectPopWindow.setShowing(false);
                etGroupName.getText().toString().trim();
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // Hides the keyboard, drops the focus listener and closes an open popup before the default
        // back handling runs.
        hideSoftInput();
        etGroupName.setOnFocusChangeListener(null);
        if (tmailSelectPopWindow != null)
            tmailSelectPopWindow.dismiss();
        return super.onBackPress();
    }

    private void hideSoftInput() {
        // Returns quietly if called before onCreateContentView has set the manager and container.
        if (mInputManager == null || mViewContainer == null) {
            return;
        }
        mInputManager.hideSoftInputFromWindow(mViewContainer.getWindowToken(), 0);
    }

}
