/*
 * Runs the screen for starting a chat with an address: the user enters or receives a receiver
 * address, picks a sender address from a popup, can edit a greeting, and confirms with the
 * navigation bar's right button. onCreate binds the fragment to ActionDispatcher, so requests
 * dispatched here come back through resolve or reject. Init data fills the sender list and the
 * domain suffixes, a recommend request fills the recommend list, and send results open a chat and
 * load its session. The disableRight flag, shared by every listener, decides whether the right
 * button acts; updateTitleBtnStatus colors it to match.
 */
package com.garlatro.chat.multiplerelationship;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.popwindow.selectmail.TmailSelectPopWindow;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.base.utils.PatternUtils;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.user.entry.TemailEntryFragment;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：添加联系人页面<br>
 */
public class MultipleRelationshipFragment extends BaseTitleFragment implements Promise, View.OnClickListener {
    /**
     * tmail的数量
     */
    public static final String TEMAIL_COUNT = "temail_count";
    /**
     * When true, onRightClick returns at once and the right title uses the disabled color. It is
     * cleared when a drop-down suggestion is picked, when focus leaves a valid address, or when
     * the arguments preset a receiver. It is set again on invalid input or when the delete icon is
     * tapped.
     */
    private boolean disableRight = true;
    private TextView txtMyName;
    private TextView txtTemail;
    private InputMethodManager mInputManager;
    private View mViewContainer;
    private AutoCompleteTextView etTemailAddress;
    private EditText etMessage;
    private RecyclerView recycRecommend;
    private RelationRecommendAdapter recommendAdapter;
    private ImageView imgAvatar;

    private View llMyTemailCard;
    private View llBottom;
    private View line2;
    private TextView mailaddresslabel;
    private TmailSelectPopWindow tmailSelectPopWindow;
    private ImageView imgIndicator;
    private AutoEditTextAdapter autoCompleteAdapter;
    private ImageView imgDelete;
    /**
     * Cleared only by initData when opened with from = "contact". The text watcher then keeps the
     * delete icon GONE instead of switching it between INVISIBLE and VISIBLE.
     */
    private boolean showDelete = true;
    private NavigationBuilder naviBuilder;
    private View llRecommend;
    private TextView mLabelRecommend;
    private TmailSenderHelper mHelper;
    private String mMyTmail;
    /**
     * Sender addresses from the init-data result. The first one becomes currSelTmail. When this is
     * null or empty, tapping the sender card opens TemailEntryFragment instead of the popup.
     */
    private List<String> tmailList;
    /**
     * Sender address passed to the send action. It is set from the first init entry, from a popup
     * pick, or from a click on a recommend row that is also in tmailList.
     */
    private String currSelTmail;
    /**
     * Cards searched by findCardName to get a display name for a sender address.
     */
    private List<CdtpCard> cdtpCardList;
    private List<CdtpDomain> cdtpDomains;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Falls back to a fresh builder so the chain below always has a target.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        // The right button starts disabled and in the disabled color until updateTitleBtnStatus
        // recolors it from disableRight.
        builder.setType(3)
                .setBack(getString(R.string.cancel))
                .setTitle(getString(R.string.new_contact))
                .setRight(getString(R.string.create_new_chat_title_ok))
                .setRightEnable(false)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // Only the flag gates the action; the button's color is not checked here.
                        if (disableRight) return;
                        // Repeated taps within the fast-click window, keyed by the navigation
                        // bar's id, are dropped.
                        if (mNavigationBar != null
                                && NoticeFastClickUtils.isFastClick(mNavigationBar.getId())) {
                            return;
                        }
                        //断网处理
                        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
                            return;
                        }
                        if (PatternUtils.isMatchMail(etTemailAddress.getText().toString().trim().toLowerCase())) {
                            showLoadingDialog(true);
                            ActionDispatcher.getInstance()
                                    .dispatch(MultipleRelationshipAction.makeSendTmailAction(etTemailAddress.getText().toString().trim().toLowerCase(), currSelTmail, etMessage.getText().toString()));
                        } else {
                            // An invalid address disables the button again until another valid
                            // input arrives.
                            ToastUtil.showErrorToast(getString(R.string.err_mail_address));
                            disableRight = true;
                            updateTitleBtnStatus();
                        }
                    }

                    @Override
                    public void onBackClick() {
                        // Closes the sender popup first so it does not stay up while the activity
                        // handles back.
                        if (tmailSelectPopWindow != null) {
                            tmailSelectPopWindow.dismiss();
                        }
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });
        // Kept so initData can replace the title once it knows which mode the arguments ask for.
        naviBuilder = builder;
        return naviBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this, results of MultipleRelationshipAction calls reach resolve and reject. It is
        // paired with unBind in onDestroy.
        ActionDispatcher.getInstance().bind(MultipleRelationshipAction.class, MultipleRelationshipViewState.class, this);
    }


    @Override
    public View onCreateContentView() {
        mHelper = new TmailSenderHelper(getActivity(), null);
        mViewContainer = View.inflate(getContext(), R.layout.multiple_relationship_contact, null);
        // Used by hideSoftInput to close the keyboard against the container's window token.
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return mViewContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTemailAddress = view.findViewById(R.id.et_temail_address);
        llMyTemailCard = view.findViewById(R.id.ll_my_temail_card);
        imgIndicator = view.findViewById(R.id.img_triple_indicator);
        imgAvatar = view.findViewById(R.id.img_avatar);
        txtMyName = view.findViewById(R.id.txt_my_name);
        txtTemail = view.findViewById(R.id.txt_my_temail);
        etMessage = view.findViewById(R.id.et_message);
        imgDelete = view.findViewById(R.id.img_autocomplete_del);
        llRecommend = view.findViewById(R.id.ll_relation_recommend);
        llBottom = view.findViewById(R.id.ll_bottom);
        recycRecommend = view.findViewById(R.id.recycle_recommend);
        mailaddresslabel = view.findViewById(R.id.txt_label_to_mail_address_card);

        recycRecommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recommendAdapter = new RelationRecommendAdapter(getActivity());
        recycRecommend.setAdapter(recommendAdapter);
        // Colors come from skin keys, so labels, fields, separators and cursors follow the current
        // theme.
        IMSkinUtils.setTextColor(view.findViewById(R.id.txt_label_contact_address), "text_subtitle_color");
        IMSkinUtils.setTextColor(mailaddresslabel, "text_subtitle_color");
        IMSkinUtils.setEditTextColor(etTemailAddress, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setEditTextColor(etMessage, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line_split1), "separator_color");
        line2 = view.findViewById(R.id.line_split2);
        IMSkinUtils.setViewBgColor(line2, "separator_color");
        IMSkinUtils.setTextColor(txtMyName, "text_subtitle_color");
        IMSkinUtils.setTextColor(txtTemail, "text_main_color2");
        IMSkinUtils.setEditTextCursor(etTemailAddress);
        IMSkinUtils.setEditTextCursor(etMessage);

        Drawable drawableDel = imgDelete.getDrawable();
        ThemeConfigUtil.getDrawableWithColor(drawableDel, "msg_text_subtitle_color");
        Drawable indicator = ThemeConfigUtil.getDrawableWithColor("operation_down", "text_main_color");
        imgIndicator.setImageDrawable(indicator);

        mLabelRecommend = view.findViewById(R.id.label_recommend_title);
        IMSkinUtils.setTextColor(mLabelRecommend, "text_subtitle_color");

        // The result arrives in resolve under the init-data method name and fills the sender list,
        // the card list and the domain suffixes for autocomplete.
        ActionDispatcher.getInstance().dispatch(MultipleRelationshipAction.makeInitDataAction(getActivity()));

        llMyTemailCard.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        autoCompleteAdapter = new AutoEditTextAdapter(getActivity());
        etTemailAddress.setAdapter(autoCompleteAdapter);
        // Filtering starts only after 4 characters. The '@' case in onTextChanged also forces the
        // drop-down open.
        etTemailAddress.setThreshold(4);
        etTemailAddress.setDropDownVerticalOffset(ScreenUtil.dp2px(10.0F));
        // The drop-down sits 10 dp below the field and spans the full screen width.
        etTemailAddress.setDropDownWidth(ScreenUtil.getScreenWidth());
        etTemailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the trimmed text is longer than 3 characters and ends in '@', setPrefix
                // rebuilds the suggestions as that text plus each domain and the drop-down is
                // shown. For example, "abcd@" (5 characters) triggers this, but "ab@" (3
                // characters) does not. setPrefix gets the untrimmed text.
                String myTemail = s.toString().trim();
                if (myTemail.length() > 3 && myTemail.charAt(myTemail.length() - 1) == '@') {
                    autoCompleteAdapter.setPrefix(s);
                    etTemailAddress.showDropDown();
                }
                // The delete icon stays laid out but hidden (INVISIBLE) when the field is empty,
                // so the row keeps its width. In contact mode it is removed (GONE).
                if (!showDelete) {
                    imgDelete.setVisibility(View.GONE);
                } else if (myTemail.length() == 0) {
                    imgDelete.setVisibility(View.INVISIBLE);
                } else {
                    imgDelete.setVisibility(View.VISIBLE);
                }
                // Any edit makes the recommendations stale, so the panel is hidden and the message
                // field comes back.
                if (llRecommend.getVisibility() == View.VISIBLE) {
                    llRecommend.setVisibility(View.GONE);
                    etMessage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the initial disabled color now that the navigation bar exists.
        updateTitleBtnStatus();
        // A picked suggestion enables sending without a pattern check here. onRightClick still
        // validates the address before dispatching.
        etTemailAddress.setOnItemClickListener((parent, v, position, id) -> {
            disableRight = false;
            updateTitleBtnStatus();
        });
        etTemailAddress.setOnFocusChangeListener((v, hasFocus) -> {
            // Validation runs only when focus leaves a non-empty field. A valid address enables
            // sending. For addresses where GlobalConstant.isStartWithGDot is true the greeting is
            // cleared; otherwise updateSendWrap requests a generated greeting.
            if (!hasFocus) {
                if (TextUtils.isEmpty(etTemailAddress.getText().toString().trim())) return;
                if (PatternUtils.isMatchMail(etTemailAddress.getText().toString().trim())) {
                    disableRight = false;
                    updateTitleBtnStatus();
                    if (GlobalConstant.isStartWithGDot(etTemailAddress.getText().toString().trim())) {
                        etMessage.setText("");
                    } else {
                        updateSendWrap();
                    }
                } else {
                    ToastUtil.showErrorToast(getString(R.string.receiver_tmail_illeagl_remind));
                    disableRight = true;
                    updateTitleBtnStatus();
                }
            }
        });
        // Runs after the listeners are attached, so the preset text it sets fires the text watcher
        // just like typing would.
        initData();
        // The keyboard opens only when no receiver was preset. The 300 ms delay lets the view
        // settle, and the null check covers a fragment that detached in the meantime.
        if (TextUtils.isEmpty(etTemailAddress.getText().toString().trim())) {
            view.postDelayed(() -> {
                if (getActivity() == null) return;
                KeyBoardUtil.showKeyBoard(getActivity());
            }, 300L);
        }

    }

    private void updateSendWrap() {
        String myTemail = txtTemail.getText().toString();
        if (!TextUtils.isEmpty(myTemail)) {
            String temailName = findCardName(myTemail);
            if (TextUtils.isEmpty(temailName)) {
                temailName = myTemail.substring(0, myTemail.lastIndexOf("@"));
            }
            updateSendContent(myTemail, temailName);
        }
        disableRight = false;
        updateTitleBtnStatus();
    }

    /**
     * Reads the screen mode and the preset receiver from the arguments. "groupTmail" wins over
     * "talkerTmail" when both are set, and temail_count defaults to -1.
     */
    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mMyTmail = bundle.getString("myTmail");
            String talkerTmail = bundle.getString("groupTmail");
            if (TextUtils.isEmpty(talkerTmail)) {
                talkerTmail = bundle.getString("talkerTmail");
            }
            int temailCount = bundle.getInt(TEMAIL_COUNT, -1);
            boolean isFromContact = TextUtils.equals(bundle.getString("from"), "contact");
            // Contact mode hides the sender card, its label, the separator and the delete icon. It
            // also makes the address field unfocusable, so the preset receiver cannot be edited.
            if (isFromContact) {
                mailaddresslabel.setVisibility(View.GONE);
                llMyTemailCard.setVisibility(View.GONE);
                imgDelete.setVisibility(View.GONE);
                showDelete = false;
                line2.setVisibility(View.GONE);
                etTemailAddress.setFocusable(false);
                etTemailAddress.setFocusableInTouchMode(false);
                IMSkinUtils.setViewBgColor(llBottom, "backgroundColor_light");
                naviBuilder.setTitle(getString(R.string.chat_create_group_choose));
                mLabelRecommend.setText(getString(R.string.new_contact_select_connected_tmail_card));
            } else {
                // With more than one address the bottom area gets the light background. A count of
                // 0, 1 or the default -1 gets the list background.
                if (temailCount > 1) {
                    IMSkinUtils.setViewBgColor(llBottom, "backgroundColor_light");
                } else {
                    IMSkinUtils.setViewBgColor(llBottom, "list_background_color");
                }
                naviBuilder.setTitle(getString(R.string.new_contact));
                mLabelRecommend.setText(getString(R.string.chat_label_recommend_title));

            }
            // setText already fired the text watcher, which hides the recommend panel. The
            // recommend request is dispatched afterwards, so its result decides whether the panel
            // shows.
            if (!TextUtils.isEmpty(talkerTmail)) {
                etTemailAddress.setText(talkerTmail);
                etTemailAddress.setSelection(etTemailAddress.getText().length());
                disableRight = false;
                updateTitleBtnStatus();
                ActionDispatcher.getInstance().dispatch(MultipleRelationshipAction.makeRecommendListAction(talkerTmail));
            } else {
                llRecommend.setVisibility(View.GONE);
                etMessage.setVisibility(View.VISIBLE);
            }
            // Recomputed here because the text watcher's earlier result may predate the final
            // text.
            if (showDelete) {
                imgDelete.setVisibility(etTemailAddress.getText().toString().trim().length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private List<String> getTipTmailList(String tmail) {
        List<String> tipList = new ArrayList<>();
        for (CdtpDomain cdtpDomain : cdtpDomains) {
            String domain = cdtpDomain.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                tipList.add(tmail + domain);
            }
        }
        return tipList;
    }


    @Override
    public void resolve(String method, LightBundle bundle) {
        dismissLoadingDialog();
        switch (method) {
            case "MultipleRelationshipAction_init_data_first_contact":
                if (bundle != null) {
                    // The lists are cast without checks. The first sender address is shown and
                    // becomes currSelTmail, and the domain names become the autocomplete suffixes.
                    cdtpCardList = (List<CdtpCard>) bundle.getValue("key_cdtp_cards");
                    tmailList = (List<String>) bundle.getValue("MultipleRelationshipAction_key_tmail_list");
                    updateCdtpToView(tmailList);
                    cdtpDomains = (List<CdtpDomain>) bundle.getValue("key_domain_list");
                    List<String> tips = new ArrayList<>();
                    if (cdtpDomains != null) {
                        for (CdtpDomain cdtpDomain : cdtpDomains) {
                            tips.add(cdtpDomain.getDomain());
                        }
                    }
                    autoCompleteAdapter.initSuffix(tips);
                }
                break;
            case "MultipleRelationshipAction_action_send_tmail_first_contact":
                if (bundle != null) {
                    // Opens a single chat from sender to receiver. The last argument is true only
                    // when the contact type is the string "5". The session for the pair is then
                    // loaded.
                    String sendTmail = (String) bundle.getValue("key_select_tmail");
                    String receiver = (String) bundle.getValue("key_receive_tmail");
                    boolean isEmail = bundle.getBoolean("MultipleRelationshipAction_key_is_email", false);
                    String contactType = (String) bundle.getValue("MultipleRelationshipAction_key_contactType");
                    MessageModel.getInstance().openChatFragment(getContext(), "", sendTmail, receiver, MsgConstants.CHAT_SINGLE_MSG, 0, null, isEmail, TextUtils.equals(contactType, String.valueOf(5)));
                    ActionDispatcher.getInstance()
                            .dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(sendTmail, receiver)));
                }
                break;
            case "MultipleRelationshipAction_action_apply_group":
                if (bundle != null) {
                    String sendTmail = (String) bundle.getValue("key_select_tmail");
                    String receiver = (String) bundle.getValue("key_receive_tmail");
                    // The chat type is chosen from the receiver's prefix: a D-dot address opens a
                    // discussion, a C-dot address opens a group, and anything else, including an
                    // empty receiver, opens a group-app chat.
                    int talkerType;
                    if (!TextUtils.isEmpty(receiver) && GlobalConstant.isStartWithDDot(receiver)) {
                        talkerType = MsgConstants.CHAT_DISCUSS_MSG;
                    } else if (!TextUtils.isEmpty(receiver) && GlobalConstant.isStartWithCDot(receiver)) {
                        talkerType = MsgConstants.CHAT_GROUP_MSG;
                    } else {
                        talkerType = MsgConstants.CHAT_GROUP_APP_MSG;
                    }
                    MessageModel.getInstance().openChatFragment(getContext(), "", sendTmail, receiver, talkerType, 0);
                    ActionDispatcher.getInstance()
                            .dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(sendTmail, receiver)));
                }
                break;
            case "MultipleRelationshipAction_action_send_message_to_group":
                if (bundle != null) {
                    String sendTmail = (String) bundle.getValue("key_select_tmail");
                    String receiver = (String) bundle.getValue("key_receive_tmail");
                    // Same type choice as the apply-group case, so both results open the same kind
                    // of chat for a given receiver.
                    int talkerType;
                    if (!TextUtils.isEmpty(receiver) && GlobalConstant.isStartWithDDot(receiver)) {
                        talkerType = MsgConstants.CHAT_DISCUSS_MSG;
                    } else if (!TextUtils.isEmpty(receiver) && GlobalConstant.isStartWithCDot(receiver)) {
                        talkerType = MsgConstants.CHAT_GROUP_MSG;
                    } else {
                        talkerType = MsgConstants.CHAT_GROUP_APP_MSG;
                    }
                    MessageModel.getInstance().openChatFragment(getContext(), "", sendTmail, receiver, talkerType, 0);
                    ActionDispatcher.getInstance()
                            .dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(sendTmail, receiver)));
                }
                break;
            case "MultipleRelationshipAction_action_update_send_content":
                if (bundle != null) {
                    String sendContent = (String) bundle.getValue("key_send_content");
                    // A null or empty result clears the message field instead of leaving stale
                    // text.
                    etMessage.setText(TextUtils.isEmpty(sendContent) ? "" : sendContent);
                }
                break;
            case "MultipleRelationshipAction_action_recommend_list":
                if (bundle != null) {
                    List<String> tmails = (List<String>) bundle.getValue("key_recommend_list");
                    // Without recommendations the message field is shown instead. The return exits
                    // resolve entirely, which is equivalent to break here.
                    if (tmails == null || tmails.size() <= 0) {
                        llRecommend.setVisibility(View.GONE);
                        etMessage.setVisibility(View.VISIBLE);
                        return;
                    }
                    llRecommend.setVisibility(View.VISIBLE);
                    etMessage.setVisibility(View.GONE);
                    recommendAdapter.updateData(tmails);
                    // The row matching the shown sender gets the check mark. When no sender is
                    // shown, the "myTmail" argument is used instead.
                    String selTmail = txtTemail.getText().toString().trim();
                    if (TextUtils.isEmpty(selTmail)) {
                        selTmail = mMyTmail;
                    }
                    recommendAdapter.setChecked(selTmail);
                }
                break;
        }

    }

    @Override
    public void reject(String method, int error, String msg) {
        dismissLoadingDialog();
        switch (method) {
            case "MultipleRelationshipAction_action_send_tmail_first_contact":
                ToastUtil.showTextViewPrompt(getString(R.string.valid_email));
                break;
            case "MultipleRelationshipAction_action_apply_group":
                // Each known apply-group error code maps to its own toast. Codes not listed
                // produce no message.
                switch (error) {
                    case -2:
                        ToastUtil.showErrorToast(getString(R.string.err_apply_account_invaild));
                        break;
                    case -3:
                        ToastUtil.showErrorToast(getString(R.string.err_apply_failed));
                        break;
                    case -5:
                        ToastUtil.showErrorToast(getString(R.string.err_group_app_join_admin));
                        break;
                    case -4:
                        ToastUtil.showErrorToast(getString(R.string.err_group_not_apply));
                        break;
                    case -6:
                        ToastUtil.showErrorToast(getString(R.string.err_group_app_unkown));
                        break;
                    case -7:
                        ToastUtil.showErrorToast(getString(R.string.err_user_error_company_group));
                        break;
                    case -8:
                        ToastUtil.showErrorToast(getString(R.string.err_user_error_news_group_not_join));
                        break;
                    case -9:
                        ToastUtil.showErrorToast(getString(R.string.err_group_app_get_config));
                        break;
                    case -10:
                        ToastUtil.showErrorToast(getString(R.string.err_group_app_join_member));
                        break;
                    case -11:
                        // -11 is the only code that leaves the screen, closing the popup and going
                        // back after the prompt.
                        ToastUtil.showTextViewPrompt(getString(R.string.err_group_app_join_wait));
                        if (tmailSelectPopWindow != null) {
                            tmailSelectPopWindow.dismiss();
                        }
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        break;
                    case -12:
                        ToastUtil.showErrorToast(getString(R.string.err_d_group_app_join_member));
                        break;
                }

                break;
        }
    }

    private void updateCdtpToView(List<String> tmailList) {
        // An empty or null list leaves the current sender and label unchanged.
        if (tmailList == null || tmailList.size() <= 0) return;
        currSelTmail = tmailList.get(0);
        txtTemail.setText(currSelTmail);
    }

    /**
     * Dispatches only when sender, name and receiver are all non-empty. The receiver is sent as
     * typed, not trimmed or lowercased. The generated text returns through the update-send-content
     * case of resolve.
     */
    private void updateSendContent(String myTermail, String myTermailName) {
        if (TextUtils.isEmpty(myTermail) || TextUtils.isEmpty(myTermailName)) return;
        String receiverTmail = etTemailAddress.getText().toString();
        if (TextUtils.isEmpty(receiverTmail)) return;
        ActionDispatcher.getInstance()
                .dispatch(MultipleRelationshipAction.makeUpdateSendContentAction(myTermail, myTermailName, receiverTmail));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops results from reaching a destroyed fragment.
        ActionDispatcher.getInstance().unBind(MultipleRelationshipAction.class, this);
    }

    @Override
    public void onClick(View v) {
        // Taps on the same view within 300 ms are ignored.
        if (NoticeFastClickUtils.isFastClick(v.getId(), 300L)) {
            return;
        }
        if (v.getId() == R.id.ll_my_temail_card) {
            // With no sender addresses there is nothing to choose, so the user is sent to
            // TemailEntryFragment instead.
            if (tmailList == null || tmailList.size() == 0) {
                MessageModel.getInstance().openSingleFragmentClear(getContext(), null, TemailEntryFragment.class);
                return;

            }
            showSelectCardList();
        }
        if (v.getId() == R.id.img_autocomplete_del) {
            // Clearing the text also fires the text watcher. Sending is disabled and the message
            // field replaces the recommend panel.
            etTemailAddress.setText("");
            disableRight = true;
            etMessage.setVisibility(View.VISIBLE);
            llRecommend.setVisibility(View.GONE);
            updateTitleBtnStatus();
        }
    }

    /**
     * Only recolors the right title; whether a tap acts is decided by disableRight in
     * onRightClick. It does nothing before the navigation bar exists.
     */
    private void updateTitleBtnStatus() {
        if (mNavigationBar == null) return;
        if (disableRight) {
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        } else {
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        }
    }

    private void showSelectCardList() {
        // The popup is built once, and tmailList is added to it only at that point. Its dismiss
        // listener resets the arrow and the showing state.
        if (tmailSelectPopWindow == null) {
            tmailSelectPopWindow = new TmailSelectPopWindow(getActivity(), ScreenUtil.getScreenWidth());
            tmailSelectPopWindow.setLineLeftPadding(76);
            tmailSelectPopWindow.setLeftPadding(36);
            tmailSelectPopWindow.addAllData(tmailList);
            tmailSelectPopWindow.setXOff(0, etTemailAddress.getHeight());
            tmailSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imgIndicator.setRotation(0);
                    tmailSelectPopWindow.setShowing(false);
                }
            });
        }
        // The arrow flips to point up only when the popup is about to open.
        if (!tmailSelectPopWindow.isShowing()) {
            imgIndicator.setRotation(180);
        }
        tmailSelectPopWindow.showHidePopupWindow(llMyTemailCard, currSelTmail, new TmailSelectPopWindow.ItemClickListener() {
            @Override
            public void onItemClick(String tmail) {
                // The "create_cdtp_card" entry is ignored here, so picking it changes no state.
                if (!TextUtils.equals(tmail, "create_cdtp_card")) {
                    txtTemail.setText(tmail);
                    imgIndicator.setRotation(0);
                    currSelTmail = tmail;
                    tmailSelectPopWindow.setShowing(false);
                    // Repeats updateSendWrap's greeting logic for the new sender, except that
                    // sending is not re-enabled. tmail and myTemail are the same string because
                    // the label was just set to tmail.
                    if (GlobalConstant.isStartWithGDot(etTemailAddress.getText().toString().trim())) {
                        etMessage.setText("");
                    } else {
                        String myTemail = txtTemail.getText().toString();
                        if (!TextUtils.isEmpty(myTemail)) {
                            String temailName = findCardName(myTemail);
                            if (TextUtils.isEmpty(temailName)) {
                                temailName = tmail.substring(0, myTemail.lastIndexOf("@"));
                            }
                            updateSendContent(myTemail, temailName);
                        }
                    }
                    recommendAdapter.setChecked(tmail);
                }
            }
        });
        // Closes the keyboard so it does not cover the popup.
        KeyBoardUtil.hideSoftInput(getActivity());
    }

    /**
     * Returns the name of the first card whose address equals tmail. Returns null when there is no
     * match or no cards, and callers then fall back to the part before '@'.
     */
    private String findCardName(String tmail) {
        if (cdtpCardList == null || cdtpCardList.size() <= 0) return null;
        for (CdtpCard card : cdtpCardList) {
            if (TextUtils.equals(card.getTemail(), tmail)) {
                return card.getName();
            }
        }
        return null;
    }


    @Override
    public boolean onBackPress() {
        hideSoftInput();
        etTemailAddress.setOnFocusChangeListener(null);
        if (tmailSelectPopWindow != null) {
            tmailSelectPopWindow.dismiss();
        }
        return super.onBackPress();
    }


    private void hideSoftInput() {
        if (mInputManager != null && mViewContainer != null) {
            mInputManager.hideSoftInputFromWindow(mViewContainer.getWindowToken(), 0);
        }
    }

    /**
     * Used by recommend row clicks. The sender changes only when the clicked address is in
     * tmailList; otherwise the label is reset to the unchanged currSelTmail.
     */
    private void updateCardSelect(String temail) {
        if (TextUtils.isEmpty(temail) || tmailList == null) {
            return;
        }
        for (String temailItem : tmailList) {
            if (TextUtils.equals(temail, temailItem)) {
                currSelTmail = temailItem;
            }
        }
        txtTemail.setText(currSelTmail);
    }

    /**
     * Row holder for the recommend list, with a title, a check mark and a bottom separator.
     */
    private static class VH extends RecyclerView.ViewHolder {
        TextView title;
        ImageView imgCheck;
        View line;

        VH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_text1);
            imgCheck = itemView.findViewById(R.id.img_check);
            line = itemView.findViewById(R.id.line_separator);
        }
    }

    /**
     * Shows recommended addresses with at most one checked row. selectPos starts at 0, so the
     * first row shows as checked until setChecked runs.
     */
    private class RelationRecommendAdapter extends RecyclerView.Adapter<VH> {
        private Context context;
        private List<String> dataList = new ArrayList<>();
        private int selectPos;

        RelationRecommendAdapter(Context c) {
            this.context = c;
        }

        @Override
        public @NonNull
        VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            if (dataList != null && dataList.size() > 0) {
                holder.title.setText(dataList.get(position));
            }
            IMSkinUtils.setViewBgColor(holder.line, "separator_color");
            IMThemeUtil.getDrawableWithColor(holder.imgCheck.getDrawable(), "text_main_color");
            // Only the row at selectPos gets the highlight color and the check mark. The last row
            // drops its separator.
            if (position == selectPos) {
                IMSkinUtils.setTextColor(holder.title, "text_main_color3");
                holder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                IMSkinUtils.setTextColor(holder.title, "text_subtitle_color");
                holder.imgCheck.setVisibility(View.GONE);
            }
            if (position == dataList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // The click uses the position captured at bind time, updates the fragment's sender,
            // then moves the check to that row.
            holder.itemView.setOnClickListener(v -> {
                getOuterFragment().updateCardSelect(dataList.get(position));
                setChecked(dataList.get(position));
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * A null list is ignored and keeps the current rows. Otherwise the rows are replaced and
         * fully redrawn.
         */
        void updateData(List<String> tmails) {
            if (tmails == null) return;
            dataList.clear();
            dataList.addAll(tmails);
            notifyDataSetChanged();
        }

        /**
         * Checks the first row equal to tmail. If nothing matches, selectPos becomes -1 and no row
         * is checked. For example, with rows ["a@x", "b@x"], "b@x" gives 1 and "c@x" gives -1.
         */
        public void setChecked(String tmail) {
            if (dataList == null) return;
            selectPos = -1;
            for (int i = 0; i < dataList.size(); i++) {
                if (TextUtils.equals(dataList.get(i), tmail)) {
                    selectPos = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        private MultipleRelationshipFragment getOuterFragment() {
            return MultipleRelationshipFragment.this;
        }
    }


    /**
     * Autocomplete source. suffixList holds domains, prefixDatas is the full prefix-plus-domain
     * list from the last setPrefix call, and showDatas is what the drop-down currently shows.
     */
    public static class AutoEditTextAdapter extends BaseAdapter implements Filterable {
        private Context context;
        private List<String> showDatas = new ArrayList<>();
        private List<String> prefixDatas = new ArrayList<>();
        private List<String> suffixList = new ArrayList<>();
        private Filter filter;

        private String prefix;

        AutoEditTextAdapter(Context context) {
            this.context = context;
        }

        /**
         * Appends rather than replaces, so each init result adds its domains to those already
         * present.
         */
        public void initSuffix(List<String> domains) {
            suffixList.addAll(domains);
        }

        @Override
        public int getCount() {
            return showDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return showDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the tag holder. Every row is recolored from skin keys, and the
         * last row hides its separator while keeping its space.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_autocomplete, parent, false);
                holder = new ViewHolder();
                holder.text1 = convertView.findViewById(R.id.txt_text1);
                holder.line = convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text1.setText(showDatas.get(position));
            IMSkinUtils.setTextColor(holder.text1, "text_subtitle_color");
            IMSkinUtils.setViewBgColor(holder.line, "separator_color");
            IMSkinUtils.setViewBgColor(convertView, "backgroundColor");
            if (position == showDatas.size() - 1) {
                holder.line.setVisibility(View.INVISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // One filter instance is created lazily and reused for every query.
            if (filter == null) {
                filter = new ArrayFilter();
            }
            return filter;
        }

        public void setPrefix(CharSequence prefix) {
            this.prefix = prefix.toString();
            synchronized (showDatas) {
                showDatas.clear();
                for (String str : suffixList) {
                    showDatas.add(this.prefix + str);
                }
                prefixDatas = new ArrayList<>(showDatas);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the shown rows under the same lock that performFiltering uses, without
         * notifying; the caller does that.
         */
        private void updateDatas(List<String> list) {
            if (showDatas == null || list == null) return;
            synchronized (showDatas) {
                showDatas.clear();
                showDatas.addAll(list);
            }
        }


        private static class ViewHolder {
            private TextView text1;
            private View line;
        }

        /**
         * Narrows prefixDatas to entries that start with the typed text, ignoring case.
         */
        private class ArrayFilter extends Filter {
            List<String> unFilterData;

            @Override
            protected Filter.FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                if (unFilterData == null) {
                    unFilterData = new ArrayList<>();
                }
                unFilterData.clear();
                // Candidates are lowercased copies of the list setPrefix built, so the suggestions
                // shown after filtering are lowercase even if the typed prefix or a domain had
                // capitals.
                synchronized (showDatas) {
                    for (String s : prefixDatas) {
                        unFilterData.add(s.toLowerCase());
                    }
                }
                // An empty constraint returns every candidate unfiltered.
                if (prefix == null || prefix.length() == 0) {
                    results.values = unFilterData;
                    results.count = unFilterData.size();

                } else {
                    String prefixString = prefix.toString().toLowerCase();
                    final List<String> filteredValues = new ArrayList<>();
                    for (int i = 0; i < unFilterData.size(); i++) {
                        final String value = unFilterData.get(i);
                        if (value != null && value.startsWith(prefixString)) {
                            filteredValues.add(value);
                        }

                    }
                    results.values = filteredValues;
                    results.count = filteredValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // publishResults overwrites showDatas with the filtered list; performFiltering
                // reads the full prefix-plus-domain list that setPrefix built.
                updateDatas((List<String>) results.values);
                // A non-empty result redraws the rows. An empty one invalidates the adapter, so
                // the drop-down has nothing to show.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

    }

}
