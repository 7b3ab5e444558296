package com.pelravo.app.ui.message.view

import com.android.base.common.MvpViewCommon

/**
 * View contract with a single saveSuccess callback.
 */
interface MessagePermission : MvpViewCommon {
    fun saveSuccess()
}
