// Working replacement of Android-PickerView's IPickerViewData (com.contrarywind.interfaces), written from
// this project's callers: the text an option shows in its wheel.
package com.contrarywind.interfaces

interface IPickerViewData {
    fun getPickerViewText(): String
}
