/*
 * Shows one page per exam question, each page holding a nested list of that question's options.
 * Every bind creates a fresh OptionAdapter that shares the same questionOption map, so chosen
 * answers outlive page recycling. Option clicks come back through onItemClick and are passed on to
 * the OptionListener as the page index.
 */
package com.pelravo.app.ui.exambegin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelravo.app.R
import com.pelravo.app.bean.QuestionItem

class MyPagerAdapter(private val questionList: ArrayList<QuestionItem>,
                     private val questionOption: MutableMap<Long, Int>,
                     private val optionChangeListener: OptionListener
) : RecyclerView.Adapter<PageViewHolder>(),OptionAdapter.ItemClickListener {

    interface OptionListener{
        fun optionChange(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        return PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_choice_question,parent,false))
    }

    override fun getItemCount(): Int {
        return questionList.size
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val item=questionList[position]
        holder.title.text="${item.question?.vcTitleNum}.${item.question?.vcTopic}"
        holder.optionList.setHasFixedSize(true)
        holder.optionList.layoutManager = LinearLayoutManager( holder.itemView.context)
        // Each new adapter receives the page index, so its click callback can report which
        // question changed.
        val optionAdapter = OptionAdapter(position,item.question!!,questionOption,this)
        item.options?.let {
            optionAdapter.addAll(it)
        }
        holder.optionList.adapter=optionAdapter
    }

    override fun getItemId(position: Int):Long {
        // The question's title number serves as the item id, so a null question or title number
        // throws here.
        return questionList[position].question?.vcTitleNum!!.toLong()
    }

    /**
     * The position here is the page index from OptionAdapter, not the tapped row.
     */
    override fun onItemClick(position: Int) {
        optionChangeListener.optionChange(position)
    }
}
