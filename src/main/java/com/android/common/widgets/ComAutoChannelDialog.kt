/*
 * Dialog that shows a title, a message or a custom view, and a close label that counts down the
 * seconds before the dialog closes itself. Setters store their values and also update views if the
 * layout already exists. onCreate inflates the layout and applies the stored values. onStart
 * starts the countdown, and both a close tap and the end of the timer dismiss the dialog and then
 * notify the optional listener.
 */
package com.android.common.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.common.R
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods

/**
 * time is the countdown length in seconds, 3 unless given.
 */
class ComAutoChannelDialog(context: Context, private val time: Int = 3) : Dialog(context, R.style.CommonBaseDialog) {

    private var customView: View? = null
    private var title: String = ""
    private var contentStr: String = ""
    private var dismissListener: OnDismissListener? = null
    /**
     * Used as a format pattern that receives the remaining seconds.
     */
    private var closeStr:String=  AppMethods.getResString(R.string.base_self_motion_close)
    init {
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false)

    }


    /**
     *  [ get 等待时间；单位 ：秒]
    *
    * @return
    *
    */
    fun getTime(): Int {
        return time;
    }

    /**
     *  [ 关闭事件监听 ]
    *
    * @param dismissListener
    *
    */
    fun setOnClickCommon(dismissListener: OnDismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     *  [ 设置标题内容；
    *         默认情况下，不显示 ；
    *  ]
    *
    * @param title
    *
    */
    fun setTitle(title: String) {
        this.title = title;
        // Returns null before onCreate inflates the layout; init then applies the stored title.
        if (findViewById<TextView>(R.id.title_tv) != null) {
            findViewById<TextView>(R.id.title_tv).text = title
        }
    }

    /**
     *  [ 设置主显示内容；按需设置 ；
    *  ]
    *
    * @param contentStr
    *
    */
    fun setContentStr(contentStr: String) {
        this.contentStr = contentStr;
        if (findViewById<TextView>(R.id.content_tv) != null) {
            findViewById<TextView>(R.id.content_tv).text = contentStr
        }
    }

    /**
     *  [ 可以设置自己的主显示内容；]
    *
    * @param customView
    *
    */
    fun setCustomView(customView: View) {
        this.customView = customView;
        if (findViewById<LinearLayout>(R.id.linear_dc_content) != null) {
            // Before onCreate the view is only stored, and init adds it later.
            findViewById<TextView>(R.id.content_tv).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.linear_dc_content).addView(customView);
        }
    }

    /**
     *  [ 设置关闭显示中文字符；这里只传入字符串显示内容；
     *  比如自动关闭，直接传入" 自动关闭 " ；
     *  最终显示: 自动关闭(XXs)
    *
    * @param mCloseStr
    *
    */
    fun setCloseStr(mCloseStr:String){
        if(!TextUtils.isEmpty(mCloseStr)){
            // Wraps the current pattern in parentheses after the new text, so "Auto close" turns
            // pattern P into "Auto close(P)"; a second call nests it again.
            closeStr=mCloseStr+"("+closeStr+")";
        }
        if (findViewById<TextView>(R.id.close_tv) != null) {
            findViewById<TextView>(R.id.close_tv).text = String.format(closeStr, time)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_auto_channel_common)
        init();
        setActions();
    }

    override fun onStart() {
        super.onStart()
        // Started on every show, so a dialog shown again closes itself again.
        closeCountDownTimer.start();
    }
    /**
     *  [ 初始化显示 ]
     *
     */
    private fun init() {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.title_tv).text = title
        } else {
            findViewById<TextView>(R.id.title_tv).visibility = View.GONE;
        }
        // The label shows the full time before the first tick.
        findViewById<TextView>(R.id.close_tv).text = String.format(closeStr, time)
        if (customView != null) {
            findViewById<TextView>(R.id.content_tv).visibility=View.GONE;
            findViewById<LinearLayout>(R.id.linear_dc_content).addView(customView);
        } else {
            findViewById<TextView>(R.id.content_tv).text = contentStr;
        }
    }

    /**
     *  [ 添加点击事件]
     *
     */
    private fun setActions() {
        findViewById<TextView>(R.id.close_tv).debounceClick {
            // Cancelling first stops onFinish from dismissing and notifying a second time.
            closeCountDownTimer.cancel()
            dismiss()
            this.dismissListener?.dismiss()
        }
    }
    /**
     *  [ 倒计时 ]
    *
    *
    */
    private val closeCountDownTimer: CountDownTimer by lazy {
        // Created on first start; a time of 3 gives a 3000 ms countdown that ticks every second.
        object : CountDownTimer((time * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds the remaining seconds up: 2400 ms left shows 3, and 400 ms left shows 1.
                findViewById<TextView>(R.id.close_tv).text = String.format(closeStr,millisUntilFinished / 1000 + 1)
            }

            /**
             * Closes the dialog and notifies the listener, just as tapping the close label does.
             */
            override fun onFinish() {
                dismiss()
                dismissListener?.dismiss()
            }
        }
    }

    /**
     *  [ 关闭事件回调 ]
    *
    */
    interface OnDismissListener {
        /**
         * Called after the dialog is dismissed, either by the close label or by the countdown.
         */
        fun dismiss();
    }
}
