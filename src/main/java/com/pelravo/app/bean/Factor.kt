/*
 * Factor record of three nullable strings: id, vcName and vcNum.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Factor( var id:String?, var vcName: String?, var vcNum:String?) : BaseItem()
