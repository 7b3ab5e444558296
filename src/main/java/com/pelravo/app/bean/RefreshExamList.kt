/*
 * Holds one mutable Boolean flag, type, in a BaseItem data class.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class RefreshExamList(
        var type: Boolean
) : BaseItem()
