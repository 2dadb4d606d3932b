/*
 * Collects the local part of a new mail address, shows it joined to a server domain, and drives
 * registration through ActionDispatcher. Typing rebuilds tvTemail from etName plus mDomain, and
 * the "next" button reads that combined address. A tap either fetches the domain list again or
 * checks the address, and results come back through the @ActionResolve methods and the Promise
 * resolve/reject callbacks. mDomain and isRegDomain carry the domain outcome between those
 * callbacks. The dispatcher binding is made in initDataFromFront and removed in onDestroy.
 */
package com.garlatro.user.register

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.email.t.message.R
import com.garlatro.base.ui.BaseTitleFragment
import com.garlatro.base.utils.NoticeFastClickUtils
import com.garlatro.chat.customviews.EditTextWithDel
import com.garlatro.chat.session.util.NoticeCommonUtil
import com.garlatro.chat.utils.ChatUtils
import com.garlatro.chat.utils.SoftKeyboardStateHelper
import com.garlatro.module.MessageModel
import com.garlatro.module.TmailInitManager
import com.garlatro.service.entitys.CdtpDomain
import com.garlatro.user.activationidentify.IdentifyCodeFragment
import com.syvero.toon.view.bean.TCommonDialogBean
import com.syvero.toon.view.navigationBar.NavigationBuilder
import com.syvero.tutils.NetworkUtils
import com.syvero.tutils.ThemeConfigUtil
import com.syvero.tutils.ui.KeyBoardUtil
import com.syvero.tutils.ui.ScreenUtil
import com.syvero.tutils.ui.StatusBarUtil
import com.syvero.tutils.ui.ToastUtil
import com.tmail.common.archframework.annotations.ActionResolve
import com.tmail.common.archframework.avs.ActionDispatcher
import com.tmail.common.archframework.avs.LightBundle
import com.tmail.common.archframework.avs.Promise

class RegisterTemailFragment : BaseTitleFragment(), Promise, View.OnClickListener {
    /**
     * Route string passed to openPhoneVerify after a successful registration.
     */
    private val REG_SUCCESS_PROTOCOL = "/LoginRegistersuccess"
    /**
     * Domain suffix appended to the typed name. It stays empty until setDomainText runs, so until
     * then tvTemail shows only the cleaned name.
     */
    private var mDomain: String = ""
    private lateinit var tvTemail: TextView
    private lateinit var etName: EditTextWithDel
    private lateinit var tvTip: TextView
    private lateinit var tvNextStep: TextView
    private lateinit var ivBack: ImageView
    private lateinit var rlContent: RelativeLayout
    /**
     * Both drawables are created in onCreateContentView before setSkin runs, because setSkin
     * applies disableDrawable to the button.
     */
    private var enableDrawable: GradientDrawable? = null
    private var disableDrawable: GradientDrawable? = null
    /**
     * Distance rlContent is shifted up while the keyboard is open. It is recomputed on every open
     * and reused on close to move the layout back by the same amount.
     */
    private var mOffset = 0
    //防止重复请求domain
    private var isRegDomain = false

    /**
     * The navigation bar is hidden in onCreateContentView, so the given builder is returned
     * unchanged, or a new one when it is null.
     */
    override fun onCreateNavigationBarByBuilder(builder: NavigationBuilder?): NavigationBuilder {
        return builder ?: NavigationBuilder()
    }

    override fun onCreateContentView(): View {
        mNavigationBar.visibility = View.GONE
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_register_temail, null, false)
        ivBack = view.findViewById(R.id.iv_back)
        tvTemail = view.findViewById(R.id.tv_temail)
        etName = view.findViewById(R.id.et_temail_name)
        tvTip = view.findViewById(R.id.tv_agreement_tip)
        tvNextStep = view.findViewById(R.id.tv_next_step)
        rlContent = view.findViewById(R.id.rl_content)
        tvTip.text = getSpannableUserPolicyString()
        tvTip.movementMethod = LinkMovementMethod.getInstance()
        // Any inserted chunk containing '@' is replaced by an empty string and the dialog is
        // shown. This covers pasted text too: pasting "bob@x" inserts nothing at all. Text without
        // '@' passes through unchanged.
        etName.filters = arrayOf(object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
                if (source.contains("@")) {
                    showNoticeDialog()
                    return ""
                }
                return source
            }
        })
        etName.addTextChangedListener(EditChangedListener())
        ivBack.setOnClickListener(this)
        tvNextStep.setOnClickListener(this)
        // Must follow setOnClickListener, which makes the view clickable again. The button stays
        // disabled until EditChangedListener sees non-empty text.
        tvNextStep.isClickable = false
        enableDrawable = ClickableState()
        disableDrawable = NotClickableState()
        // ADJUST_RESIZE lets the window shrink when the keyboard opens, and the keyboard is then
        // shown explicitly with focus on the name field.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN or WindowManager
                .LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        KeyBoardUtil.showKeyBoard(activity!!)
        etName.requestFocus()
        SoftKeyboardStateHelper(view).addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                // Example: a rlContent bottom of 900 and a tvNextStep top of 700 give an offset of
                // 200. The content moves up 200 on open and down 200 on close. A zero or negative
                // offset moves nothing.
                mOffset = rlContent.bottom - tvNextStep.top
                if (mOffset > 0) {
                    rlContent.offsetTopAndBottom(-mOffset)
                }
            }

            override fun onSoftKeyboardClosed() {
                if (mOffset > 0) {
                    rlContent.offsetTopAndBottom(mOffset)
                }
            }
        })
        // Runs before setSkin. Both need the views bound above, and setSkin also needs the
        // drawables.
        initData()
        setSkin(view)
        return view
    }

    override fun initDataFromFront() {
        super.initDataFromFront()
        // Lets RegisterTemailAction results reach this Promise; the matching unBind is in
        // onDestroy.
        ActionDispatcher.getInstance().bind(RegisterTemailAction::class.java, RegisterTemailViewState::class.java, this)
    }

    fun initData() {
        arguments?.getString("from", "")
        // Prefills the name from an earlier result. setText goes through the same InputFilter and
        // TextWatcher, so the button state and tvTemail update as if the user had typed.
        val type = arguments?.getSerializable("actionResultType") as? ActionResultType
        if (type != null && !TextUtils.isEmpty(type.tmail)) {
            var tmail = type.tmail
            if (tmail != null && tmail.contains("@") && !tmail.startsWith("@")) {
                tmail = ChatUtils.getTmailSuffix(tmail)
            }
            etName.setText(tmail)
        }
        // A non-zero errorCode replays the earlier failure through reject so the same toast
        // appears. action and errormsg must then be non-null.
        if (type != null && type.errorCode != 0) {
            reject(type.action!!, type.errorCode, type.errormsg!!)
        }
        // Each new content view requests the domain list. The result arrives in setDomainText.
        ActionDispatcher.getInstance().dispatch(RegisterTemailAction.getDomainList())
    }

    fun setSkin(view: View?) {
        view?.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"))
        ivBack.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_back_arrow", "navBar_backButtonTintColor"))
        tvTemail.setTextColor(ThemeConfigUtil.getColor("text_main_color"))
        etName.setTextColor(ThemeConfigUtil.getColor("text_main_color"))
        etName.setHintTextColor(ThemeConfigUtil.getColor("text_placeholder_color"))
        tvTip.setTextColor(ThemeConfigUtil.getColor("text_main_color3"))
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(ThemeConfigUtil.getColor("overlayColor_06"))
        background.cornerRadius = ScreenUtil.dp2px(2f).toFloat()
        view?.findViewById<LinearLayout>(R.id.ll_temail_name)?.background = background
        view?.findViewById<TextView>(R.id.tv_register_title)?.setTextColor(ThemeConfigUtil.getColor("text_main_color"))
        view?.findViewById<TextView>(R.id.tv_register_tip)?.setTextColor(ThemeConfigUtil.getColor("text_main_color3"))
        // Starts in disabled colours to match isClickable = false.
        tvNextStep.setTextColor(ThemeConfigUtil.getColor("button_text_disabledColor"))
        tvNextStep.background = disableDrawable
    }

    /**
     * Both state helpers build 2dp rounded rectangles and differ only in the theme colour.
     */
    private fun ClickableState(): GradientDrawable? {
        val enable = GradientDrawable()
        enable.setColor(ThemeConfigUtil.getColor("button_MainColor"))
        enable.cornerRadius = ScreenUtil.dp2px(2f).toFloat()
        return enable
    }

    private fun NotClickableState(): GradientDrawable? {
        val notNext = GradientDrawable()
        notNext.setColor(ThemeConfigUtil.getColor("button_disabledColor"))
        notNext.cornerRadius = ScreenUtil.dp2px(2f).toFloat()
        return notNext
    }

    override fun onClick(v: View?) {
        val integer = v!!.id
        // Taps repeated too quickly on the same view id are ignored.
        if (NoticeFastClickUtils.isFastClick(integer)) {
            return
        }
        // These lookups return the same views held in ivBack and tvNextStep.
        if (v == view?.findViewById<ImageView>(R.id.iv_back)) {
            activity?.onBackPressed()
            KeyBoardUtil.hideSoftInput(activity)
        } else if (v == view?.findViewById<TextView>(R.id.tv_next_step)) {
            onPreRegister()
        }
    }

    override fun setStatusBar() {
        val color = ThemeConfigUtil.getColor("backgroundColor")
        StatusBarUtil.setColorNoTranslucentWithSkin(activity, color)
    }

    private fun onPreRegister() {
        // The network check comes before the loading dialog so no dialog is left open when
        // offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showTextViewPrompt(getString(R.string.no_net_notice))
            return
        }
        showLoadingDialog(true)
        KeyBoardUtil.hideSoftInput(activity!!)
        // Takes the full displayed address. If no domain was ever obtained, the domain list is
        // requested again with it; otherwise the address is checked.
        val temail = tvTemail.text?.toString()?.toLowerCase()
        if (!isRegDomain) {
            ActionDispatcher.getInstance().dispatch(RegisterTemailAction.newGetDomainList(context!!, temail!!))
        } else {
            ActionDispatcher.getInstance().dispatch(RegisterTemailAction.checkTmail(context!!, temail!!))
        }
    }

    @ActionResolve("RegisterTemailAction_action_get_domain")
    fun setDomainText(args: LightBundle?) {
        val domainList = args?.getValue("domain_list") as List<CdtpDomain>
        var domain = "@mail.example"
        if (domainList.size > 0) {
            domain = domainList[0].getDomain()
            if (!domain.startsWith("@")) {
                domain = "@$domain"
            }
            isRegDomain = true
        }
        tvTemail.text = StringBuilder().append(etName.text.toString().replace(" ", "").toLowerCase()).append(domain).toString()
        mDomain = domain
    }

    @ActionResolve("RegisterTemailAction_checkout_tmail")
    fun onRegister(args: LightBundle?) {
        dismissLoadingDialog()
        if (!isRegDomain) {
            setDomainText(args)
        }
        showLoadingDialog(true)
        ActionDispatcher.getInstance().dispatch(RegisterTemailAction.register(context!!, tvTemail.text.toString()))
    }

    /**
     * Builds "prefix + service link + and + privacy link". The LinkMovementMethod set on tvTip is
     * what lets the spans receive clicks.
     */
    private fun getSpannableUserPolicyString(): SpannableStringBuilder {
        val privacy1Str = getString(R.string.reg_user_policy3)
        val andStr = getString(R.string.policy_str_and)
        val privacy2Str = getString(R.string.garlatro_service)
        val privacy3Str = getString(R.string.privacy_policy)
        val userPolicySb = SpannableStringBuilder(privacy1Str)
        val span1 = SpannableString(privacy2Str)
        span1.setSpan(object : ClickableSpan() {
            // Colours the link text and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.color_0098FF)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                MessageModel.getInstance().openTemailUserAgreement(activity)
            }
        }, 0, privacy2Str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        userPolicySb.append(span1)
        userPolicySb.append(andStr)
        val span2 = SpannableString(privacy3Str)
        span2.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.color_0098FF)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                MessageModel.getInstance().openPrivacy(activity)
            }
        }, 0, privacy3Str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        userPolicySb.append(span2)
        return userPolicySb
    }

    private inner class EditChangedListener : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val name = s.toString()
            if (!TextUtils.isEmpty(name)) {
                tvNextStep.isClickable = true
                tvNextStep.setTextColor(ThemeConfigUtil.getColor("button_TextColor"))
                tvNextStep.background = enableDrawable
            } else {
                tvNextStep.isClickable = false
                tvNextStep.setTextColor(ThemeConfigUtil.getColor("button_text_disabledColor"))
                tvNextStep.background = disableDrawable
            }
            tvTemail.text = StringBuilder().append(name.replace(" ", "").toLowerCase()).append(mDomain).toString()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * On a register result, the returned address is prepared and logged in, added through addCP,
     * and phone verification is opened with REG_SUCCESS_PROTOCOL. The login mode is set before
     * loginSuccess is called. A need-activate result instead opens IdentifyCodeFragment with the
     * address under "temail".
     */
    override fun resolve(action: String?, args: LightBundle?) {
        dismissLoadingDialog()
        val issuerPresenter = TmailInitManager()
        // Null when args is null; the need-activate branch then fails on the forced unwrap.
        val sLogin_temail = args?.getString("key_my_temail", "")
        if ("RegisterTemailAction_action_register" == action) {
            if (sLogin_temail != null) {
                setDomainText(args)
                showLoadingDialog(true)
                issuerPresenter.prepareTmail(context, sLogin_temail, "123")
                TmailInitManager.sLogin_mode = "register_new_account_login"
                issuerPresenter.loginSuccess(sLogin_temail)
                MessageModel.getInstance().addCP(sLogin_temail)
                NoticeCommonUtil.registerOrActivation(sLogin_temail)
                MessageModel.getInstance().openPhoneVerify(activity, sLogin_temail, "1", REG_SUCCESS_PROTOCOL)
            }
        } else if ("RegisterTemailAction_action_need_activate" == action) {
            jumpIdentifyCodeFragment(sLogin_temail!!)
        }
    }

    /**
     * IdentifyCodeFragment reads the address from the "temail" bundle key.
     */
    private fun jumpIdentifyCodeFragment(temail: String) {
        val bundle = Bundle()
        bundle.putString("temail", temail)
        MessageModel.getInstance().openSingleFragment(activity, bundle, IdentifyCodeFragment::class.java)
    }

    /**
     * Maps each failed action to a toast. Code 409 on a new registration shows the "already
     * registered" text. Actions not listed only dismiss the loading dialog.
     */
    override fun reject(action: String, code: Int, message: String) {
        dismissLoadingDialog()
        when (action) {
            "RegisterTemailAction_checkout_tmail" -> ToastUtil.showErrorToast(message)
            "RegisterTemailAction_new_register" -> {
                if (code == 409) {
                    ToastUtil.showErrorToast(getString(R.string.account_has_register))
                } else {
                    ToastUtil.showErrorToast(message)
                }
            }
            "RegisterTemailAction_action_get_domain" ->
                ToastUtil.showErrorToast(getString(R.string.no_net_notice))
        }
    }

    fun showNoticeDialog() {
        // Skips the dialog when the fragment is detached, because resources and context are needed
        // below.
        if (!isAdded || context == null) return
        val dialogBean = TCommonDialogBean()
        dialogBean.content = resources.getString(R.string.register_error_hint)
        dialogBean.rightButText = resources.getString(R.string.register_error_btn)
        dialogBean.setContentColor(Color.BLACK)
        dialogBean.setRightButColor(ThemeConfigUtil.getColor("txt_button_Color"))
        MessageModel.getInstance().NoTitleDialog(context, dialogBean).call()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the bind in initDataFromFront so results stop arriving after destruction.
        ActionDispatcher.getInstance().unBind(RegisterTemailAction::class.java, this)
    }
}
