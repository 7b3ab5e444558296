// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.bigkoo.pickerview.listener

import android.view.View

/**
 * Called when the options picker's confirm button is pressed, with the index chosen on each wheel
 * (0 for a wheel that has no list) and the button that was clicked.
 */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
