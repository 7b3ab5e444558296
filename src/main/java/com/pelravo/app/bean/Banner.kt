/*
 * Read-only banner record with title, path and redirect URL, all nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Banner(
    val title:String?,
    val path:String?,
    val redirectUrl:String?
) : BaseItem()
