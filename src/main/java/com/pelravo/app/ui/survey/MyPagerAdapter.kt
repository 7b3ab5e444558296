package com.pelravo.app.ui.survey

import android.text.Editable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.SimpleTextWatcher
import com.pelravo.app.R
import com.pelravo.app.bean.QuestionItem

class MyPagerAdapter(
    private val questionList: ArrayList<QuestionItem>,
    private val questionOption: MutableMap<Long, String>,
    private val optionChangeListener: OptionListener
) : RecyclerView.Adapter<PageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_answer_question, parent, false)
        return PageViewHolder(view)
    }

    override fun getItemCount() = questionList.size

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val data = questionList[position]
        holder.title.text = "${data.question?.vcTitleNum}.${data.question?.vcTopic}"
        // A new watcher is added on every bind, and earlier watchers on a recycled EditText are
        // not removed.
        holder.content.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(mEditable: Editable?) {
                // Answers are stored under the question's vcTitleNum rather than its position; a
                // null Editable is not stored.
                mEditable?.let { questionOption.put(getItemId(position), it.toString()) }
                optionChangeListener.contentChange(position)
            }
        })
    }

    /**
     * Throws if the question or its vcTitleNum is null, and also if vcTitleNum cannot be converted
     * to a number.
     */
    override fun getItemId(position: Int) = questionList[position].question?.vcTitleNum!!.toLong()

    interface OptionListener {

        // Called after every text change with the adapter position of the edited question.
        fun contentChange(position: Int)
    }
}
