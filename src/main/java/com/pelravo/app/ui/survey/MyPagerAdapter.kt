/*
 * Binds one page per question, each with a title and an editable answer. Answers live in the
 * shared questionOption map, keyed by the question's vcTitleNum as a Long, so they survive page
 * reuse. Every edit writes the map entry and reports the page position to optionChangeListener.
 */
package com.pelravo.app.ui.survey

import android.text.Editable
import android.text.TextWatcher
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
        // The title is the number, a dot and the topic; for example, number 3 with topic "Sleep"
        // shows "3.Sleep".
        holder.title.text = "${data.question?.vcTitleNum}.${data.question?.vcTopic}"
        // A reused page drops the watcher of the question it showed before and shows this
        // question's own answer, so typed text is stored under this question only.
        (holder.content.tag as? TextWatcher)?.let { holder.content.removeTextChangedListener(it) }
        // The text is set before the new watcher is added, so binding neither writes to the map
        // nor calls contentChange. A question with no entry shows empty text.
        holder.content.setText(questionOption[getItemId(position)])
        holder.content.tag = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // The position captured at bind time decides the map key.
                editable?.let { questionOption.put(getItemId(position), it.toString()) }
                optionChangeListener.contentChange(position)
            }
        }
        holder.content.addTextChangedListener(holder.content.tag as TextWatcher)
    }

    /**
     * Each question needs a numeric vcTitleNum, such as "12" giving 12. Two questions with the
     * same number share one answer.
     */
    override fun getItemId(position: Int) = questionList[position].question?.vcTitleNum!!.toLong()

    interface OptionListener {

        fun contentChange(position: Int)
    }
}
