/*
 * Carries one mutable Boolean flag, type, as a BaseItem data class.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class RefreshUserInfoEvent(
        var type: Boolean
) : BaseItem()
