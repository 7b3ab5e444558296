/*
 * Attaches a coloured, underline-free ClickableSpan to a range of a Spannable and forwards clicks
 * to a View.OnClickListener.
 */
package com.android.utils

import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 富文本工具类
 */
object SpannableUtils {

    /**
     * 设置[start, end)的文字可点击，颜色为colorRes，无下划线
     * 显示它的TextView需要设置LinkMovementMethod，点击才会生效
     */
    fun setClickable(spannable: Spannable, start: Int, end: Int, colorRes: Int, listener: View.OnClickListener) {
        // The colour is resolved once, when the span is set, not at each draw.
        val color = AppMethods.getResColor(colorRes)
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the clickable range.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
