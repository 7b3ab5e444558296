/*
 * Renders each answered question as a read-only card with a numbered title and one row per option,
 * and checks the row that matches the recorded answer. Every bind rebuilds the option rows inside
 * the holder's container from the question's data. All inflation uses one inflater, created lazily
 * from the constructor context.
 */
package com.pelravo.app.ui.psychometry.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.android.common.base.BaseRecyclerAdapter
import com.pelravo.app.R
import com.pelravo.app.bean.QuestionItem

/**
 * @description
 * 测评结果适配器
 */
class ResultAdapter(private val context: Context) : BaseRecyclerAdapter<QuestionItem, ViewHolder>() {

    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ChoiceHolder(
            layoutInflater.inflate(R.layout.adapter_choice_result, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        (holder as ChoiceHolder).apply {
            title.text = "${data.question?.vcTitleNum}.${data.question?.vcTopic}"

            // Recycled holders still hold rows from the question bound before, so those rows are
            // cleared before this question's options are added.
            redioList.removeAllViews()

            val answer = data.selectedOption

            data.options?.forEach {
                // Inflated without a parent, so the row root's layout attributes are not applied
                // before addView.
                val optionView = layoutInflater.inflate(R.layout.adapter_option, null)
                optionView.findViewById<AppCompatRadioButton>(R.id.rb_option_code).text =
                    "${it.vcCode}."
                optionView.findViewById<TextView>(R.id.tv_option_discribe).text = it.vcDiscribe

                val radioButton = optionView.findViewById<AppCompatRadioButton>(R.id.rb_option_code)
                // Only the option whose code equals selectedOption is checked; with answer B among
                // options A, B and C, only B's button is on.
                radioButton.isChecked = (answer == it.vcCode)

                redioList.addView(optionView)
            }
        }
    }

    class ChoiceHolder(view: View) : ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tv_question_title)
        val redioList = view.findViewById<LinearLayout>(R.id.ll_choice_list)
    }

}
