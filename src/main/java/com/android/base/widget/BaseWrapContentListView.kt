package com.android.base.widget

import android.content.Context
import android.view.View
import android.widget.ListView

/**
 * 高度随内容变化的ListView，最高为maxHeight（px）
 */
class BaseWrapContentListView(context: Context, private val maxHeight: Int) : ListView(context) {

    /**
     * The parent's height spec is ignored: e.g. maxHeight 600 with three 100px rows gives 300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST lets the list measure its rows up to maxHeight and scroll past it.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
    }
}
