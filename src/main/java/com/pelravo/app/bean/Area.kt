/*
 * Area record made of an id and a name, both nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Area(
    var id:String?,
    var name:String?
) : BaseItem()
