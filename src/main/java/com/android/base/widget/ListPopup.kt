/*
 * Shows a BaseAdapter's rows as a list inside a popup.
 */
package com.android.base.widget

import android.content.Context
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout

class ListPopup(context: Context, direction: Int, private val mAdapter: BaseAdapter) : Popup(context, direction) {

    /**
     * Builds a list view capped at maxHeight, fills it from the shared adapter and makes it the
     * popup's content.
     */
    fun create(width: Int, maxHeight: Int, onItemClickListener: AdapterView.OnItemClickListener) {
        val listView = BaseWrapContentListView(mContext, maxHeight)
        listView.layoutParams = FrameLayout.LayoutParams(width, maxHeight)
        listView.adapter = mAdapter
        listView.isVerticalScrollBarEnabled = false
        // Item clicks go straight to the caller's listener.
        listView.onItemClickListener = onItemClickListener
        listView.divider = null
        contentView = listView
    }
}
