/*
 * Shows the entry screen where the user either activates a tmail or logs in by recovering one, and
 * handles TemailEntryAction results. The activate row opens InputTemailFragment. The login row
 * starts the recover flow with RECOVER_REQUEST_CODE, and its recovered list arrives in
 * onActivityResult, which opens the init activity. The fragment is also the Promise for
 * TemailEntryAction. It is bound in initDataFromFront and unbound in onDestroy, and in between
 * resolve and reject each dismiss the loading dialog before handling the outcome.
 */
package com.garlatro.user.entry

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.email.t.message.R
import com.garlatro.base.ui.BaseTitleFragment
import com.garlatro.base.utils.NoticeFastClickUtils
import com.garlatro.chat.session.util.NoticeCommonUtil
import com.garlatro.module.MessageModel
import com.garlatro.module.TmailInitManager
import com.garlatro.user.activationidentify.IdentifyCodeFragment
import com.garlatro.user.activationinput.InputTemailFragment
import com.garlatro.user.personinfo.PersonInfoFragment
import com.syvero.toon.view.navigationBar.NavigationBuilder
import com.syvero.tutils.ThemeConfigUtil
import com.syvero.tutils.ui.ScreenUtil
import com.syvero.tutils.ui.StatusBarUtil
import com.syvero.tutils.ui.ToastUtil
import com.tmail.common.archframework.avs.ActionDispatcher
import com.tmail.common.archframework.avs.LightBundle
import com.tmail.common.archframework.avs.Promise

/**
 * 入口面板 - 用户选择激活或登陆
 */
class TemailEntryFragment : BaseTitleFragment(), Promise, View.OnClickListener {

    /**
     * Shared by the login row and ACTION_NEW_REGISTER; onActivityResult acts only on this code.
     */
    private val RECOVER_REQUEST_CODE = 1001

    private lateinit var ivBack : ImageView
    private lateinit var tvTtile : TextView
    private lateinit var tvActive : TextView
    private lateinit var tvLogin : TextView
    private lateinit var ivActiveArrow : ImageView
    private lateinit var ivLoginArrow : ImageView
    private lateinit var rlActivate : RelativeLayout
    private lateinit var rlLogin : RelativeLayout

    override fun onCreateContentView(): View {
        // The layout supplies its own back icon and title, so the framework bar is hidden.
        mNavigationBar.visibility = View.GONE
        val rootView = View.inflate(activity, R.layout.fragment_temail_entry, null)
        ivBack = rootView.findViewById(R.id.iv_back)
        tvTtile = rootView.findViewById(R.id.tv_title)
        tvActive = rootView.findViewById(R.id.tv_activate_garlatro)
        tvLogin = rootView.findViewById(R.id.tv_login_garlatro)
        ivActiveArrow = rootView.findViewById(R.id.iv_activate_arrow)
        ivLoginArrow = rootView.findViewById(R.id.iv_login_arrow)
        rlActivate = rootView.findViewById(R.id.rl_activate_garlatro)
        rlLogin = rootView.findViewById(R.id.rl_login_garlatro)
        ivBack.setOnClickListener(this)
        rlActivate.setOnClickListener(this)
        rlLogin.setOnClickListener(this)
        // The back arrow shows only when the arguments carry a non-empty "from". Missing arguments
        // yield null, which TextUtils.isEmpty treats as empty, and INVISIBLE keeps the arrow's
        // space in the layout.
        if (TextUtils.isEmpty(arguments?.getString("from", ""))) {
            ivBack.visibility = View.INVISIBLE
        } else {
            ivBack.visibility = View.VISIBLE
        }
        // setSkin reads the lateinit views, so it must run after they are assigned above.
        setSkin(rootView)
        return rootView
    }

    override fun initDataFromFront() {
        super.initDataFromFront()
        // Registers this fragment to receive TemailEntryAction results through
        // TemailEntryViewState; the matching unBind is in onDestroy.
        ActionDispatcher.getInstance().bind(TemailEntryAction::class.java, TemailEntryViewState::class.java, this)
    }

    fun setSkin(rootView: View?){
        rootView?.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"))
        ivBack.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_back_arrow",
                "navBar_backButtonTintColor"))

        // Both rows get this same drawable instance: a rectangle with 2dp corners and a 2dp stroke
        // in text_main_color2.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = ScreenUtil.dp2px(2.0f).toFloat()
        gradientDrawable.setStroke(ScreenUtil.dp2px(2.0f), ThemeConfigUtil.getColor("text_main_color2"))
        rlActivate.setBackgroundDrawable(gradientDrawable)
        rlLogin.setBackgroundDrawable(gradientDrawable)

        tvTtile.setTextColor(ThemeConfigUtil.getColor("text_main_color"))
        tvActive.setTextColor(ThemeConfigUtil.getColor("text_main_color"))
        tvLogin.setTextColor(ThemeConfigUtil.getColor("text_main_color"))
        ivActiveArrow.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_thick_arrow","text_main_color"))
        ivLoginArrow.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_thick_arrow","text_main_color"))
    }

    override fun onClick(v: View?) {
        // Repeated taps are filtered by the view's id before any branch runs.
        if (NoticeFastClickUtils.isFastClick(v!!.id)) {
            return
        }
        // The clicked view is matched against views found again from the fragment's root; if that
        // root is null, no branch runs.
        if(v == view?.findViewById<ImageView>(R.id.iv_back)){
            activity?.onBackPressed()
        }else if(v == view?.findViewById<RelativeLayout>(R.id.rl_activate_garlatro)){
            MessageModel.getInstance().openSingleFragment(context,null,InputTemailFragment::class.java)
        }else if(v == view?.findViewById<RelativeLayout>(R.id.rl_login_garlatro)){
            // The recovered tmails come back in onActivityResult under RECOVER_REQUEST_CODE.
            MessageModel.getInstance().recoverTmail(activity, null, RECOVER_REQUEST_CODE)
        }
    }

    override fun setStatusBar() {
        val color = ThemeConfigUtil.getColor("backgroundColor")
        StatusBarUtil.setColorNoTranslucentWithSkin(activity, color)
    }

    private fun jumpIdentifyCodeFragment(temail: String){
        val args = Bundle()
        args.putString("temail",temail)
        MessageModel.getInstance().openSingleFragment(activity,args, IdentifyCodeFragment::class.java)
    }

    private fun jumpPersonInfoFragment( userTemail: String?){
        val args = Bundle()
        args.putString("myTmail", userTemail)
        // Uses the clearing variant of openSingleFragment and passes the tmail under "myTmail".
        MessageModel.getInstance().openSingleFragmentClear(activity, args, PersonInfoFragment::class.java)
    }

    override fun resolve(action: String?, args: LightBundle?) {
        dismissLoadingDialog()
        val instance = TmailInitManager()
        // tmail is null when args is null, and each branch below then does nothing.
        val tmail = args?.getString(TemailEntryAction.KEY_MY_TMAIL, "")
        when(action){
            TemailEntryAction.ACTION_LOGIN ->
                if (tmail != null) {
                    // On a login result this calls loginSuccess, clears sLogin_mode and opens
                    // PersonInfoFragment for the tmail.
                    instance.loginSuccess(tmail)
                    TmailInitManager.sLogin_mode=""
                    jumpPersonInfoFragment(tmail)
                }
            TemailEntryAction.ACTION_REGISTER ->
                // Registered for a route's caller: the login is prepared as the register screen
                // does, and its result answers the caller (TemailEntryViewState.newLogin).
                if (tmail != null) {
                    instance.prepareTmail(context, tmail, "123")
                    // The mode is set to new-account registration after the tmail is prepared; the
                    // tmail is then passed to addCP and to registerOrActivation.
                    TmailInitManager.sLogin_mode = TmailInitManager.LOGIN_MODE_REGISTER_NEW_ACCOUNT
                    MessageModel.getInstance().addCP(tmail)
                    NoticeCommonUtil.registerOrActivation(tmail)
                }
            TemailEntryAction.ACTION_NEW_REGISTER->{
                // Elvis binds tighter than >, so this reads (indexOf ?: -1) > 0. "a@b" gives 1 and
                // starts recovery, while "@b" gives 0 and a missing "@" or a null tmail gives -1,
                // so those are skipped.
                if (tmail?.indexOf("@") ?: -1 > 0) {
                    MessageModel.getInstance().recoverTmail(activity, tmail, RECOVER_REQUEST_CODE)
                }
            }
        }
    }

    override fun reject(action: String, code: Int, message: String) {
        dismissLoadingDialog()
        // Only a failed login is handled: its mode is cleared and an error toast shown. Other
        // rejected actions only close the dialog.
        when(action){
            TemailEntryAction.ACTION_LOGIN ->{
                TmailInitManager.sLogin_mode=""
                ToastUtil.showErrorToast(getString(R.string.login_failed))
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the recover flow is handled, and data is then taken as
        // non-null. A null or empty successList opens nothing.
        if (requestCode == RECOVER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val recoverSuccessList = data!!.getStringArrayListExtra("successList")
            if (recoverSuccessList == null || recoverSuccessList.size == 0) {
                return
            }
            MessageModel.getInstance().openInitActivity(context, recoverSuccessList, 2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops result delivery to this fragment once it is destroyed.
        ActionDispatcher.getInstance().unBind(TemailEntryAction::class.java, this)
    }

    override fun onCreateNavigationBarByBuilder(builder: NavigationBuilder?): NavigationBuilder {
        // Falls back to a new builder when none is given.
        return builder ?: NavigationBuilder()
    }
}
