/*
 * Shows a modal dialog with a title, a content text, an OK button and an optional cancel button,
 * built from the base_dialog_ios_common layout. Each setter stores its value and writes it to its
 * view only once the layout exists. onCreate inflates the layout, init() applies all stored
 * fields, and setActions() connects both buttons to the listener. Setters therefore work before or
 * after show(). A click can close the dialog first and then calls the listener with the dialog.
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

class CommonIOSDialog(context: Context) : Dialog(context, R.style.CommonBaseDialog) {
    init {
        // Outside touches never close the dialog.
        setCanceledOnTouchOutside(false)
    }

    private var onClickCommon: OnDialogClickCommonImpl? = null
    private var title = ""
    private var contentStr = ""
    private var okStr = ""
    private var cancelStr = ""

    //是否显示 cancel
    private var isShowCancel = true

    //是否自动消失
    private var autoDismiss = true

    /**
     * Replaces any earlier listener; autoDismiss defaults to true, which closes the dialog on
     * every button click.
     */
    fun setOnClickCommon(onClickCommon: OnDialogClickCommonImpl, autoDismiss: Boolean = true) {
        this.onClickCommon = onClickCommon
        this.autoDismiss = autoDismiss
    }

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


    /**
     * An empty text falls back to the built-in default label, both here and in init(), so the OK
     * button is never blank.
     */
    fun setOkStr(okStr: String) {
        this.okStr = okStr
        if (findViewById<TextView>(R.id.ok_tv) != null) {
            if (!TextUtils.isEmpty(okStr)) {
                findViewById<TextView>(R.id.ok_tv)!!.text = okStr
            } else {
                findViewById<TextView>(R.id.ok_tv)!!.text = "确定"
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
     * Shows or hides cancel together with divider_v, keeping the two in step before or after
     * creation.
     */
    fun setShowCancel(showCancel: Boolean) {
        isShowCancel = showCancel
        if (findViewById<TextView>(R.id.cancel_tv) != null) {
            findViewById<TextView>(R.id.cancel_tv)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        }
        if (findViewById<View>(R.id.divider_v) != null) {
            findViewById<View>(R.id.divider_v)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_ios_common)
        init()
        setActions()
    }

    /**
     * Every lookup uses !!, so the layout must contain each id; an empty title stays hidden until
     * setTitle gives it text.
     */
    private fun init() {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.title_tv)!!.text = title
        } else {
            findViewById<TextView>(R.id.title_tv)!!.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(okStr)) {
            findViewById<TextView>(R.id.ok_tv)!!.text = okStr
        } else {
            findViewById<TextView>(R.id.ok_tv)!!.text = "确定"
        }
        if (!TextUtils.isEmpty(cancelStr)) {
            findViewById<TextView>(R.id.cancel_tv)!!.text = cancelStr
        } else {
            findViewById<TextView>(R.id.cancel_tv)!!.text = "取消"
        }
        findViewById<TextView>(R.id.content_tv)!!.text = contentStr
        findViewById<TextView>(R.id.cancel_tv)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        findViewById<View>(R.id.divider_v)!!.visibility = if (isShowCancel) View.VISIBLE else View.GONE
    }

    /**
     * With autoDismiss the dialog is dismissed before the listener runs; without it the listener
     * gets the still-open dialog and must close it.
     */
    private fun setActions() {
        findViewById<TextView>(R.id.cancel_tv)!!.debounceClick {
            if (autoDismiss) dismiss()
            onClickCommon?.clickCommonCancel(this)
        }
        findViewById<TextView>(R.id.ok_tv)!!.debounceClick {
            if (autoDismiss) dismiss()
            onClickCommon?.clickCommonOk(this)
        }
    }

    /**
     * Only clickCommonOk must be implemented; by default a cancel click does nothing beyond the
     * optional auto-dismiss.
     */
    interface OnDialogClickCommonImpl {
        fun clickCommonOk(dialog: Dialog)
        fun clickCommonCancel(dialog: Dialog) {}
    }
}
