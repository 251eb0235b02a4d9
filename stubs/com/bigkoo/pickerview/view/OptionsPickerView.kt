// Working replacement of Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), written from
// this project's callers: one wheel of options that returns the chosen option's index.
package com.bigkoo.pickerview.view

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.interfaces.IPickerViewData

class OptionsPickerView<T>(private val builder: OptionsPickerBuilder) : BasePickerView(
    builder.context, builder.decorView, builder.layoutRes, builder.customListener, builder.isDialog
) {
    private val wheel = addWheel(builder.textColorCenter, builder.contentTextSize)

    init {
        setPicker(emptyList())
    }

    fun setPicker(optionsItems: List<T>) {
        val texts = optionsItems.map { (it as? IPickerViewData)?.getPickerViewText() ?: it.toString() }
            .ifEmpty { listOf("") }
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = texts.size - 1
        wheel.displayedValues = texts.toTypedArray()
        wheel.value = 0
    }

    fun setSelectOptions(option1: Int) {
        wheel.value = option1.coerceIn(wheel.minValue, wheel.maxValue)
    }

    /** Hands the chosen index to the OnOptionsSelectListener. */
    fun returnData() {
        builder.listener.onOptionsSelect(wheel.value, 0, 0, clickView)
    }
}
