// Small stand-in for the unserved third-party Android-PickerView SDK, written from the app's callers.
package com.contrarywind.interfaces

/**
 * An item that supplies its own label for a picker wheel. Items that do not implement it are
 * shown through toString().
 */
interface IPickerViewData {
    fun getPickerViewText(): String?
}
