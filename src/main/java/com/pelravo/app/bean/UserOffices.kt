/*
 * Groups a list of Office entries with a parentOfficeId string; neither field is nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class UserOffices(var offices:List<Office>,
                       var parentOfficeId:String):BaseItem()
