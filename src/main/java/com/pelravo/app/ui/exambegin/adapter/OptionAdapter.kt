/*
 * Lists one question's answer options as radio rows and records the chosen row's index in a map
 * shared by all questions. A click stores the index, rebinds every row so only the chosen one
 * stays checked, then tells the listener which page changed.
 */
package com.pelravo.app.ui.exambegin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.Option
import com.pelravo.app.bean.Question

class OptionAdapter(
    private val position: Int,
    private val question: Question,
    private val questionOption: MutableMap<Long, Int>,
    private val listener: ItemClickListener
) : BaseRecyclerAdapter<Option, OptionAdapter.ItemViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // The map key is the question's title number, the same value MyPagerAdapter uses as its
        // item id.
        val id:Long=question.vcTitleNum!!.toLong()
        holder.code?.let {
            it.text = "${item.vcCode}."
        }
        holder.discribe?.let {
            it.text = item.vcDiscribe
        }
        // Remember the chosen option for this question, keyed by its title number
        holder.item.debounceClick {
            questionOption[id] =position
            notifyDataSetChanged()
            // Inside the click, position is the row parameter, while this.position is the page
            // index given to the constructor.
            listener.onItemClick(this.position)
        }
        holder.code?.let {
            // For example, after a tap on the row at index 2, only the row bound at position 2
            // shows as checked, and with nothing stored no row is checked.
            it.isChecked = questionOption[id]!=null&&questionOption[id] == position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_option, parent, false)
        )
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ViewGroup = view.findViewById<LinearLayout>(R.id.ll_item_view)
        var code: RadioButton
        var discribe: TextView

        init {
            code = view.findViewById(R.id.rb_option_code)
            discribe = view.findViewById(R.id.tv_option_discribe)
        }
    }

}
