/*
 * Appointment record with a status code, its display name, the user and the creation date.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Appointment(
    var id:String?,
    var vcStatus:String?,
    var statusName:String?,
    var user:User?,
    var createDate:String?
) : BaseItem()
