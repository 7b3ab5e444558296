/*
 * Pairs a nation id with its name and supplies that name as picker text.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem
import com.contrarywind.interfaces.IPickerViewData

data class Nation(
    var id: String?,
    var nation: String?
) : BaseItem(), IPickerViewData {
    override fun getPickerViewText(): String? = nation
}
