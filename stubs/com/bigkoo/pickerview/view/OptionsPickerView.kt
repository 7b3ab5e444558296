// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData

/**
 * Up to three linked wheels: the second shows options2Items[first index], the third
 * options3Items[first][second]. Labels come from IPickerViewData.getPickerViewText(), otherwise
 * toString(). Confirm reports the three indexes (0 for a wheel without a list).
 */
class OptionsPickerView<T> internal constructor(
    context: Context,
    style: PickerStyle,
    private val listener: OnOptionsSelectListener
) : BasePickerView(context, style) {

    private var items1: List<T> = emptyList()
    private var items2: List<List<T>>? = null
    private var items3: List<List<List<T>>>? = null

    private val wheel1 = addWheel()
    private val wheel2 = addWheel()
    private val wheel3 = addWheel()

    init {
        wheel1.setOnValueChangedListener { _, _, _ -> refreshLinked() }
        wheel2.setOnValueChangedListener { _, _, _ -> refreshLinked() }
        refreshLinked()
    }

    /** Replaces the lists; every wheel goes back to its first row. */
    fun setPicker(
        options1Items: List<T>,
        options2Items: List<List<T>>? = null,
        options3Items: List<List<List<T>>>? = null
    ) {
        items1 = options1Items
        items2 = options2Items
        items3 = options3Items
        fill(wheel1, items1, 0)
        wheel2.value = 0
        wheel3.value = 0
        refreshLinked()
    }

    override fun onConfirm(v: View) {
        // With nothing to choose there is no index to report.
        if (items1.isEmpty()) return
        val o1 = wheel1.value
        val o2 = if (sub2(o1).isNullOrEmpty()) 0 else wheel2.value
        val o3 = if (sub3(o1, o2).isNullOrEmpty()) 0 else wheel3.value
        listener.onOptionsSelect(o1, o2, o3, v)
    }

    private fun sub2(o1: Int): List<T>? = items2?.getOrNull(o1)

    private fun sub3(o1: Int, o2: Int): List<T>? = items3?.getOrNull(o1)?.getOrNull(o2)

    /** Refills the second and third wheels for the current upper choices, keeping indexes in range. */
    private fun refreshLinked() {
        fill(wheel1, items1, wheel1.value)
        wheel2.visibility = if (items2 == null) View.GONE else View.VISIBLE
        fill(wheel2, sub2(wheel1.value), wheel2.value)
        wheel3.visibility = if (items3 == null) View.GONE else View.VISIBLE
        fill(wheel3, sub3(wheel1.value, wheel2.value), wheel3.value)
    }

    /** An empty or missing list shows one blank row. */
    private fun fill(wheel: android.widget.NumberPicker, list: List<T>?, index: Int) {
        if (list.isNullOrEmpty()) {
            fillWheel(wheel, 0, 0, 0) { "" }
        } else {
            fillWheel(wheel, 0, list.size - 1, index) { label(list[it]) }
        }
    }

    private fun label(item: T): String = when (item) {
        null -> ""
        is IPickerViewData -> item.getPickerViewText() ?: ""
        else -> item.toString()
    }
}
