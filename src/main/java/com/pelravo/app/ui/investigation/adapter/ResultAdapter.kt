/*
 * Shows each QuestionItem as a read-only card: a numbered title, then one inflated row per option,
 * with the option whose code matches selectedOption shown checked. All positions use ChoiceHolder,
 * and the option rows are rebuilt on every bind.
 */
package com.pelravo.app.ui.investigation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseRecyclerAdapter
import com.pelravo.app.R
import com.pelravo.app.bean.QuestionItem

class ResultAdapter(private val context: Context) : BaseRecyclerAdapter<QuestionItem, RecyclerView.ViewHolder>() {

    /**
     * Built on first use from the constructor's context and shared by the cards and the option
     * rows.
     */
    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = layoutInflater.inflate(R.layout.adapter_choice_result, parent, false)
        return ChoiceHolder(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as ChoiceHolder).apply {
            // Joins number, dot and topic; title number 3 with topic T gives "3.T".
            title.text = StringBuilder().append(item.question?.vcTitleNum).append(".").append(item.question?.vcTopic).toString()
            // Holders are recycled, so option rows from an earlier question must be removed first,
            // or they would pile up under this one.
            redioList.removeAllViews()
            val vcSelectedCode = item.selectedOption
            // A null options list leaves the card with only its title.
            item.options?.forEach {
                val optionView = layoutInflater.inflate(R.layout.adapter_option, null)
                optionView.findViewById<AppCompatRadioButton>(R.id.rb_option_code).text = "${it.vcCode}."
                optionView.findViewById<TextView>(R.id.tv_option_discribe).text = it.vcDiscribe
                // Checked only when the codes match: with options A, B, C and selectedOption B,
                // just B's button is checked.
                optionView.findViewById<AppCompatRadioButton>(R.id.rb_option_code).isChecked =
                    vcSelectedCode == it.vcCode
                redioList.addView(optionView)
            }
        }
    }

    class ChoiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_question_title)
        val redioList: LinearLayout = view.findViewById(R.id.ll_choice_list)
    }
}
