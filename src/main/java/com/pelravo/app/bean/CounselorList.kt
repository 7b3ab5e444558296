/*
 * One page of counselors, held as User records, with page count and total.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class CounselorList(
    var list:List<User>,
    var pages:Int?,
    var total:Int?
) : BaseItem()
