/*
 * Runs a screen for starting a first conversation: the user types, scans or picks a recipient
 * address, chooses one of their own addresses as sender, and opens a chat with it. onCreate reads
 * the arguments and binds the fragment as a Promise for FirstContactAction results. onViewCreated
 * wires the views and dispatches the init-data and recommend-list actions. Results come back
 * through resolve or reject, keyed by action string, and those handlers update shared state such
 * as currSelTmail, tmailList and the visibility of llBottom. sendMsg dispatches the send action,
 * and resolve then opens the chat and loads its session.
 */
package com.garlatro.chat.firstcontact

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.email.t.message.R
import com.garlatro.base.ui.BaseTitleFragment
import com.garlatro.base.ui.RippleView
import com.garlatro.base.ui.popwindow.selectmail.TmailSelectPopWindow
import com.garlatro.base.utils.PatternUtils
import com.garlatro.base.utils.ScreenUtil
import com.garlatro.chat.session.BusinessNoticeAction
import com.garlatro.chat.utils.ChatUtils
import com.garlatro.chat.utils.IMSkinUtils
import com.garlatro.global.GlobalConstant
import com.garlatro.module.MessageModel
import com.garlatro.module.MsgConstants
import com.garlatro.service.entitys.CdtpCard
import com.garlatro.service.entitys.CdtpDomain
import com.garlatro.user.entry.TemailEntryFragment
import com.syvero.toon.view.navigationBar.INavigationBarRightListener
import com.syvero.toon.view.navigationBar.NavigationBuilder
import com.syvero.tutils.NetworkUtils
import com.syvero.tutils.TAppManager
import com.syvero.tutils.ThemeConfigUtil
import com.syvero.tutils.ui.KeyBoardUtil
import com.syvero.tutils.ui.ToastUtil
import com.solbeto.router.Resolve
import com.tmail.common.archframework.avs.ActionDispatcher
import com.tmail.common.archframework.avs.LightBundle
import com.tmail.common.archframework.avs.Promise

/**
 * Acts as the Promise for FirstContactAction, so every dispatched action is answered through
 * resolve or reject below. It also handles clicks for every view wired up in initOnClick.
 */
class FirstContactFragment : BaseTitleFragment(), Promise, View.OnClickListener {

    private var all_type_view_group: NoticeViewGroupScrollview? = null

    /**
     * Builds the title bar with a scan button on the right. Back dismisses the sender popup and
     * the keyboard before delegating to the activity.
     */
    override fun onCreateNavigationBarByBuilder(builder: NavigationBuilder?): NavigationBuilder {
        //公共头部标题
        val navigationBuilder = builder ?: NavigationBuilder()
        navigationBuilder.setType(3)
                .setTitle(getString(R.string.new_contact))
                .setRightResName("scan_icon")
                .setNavigationBarListener(object : INavigationBarRightListener {
                    override fun onTitleClick(title: String) {
                    }

                    // Starts the scanner with request code 1001; onActivityResult picks up the
                    // scanned text.
                    override fun onRightClick() {
                        if (activity != null) KeyBoardUtil.hideSoftInput(activity)
                        MessageModel.getInstance().openScanActivity(activity, "", "", 0, 1001)
                        // Resets the tracked height to the initial baseline, so isSoftShowing
                        // compares against the original window height when the screen returns.
                        rootViewVisibleHeight = visibleHeightbefor
                    }

                    override fun onBackClick() {
                        if (tmailSelectPopWindow != null) tmailSelectPopWindow!!.dismiss()
                        if (activity != null) {
                            KeyBoardUtil.hideSoftInput(activity)
                            activity!!.onBackPressed()
                        }

                    }
                })
        return navigationBuilder
    }

    /**
     * Reads the launch arguments and binds to the dispatcher; onDestroy undoes the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = arguments
        if (extras != null) {
            mMyTmail = extras.getString("myTmail")
            // A group address takes priority, and the talker address is used only when no group
            // address was passed.
            temail = extras.getString("groupTmail")
            if (TextUtils.isEmpty(temail)) {
                temail = extras.getString("talkerTmail")
            }
            // Defaults to -1 when the argument is missing.
            temailCount = extras.getInt(TEMAIL_COUNT, -1)
            from = extras.getString("from")
        }
        ActionDispatcher.getInstance().bind(FirstContactAction::class.java, FirstContactViewState::class.java, this)
    }

    /**
     * Creates the Handler and the location array here, and onDestroy nulls both.
     */
    override fun onCreateContentView(): View {
        llLoginFrameLocation = IntArray(2)
        handler = Handler()
        mViewContainer = View.inflate(context!!, R.layout.fragment_first_contact, null)
        return mViewContainer
    }

    /**
     * Binds and themes every view, then sets the button state. It must run after onCreate, because
     * temail from the arguments decides whether the recipient field is prefilled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        all_type_view_group = view.findViewById<NoticeViewGroupScrollview>(R.id.scroll_view)
        movable_view = view.findViewById<View>(R.id.movable_view) as RelativeLayout
        etTemailAddress = view.findViewById<View>(R.id.et_temail_address) as AutoCompleteTextView
        autoCompleteAdapter = AutoEditTextAdapter(activity)
        etTemailAddress.setAdapter(autoCompleteAdapter)
        // The dropdown filters only once at least 4 characters are typed. The text watcher can
        // also force it open after an '@'.
        etTemailAddress.threshold = 4
        etTemailAddress.dropDownVerticalOffset = ScreenUtil.dp2px(10f)
        etTemailAddress.dropDownWidth = ScreenUtil.getScreenWidth()
        ll_my_temail_view = view.findViewById<View>(R.id.ll_my_temail_view) as LinearLayout
        llMyTemailCard = view.findViewById<View>(R.id.ll_my_temail_card) as LinearLayout
        imgIndicator = view.findViewById<View>(R.id.img_triple_indicator) as ImageView
        txtTemail = view.findViewById<View>(R.id.txt_my_temail) as TextView
        imgDelete = view.findViewById<View>(R.id.img_autocomplete_del) as ImageView
        // Trimming with it <= ' ' also strips control characters, so text made only of whitespace
        // leaves the delete icon invisible.
        imgDelete.visibility = if (etTemailAddress.text.toString().trim { it <= ' ' }.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        llBottom = view.findViewById(R.id.ll_bottom) as LinearLayout
        rvNext = view.findViewById<View>(R.id.rv_next_step) as RippleView
        label_next = view.findViewById<View>(R.id.label_next) as TextView
        recycRecommend = view.findViewById(R.id.recycle_recommend)
        mailaddresslabel = view.findViewById<View>(R.id.txt_label_to_mail_address_card) as TextView
        recycRecommend.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recommendAdapter = RelationRecommendAdapter(activity!!)
        // A recommended address picked in the list becomes the sender.
        recommendAdapter!!.setSelectstatusClick(object : RelationRecommendAdapter.CardSelectStatus {
            override fun updateCardSelect(tmail: String) = updateCardSelectStatus(tmail)
        })
        recycRecommend.adapter = recommendAdapter

        recommend_txt = view.findViewById(R.id.recommend_txt)
        group_plaza_icon = view.findViewById(R.id.group_plaza_icon)
        describe_view = view.findViewById(R.id.describe_view)
        describe_title = view.findViewById(R.id.describe_title)
        describe_content = view.findViewById(R.id.describe_content)

        val txt_label_contact_address = view.findViewById<TextView>(R.id.txt_label_contact_address)
        val line_split1 = view.findViewById<View>(R.id.line_split1)
        line2 = view.findViewById(R.id.line_split2)
        mLabelRecommend = view.findViewById(R.id.label_recommend_title) as TextView
        mLabelRecommend.text = getString(R.string.chat_label_recommend_title)
        label_next.setTextColor(resources.getColor(R.color.color_CCF8F9FB))

        IMSkinUtils.setTextColor(recommend_txt, "text_main_color");
        IMSkinUtils.setTextColor(txt_label_contact_address, "text_main_color3");
        IMSkinUtils.setTextColor(mailaddresslabel, "text_subtitle_color");
        IMSkinUtils.setEditTextColor(etTemailAddress, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setViewBgColor(line_split1, "separator_color");
        IMSkinUtils.setTextColor(mLabelRecommend, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(line2, "separator_color");
        IMSkinUtils.setTextColor(txtTemail, "text_main_color2");
        IMSkinUtils.setEditTextCursor(etTemailAddress);

        IMSkinUtils.setTextColor(describe_title, "text_main_color")
        IMSkinUtils.setTextColor(describe_content, "text_main_color3")

        ThemeConfigUtil.getDrawableWithColor(imgDelete.drawable, "msg_text_subtitle_color")
        var groupPlazaIcon: Drawable? = ThemeConfigUtil.getDrawableWithColor("groupplaza_icon", "choose_icon_color")
        group_plaza_icon.setImageDrawable(groupPlazaIcon)

        // The card colour is applied only when the layout's background is a GradientDrawable; any
        // other background keeps its own colour.
        if (describe_view.background is GradientDrawable) {
            (describe_view.background as GradientDrawable).setColor(ThemeConfigUtil.getColor("card_background_color"))
        }
        // Both button backgrounds are built once and reused by updateTitleBtnStatus, which swaps
        // between them on every text change.
        enbleDrawable = ClickableState()
        unEnableDrawable = NotClickableState()
        updateTitleBtnStatus()
        initOnClick()
        // The init-data result arrives in resolve and fills the sender list and the autocomplete
        // domain suffixes.
        ActionDispatcher.getInstance().dispatch(FirstContactAction.makeInitDataAction(activity!!))
        if (!TextUtils.isEmpty(temail)) {
            // setText fires the text watcher, which enables the next button and hides llBottom
            // until the recommend-list result decides whether to show it again.
            etTemailAddress.setText(temail)
            etTemailAddress.setSelection(etTemailAddress.text.length)
            ActionDispatcher.getInstance().dispatch(FirstContactAction.makeRecommendListAction(temail))
        } else {
            // Without a prefilled recipient there is nothing to recommend, so the bottom list
            // stays hidden.
            llBottom.visibility = View.GONE
        }
        // Opens the keyboard 350 ms after layout, using a fresh Handler rather than the handler
        // field.
        Handler().postDelayed({ showSoftInput() }, 350)
    }

    /**
     * Focuses the recipient field and then asks for the keyboard; the keyboard is skipped when the
     * fragment is detached.
     */
    private fun showSoftInput() {
        etTemailAddress.requestFocus()
        etTemailAddress.isFocusable = true
        etTemailAddress.isFocusableInTouchMode = true
        if (activity != null) {
            KeyBoardUtil.showKeyBoard(activity!!)
        }
    }

    /**
     * Registers the fragment as click listener for the interactive views. Clicks on the navigation
     * bar and on movable_view match no branch in onClick, so they do nothing.
     */
    private fun initOnClick() {
        mNavigationBar?.setOnClickListener(this)
        recommend_txt.setOnClickListener(this)
        movable_view.setOnClickListener(this)
        rvNext.setOnClickListener(this)
        llMyTemailCard.setOnClickListener(this)
        imgDelete.setOnClickListener(this)
        // Validates only when focus leaves the field: empty text passes silently, while any
        // non-empty text that fails the mail pattern shows an error toast.
        etTemailAddress.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    if (etTemailAddress.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        if (!PatternUtils.isMatchMail(etTemailAddress.text.toString().trim { it <= ' ' })) {
                            ToastUtil.showErrorToast(getString(R.string.receiver_tmail_illeagl_remind))
                        }
                    }
                }
            }
        }
        etTemailAddress.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                updateTitleBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit: it may open the domain dropdown, updates the delete icon and
            // hides the recommendation area, because recommendations belong to the previous
            // recipient.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content = s.toString().trim { it <= ' ' }
                // Example: typing "anna@" gives trimmed length 5 ending in '@', so the adapter
                // receives the prefix and the dropdown opens. "ab@" has length 3 and does not
                // trigger it.
                if (content.length > 3) {
                    val lastStr = content[content.length - 1]
                    if (lastStr == '@') {
                        autoCompleteAdapter!!.setPrefix(s)
                        etTemailAddress.showDropDown()
                    }
                }
                // showDelete is the constant true, so the icon only switches between VISIBLE and
                // INVISIBLE and keeps its layout space.
                if (!showDelete) {
                    imgDelete.visibility = View.GONE
                } else {
                    if (content.isEmpty()) {
                        imgDelete.visibility = View.INVISIBLE
                    } else {
                        imgDelete.visibility = View.VISIBLE
                    }
                }
                if (llBottom.visibility == View.VISIBLE) {
                    llBottom.visibility = View.GONE
                }

            }
        })
    }

    /**
     * Both builders give a rounded 2 dp background filled with the themed enabled or disabled
     * button colour.
     */
    private fun ClickableState(): GradientDrawable {
        val clickable = GradientDrawable()
        clickable.setColor(ThemeConfigUtil.getColor("button_MainColor"))
        clickable.cornerRadius = ScreenUtil.dp2px(2f).toFloat()
        return clickable
    }

    private fun NotClickableState(): GradientDrawable {
        val notClickable = GradientDrawable()
        notClickable.setColor(ThemeConfigUtil.getColor("button_disabledColor"))
        notClickable.cornerRadius = ScreenUtil.dp2px(2f).toFloat()
        return notClickable
    }


    /**
     * Every result first closes the loading dialog that sendMsg may have shown. Actions not listed
     * here are ignored.
     */
    override fun resolve(action: String?, value: LightBundle?) {
        dismissLoadingDialog()
        when (action) {
            "FirstContactActionaction_getmyapplition" -> {
                // These lists and the select type come from the getMyApplication dispatch in
                // onClick. They are forwarded unchanged to the app square.
                val installedAppIds = value!!.getValue("FirstContactActionkey_installedAppIds") as List<String>
                val groupAppIds = value.getValue("FirstContactActionkey_groupAppIds") as List<String>
                val selectType = value.getValue("FirstContactActionkey_select_type") as Int //0代表群广场
                getGroupSquareResult(selectType, installedAppIds, groupAppIds)
                rootViewVisibleHeight = visibleHeightbefor
            }
            "FirstContactActionaction_recommend_list" -> if (value != null) {
                val recommendList = value.getValue("key_recommend_list") as List<String>?
                if (recommendList != null && recommendList.size > 0) {
                    if (isAccounts) {
                        llBottom.visibility = View.VISIBLE
                    } else {
                        llBottom.visibility = View.GONE
                    }
                    recommendAdapter!!.updateData(recommendList)
                    // The row to check is the sender shown on screen, then the myTmail argument,
                    // then the empty string.
                    var temail = txtTemail.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(temail)) {
                        temail = mMyTmail ?: ""
                    }
                    recommendAdapter!!.setChecked(temail)
                } else {
                    llBottom.visibility = View.GONE
                }
            }
            "FirstContactActioninit_data_first_contact" -> if (value != null) {
                // Stores the sender cards and addresses, then collects each domain's name as an
                // autocomplete suffix. A null domain list gives an empty suffix list.
                cdtpCardList = value.getValue("key_cdtp_cards") as List<CdtpCard>?
                tmailList = value.getValue("FirstContactActionkey_tmail_list") as List<String>?
                updateCdtpToView(tmailList)
                cdtpDomains = value.getValue("key_domain_list") as List<CdtpDomain>?
                val suffix = ArrayList<String?>()
                if (cdtpDomains != null) {
                    for (i in cdtpDomains!!.indices) {
                        suffix.add(cdtpDomains!![i].domain)
                    }
                }
                autoCompleteAdapter!!.initSuffix(suffix)
            }

            "FirstContactActionaction_send_tmail_first_contact" -> {
                // A missing send type reads as -1 and matches neither branch, so nothing opens.
                if (value != null) {
                    val sendType = value.getInt("FirstContactActionkey_send_type", -1)
                    if (sendType == SEND_MESSAGE_TO_GROUP) {
                        val temail = value.getValue("key_select_tmail") as String?
                        val groupTmail = value.getValue("key_receive_tmail") as String?
                        var groupType = MsgConstants.CHAT_GROUP_APP_MSG
                        // The chat type starts as group-app and is overridden when the group
                        // address starts with the D-dot or C-dot prefix that GlobalConstant
                        // checks.
                        if (GlobalConstant.isStartWithDDot(groupTmail)) groupType = MsgConstants.CHAT_DISCUSS_MSG else if (GlobalConstant.isStartWithCDot(groupTmail)) groupType = MsgConstants.CHAT_GROUP_MSG
                        MessageModel.getInstance().openChatFragment(context, "", temail, groupTmail, groupType, 0)
                        // Opens the chat first, then dispatches a session load for the same pair
                        // of sender and receiver.
                        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(temail, groupTmail)))
                    } else if (sendType == SEND_MESSAGE_TO_SINGLE_CHAT) {
                        val temail = value.getValue("key_select_tmail") as String?
                        val receiveTmail = value.getValue("key_receive_tmail") as String?
                        val is_email = value.getBoolean("FirstContactActionkey_is_email", false)
                        val contact_type = value.getInt("FirstContactActionkey_contact_type", -1)
                        // Contact type 5 is passed to the chat as the official-address flag; a
                        // missing type reads as -1 and gives false.
                        val isOfficialTemail   = contact_type == 5
                        MessageModel.getInstance().openChatFragment(context, "",
                                temail,
                                receiveTmail,
                                0,
                                2,
                                null,
                                is_email, isOfficialTemail)
                        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(temail, receiveTmail)))
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Closes the loading dialog on every failure. Only send failures produce feedback, and codes
     * not listed are dropped silently.
     */
    override fun reject(action: String?, errorCode: Int, errorMessage: String?) {
        dismissLoadingDialog()
        when (action) {
            "FirstContactActionaction_send_tmail_first_contact" -> {
                // Each code maps to its own message. -1 and 10001 share one prompt.
                when (errorCode) {
                    -12 -> ToastUtil.showErrorToast(getString(R.string.err_d_group_app_join_member))
                    -11 -> {
                        // This is the only failure that also closes the sender popup and leaves
                        // the screen.
                        ToastUtil.showTextViewPrompt(getString(R.string.err_group_app_join_wait))
                        if (tmailSelectPopWindow != null) tmailSelectPopWindow!!.dismiss()
                        if (activity != null) activity!!.onBackPressed()
                    }
                    -10 -> ToastUtil.showErrorToast(getString(R.string.err_group_app_join_member))
                    -9 -> ToastUtil.showErrorToast(getString(R.string.err_group_app_get_config))
                    -8 -> ToastUtil.showErrorToast(getString(R.string.err_user_error_news_group_not_join))
                    -7 -> ToastUtil.showErrorToast(getString(R.string.err_user_error_company_group))
                    -6 -> ToastUtil.showErrorToast(getString(R.string.err_group_app_unkown))
                    -5 -> ToastUtil.showErrorToast(getString(R.string.err_group_app_join_admin))
                    -4 -> ToastUtil.showErrorToast(getString(R.string.err_group_not_apply))
                    -3 -> ToastUtil.showErrorToast(getString(R.string.err_apply_failed))
                    -2 -> ToastUtil.showErrorToast(getString(R.string.err_apply_account_invaild))
                    -1, 10001 -> ToastUtil.showTextViewPrompt(getString(R.string.valid_email))
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Records the own addresses and preselects the first as sender. A null or empty list changes
     * nothing.
     */
    private fun updateCdtpToView(tmails: List<String>?) {
        mTmails = tmails
        if (tmails != null && tmails.size > 0) {
            // With exactly one own address there is nothing to choose, so both the sender picker
            // and the recommendations stay hidden.
            if (tmails.size == 1) {
                ll_my_temail_view.visibility = View.GONE
                llBottom.visibility = View.GONE
            } else {
                isAccounts = true
                ll_my_temail_view.visibility = View.VISIBLE
                // The bottom area reappears here only if a recommend-list result has already
                // filled the adapter; otherwise resolve shows it later.
                if (recommendAdapter != null && recommendAdapter!!.getItemCount() > 0) {
                    llBottom.visibility = View.VISIBLE
                }
            }
            currSelTmail = tmails[0]
            txtTemail.text = currSelTmail
        }
    }

    /**
     * View.findViewById returns the view itself when its own id matches, so each branch matches
     * the view that was clicked.
     */
    override fun onClick(v: View?) {
        when (v) {
            v?.findViewById<LinearLayout>(R.id.ll_my_temail_card) -> {
                etTemailAddress.clearFocus()
                if (activity != null) KeyBoardUtil.hideSoftInput(activity!!)
                // With no own addresses the user is sent to create one instead of getting a
                // picker.
                if (tmailList == null || tmailList!!.isEmpty()) {
                    MessageModel.getInstance().openSingleFragmentClear(context, null, TemailEntryFragment::class.java)
                } else {
                    showSelectCardList()
                }
            }
            v?.findViewById<ImageView>(R.id.img_autocomplete_del) -> {
                etTemailAddress.setText("")
                llBottom.visibility = View.GONE
            }
            v?.findViewById<RippleView>(R.id.rv_next_step) -> {
                if (activity != null) KeyBoardUtil.hideSoftInput(activity!!)
                sendMsg()
            }
            v?.findViewById<TextView>(R.id.recommend_txt) -> {
                if (activity != null) KeyBoardUtil.hideSoftInput(activity!!)
                // With more than one own address the app square opens directly with type 0 and
                // empty id lists. Otherwise the ids are fetched first and resolve opens the
                // square.
                val size = if (mTmails == null) 0 else mTmails!!.size
                if (size > 1)
                    getGroupSquareResult(0, ArrayList(), ArrayList())
                else ActionDispatcher.getInstance().dispatch(FirstContactAction.getMyApplication(activity, 0, mTmails))
            }
        }
    }

    /**
     * Opens the app square and feeds any non-empty returned address into loadDataOfResult. An
     * empty result only hides the bottom area.
     */
    private fun getGroupSquareResult( selectType:Int, installedAppIds:List<String>, groupAppIds:List<String>) {
        MessageModel.getInstance().openAppsquare(activity,selectType,installedAppIds,groupAppIds)
                .call(object : Resolve<String?>{
                    override fun call(result: String?) {
                        if (!TextUtils.isEmpty(result)) loadDataOfResult(result!!) else  llBottom.visibility = View.GONE
                    }
                })
    }

    /**
     * Shared by the scanner and the app square: a valid address becomes the recipient and triggers
     * a new recommend-list request. Anything else shows a toast and hides recommendations.
     */
    private fun loadDataOfResult(content: String) {
        if (!TextUtils.isEmpty(content)) {
            if (ChatUtils.isEmail(content)) {
                temail = content
                etTemailAddress.setText(temail)
                etTemailAddress.setSelection(etTemailAddress.text.length)
                ActionDispatcher.getInstance().dispatch(FirstContactAction.makeRecommendListAction(temail))
            } else {
                ToastUtil.showErrorToast(getString(R.string.no_available_email_address))
                llBottom.visibility = View.GONE
            }
        } else llBottom.visibility = View.GONE
    }

    /**
     * Checks the network, then the recipient pattern, then the sender, in that order. Only when
     * all three pass are the loading dialog and the send dispatched; resolve or reject close the
     * dialog.
     */
    private fun sendMsg() {
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
            ToastUtil.showVerboseToast(activity!!.getString(R.string.message_no_net_hint))
            return
        }
        val receiveTmail = etTemailAddress.text.toString().toLowerCase()
        if (!PatternUtils.isMatchMail(receiveTmail)) {
            ToastUtil.showErrorToast(getString(R.string.err_mail_address))
            return
        }
        // Without a selected sender the method returns silently, with no toast and no dialog.
        val selTmail = currSelTmail ?: return
        showLoadingDialog(true)
        val tmail = etTemailAddress.text.toString().toLowerCase()
        ActionDispatcher.getInstance().dispatch(FirstContactAction.makeSendTmailAction(tmail, selTmail))
    }

    /**
     * Enables the next button for any text of length at least 1, including spaces. Real validation
     * happens in sendMsg.
     */
    private fun updateTitleBtnStatus() {
        if (etTemailAddress.text.toString().length >= 1) {
            rvNext.isEnabled = true
            rvNext.isClickable = true
            rvNext.background = enbleDrawable
            IMSkinUtils.setTextColor(label_next, "button_TextColor");
        } else {
            rvNext.isEnabled = false
            rvNext.isClickable = false
            rvNext.background = unEnableDrawable
            IMSkinUtils.setTextColor(label_next, "button_text_disabledColor");
        }
    }

    /**
     * Builds the sender popup once and reuses it afterwards. Its list is taken from tmailList at
     * that moment, so later list changes do not reach an existing popup.
     */
    private fun showSelectCardList() {
        if (tmailSelectPopWindow == null) {
            tmailSelectPopWindow = TmailSelectPopWindow(activity,
                    ScreenUtil.getScreenWidth())
            tmailSelectPopWindow!!.setLineLeftPadding(36)
            tmailSelectPopWindow!!.setLeftPadding(40)
            tmailSelectPopWindow!!.addAllData(tmailList)
            // The vertical offset equals the recipient field's height.
            tmailSelectPopWindow!!.setXOff(0, etTemailAddress.height)
            tmailSelectPopWindow!!.setOnDismissListener {
                imgIndicator.rotation = 0f
                tmailSelectPopWindow!!.setShowing(false)
            }
        }
        // The indicator turns 180 degrees while the popup is open; the dismiss listener and the
        // selection callback turn it back.
        if (!tmailSelectPopWindow!!.isShowing) {
            imgIndicator.rotation = 180f
        }
        tmailSelectPopWindow!!.showHidePopupWindow(llMyTemailCard, currSelTmail) { s ->
            if (!TextUtils.equals(s, "create_cdtp_card")) {
                txtTemail.text = s
                imgIndicator.rotation = 0f
                currSelTmail = s
                tmailSelectPopWindow!!.setShowing(false)
                recommendAdapter!!.setChecked(s)
            }
            // Any choice hides the recommendation area.
            if (llBottom.visibility == View.VISIBLE) llBottom.visibility = View.GONE
        }
    }

    /**
     * Accepts only an address present in tmailList; otherwise currSelTmail stays as it was. Empty
     * input or a null list changes nothing.
     */
    private fun updateCardSelectStatus(tmail: String?) {
        val tmailList = tmailList
        if (!TextUtils.isEmpty(tmail) && tmailList != null) {
            for (s in tmailList) {
                if (TextUtils.equals(tmail, s)) {
                    currSelTmail = s
                }
            }
            txtTemail.text = currSelTmail
        }
    }

    // Detects the soft keyboard by tracking changes of the visible window height
    private fun isSoftShowing(): Boolean {
        // Compares the current visible frame height with the last recorded one. The first call
        // only records the baseline in both fields.
        val rect = Rect()
        movable_view.getWindowVisibleDisplayFrame(rect)
        val height = rect.height()
        if (rootViewVisibleHeight == 0) {
            visibleHeightbefor = height
            rootViewVisibleHeight = height
            return false
        }
        if (rootViewVisibleHeight == height) {
            return false
        }
        // Example: the baseline is 1920 and the keyboard shrinks the frame to 1100. The drop of
        // 820 exceeds 200, so the result is true and 1100 is stored. When the frame grows back to
        // 1920, the rise of 820 stores 1920 and returns false. Changes of 200 or less are ignored
        // and not stored.
        if (rootViewVisibleHeight - height > 200) {
            rootViewVisibleHeight = height
            return true
        }
        if (height - rootViewVisibleHeight > 200) {
            rootViewVisibleHeight = height
            return false
        }
        return false
    }

    /**
     * Any OK result carrying an intent is read as a scan, whatever the request code. The
     * "scanResult" extra goes through the same path as an app-square result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && data != null) {
            val result = data.getStringExtra("scanResult")
            loadDataOfResult(result)
        }
    }

    /**
     * Removes the focus listener before leaving, so the focus loss during teardown cannot show the
     * invalid-address toast.
     */
    override fun onBackPress(): Boolean {
        if (activity != null) KeyBoardUtil.hideSoftInput(activity!!)
        etTemailAddress.onFocusChangeListener = null
        if (tmailSelectPopWindow != null) tmailSelectPopWindow!!.dismiss()
        return super.onBackPress()
    }

    /**
     * Releases references and unbinds from the dispatcher, pairing with the bind in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        all_type_view_group = null
        tmailSelectPopWindow = null
        enbleDrawable = null
        unEnableDrawable = null
        mTmails = null
        llLoginFrameLocation = null
        handler = null
        ActionDispatcher.getInstance().unBind(FirstContactAction::class.java, this)
    }

    /**
     * Argument key for the address count read in onCreate.
     */
    private val TEMAIL_COUNT = "temail_count"
    /**
     * Values of the send type returned with the send action, checked in resolve.
     */
    private val SEND_MESSAGE_TO_SINGLE_CHAT = 1
    private val SEND_MESSAGE_TO_GROUP = 2

    /**
     * Sender used by sendMsg. It is set to the first own address, then changed by the popup or by
     * the recommendation list.
     */
    private var currSelTmail: String? = null
    private var mTmails: List<String>? = null
    private var rootViewVisibleHeight = 0//纪录根视图的显示高度
    private var visibleHeightbefor: Int = 0//纪录初始跟视图的显示高度
    private var llLoginFrameLocation: IntArray? = null
    private var recommendAdapter: RelationRecommendAdapter? = null
    private var temail: String? = null
    private var from: String? = null
    /**
     * Set from the arguments in onCreate, with -1 when absent.
     */
    private var temailCount: Int? = 0
    private var unEnableDrawable: GradientDrawable? = null
    private var enbleDrawable: GradientDrawable? = null
    private lateinit var mLabelRecommend: TextView
    private lateinit var mailaddresslabel: TextView
    private var handler: Handler? = null
    private lateinit var line2: View
    private var descriptionViewHeight: Int = 0
    private val showDelete = true
    private lateinit var etTemailAddress: AutoCompleteTextView
    private var tmailSelectPopWindow: TmailSelectPopWindow? = null
    private var autoCompleteAdapter: AutoEditTextAdapter? = null
    private var tmailList: List<String>? = null
    private var cdtpCardList: List<CdtpCard>? = null
    private var cdtpDomains: List<CdtpDomain>? = null
    private lateinit var mViewContainer: View
    private lateinit var movable_view: View
    /**
     * Becomes true once more than one own address is loaded. After that, recommend results may
     * show the bottom area.
     */
    private var isAccounts = false
    private lateinit var imgDelete: ImageView
    private lateinit var label_next: TextView
    private lateinit var recycRecommend: RecyclerView
    private lateinit var txtTemail: TextView
    private lateinit var llMyTemailCard: View
    private lateinit var rvNext: View
    private lateinit var imgIndicator: ImageView
    private lateinit var ll_my_temail_view: View
    private lateinit var llBottom: View

    /**
     * Sender from the arguments, used as the checked recommendation when no sender is shown.
     */
    private var mMyTmail: String? = null

    private lateinit var recommend_txt: TextView
    private lateinit var group_plaza_icon: ImageView
    private lateinit var describe_view: View
    private lateinit var describe_title: TextView
    private lateinit var describe_content: TextView
    private val execution_time = 300
}
