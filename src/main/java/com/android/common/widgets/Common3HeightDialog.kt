/*
 * Shows a modal dialog with a title, a content text, two action buttons and an optional cancel
 * button, built from the base_dialog_height_common layout. Each setter stores its value in a field
 * and, once the layout exists, also writes it to the view. onCreate inflates the layout, init()
 * applies every stored field, and setActions() wires the clicks. Setters can therefore be called
 * before or after show(). Each click can dismiss the dialog and then reports to one listener,
 * passing the dialog itself.
 */
package com.android.common.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.android.common.R
import com.android.common.ktextensions.debounceClick

class Common3HeightDialog(context: Context) : Dialog(context, R.style.CommonBaseDialog) {
    init {
        // Touches outside the window never close the dialog, so it is normally closed through its
        // buttons.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Holds one listener and stays null until setOnClickCommon is called; until then a click can
     * only dismiss.
     */
    private var onClickCommon: OnDialogClickCommonImpl? = null
    /**
     * These texts wait here until init() reads them in onCreate; there an empty button text falls
     * back to a built-in default label.
     */
    private var title = ""
    private var contentStr = ""
    private var firstBtnStr = ""
    private var secondBtnStr = ""
    private var cancelStr = ""

    //是否显示 cancel
    private var isShowCancel = true

    //是否自动消失
    private var autoDismiss = true
    /**
     * Replaces any earlier listener; with autoDismiss false the dialog stays open after a click,
     * and the callback must dismiss it through the Dialog it receives.
     */
    fun setOnClickCommon(onClickCommon: OnDialogClickCommonImpl, autoDismiss: Boolean = true) {
        this.onClickCommon = onClickCommon
        this.autoDismiss = autoDismiss
    }

    /**
     * Before onCreate the lookup finds no view, so only the field changes and init() applies it
     * later; afterwards the view is updated directly.
     */
    fun setTitle(title: String) {
        this.title = title
        if (findViewById<TextView>(R.id.title_tv) != null) {
            findViewById<TextView>(R.id.title_tv)!!.text = title
            findViewById<TextView>(R.id.title_tv)!!.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        }
    }

    fun setContentStr(contentStr: String) {
        this.contentStr = contentStr
        if (findViewById<TextView>(R.id.content_tv) != null) {
            findViewById<TextView>(R.id.content_tv)!!.text = contentStr
        }
    }

    fun setFirstStr(firstBtnStr: String) {
        this.firstBtnStr = firstBtnStr
        if (findViewById<TextView>(R.id.first_btn_tv) != null) {
            // Outside init(), an empty text leaves the button blank rather than showing a default
            // label.
            if (!TextUtils.isEmpty(firstBtnStr)) {
                findViewById<TextView>(R.id.first_btn_tv)!!.text = firstBtnStr
            } else {
                findViewById<TextView>(R.id.first_btn_tv)!!.text = ""
            }
        }
    }

    fun setSecondStr(secondBtnStr: String) {
        this.secondBtnStr = secondBtnStr
        if (findViewById<TextView>(R.id.second_btn_tv) != null) {
            if (!TextUtils.isEmpty(secondBtnStr)) {
                findViewById<TextView>(R.id.second_btn_tv)!!.text = secondBtnStr
            } else {
                findViewById<TextView>(R.id.second_btn_tv)!!.text = ""
            }
        }
    }

    fun setCancelStr(cancelStr: String) {
        this.cancelStr = cancelStr
        if (findViewById<TextView>(R.id.cancel_tv) != null) {
            if (!TextUtils.isEmpty(cancelStr)) {
                findViewById<TextView>(R.id.cancel_tv)!!.text = cancelStr
            } else {
                findViewById<TextView>(R.id.cancel_tv)!!.text = "取消"
            }
        }
    }

    /**
     * The cancel button and its divider always share one visibility.
     */
    fun setShowCancel(showCancel: Boolean) {
        isShowCancel = showCancel
        if (findViewById<TextView>(R.id.cancel_tv) != null) {
            findViewById<TextView>(R.id.cancel_tv)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        }
        if (findViewById<View>(R.id.divider_v_h) != null) {
            findViewById<View>(R.id.divider_v_h)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        }
    }

    /**
     * setContentView must run before init() and setActions(), whose !! lookups throw if the layout
     * lacks any of the ids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_height_common)
        init()
        setActions()
    }

    private fun init() {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.title_tv)!!.text = title
        } else {
            // An empty title hides the view; a title set later through setTitle shows it again.
            findViewById<TextView>(R.id.title_tv)!!.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(firstBtnStr)) {
            findViewById<TextView>(R.id.first_btn_tv)!!.text = firstBtnStr
        } else {
            findViewById<TextView>(R.id.first_btn_tv)!!.text = "确定"
        }
        if (!TextUtils.isEmpty(secondBtnStr)) {
            findViewById<TextView>(R.id.second_btn_tv)!!.text = secondBtnStr
        } else {
            findViewById<TextView>(R.id.second_btn_tv)!!.text = "确定"
        }
        if (!TextUtils.isEmpty(cancelStr)) {
            findViewById<TextView>(R.id.cancel_tv)!!.text = cancelStr
        } else {
            findViewById<TextView>(R.id.cancel_tv)!!.text = "取消"
        }
        findViewById<TextView>(R.id.content_tv)!!.text = contentStr
        findViewById<TextView>(R.id.cancel_tv)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        findViewById<View>(R.id.divider_v_h)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
    }

    /**
     * Each handler dismisses first when autoDismiss is set and then calls the listener, so the
     * callback sees an already dismissed dialog.
     */
    private fun setActions() {
        findViewById<TextView>(R.id.cancel_tv)!!.debounceClick {
            if (autoDismiss) dismiss()
            onClickCommon?.clickCommonCancel(this)
        }
        findViewById<TextView>(R.id.first_btn_tv)!!.debounceClick {
            if (autoDismiss) dismiss()
            onClickCommon?.clickCommonFirst(this)
        }
        findViewById<TextView>(R.id.second_btn_tv)!!.debounceClick {
            if (autoDismiss) dismiss()
            onClickCommon?.clickCommonSecond(this)
        }
    }

    /**
     * clickCommonCancel has an empty default body, so implementers only have to supply the first
     * two callbacks.
     */
    interface OnDialogClickCommonImpl {
        fun clickCommonFirst(dialog: Dialog)

        fun clickCommonSecond(dialog: Dialog)

        fun clickCommonCancel(dialog: Dialog) {}
    }
}
