package com.android.base.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 基础弹窗
 * direction: Gravity.TOP 显示在锚点View上方，其他值显示在下方
 */
open class Popup(protected val mContext: Context, protected val direction: Int) : PopupWindow(mContext) {

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The theme's popup background stays set, which an outside touch needs to dismiss it.
        isFocusable = true
        isOutsideTouchable = true
    }

    fun show(anchor: View) {
        if (direction == Gravity.TOP) {
            // The content is measured first, so the popup's bottom edge meets the anchor's top.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            showAsDropDown(anchor, 0, -(anchor.height + contentView.measuredHeight))
        } else {
            showAsDropDown(anchor)
        }
    }
}
