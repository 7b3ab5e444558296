/*
 * Switches a FrameLayout between its content children and a single empty-state view. That view is
 * a direct child with android:id/empty found at inflate, one set with setEmpty, or a gray centered
 * TextView built on the first showEmpty when neither exists. emptyView always tracks the current
 * one. isShowingEmpty keeps the last show call so a view swapped in later gets the right
 * visibility, and emptyText is pushed to each new empty view.
 */
package com.android.common.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

/**
 * [ 内容/空数据切换布局 ]
 * 布局中的子View为内容；id为@android:id/empty的子View为空视图（可选）。
 * 空视图也可用setEmpty(layoutRes)替换；都没有时显示代码创建的居中文字。
 * setEmptyText的文字显示在空视图中id为@android:id/text1的TextView上，空视图本身是TextView时显示在它上面。
 */
class LoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    /**
     * Null until setEmptyText, so a layout's own text is kept when no text was given.
     */
    private var emptyText: CharSequence? = null

    private var isShowingEmpty = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only a direct child counts, so an android:id/empty deeper in the content is left alone.
        for (i in 0 until childCount) {
            if (getChildAt(i).id == android.R.id.empty) {
                emptyView = getChildAt(i)
                // Hidden at once so the content shows first, matching isShowingEmpty starting
                // false.
                emptyView?.visibility = View.GONE
            }
        }
    }

    /**
     * 设置空视图布局
     */
    fun setEmpty(@LayoutRes layoutRes: Int) {
        // The old empty view is removed rather than hidden, because showContent makes every child
        // except emptyView visible and would otherwise bring it back.
        emptyView?.let { removeView(it) }
        val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
        view.visibility = if (isShowingEmpty) View.VISIBLE else View.GONE
        addView(view)
        emptyView = view
        applyEmptyText(view)
    }

    /**
     * 设置空视图文字
     */
    fun setEmptyText(text: CharSequence) {
        emptyText = text
        // With no empty view yet, the text is only stored, and setEmpty or the default view picks
        // it up later.
        emptyView?.let { applyEmptyText(it) }
    }

    /**
     * 显示空视图，隐藏内容
     */
    fun showEmpty() {
        // The default view is built only here, so a layout that never shows its empty state gets
        // no extra child.
        val empty = emptyView ?: createDefaultEmptyView()
        isShowingEmpty = true
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child == empty) View.VISIBLE else View.GONE
        }
    }

    /**
     * 显示内容，隐藏空视图
     */
    fun showContent() {
        isShowingEmpty = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child == emptyView) View.GONE else View.VISIBLE
        }
    }

    /**
     * Asks the visible child, so a SwipeRefreshLayout around this layout pulls to refresh only
     * when the list inside is at its top.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Hidden children are skipped, so a scrollable list behind the empty view does not
            // block the parent's gesture.
            if (child.visibility == View.VISIBLE && child.canScrollVertically(direction)) {
                return true
            }
        }
        return false
    }

    private fun createDefaultEmptyView(): View {
        val textView = TextView(context)
        textView.id = android.R.id.text1
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.GRAY)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.text = emptyText ?: "暂无数据"
        addView(textView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        emptyView = textView
        return textView
    }

    private fun applyEmptyText(view: View) {
        val text = emptyText ?: return
        // A TextView with id text1 inside the view wins, otherwise the view itself if it is a
        // TextView. The default view carries id text1, so findViewById returns that view itself.
        val textView = view.findViewById<TextView>(android.R.id.text1) ?: view as? TextView
        textView?.text = text
    }
}
