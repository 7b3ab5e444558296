// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.PickerStyle
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

/**
 * Collects the time picker's settings. Without setDate it starts at now; without setRangDate the
 * range is 1900-01-01 to 2100-12-31; without setType only year, month and day are shown.
 */
class TimePickerBuilder(
    private val context: Context,
    private val listener: OnTimeSelectListener
) {
    private val style = PickerStyle()
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var date: Calendar? = null
    private var start: Calendar? = null
    private var end: Calendar? = null

    /** Which of year, month, day, hour, minute, second get a wheel. */
    fun setType(type: BooleanArray): TimePickerBuilder = apply { this.type = type.copyOf() }

    fun setDate(date: Calendar?): TimePickerBuilder = apply { this.date = date }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder = apply {
        start = startDate
        end = endDate
    }

    /** The stand-in always shows the picker in a dialog. */
    fun isDialog(isDialog: Boolean): TimePickerBuilder = apply { style.isDialog = isDialog }

    /** Accepted for the callers; a NumberPicker always shows three rows. */
    fun setItemVisibleCount(count: Int): TimePickerBuilder = this

    /** Accepted for the callers; a NumberPicker spaces its rows itself. */
    fun setLineSpacingMultiplier(multiplier: Float): TimePickerBuilder = this

    /** Accepted for the callers; a NumberPicker fades its outer rows itself. */
    fun isAlphaGradient(isAlphaGradient: Boolean): TimePickerBuilder = this

    fun setCancelColor(color: Int): TimePickerBuilder = apply { style.cancelColor = color }

    fun setSubmitColor(color: Int): TimePickerBuilder = apply { style.submitColor = color }

    fun setTextColorCenter(color: Int): TimePickerBuilder = apply { style.textColorCenter = color }

    fun setTextColorOut(color: Int): TimePickerBuilder = apply { style.textColorOut = color }

    fun build(): TimePickerView = TimePickerView(context, style.copy(), type, date, start, end, listener)
}
