/*
 * Shows a caller-supplied adapter as a list in a dialog that closes on an outside touch, with an
 * optional title. setTitle may be called before or after the dialog is created: it stores the
 * title and updates the view if one exists, and init in onCreate applies the stored title or hides
 * the title view when it is empty.
 */
package com.android.common.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.android.common.R

class SelectedListDialog(context: Context, private val adapter: BaseAdapter) :
    Dialog(context, R.style.CommonBaseDialog) {

    private var title: String = ""

    init {
        setCanceledOnTouchOutside(true)
    }

    fun setTitle(title: String) {
        this.title = title
        // Before onCreate sets the layout the lookup finds nothing, so only the stored title is
        // kept.
        if (null != findViewById<TextView>(R.id.tv_title)) {
            (findViewById<TextView>(R.id.tv_title)).text = title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_selected_list)
        init()
    }

    private fun init() {
        findViewById<ListView>(R.id.lv_content).adapter = adapter
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title).text = title
        } else {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }

    }


}
