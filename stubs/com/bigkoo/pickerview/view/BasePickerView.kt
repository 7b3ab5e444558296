// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/** What the builders collect; the pickers read it when they build their views. */
internal class PickerStyle {
    var isDialog = true
    var title: String? = null
    var cancelColor: Int? = null
    var submitColor: Int? = null
    /** Applied to every row: NumberPicker has a single text color. */
    var textColorCenter: Int? = null
    /** Accepted for the callers; NumberPicker cannot color the outer rows apart from the center. */
    var textColorOut: Int? = null
    /** Accepted for the callers; NumberPicker draws its selection divider from the theme. */
    var dividerColor: Int? = null
    /** In sp. */
    var contentTextSize: Int? = null

    fun copy(): PickerStyle = PickerStyle().also {
        it.isDialog = isDialog
        it.title = title
        it.cancelColor = cancelColor
        it.submitColor = submitColor
        it.textColorCenter = textColorCenter
        it.textColorOut = textColorOut
        it.dividerColor = dividerColor
        it.contentTextSize = contentTextSize
    }
}

/**
 * The frame both pickers share: a dialog whose content is a full-screen FrameLayout holding, at
 * the bottom, a container with a bar ("取消", the title, "确定") above a row of NumberPicker wheels.
 * The dialog exists from construction, so callers can style its window before show(). Whatever
 * isDialog says, the picker is shown in this dialog.
 */
abstract class BasePickerView internal constructor(
    protected val context: Context,
    internal val style: PickerStyle
) {
    private val container = LinearLayout(context)
    private val pickerDialog = Dialog(context)

    /** The wheels go here, side by side. */
    protected val wheelRow = LinearLayout(context)

    init {
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(0xFFF5F5F5.toInt())

        val cancel = Button(context)
        cancel.text = "取消"
        cancel.isAllCaps = false
        cancel.background = null
        style.cancelColor?.let { cancel.setTextColor(it) }
        cancel.setOnClickListener { pickerDialog.dismiss() }

        val title = TextView(context)
        title.text = style.title ?: ""
        title.gravity = Gravity.CENTER
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        title.setTextColor(Color.BLACK)

        val submit = Button(context)
        submit.text = "确定"
        submit.isAllCaps = false
        submit.background = null
        style.submitColor?.let { submit.setTextColor(it) }
        submit.setOnClickListener { v ->
            pickerDialog.dismiss()
            onConfirm(v)
        }

        bar.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)))
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)))

        wheelRow.orientation = LinearLayout.HORIZONTAL
        wheelRow.gravity = Gravity.CENTER
        wheelRow.setPadding(dp(8), dp(8), dp(8), dp(8))

        container.orientation = LinearLayout.VERTICAL
        container.setBackgroundColor(Color.WHITE)
        // Taps on the sheet itself must not reach the root, which dismisses.
        container.isClickable = true
        container.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.addView(wheelRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val root = FrameLayout(context)
        root.addView(container, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        root.setOnClickListener { pickerDialog.dismiss() }

        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        pickerDialog.setContentView(root)
        pickerDialog.setCancelable(true)
        pickerDialog.setCanceledOnTouchOutside(true)
        pickerDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The dialog the picker shows in. Callers use both `dialog` and `getDialog()`, so the property
     * getter gets another JVM name to leave room for the function.
     */
    @get:JvmName("dialogProperty")
    val dialog: Dialog?
        get() = pickerDialog

    /**
     * Never null in this stub, even after isDialog(false); in the library's picker only dialog
     * mode has a dialog, and getDialog() otherwise gives null.
     */
    fun getDialog(): Dialog? = pickerDialog

    /** The sheet inside the dialog's FrameLayout root; callers replace its layout params. */
    @get:JvmName("dialogContainerLayoutProperty")
    val dialogContainerLayout: ViewGroup
        get() = container

    fun getDialogContainerLayout(): ViewGroup = container

    fun show() {
        if (!pickerDialog.isShowing) {
            pickerDialog.show()
        }
    }

    /** Called after the dialog is dismissed by the confirm button, with that button. */
    protected abstract fun onConfirm(v: View)

    /** A wheel styled from the builder's colors and text size, added to [wheelRow]. */
    protected fun addWheel(): NumberPicker {
        val wheel = NumberPicker(context)
        wheel.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            style.textColorCenter?.let { wheel.setTextColor(it) }
            style.contentTextSize?.let {
                wheel.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, it.toFloat(), context.resources.displayMetrics))
            }
        }
        wheelRow.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return wheel
    }

    /**
     * Gives [wheel] the values min..max labelled by [label], showing [value] (clamped). The labels
     * are cleared first so the range can change without the old labels being too short.
     */
    protected fun fillWheel(wheel: NumberPicker, min: Int, max: Int, value: Int, label: (Int) -> String) {
        wheel.setDisplayedValues(null)
        wheel.minValue = 0
        wheel.maxValue = max
        wheel.minValue = min
        wheel.displayedValues = Array(max - min + 1) { label(min + it) }
        wheel.value = value.coerceIn(min, max)
    }

    private fun dp(value: Int): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
