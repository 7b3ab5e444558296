/*
 * Shows a survey's questions read-only, each as a free-text answer or as a choice list with the
 * chosen option checked. The type string given at construction picks the row layout and the
 * binding for every row. "answer" gives text rows, and any other value gives choice rows. The
 * option views of a choice row are inflated anew on each bind and placed into the holder's
 * LinearLayout.
 */
package com.pelravo.app.ui.survey.adapter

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

class ResultAdapter(private val type: String, private val context: Context) :
BaseRecyclerAdapter<QuestionItem, RecyclerView.ViewHolder>(){

    /**
     * Built from the constructor's context on first use and reused for rows and option views.
     */
    private val layoutInflater: LayoutInflater by lazy{
        LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // type is fixed per adapter, so all rows share one holder class and no view-type split is
        // needed.
        return if (type == "answer"){
            val view = layoutInflater.inflate(R.layout.adapter_answer_result,parent,false)
            AnswerHolder(view)
        }else{
            val view = layoutInflater.inflate(R.layout.adapter_choice_result,parent,false)
            ChoiceHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (type == "answer"){
            val answerHolder = holder as AnswerHolder
            // The title is the question number, a dot, then the topic; a null question yields
            // "null.null".
            answerHolder.title.text = "${item.question?.vcTitleNum}."+item.question?.vcTopic
            answerHolder.contentView.text = item.answer
        }else{
            val choiceHolder = holder as ChoiceHolder
            choiceHolder.title.text = "${item.question?.vcTitleNum}."+item.question?.vcTopic
            // Recycled holders still hold the options of their last row, so they are cleared
            // before new ones are added.
            choiceHolder.redioList.removeAllViews()
            val userCode = item.selectedOption

            item.options?.forEach {
                val optionView = layoutInflater.inflate(R.layout.adapter_option, null)
                val codeView = optionView.findViewById<AppCompatRadioButton>(R.id.rb_option_code)
                codeView.text = it.vcCode+"."
                val contentView = optionView.findViewById<TextView>(R.id.tv_option_discribe)
                contentView.text = it.vcDiscribe
                // This looks up the same view as codeView; the radio button shows the code
                // and also marks the selection.
                val check = optionView.findViewById<AppCompatRadioButton>(R.id.rb_option_code)
                // Only the option whose code equals selectedOption is checked: with selectedOption
                // "B", options A, B and C give only B checked.
                check.isChecked = userCode == it.vcCode
                choiceHolder.redioList.addView(optionView)
            }
        }
    }

    class AnswerHolder(view: View):RecyclerView.ViewHolder(view){
        val title: TextView = view.findViewById(R.id.tv_question_title)
        val contentView: TextView = view.findViewById(R.id.et_answer_content)
    }

    class ChoiceHolder(view: View):RecyclerView.ViewHolder(view){
        val title: TextView = view.findViewById(R.id.tv_question_title)
        val redioList: LinearLayout = view.findViewById(R.id.ll_choice_list)
    }
}
