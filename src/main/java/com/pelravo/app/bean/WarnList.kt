/*
 * Carries a nullable list of PsychometryWarn items with nullable pages and total counts.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class WarnList(var list:List<PsychometryWarn>?,
                    var pages:Int?,
                    var total:Int?):BaseItem()
