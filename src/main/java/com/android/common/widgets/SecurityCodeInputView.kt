/*
 * Turns an EditText into a row of digit slots: its own background, text and cursor are hidden, and
 * onDraw paints one underline or box per allowed digit, with each typed digit, or a mask symbol,
 * centred in its slot. Construction reads styled attributes, then builds the cursor task, the
 * EditText behaviour (digit filter, length limit, completion callback) and the paints, in that
 * order. onMeasure sizes the row from the available width; onDraw lays the slots out again from
 * the actual view size and reads mCurrentInputText, which onTextChanged keeps in step with the
 * text. When mShowCursor is set, a Timer started on attach flips isCursorShowing every
 * mCursorDuration ms and is cancelled on detach; setUpInputView changes mode, style and length at
 * runtime.
 */
package com.android.common.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.android.common.R
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

/**
 * @description 带光标效果的输入框
 */
class SecurityCodeInputView : AppCompatEditText {

    /**
     * mInputStyle is compared with LINE_INPUT and SQUARE_INPUT in onDraw, and mInputType with
     * PWD_KEY in transInputString2Show; any other type value shows the raw digit.
     */
    companion object {
        const val LINE_INPUT = 0
        const val SQUARE_INPUT = 1

        const val GRAVITY_LEFT = 0
        const val GRAVITY_CENTER = 1
        const val GRAVITY_RIGHT = 2

        const val PIN_KEY = 0
        const val PWD_KEY = 1

        /**
         * Fallback mask used when mPwdInputText is null.
         */
        const val PWD_INPUT_TEXT = "●"

        /**
         * Characters PinPwdFormatterFilter accepts; any other character rejects the whole
         * insertion.
         */
        const val INPUT_INT_ARRAY = "0123456789"

        /**
         * Both the default slot count and the upper bound enforced by isPossibleLength.
         */
        const val MAX_LENGTH = 6
    }

    private var mShowCursor: Boolean = false //是否显示光标

    private lateinit var mNormalBgPaint: Paint //输入框默认画笔
    private lateinit var mPressBgPaint: Paint //输入框选中画笔
    private lateinit var mTextPaint: Paint //文字画笔
    private lateinit var mCursorPaint: Paint //光标画笔

    /**
     * Copy of the text, written only in onTextChanged and read by onDraw to decide what each slot
     * shows.
     */
    private var mCurrentInputText: String = ""

    private val mResource: Resources = context.resources

    /**
     * Blink period in milliseconds, passed to scheduleAtFixedRate.
     */
    private var mCursorDuration = 500

    private var mNormalBgColor = mResource.getColor(R.color.gray_999999)
    private var mPressBgColor = mResource.getColor(R.color.blue_light)
    private var mTextColor = mResource.getColor(R.color.gray_dark)

    private var mBgLineWidth = mResource.getDimensionPixelSize(R.dimen.base_size_2)
    private var mTextSize = mResource.getDimensionPixelSize(R.dimen.base_font_14)

    private var mRoundRadius = mResource.getDimensionPixelSize(R.dimen.base_size_2) //输入样式的矩形 圆角

    /**
     * Computed in calculateRealSize from the measured width and capped by mItemMaxSize.
     */
    private var mItemSize: Int = 0 //输入框的边长
    private var mItemMaxSize = mResource.getDimensionPixelSize(R.dimen.base_size_44) //输入框的边长的最大值
    private var mItemSpaceSize: Int = 0// 输入框之间的间距

    private var mInputStyle: Int = 0  //输入框的样式
    private var mInputType: Int = 0  //输入框的输入

    /**
     * The slot side is 3.4 times the gap between slots.
     */
    private val mIntervalRatio = 3.4 //输入框边长与间距的比例

    private var mMaxLength = MAX_LENGTH //输入框的数量

    private var mRealWidth: Int = 0 //输入框宽度
    private var mRealHeight: Int = 0

    private var mGravity = GRAVITY_CENTER

    /**
     * Overwritten from the attribute set; TypedArray.getString gives null when the attribute is
     * absent, and transInputString2Show then falls back to PWD_INPUT_TEXT.
     */
    private var mPwdInputText: String? = PWD_INPUT_TEXT

    /**
     * Reused for every square slot so onDraw allocates no rectangles.
     */
    private val mRectF = RectF()

    /**
     * Called from afterTextChanged each time the text reaches exactly mMaxLength characters, so
     * deleting and retyping the last digit calls it again.
     */
    var onInputComplete: (String) -> Unit = {}

    /**
     * 光标定时任务
     */
    private var mCursorTimerTask: TimerTask? = null
    /**
     * Created in onAttachedToWindow and cancelled in onDetachedFromWindow.
     */
    private var mCursorTimer: Timer? = null

    /**
     * 光标的显示与隐藏
     */
    private var isCursorShowing: Boolean = false

    /**
     * Passes no AttributeSet, so only defaults from the field initialisers and the theme apply.
     */
    constructor(context: Context) : super(context) {
        initItemInputView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initItemInputView(context, attrs)
    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initItemInputView(context, attrs, defStyleAttr)
    }

    /**
     * 初始化所有参数
     */
    @SuppressLint("Recycle")
    private fun initItemInputView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        val tArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SecurityCodeInputView,
            defStyleAttr, 0
        )
        tArray?.let {
            mShowCursor = it.getBoolean(R.styleable.SecurityCodeInputView_item_show_cursor, false)

            mInputType = it.getInt(R.styleable.SecurityCodeInputView_item_input_type, mInputType)
            mGravity = it.getInt(R.styleable.SecurityCodeInputView_item_gravity, mGravity)
            mInputStyle = it.getInt(R.styleable.SecurityCodeInputView_item_style, mInputStyle)
            // Lengths outside 2..MAX_LENGTH fall back to MAX_LENGTH, so a value of 1 or 8 becomes
            // 6.
            mMaxLength = it.getInt(R.styleable.SecurityCodeInputView_item_max_length, mMaxLength).takeIf { length -> isPossibleLength(length) } ?: MAX_LENGTH

            mItemMaxSize = it.getDimensionPixelSize(R.styleable.SecurityCodeInputView_item_max_size, mItemMaxSize)
            mBgLineWidth = it.getDimensionPixelSize(R.styleable.SecurityCodeInputView_item_line_width, mBgLineWidth)
            mRoundRadius = it.getDimensionPixelSize(R.styleable.SecurityCodeInputView_item_round_radius, mRoundRadius)

            mTextColor = it.getColor(R.styleable.SecurityCodeInputView_item_text_color, mTextColor)
            mTextSize = it.getDimensionPixelSize(R.styleable.SecurityCodeInputView_item_text_size, mTextSize)

            mNormalBgColor = it.getColor(R.styleable.SecurityCodeInputView_item_normal_color, mNormalBgColor)
            mPressBgColor = it.getColor(R.styleable.SecurityCodeInputView_item_press_color, mPressBgColor)

            // No default is passed here, so a missing attribute leaves the mask null.
            mPwdInputText = it.getString(R.styleable.SecurityCodeInputView_item_pwd_text)

            it.recycle()
        }
        // These run after the attributes are read because each depends on them: the task on
        // mShowCursor, the filter on mMaxLength, the paints on the colours and sizes.
        initCursorTimer()
        initEditText()
        initPaints()
    }

    /**
     * Builds the task only when the cursor is enabled; it runs on the Timer's thread, which is why
     * it redraws with postInvalidate rather than invalidate.
     */
    private fun initCursorTimer() {
        if (mShowCursor) {
            mCursorTimerTask = object : TimerTask() {
                override fun run() {
                    isCursorShowing = !isCursorShowing
                    postInvalidate()
                }
            }
        }
    }

    /***
     * 初始化父View属性
     */
    private fun initEditText() {
        // The background is made transparent so only the slots drawn in onDraw are visible.
        setBackgroundColor(mResource.getColor(android.R.color.transparent))//设置透明输入框
        setTextColor(Color.TRANSPARENT) //设置透明文字

        inputType = InputType.TYPE_CLASS_NUMBER //只能输入数字
        isCursorVisible = false//隐藏原有光标
        // One filter enforces both the length limit and the digit-only rule.
        filters = arrayOf(
            PinPwdFormatterFilter(mMaxLength)
        )// 设置数量最大内容的过滤器 以及 只能输入0-9的数字
        // The built-in cursor is hidden, so a tap moves the selection to the end and new digits
        // always append.
        setOnClickListener {
            setSelection(text?.length ?: 0) //设置光标在最后
        }
        isLongClickable = false //禁用长按事件
        setTextIsSelectable(false) //设置不可选中
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == mMaxLength) {
                    onInputComplete(s.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    /**
     * 初始化画笔
     */
    private fun initPaints() {
        // The slot paints differ only in colour; the cursor paint reuses the highlight colour and
        // line width.
        val normalPaint = Paint()
        normalPaint.style = Paint.Style.STROKE
        normalPaint.isDither = true
        normalPaint.isAntiAlias = true
        normalPaint.color = mNormalBgColor
        normalPaint.strokeWidth = mBgLineWidth.toFloat()
        mNormalBgPaint = normalPaint

        val pressPaint = Paint()
        pressPaint.style = Paint.Style.STROKE
        pressPaint.isDither = true
        pressPaint.isAntiAlias = true
        pressPaint.color = mPressBgColor
        pressPaint.strokeWidth = mBgLineWidth.toFloat()
        mPressBgPaint = pressPaint

        val textPaint = Paint()
        textPaint.style = Paint.Style.STROKE
        textPaint.isDither = true
        textPaint.isAntiAlias = true
        textPaint.color = mTextColor
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = mTextSize.toFloat()
        mTextPaint = textPaint

        val cursorPaint = Paint()
        cursorPaint.style = Paint.Style.FILL_AND_STROKE
        cursorPaint.isDither = true
        cursorPaint.isAntiAlias = true
        cursorPaint.color = mPressBgColor
        cursorPaint.strokeWidth = mBgLineWidth.toFloat()
        mCursorPaint = cursorPaint
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first, then the measured size is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Uses the spec width whatever its mode, so the slot size always derives from the offered
        // width.
        calculateRealSize(widthSize, heightSize)

        // For wrap_content (AT_MOST) the view shrinks to the slot row plus padding; other modes
        // keep the spec size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = mRealWidth + paddingLeft + paddingRight
            heightSize = mRealHeight + paddingTop + paddingBottom
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = mRealWidth + paddingLeft + paddingRight
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = mRealHeight + paddingTop + paddingBottom
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * 计算 View 的实际宽度、内边距和输入框的边长、输入框之间的间距
     */
    private fun calculateRealSize(widthSize: Int, heightSize: Int) {
        // Width left for the row once horizontal padding is removed.
        val totalViewSpace = widthSize - paddingLeft - paddingRight

        // Solves W = n·s + (n−1)·s/r for the side s: s = W·r / ((r+1)·n − 1); for W = 600, n = 6,
        // r = 3.4 that is 2040 / 25.4 ≈ 80.
        mItemSize =
            (totalViewSpace * mIntervalRatio / ((mIntervalRatio + 1) * mMaxLength - 1)).toInt()
        mItemSize = min(mItemSize, mItemMaxSize) //防止输入框这种模式下的耍占太大的宽度
        // With a side of 80 the gap is 80 / 3.4 ≈ 23, so the row is 6·80 + 5·23 = 595 wide.
        mItemSpaceSize = (mItemSize / mIntervalRatio).toInt()

        mRealWidth = mItemSize * mMaxLength + (mMaxLength - 1) * mItemSpaceSize
        // Slots are square, so the row's height equals one side.
        mRealHeight = mItemSize
    }

    /**
     * super.onDraw is not called, so the EditText's own text and cursor are never painted.
     */
    override fun onDraw(canvas: Canvas?) {

        val fixPaddingLeft = paddingLeft
        val fixPaddingRight = width - paddingRight
        val fixPaddingTop = paddingTop
        // The drawn slot side is the smaller of the content height and the measured side.
        val fixPaddingHeight = min(height - paddingBottom - fixPaddingTop, mRealHeight)
        // realSpace is the gap to use: with centre gravity and mRealWidth unequal to the view
        // width it is (595 − 6·80) / 5 = 23 in the example; when they are equal the gaps spread
        // the whole content width.
        val realSpace = if (mRealWidth != width) {
            if (GRAVITY_CENTER == mGravity) {
                (mRealWidth - fixPaddingHeight * mMaxLength) / (mMaxLength - 1)
            } else {
                mItemSpaceSize
            }
        } else {
            (fixPaddingRight - fixPaddingLeft - fixPaddingHeight * mMaxLength) / (mMaxLength - 1)
        }
        // Distance from one slot's start to the next; the gap never exceeds mItemSpaceSize.
        val fixSize = fixPaddingHeight + min(realSpace, mItemSpaceSize)
        // Leftover width is the content width minus n steps plus one gap; left gravity adds
        // nothing, centre adds half and right adds all, e.g. (600 − (6·103 − 23)) / 2 = 2.
        val starMargin = (fixPaddingRight - fixPaddingLeft - (fixSize * mMaxLength - min(
            realSpace,
            mItemSpaceSize
        ))).let {
            when (mGravity) {
                GRAVITY_LEFT -> {
                    0
                }
                GRAVITY_CENTER -> {
                    it / 2
                }
                GRAVITY_RIGHT -> {
                    it
                }
                else -> {
                    0
                }
            }
        }
        // Baseline that centres the font's top-to-bottom box in the full view height; top is
        // negative, so subtracting it moves the baseline down.
        val fixed =
            (height - ((mTextPaint.fontMetrics?.bottom
                ?: 0f) - (mTextPaint.fontMetrics?.top ?: 0f))) / 2 - (mTextPaint.fontMetrics?.top
                ?: 0f)

        val stringLength = mCurrentInputText.length

        for (i in 0 until mMaxLength) {
            // Each slot is inset by mMaxLength / 2 pixels (integer division) at the start and ends
            // mMaxLength pixels short of the full side, e.g. 3 and 6 for six slots.
            val startX = (fixPaddingLeft + starMargin) + i * fixSize.toFloat() + mMaxLength / 2
            val stopX = startX + fixPaddingHeight - mMaxLength
            // With focus the highlight lands on slot stringLength, the next empty one; without
            // focus it is on the last filled slot, and with no text and no focus no slot is
            // highlighted.
            val selected = if (hasFocus()) i - 1 else i
            val realPaint = if (selected == stringLength - 1) mPressBgPaint else mNormalBgPaint
            // Bottom edge of the slot, raised by mMaxLength / 2 pixels.
            val baseNum = (fixPaddingTop + fixPaddingHeight).toFloat() - mMaxLength / 2
            when (mInputStyle) {
                LINE_INPUT -> {
                    canvas?.drawLine(
                        startX,
                        baseNum,
                        stopX,
                        baseNum,
                        realPaint
                    )
                }
                SQUARE_INPUT -> {
                    mRectF.left = startX
                    // The top edge gets the same mMaxLength / 2 inset as the bottom.
                    mRectF.top = fixPaddingTop.toFloat() + mMaxLength / 2
                    mRectF.right = stopX
                    mRectF.bottom = baseNum

                    canvas?.drawRect(mRectF, realPaint)
                }
            }
            // Unfilled slots draw an empty string; filled ones show the digit or the mask.
            canvas?.drawText(
                if (i < stringLength) transInputString2Show(mCurrentInputText[i].toString()) else "",
                (stopX - startX) / 2 + startX,
                fixed,
                mTextPaint
            )

            // The cursor is drawn while isCursorShowing is false, so it blinks as the timer flips
            // the flag; once all slots are full no index equals stringLength and no cursor
            // appears.
            if (!isCursorShowing && mShowCursor) {
                if (i == stringLength && hasFocus()) {
                    // A vertical line in the slot's centre covering the middle third of the view
                    // height.
                    val cursorStartX = (stopX - startX) / 2 + startX
                    val cursorStartY = height / 3
                    val cursorBaseNum = height - height / 3
                    canvas?.drawLine(
                        cursorStartX,
                        cursorStartY.toFloat(),
                        cursorStartX,
                        cursorBaseNum.toFloat(),
                        mCursorPaint
                    )
                }
            }
        }

    }

    /**
     * 根据输入模式，转化输入框的内容
     */
    private fun transInputString2Show(text: String) = when (mInputType) {
        // In password mode every character shows as the same mask.
        PWD_KEY -> {
            mPwdInputText ?: PWD_INPUT_TEXT
        }
        else -> {
            text
        }
    }

    /**
     * Each attach builds a new task and Timer that start ticking at once at mCursorDuration
     * intervals.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //初始化光标动画
        if (mShowCursor) {
            // 已取消的任务不能再次调度，每次重新创建
            initCursorTimer()
            mCursorTimer = Timer()
            mCursorTimer?.scheduleAtFixedRate(mCursorTimerTask, 0L, mCursorDuration.toLong())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the Timer drops its scheduled task; the next attach builds both afresh.
        mCursorTimer?.cancel()
    }

    override fun onTextChanged(
        text: CharSequence,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        val content = text.toString()
        // Text longer than mMaxLength is not copied, so onDraw keeps showing the previous value.
        if (content.length <= mMaxLength) {
            mCurrentInputText = content
            invalidate()
        }
    }

    /**
     * 过滤pin密码格式，并限制最大位数
     */
    class PinPwdFormatterFilter(private val maxLength: Int) : InputFilter {
        /**
         * Returning source keeps the insertion and returning "" discards it; deletions have an
         * empty source, so returning "" still lets them through.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // Only the current length is checked: with maxLength 6, "12345" accepts "7" and
            // "123456" rejects any insertion.
            if (dest.toString().length < maxLength) {
                val realText = source?.toString() ?: ""
                var isMatch = true
                for (ch in realText) {
                    if (!INPUT_INT_ARRAY.contains(ch.toString())) {
                        isMatch = false
                        break
                    }
                }
                if (isMatch) return realText
            }

            return ""
        }
    }

    /**
     * 设置输入模式
     */
    fun setUpInputView(inputType: Int, inputStyle: Int, maxLength: Int) {
        // The text is cleared before the limit changes so no old digits remain under the new
        // length.
        setText("")
        // Lengths outside 2..MAX_LENGTH fall back to MAX_LENGTH.
        val fixMaxLength = let {
            if (!isPossibleLength(maxLength)) {
                MAX_LENGTH
            } else
                maxLength
        }
        mMaxLength = fixMaxLength
        // A new filter is installed so the new limit applies to later input.
        filters = arrayOf(PinPwdFormatterFilter(fixMaxLength))
        mInputType = inputType
        mInputStyle = inputStyle
        // A new layout is needed because the slot size depends on mMaxLength.
        requestLayout()
        invalidate()
    }

    fun currentInputType(): Int = mInputType

    /**
     * A value of 1 or less would make the (mMaxLength - 1) divisors in onDraw zero or negative.
     */
    private fun isPossibleLength(maxLength: Int) = maxLength in 2..MAX_LENGTH

}
