// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * Wheels for year, month, day, hour, minute and second; type says which are shown. The choice is
 * kept inside [start, end], and each wheel offers only the values that keep it there. Fields
 * without a wheel keep their value from the initial date. Confirm reports the chosen moment.
 */
class TimePickerView internal constructor(
    context: Context,
    style: PickerStyle,
    type: BooleanArray,
    date: Calendar?,
    start: Calendar?,
    end: Calendar?,
    private val listener: OnTimeSelectListener
) : BasePickerView(context, style) {

    private val rangeStart: Calendar
    private val rangeEnd: Calendar
    private var current: Calendar
    private val wheels = FIELDS.map { addWheel() }

    init {
        val from = copyOf(start) ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
        val to = copyOf(end) ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
        rangeStart = if (from.after(to)) to else from
        rangeEnd = if (from.after(to)) from else to
        current = clamp(copyOf(date) ?: Calendar.getInstance())
        wheels.forEachIndexed { i, wheel ->
            wheel.visibility = if (type.getOrElse(i) { false }) View.VISIBLE else View.GONE
            wheel.setOnValueChangedListener { _, _, newVal -> onWheelChanged(i, newVal) }
        }
        refresh()
    }

    override fun onConfirm(v: View) {
        listener.onTimeSelect(current.time, v)
    }

    private fun onWheelChanged(index: Int, newValue: Int) {
        val values = IntArray(FIELDS.size) { current.get(FIELDS[it]) }
        values[index] = newValue
        val next = current.clone() as Calendar
        // The day is set last, cut to the chosen month's length (31 January -> February gives 28/29).
        next.set(Calendar.DAY_OF_MONTH, 1)
        next.set(Calendar.YEAR, values[0])
        next.set(Calendar.MONTH, values[1])
        next.set(Calendar.DAY_OF_MONTH, minOf(values[2], next.getActualMaximum(Calendar.DAY_OF_MONTH)))
        next.set(Calendar.HOUR_OF_DAY, values[3])
        next.set(Calendar.MINUTE, values[4])
        next.set(Calendar.SECOND, values[5])
        current = clamp(next)
        refresh()
    }

    /** Each wheel runs from the field's smallest to largest value, narrowed at the range ends. */
    private fun refresh() {
        FIELDS.forEachIndexed { i, field ->
            val atStart = (0 until i).all { current.get(FIELDS[it]) == rangeStart.get(FIELDS[it]) }
            val atEnd = (0 until i).all { current.get(FIELDS[it]) == rangeEnd.get(FIELDS[it]) }
            val min = if (atStart) rangeStart.get(field) else current.getActualMinimum(field)
            val max = if (atEnd) rangeEnd.get(field) else current.getActualMaximum(field)
            val offset = if (field == Calendar.MONTH) 1 else 0
            fillWheel(wheels[i], min, max, current.get(field)) { "${it + offset}${SUFFIXES[i]}" }
        }
    }

    private fun clamp(c: Calendar): Calendar = when {
        c.before(rangeStart) -> rangeStart.clone() as Calendar
        c.after(rangeEnd) -> rangeEnd.clone() as Calendar
        else -> c
    }

    private fun copyOf(c: Calendar?): Calendar? = c?.clone() as Calendar?

    private companion object {
        val FIELDS = intArrayOf(
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
        )
        val SUFFIXES = arrayOf("年", "月", "日", "时", "分", "秒")
    }
}
