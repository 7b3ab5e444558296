package com.pelravo.app.ui.message.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Message

/**
 * View contract that receives message pages with the refresh flag the presenter passed, plus a
 * loading-finished signal.
 */
interface MessageView : MvpViewCommon {
    fun showMessageList(data: List<Message>?, refresh: Boolean)

    fun loadingFinish()
}
