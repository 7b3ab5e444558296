// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** Called when the time picker's confirm button is pressed, with the chosen moment. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
