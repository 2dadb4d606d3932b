/*
 * Backs an auto-complete field in which each row shows the current prefix followed by one entry
 * from the list. initSuffix stores a master list and displays it, and setPrefix changes the text
 * put before every row and redraws. The filter from getFilter builds its matches from that master
 * list, or from the displayed list if initSuffix has not run. publishResults then replaces the
 * displayed list, so filtered rows come back lower-cased.
 */
package com.garlatro.chat.firstcontact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.email.t.message.R
import com.garlatro.base.ui.ArrayListAdapter
import com.garlatro.chat.utils.IMSkinUtils

class AutoEditTextAdapter (context: Context?) : ArrayListAdapter<String>(context), Filterable {

    /**
     * Created lazily on the first getFilter call and reused after that.
     */
    private var filter: Filter? = null
    /**
     * Text put before every row; it stays empty until setPrefix is called.
     */
    private var prefix: String = ""
    /**
     * Kept apart from the displayed list so that each filtering pass starts from the full set, not
     * from the previous pass's narrowed result.
     */
    private var originalList: List<String>? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder : ViewHolder
        var view : View?
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_autocomplete, null)
            holder = ViewHolder()
            holder.text1 = view.findViewById(R.id.txt_text1)
            holder.line = view.findViewById(R.id.line1)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // populate values
        holder.text1.text = prefix + list[position]
        IMSkinUtils.setTextColor(holder.text1, "text_subtitle_color")
        IMSkinUtils.setViewBgColor(holder.line, "separator_color")
        IMSkinUtils.setViewBgColor(view, "backgroundColor")
        // The last row hides its separator. INVISIBLE keeps the line's space, so every row keeps
        // the same height.
        if (position == list.size - 1) {
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
        }

        // The view is assigned in both branches above, so it is non-null here.
        return view!!
    }

    fun setPrefix(prefix: CharSequence) {
        this.prefix = prefix.toString()
        notifyDataSetChanged()
    }

    /** The domains offered after the typed name. */
    fun initSuffix(suffix: List<String?>) {
        // Null entries are dropped before the list becomes both the master and the displayed list.
        originalList = suffix.filterNotNull()
        setList(originalList)
    }

    inner class ViewHolder {
        internal lateinit var text1: TextView
        internal lateinit var line: View
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = ArrayFilter()
        }
        return filter!!
    }

    inner class ArrayFilter : Filter() {
        /**
         * Every entry is lower-cased before matching, and the typed text is too. For example,
         * entries "Abc", "abd" and "x" with the typed text "AB" give preStr "ab" and the results
         * ["abc", "abd"]. A null or empty constraint returns all entries, lower-cased.
         */
        override fun performFiltering(prefix: CharSequence?): Filter.FilterResults {
            val results = Filter.FilterResults()

            val allList = ArrayList<String>()
            allList.clear()
            // Uses the displayed list only when initSuffix has never set originalList.
            for (all in originalList ?: list) {
                allList.add(all.toLowerCase())
            }

            if (prefix != null && prefix.isNotEmpty()) {
                val preStr = prefix.toString().toLowerCase()
                val prefixList = ArrayList<String>()

                val count = allList.size
                for (i in 0 until count) {
                    val key: String = allList[i]
                    if(key.startsWith(preStr)){
                        prefixList.add(key)
                    }
                }

                results.values = prefixList
                results.count = prefixList.size
            } else {
                results.values = allList
                results.count = allList.size
            }

            return results
        }

        override fun publishResults(prefix: CharSequence?, results: Filter.FilterResults?) {
            // The prefix parameter here is the filter constraint, not the row prefix field. The
            // results replace the displayed list wholesale.
            setList(results!!.values as ArrayList<String>)
        }
    }
}
