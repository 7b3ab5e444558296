package com.pelravo.app.ui.message.view

import com.android.base.common.MvpViewCommon

/**
 * View contract that is told through saveSuccess when a message has been stored.
 */
interface MessageAddView : MvpViewCommon {
    fun saveSuccess()
}
