package com.pelravo.app.ui.message.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Message

/**
 * View contract that receives one message, which may be null, for display.
 */
interface MessageDetailView : MvpViewCommon {
    fun showDetail(msg: Message?)
}
