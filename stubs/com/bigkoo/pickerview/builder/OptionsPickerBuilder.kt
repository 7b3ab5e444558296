// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.PickerStyle

/** Collects the options picker's look; build() makes the picker, whose lists come from setPicker. */
class OptionsPickerBuilder(
    private val context: Context,
    private val listener: OnOptionsSelectListener
) {
    private val style = PickerStyle()

    /** The stand-in always shows the picker in a dialog. */
    fun isDialog(isDialog: Boolean): OptionsPickerBuilder = apply { style.isDialog = isDialog }

    fun setTitleText(text: String?): OptionsPickerBuilder = apply { style.title = text }

    fun setCancelColor(color: Int): OptionsPickerBuilder = apply { style.cancelColor = color }

    fun setSubmitColor(color: Int): OptionsPickerBuilder = apply { style.submitColor = color }

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = apply { style.textColorCenter = color }

    fun setTextColorOut(color: Int): OptionsPickerBuilder = apply { style.textColorOut = color }

    fun setDividerColor(color: Int): OptionsPickerBuilder = apply { style.dividerColor = color }

    /** In sp. */
    fun setContentTextSize(size: Int): OptionsPickerBuilder = apply { style.contentTextSize = size }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, style.copy(), listener)
}
