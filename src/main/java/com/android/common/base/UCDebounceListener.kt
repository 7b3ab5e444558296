/*
 * Runs performClick, then ignores further clicks until a runnable posted on the view 500 ms later
 * re-enables them.
 */
package com.android.common.base

import android.view.View

abstract class UCDebounceListener : View.OnClickListener {
    private var canClick = true

    private val mChecker = Runnable { this.canClick = true }


    override fun onClick(v: View) {
        if (canClick) {
            performClick(v)
            canClick = false
            v.postDelayed(mChecker, 500)
        }
    }

    abstract fun performClick(v: View)
}
