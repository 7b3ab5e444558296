/*
 * Shows exam types as selectable rows, each labelled with its vcName, and keeps at most one
 * selected id. Tapping a row toggles the selection, and the whole list is then rebound so every
 * row repaints its selected state. Callers can preset the choice with setSelectId and read it back
 * with getSelectTypeId. The selection is matched by id, not by position, so it follows the item
 * when the list order changes.
 */
package com.pelravo.app.ui.result.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamType

class ExamTypeAdapter : BaseRecyclerAdapter<ExamType, ExamTypeAdapter.ItemViewHolder>() {

    private var selectedId:String?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_exam_type, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.type.text = item.vcName
        // A null selectedId also matches any item whose id is null.
        holder.type.isSelected = item.id == selectedId
        holder.itemView.debounceClick {
            // Tapping the selected row clears it, and tapping any other row moves the choice: with
            // "a" selected, tapping "b" gives "b", and tapping "b" again gives null.
            if(selectedId==item.id) {
                selectedId=null
            }else{
                selectedId=item.id
            }
            // A full refresh is used because the row that was selected before must also be
            // redrawn, and its position is not kept.
            notifyDataSetChanged()
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var type: TextView = view.findViewById(R.id.tv_type_name)
    }

    fun setSelectId(id:String?){
        selectedId=id
        notifyDataSetChanged()
    }

    fun getSelectTypeId():String?{
        return selectedId
    }
}
