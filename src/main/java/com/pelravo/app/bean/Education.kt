/*
 * Education option holding a value and a label, shown in a picker view.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem
import com.contrarywind.interfaces.IPickerViewData

data class Education (
    var value:String?,
    var label:String?
) : BaseItem() , IPickerViewData{
    /**
     * The picker displays the label; a null label is passed through unchanged.
     */
    override fun getPickerViewText(): String? = label
}
