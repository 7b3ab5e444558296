/*
 * Edit text that shows a clear icon at its right end while it is focused and holds text, and
 * empties itself when the icon area is tapped. init loads the icon from the clean_icon attribute,
 * or a default, and attaches a text watcher. The watcher, focus changes and touches all route
 * visibility through changeClearDrawable, which keeps any left drawable.
 */
package com.android.common.widgets

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

import com.android.common.R
import com.android.utils.AppMethods

/**
 * [ EditText右侧带叉号，点击清除所有输入内容；]
 */
class ClearEditText : AppCompatEditText {

    /**
     * 右侧图标 ；
     *
     */
    private var mRightDrawable: Drawable? = null


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    /**
     *  [ 禁用并屏蔽显示 ]
     *
     */
    fun disableAndPic() {
        // Removes every compound drawable, including a left one; once the view is disabled, the
        // text watcher no longer shows the icon.
        setCompoundDrawables(null, null, null, null)
        setEnabled(false)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Losing focus hides the icon; gaining focus shows it only if text is present.
        changeClearDrawable(focused && text.toString().length > 0)
    }


    /**
     *  [ 初始化函数 ]
     *
     * @param context
     * @param attrs
     * @param defStyle
     *
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ClearEditText, defStyle, 0
        )
        var iconId = R.drawable.base_icon_clear_edit
        typedArray?.run {
            // Falls back to the default icon when the attribute is unset.
            iconId = getResourceId(R.styleable.ClearEditText_clean_icon, iconId)
            recycle()
        }
        // Bounds must be set because setCompoundDrawables draws each drawable at its own bounds,
        // which start empty.
        mRightDrawable = context.resources.getDrawable(iconId)
        //设置图标大小
        mRightDrawable!!.setBounds(
            0, 0, mRightDrawable!!.intrinsicWidth,
            mRightDrawable!!.intrinsicHeight
        )
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                run {
                    // Skipped while disabled, so the icon removal done by disableAndPic is kept.
                    if (s != null && isEnabled) {
                        changeClearDrawable(s.toString().isNotEmpty())
                    }
                }
            }
        })
    }

    /**
     *  [ 根据参数设置右边图标可见性 ]
     *
     * @param visible
     *
     */
    private fun changeClearDrawable(visible: Boolean) {
        var drawableRight: Drawable? = null
        if (visible) {
            drawableRight = mRightDrawable
        }
        compoundDrawablePadding = AppMethods.dp2px(context, 5)
        // Index 0 is the left drawable; top and bottom are always replaced with null.
        if (compoundDrawables != null && compoundDrawables.isNotEmpty()) {
            val leftDrawable = compoundDrawables[0]
            setCompoundDrawables(leftDrawable, null, drawableRight, null)
        } else {
            setCompoundDrawables(null, null, drawableRight, null)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        run {
            // Only the release of a touch is checked, and the event is still passed to the
            // superclass.
            if (event.action == MotionEvent.ACTION_UP && mRightDrawable != null) {
                // The hit zone begins 40 px left of the icon: with width 600, paddingRight 20 and
                // icon width 48, any x above 492 clears; vertical position is not checked.
                val x = event.x.toInt()
                //判断触摸点是否在水平范围内
                val isInnerWidth =
                    x > width - paddingRight - mRightDrawable!!.intrinsicWidth - 40
                // Without focus the icon is hidden, so taps in that zone are ignored.
                if (isInnerWidth && hasFocus()) {
                    this.setText("")
                    changeClearDrawable(false)
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
