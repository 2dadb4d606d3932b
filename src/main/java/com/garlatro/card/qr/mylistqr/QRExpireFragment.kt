/*
 * Shows a screen reporting that a QR code can no longer be used, with its own back icon and the
 * standard header hidden. The label text and icon come from two optional fragment arguments keyed
 * by QR_FAIL_TIP and QR_FAIL_RES_ID. When they are absent, it falls back to the qr_expired string
 * and the ic_qr_expire drawable.
 */
package com.garlatro.card.qr.mylistqr

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.email.t.message.R
import com.garlatro.base.ui.BaseTitleFragment
import com.garlatro.chat.utils.IMSkinUtils
import com.syvero.toon.view.navigationBar.NavigationBuilder
import com.syvero.tutils.ThemeConfigUtil

class QRExpireFragment : BaseTitleFragment() {
    companion object {
        /**
         * Argument keys read in onCreateContentView, so a caller must put them into the fragment's
         * arguments before the view is created.
         */
        val QR_FAIL_TIP = "qr_fail_tip"
        val QR_FAIL_RES_ID = "qr_fail_res_id"
    }

    override fun onCreateNavigationBarByBuilder(builder: NavigationBuilder?): NavigationBuilder {
        // Reuses the builder it is given, or makes a new one only when it is null.
        return builder?:NavigationBuilder()
    }

    override fun onCreateContentView(): View {
        // The header is hidden because the inflated layout carries its own back icon, which is
        // wired to the activity's back press below.
        setHeaderVisibility(View.GONE)
        val rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_qr_expire, null, false)
        val label = rootView.findViewById<TextView>(R.id.label_qr_expired)
        val iconExpired = rootView.findViewById<ImageView>(R.id.img_qr_expired)
        val iconBack = rootView.findViewById<ImageView>(R.id.img_back)
        IMSkinUtils.setTextColor(label, "text_subtitle_color")
        iconBack.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("icon_navigation_bar_back", "navBar_backButtonTintColor"))
        iconBack.setOnClickListener { activity?.onBackPressed() }

        // If arguments is null, failTip becomes "" and resId becomes -1. If arguments exists but
        // lacks the int key, Bundle.getInt gives 0, which also counts as absent.
        val failTip = arguments?.getString(QR_FAIL_TIP) ?: ""
        val resId = arguments?.getInt(QR_FAIL_RES_ID) ?: -1

        if (!TextUtils.isEmpty(failTip)) {
            label.text = failTip
        } else {
            label.text = getString(R.string.qr_expired)
        }

        // Only a positive id is used. For example, resId 0 or -1 both fall back to ic_qr_expire.
        val icon = if (resId > 0) {
            resources.getDrawable(resId)
        } else {
            resources.getDrawable(R.drawable.ic_qr_expire)
        }
        iconExpired.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(icon, "emptyColor"))

        return rootView
    }
}
