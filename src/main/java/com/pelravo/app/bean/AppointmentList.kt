/*
 * One page of appointments with page count and total; the list itself is non-null.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class AppointmentList(
    var list:List<Appointment>,
    var pages:Int?,
    var total:Int?
) : BaseItem()
