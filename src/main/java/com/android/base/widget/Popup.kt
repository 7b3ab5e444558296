package com.android.base.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 基础弹窗
 * direction: the side of its anchor the caller shows it on
 */
open class Popup(protected val mContext: Context, protected val direction: Int) : PopupWindow(mContext) {

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The theme's popup background stays set, which an outside touch needs to dismiss it.
        isFocusable = true
        // With focus set, a touch outside closes the popup instead of reaching the window below.
        isOutsideTouchable = true
    }
}
