/*
 * RecyclerView adapter that inflates psy_item_layout into plain holders for each row. Its item
 * type is String, but the row count is a constant rather than read from any items.
 */
package com.pelravo.app.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.common.base.BaseRecyclerAdapter
import com.pelravo.app.R

/**
 * 心理宣泄适配器
 */
class PsyChologicalCatharsisAdapter(val context: Context) : BaseRecyclerAdapter<String, PsyChologicalCatharsisAdapter.PsyChologicalCatharsisHolder>() {

    /**
     * Always ten rows, whatever list the base adapter holds.
     */
    override fun getItemCount(): Int {
        return 10
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PsyChologicalCatharsisHolder {

        // With attachToRoot false, RecyclerView adds the view itself, while parent still supplies
        // the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.psy_item_layout,parent,false)

        return PsyChologicalCatharsisHolder(view)
    }

    open class PsyChologicalCatharsisHolder(itemView:View): RecyclerView.ViewHolder(itemView) {


    }


    override fun onBindViewHolder(holder: PsyChologicalCatharsisHolder, position: Int) {
    }

}
