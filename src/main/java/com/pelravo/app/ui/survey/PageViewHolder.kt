/*
 * Holds the title TextView and answer EditText of one question page, looked up once when the
 * holder is created.
 */
package com.pelravo.app.ui.survey

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelravo.app.R

class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.tv_question_title)
    val content: EditText = itemView.findViewById(R.id.et_answer_content)
}
