/*
 * Holds one question page's views: the title text and the nested list of its options.
 */
package com.pelravo.app.ui.exambegin.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelravo.app.R

class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title:TextView=itemView.findViewById(R.id.tv_question_title)
    val optionList:RecyclerView=itemView.findViewById(R.id.rv_option_list)

}
