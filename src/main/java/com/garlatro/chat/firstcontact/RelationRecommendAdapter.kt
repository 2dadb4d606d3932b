/*
 * Shows a list of strings as single-choice rows in a RecyclerView, highlighting the row at
 * selectPos with a check mark and a different text color. updateData replaces the list, and
 * setChecked moves the highlight by looking the given string up in that list. A row click first
 * hands its string to the CardSelectStatus listener, if one is set, and then calls setChecked with
 * the same string, so every row is redrawn with the new selection.
 */
package com.garlatro.chat.firstcontact

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.email.t.message.R
import com.garlatro.base.utils.IMThemeUtil
import com.garlatro.chat.utils.IMSkinUtils

class RelationRecommendAdapter(private val context: Context) : RecyclerView.Adapter<RelationRecommendAdapter.VH>() {
    private val dataList: MutableList<String> = ArrayList()
    /**
     * Index of the highlighted row, where -1 means no row matches. Because it starts at 0, the
     * first row shows as checked until setChecked is called.
     */
    private var selectPos: Int = 0

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var imgCheck: ImageView
        var line: View

        init {
            title = itemView.findViewById(R.id.txt_text1) as TextView
            imgCheck = itemView.findViewById(R.id.img_check) as ImageView
            line = itemView.findViewById(R.id.line_separator)
        }
    }

    interface CardSelectStatus {
        /**
         * 更新卡片选择
         * @param tmail
         */
        fun updateCardSelect(tmail: String)
    }

    /**
     * Optional; with no listener set, a click still moves the check mark.
     */
    private var selectstatusClick: CardSelectStatus? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false))
    }


    override fun onBindViewHolder(holder: VH, position: Int) {

        if (dataList != null && dataList.size > 0) {
            holder.title.text = dataList[position]
        }
        IMSkinUtils.setViewBgColor(holder.line, "separator_color")
        IMThemeUtil.getDrawableWithColor(holder.imgCheck.drawable, "text_main_color")
        // The selected row gets text_main_color3 and a visible check; every other row gets
        // text_subtitle_color and a GONE check, so recycled holders never keep a stale check.
        if (position == selectPos) {
            IMSkinUtils.setTextColor(holder.title, "text_main_color3")
            holder.imgCheck.visibility = View.VISIBLE
        } else {
            IMSkinUtils.setTextColor(holder.title, "text_subtitle_color")
            holder.imgCheck.visibility = View.GONE
        }
        // Only the last row hides its separator, so the list ends without a trailing line.
        if (position == dataList.size - 1) {
            holder.line.visibility = View.GONE
        } else {
            holder.line.visibility = View.VISIBLE
        }
        // The position is captured at bind time; the listener is told before setChecked runs
        // notifyDataSetChanged.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                selectstatusClick?.updateCardSelect(dataList[position])
                setChecked(dataList[position])
            }
        })
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    /**
     * A null argument leaves both the list and selectPos untouched; selectPos is not reset, so the
     * same index stays highlighted over the new content.
     */
    fun updateData(datas: List<String>?) {
        datas?.run {
            dataList.clear()
            dataList.addAll(datas)
            notifyDataSetChanged()
        }
    }

    /**
     * The first equal entry wins. With ["a","b","c"], setChecked("b") gives selectPos 1, while "x"
     * or null gives -1 and no row is checked.
     */
    fun setChecked(checked: String?) {
        if (dataList == null) return
        selectPos = -1
        var size = dataList.size
        for (i in 0 until size) {
            if (TextUtils.equals(dataList.get(i), checked)) {
                selectPos = i
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 设置卡片选择回调
 *
     * @param selectstatusClick
     */
    fun setSelectstatusClick(selectstatusClick:CardSelectStatus) {
        this.selectstatusClick = selectstatusClick
    }
}
