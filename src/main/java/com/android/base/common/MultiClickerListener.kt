/*
 * Click listener that calls onMultiClick once mTimes clicks fall within millis milliseconds.
 */
package com.android.base.common

import android.os.SystemClock
import android.view.View

abstract class MultiClickerListener(private val mTimes: Int = 5, private val millis: Int = 1000) : View.OnClickListener {
    private val mHits = LongArray(mTimes)

    override fun onClick(v: View) {
        // Shifting left drops the oldest time. With the defaults, the check compares the latest
        // click with the one four clicks earlier.
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间相差不超过millis，即为多次点击
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        if (mHits[mHits.size -1] - mHits[0] <= millis) {
            onMultiClick(v)
        }
    }

    /**
     * 点击事件
     *
     *
     * 根据v进行判定是哪个控件多次点击
     *
     *
     * @param v
     */
    abstract fun onMultiClick(v: View)
}
