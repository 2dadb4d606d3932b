/*
 * Drives a group-join screen: it reads the group address, a barcode address, a timestamp and a
 * member count from its arguments, then fills the view from ScanDGroupJoinViewModel LiveData. The
 * user chooses which of their own addresses to join as, through a TmailSelectPopWindow, and
 * presses join, which calls applyToGroup. The applySuccess result then either opens the group chat
 * or shows an error toast. The view model must exist before observers are attached and before
 * initData runs, which onCreateContentView ensures by order.
 */
package com.garlatro.discuss

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.email.t.message.R
import com.garlatro.base.ui.BaseTitleFragment
import com.garlatro.base.ui.popwindow.selectmail.TmailSelectPopWindow
import com.garlatro.base.utils.NoticeFastClickUtils
import com.garlatro.base.utils.ScreenUtil
import com.garlatro.chat.utils.IMSkinUtils
import com.garlatro.global.GlobalConstant
import com.garlatro.module.MessageModel
import com.garlatro.service.entitys.CdtpError
import com.syvero.toon.view.navigationBar.NavigationBuilder
import com.syvero.tutils.ThemeConfigUtil
import com.syvero.tutils.ui.ToastUtil

class ScanDGroupJoinFragment : BaseTitleFragment(), View.OnClickListener {

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with anything else that asks
     * the same activity for this class.
     */
    private lateinit var viewModel: ScanDGroupJoinViewModel
    lateinit var groupTmail: String
    lateinit var barcodetmail: String
    lateinit var timestamp: String
    private lateinit var tvMemberTmail: TextView
    private lateinit var tmailSelectPopWindow: TmailSelectPopWindow
    /**
     * The address used both for applyToGroup and as the own address when the chat opens.
     */
    private var curSel: String? = null
    private var tmailList: List<String> = ArrayList()

    override fun onCreateNavigationBarByBuilder(builder: NavigationBuilder?): NavigationBuilder {
        return builder ?: NavigationBuilder()
    }

    override fun onCreateContentView(): View {
        setHeaderVisibility(View.GONE)
        val contentView = View.inflate(activity, R.layout.fragment_scan_dgroup_join, null)
        tvMemberTmail = contentView.findViewById(R.id.tv_tmail)
        IMSkinUtils.setViewBgColor(contentView.findViewById(R.id.ll_qrcode_container),"backgroundColor_dark")
        IMSkinUtils.setViewBgColor(contentView.findViewById(R.id.ll_qrcode_group),"backgroundColor")
        IMSkinUtils.setTextColor(contentView.findViewById(R.id.tv_group_name),"text_main_color")
        IMSkinUtils.setTextColor(contentView.findViewById(R.id.tv_group_member_count),"text_subtitle_color")
        IMSkinUtils.setTextColor(contentView.findViewById(R.id.tv_tmail),"text_main_color")
        IMSkinUtils.setTextColor(contentView.findViewById(R.id.tv_choose_tmail_desc),"text_subtitle_color")
        IMSkinUtils.setViewBgColor(contentView.findViewById(R.id.view_choose_tmail_diver),"separator_color")
        (contentView.findViewById(R.id.img_back) as ImageView).setImageDrawable(ThemeConfigUtil.getDrawableWithColor("icon_navigation_bar_back","navBar_backButtonTintColor"))
        (contentView.findViewById(R.id.img_triple_indicator) as ImageView).setImageDrawable(ThemeConfigUtil.getDrawableWithColor(resources.getDrawable(R.drawable.popup_arrow),"text_main_color"))
        // Only a GradientDrawable background can be recolored in place with setColor; any other
        // background keeps its own color.
        if ((contentView.findViewById(R.id.btn_join_group) as TextView).background is GradientDrawable){
            (    (contentView.findViewById(R.id.btn_join_group) as TextView).background as GradientDrawable).setColor(ThemeConfigUtil.getColor("button_MainColor"))
        }
        IMSkinUtils.setTextColor(contentView.findViewById(R.id.btn_join_group),"button_TextColor")
        // The popup spans the full screen width, is centered horizontally, and indents its row
        // separators by 76.
        tmailSelectPopWindow =  TmailSelectPopWindow(getContext(),ScreenUtil.getScreenWidth())
        tmailSelectPopWindow.setLineLeftPadding(76)
        tmailSelectPopWindow.setGravity(Gravity.CENTER_HORIZONTAL)
        mNavigationBar?.visibility = View.GONE

        contentView.findViewById<LinearLayout>(R.id.ll_tv_tmail).setOnClickListener(this)
        contentView.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.btn_join_group).setOnClickListener(this)

        // Order matters here: the view model first, then the observers, then initData, so the
        // member count pushed by initData already reaches its observer.
        activity!!.run {
            viewModel = ViewModelProviders.of(this).get(ScanDGroupJoinViewModel::class.java)
        }
        addObserver()
        initData()
        return contentView
    }

    fun initData() {
        groupTmail = arguments?.getString("talkerTmail") ?: ""
        barcodetmail = arguments?.getString("barcodetmail") ?: ""
        timestamp = arguments?.getString("timestamp") ?: ""
        // This is null only when there are no arguments; a missing key gives 0 from Bundle.getInt.
        val count = arguments?.getInt("count")
        viewModel?.membersCount?.value = (count)

        viewModel.initData(groupTmail)
    }

    private fun addObserver() {

        // Each emission replaces the popup entries, and a null list becomes empty.
        viewModel.joinTmails.observe(this, object : Observer<List<String>> {
            override fun onChanged(t: List<String>?) {
                tmailList = t ?: ArrayList()
                tmailSelectPopWindow.addAllData(tmailList)
            }
        })
        viewModel.curTmails.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                curSel = t ?: ""
                tvMemberTmail.setText(curSel)
            }
        })
        viewModel.membersCount.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                val count = String.format(getString(R.string.scan_group_member_count), t.toString())
                // Observers may fire after the view is gone, so updates are dropped when getView()
                // is null.
                val contentView = getView() ?: return
                (contentView.findViewById(R.id.tv_group_member_count) as TextView?)?.setText(count)
            }
        })
        viewModel.groupName.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                val contentView = getView() ?: return
                (contentView.findViewById(R.id.tv_group_name) as TextView?)?.setText(t)
            }
        })
        viewModel.applySuccess.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // The loading dialog shown by the join click is dismissed for every result before
                // the code is checked.
                dismissLoadingDialog()
                val ERROR_NO_ERROR = CdtpError.ErrorCode.ERROR_NO_ERROR
                if (t != null && t == ERROR_NO_ERROR) {
                    // 按群地址前缀确定会话类型
                    val chatType = if(GlobalConstant.isStartWithDDot(groupTmail)){
                        // A D-dot group address gives 4, a C-dot address gives 1, and anything
                        // else gives 5. This value goes to openChatFragment with curSel as the own
                        // address.
                        4
                    }else if(GlobalConstant.isStartWithCDot(groupTmail)){
                        1
                    }else{
                        5
                    }

                    MessageModel.getInstance().openChatFragment(getActivity(), "", curSel, groupTmail, chatType)
                } else if (t != null && t == 470) {
                    ToastUtil.showErrorToast(getString(R.string.qr_expired))
                } else {
                    ToastUtil.showErrorToast(getString(R.string.err_apply_failed))
                }
            }
        })

    }

    override fun onClick(v: View?) {

        // The fast-click guard is keyed by view id, so taps on different views are throttled
        // separately.
        if (NoticeFastClickUtils.isFastClick(v!!.id)) {
            return
        }
        // curSel stays null until curTmails first emits, so every click except back is ignored
        // until then. After that the observer maps null to "", but a popup pick can set it back to
        // null.
        if (curSel == null && v.id != R.id.img_back) return

        val contentView = getView() ?: return
        // v is matched by equality against views found again in the current content view. A lookup
        // that returns null matches nothing, so no branch runs.
        when (v) {
            contentView.findViewById(R.id.ll_tv_tmail) as LinearLayout? -> {
                val triple_indicator = getView()?.findViewById(R.id.img_triple_indicator) as ImageView?
                triple_indicator?.rotation = 0f
                showSelectTmailJoin()
            }
            contentView.findViewById(R.id.img_back) as ImageView? ->  activity?.onBackPressed()
            contentView.findViewById(R.id.btn_join_group) as TextView? -> {
                showLoadingDialog(true)
                // The timestamp argument is parsed and multiplied by 1000, so "1600" is sent as
                // 1600000.
                viewModel.applyToGroup(curSel!!, groupTmail, barcodetmail, timestamp.toLong()*1000)
            }
        }
    }



    private fun showSelectTmailJoin() {
        // The popup is anchored under the address label and starts from curSel. A pick updates
        // only curSel and the label, not the view model's curTmails.
        tmailSelectPopWindow.showHidePopupWindow(tvMemberTmail,curSel,object : TmailSelectPopWindow.ItemClickListener {
            override fun onItemClick(tmail: String?) {
                curSel = tmail
                tvMemberTmail.setText(curSel)
            }
        })
    }
}
