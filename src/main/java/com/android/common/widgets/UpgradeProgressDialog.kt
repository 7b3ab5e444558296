/*
 * Shows a download progress dialog with a bar, a percentage, a "done/total" size line and an OK
 * button that resets the views, notifies the listener and then dismisses. Callers pass either raw
 * byte counts through updateProgress or a 0–100 percentage plus a total through updatePercentage,
 * and both format sizes with getAppSize. Views are looked up on every call, so updates must come
 * after show() has run onCreate and set the content view. The bottom bar's visibility is kept in
 * mFlag, so it can be set before or after creation.
 */
package com.android.common.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.android.common.R
import com.android.common.ktextensions.debounceClick
import java.text.DecimalFormat

class UpgradeProgressDialog(context: Context) : Dialog(context, R.style.CommonBaseDialog) {
    /**
     * Remembered visibility of the bottom bar, where false hides it; onCreate applies whatever was
     * set before the view existed.
     */
    private var mFlag: Boolean = false
    private var onClickCommon: OnUpdateOkClickListener? = null
    /**
     * Cached "/total" suffix, filled on the first updatePercentage call and not cleared by
     * resetView, so totals passed on later calls are not shown.
     */
    private var mTotalSize = ""

    init {
        setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_upgrade_progress)
        findViewById<TextView>(R.id.ok_tv)
                .debounceClick {
                    resetView()
                    onClickCommon?.onOkClicked()
                    dismiss()
                }
        // Runs after the init block, and a non-cancelable dialog ignores back presses and outside
        // touches.
        setCancelable(false)
        setCancelBtnEnable()
    }

    override fun show() {
        super.show()
        // Runs after super.show(), which creates the dialog on first show, so the views exist and
        // every show starts from 0%.
        resetView()
    }

    private fun resetView() {
        findViewById<ProgressBar>(R.id.download_progress_pb).max = 100
        findViewById<ProgressBar>(R.id.download_progress_pb).progress = 0
        findViewById<TextView>(R.id.download_percent_tv).text = "0%"
        findViewById<TextView>(R.id.download_size_tv).text = "0M/0M"
    }

    private fun setCancelBtnEnable() {
        // Safe call, because the layout may not be set yet when setCancelBtnEnable(flag) is called
        // before the first show.
        findViewById<LinearLayout>(R.id.linear_upgrade_bottom)?.visibility = if (mFlag) View.VISIBLE else View.GONE
    }

    fun setCancelBtnEnable(flag: Boolean) {
        mFlag = flag
        setCancelBtnEnable()
    }

    fun setOnClickCommon(onClickCommon: OnUpdateOkClickListener) {
        this.onClickCommon = onClickCommon
    }

    /**
     * Example: a total of 2097152 with 1048576 downloaded gives a bar at 1048576 of 2097152, "50%"
     * and "1.00M/2.00M"; a negative total shows zeros.
     */
    fun updateProgress(totalLength: Long, downloadLength: Long) {
        findViewById<ProgressBar>(R.id.download_progress_pb).max = 0
        findViewById<ProgressBar>(R.id.download_progress_pb).progress = 0
        if (totalLength < 0) {
            findViewById<TextView>(R.id.download_percent_tv).text = "0%"
            findViewById<TextView>(R.id.download_size_tv).text = "0M/0M"
            return
        }
        findViewById<ProgressBar>(R.id.download_progress_pb).max = totalLength.toInt()
        findViewById<ProgressBar>(R.id.download_progress_pb).progress = downloadLength.toInt()
        findViewById<TextView>(R.id.download_percent_tv).text = getNotiPercent(downloadLength, totalLength)
        findViewById<TextView>(R.id.download_size_tv).text = StringBuilder().append(getAppSize(downloadLength).toString()).append("/").append(getAppSize(totalLength)).toString()
    }

    fun updatePercentage(progress: Int, total: Long) {

        if (mTotalSize.isEmpty()) {
            mTotalSize = getAppSize(total).toString()
            mTotalSize = "/$mTotalSize"
            findViewById<ProgressBar>(R.id.download_progress_pb).max = 100
        }

        findViewById<ProgressBar>(R.id.download_progress_pb).progress = progress

        // Derives the downloaded bytes from the percentage, so 40 of 10485760 gives 4194304, shown
        // as "4.00M/10.00M".
        val sb = getAppSize(((progress / 100f) * total).toLong()).toString() + mTotalSize

        findViewById<TextView>(R.id.download_size_tv).text = sb
        findViewById<TextView>(R.id.download_percent_tv).text = progress.toString() + "%"
    }

    interface OnUpdateOkClickListener {
        fun onOkClicked()
    }

    companion object {

        private const val MB_2_BYTE = 1024L * 1024L
        private const val KB_2_BYTE = 1024L
        private val DOUBLE_DECIMAL_FORMAT = DecimalFormat("0.00")

        /**
         * Uses the largest unit that fits, with two decimals: 1572864 gives "1.50M", 2048 gives
         * "2.00K" and 500 gives "500B", while zero or negative gives "0M".
         */
        private fun getAppSize(size: Long): CharSequence {
            if (size <= 0) {
                return "0M"
            }
            return when {
                size >= MB_2_BYTE -> {
                    val stringBuilder = StringBuilder(16)
                    stringBuilder.append((DOUBLE_DECIMAL_FORMAT.format(size.toDouble() / MB_2_BYTE.toDouble())))
                    stringBuilder.append("M")
                    stringBuilder
                }
                size >= KB_2_BYTE -> {
                    val stringBuilder = StringBuilder(16)
                    stringBuilder.append(DOUBLE_DECIMAL_FORMAT.format(size.toDouble() / KB_2_BYTE.toDouble()))
                    stringBuilder.append("K")
                    stringBuilder
                }
                else -> size.toString() + "B"
            }

        }

        /**
         * Truncates to a whole percent, so 50 of 200 gives "25%"; progress above max gives "100%",
         * and zero or negative inputs give "0%".
         */
        private fun getNotiPercent(progress: Long, max: Long): String {
            var percent = 100
            if (progress > 0 && max > 0) {
                if (progress <= max) {
                    percent = (progress.toDouble() / max.toDouble() * 100.0).toInt()
                }
            } else {
                percent = 0
            }
            return StringBuilder(16).append(percent).append("%").toString()
        }
    }

}
