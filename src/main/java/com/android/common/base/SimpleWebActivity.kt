/*
 * Concrete BaseWebActivity with a show helper that packs the URL and options into the extras read
 * in onCreate. The defaults give a title bar, the page's own title, no appended parameters and no
 * web back.
 */
package com.android.common.base

import android.content.Context
import android.content.Intent

class SimpleWebActivity : BaseWebActivity() {
    companion object {
        fun show(context: Context, url: String, showTitleBar: Boolean = true, title:String="",needAppend:Boolean=false,needWebBack:Boolean=false) {
            val intent = Intent(context, SimpleWebActivity::class.java)
            intent.putExtra(ARGS_STRING_URL, url)
            intent.putExtra(ARGS_SHOW_TITLE_BAR, showTitleBar)
            intent.putExtra(ARGS_STRING_TITLE, title)
            intent.putExtra(ARGS_NEED_APPEND, needAppend)
            intent.putExtra(ARGS_NEED_WEB_BACK, needWebBack)
            context.startActivity(intent)
        }
    }
}
