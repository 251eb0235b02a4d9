// Working replacement of Android-PickerView's listeners (com.bigkoo.pickerview.listener), written from
// this project's callers.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

interface OnTimeSelectChangeListener {
    fun onTimeSelectChanged(date: Date?)
}

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}

/** Handed the picker's custom layout (setLayoutRes) once it is inflated. */
fun interface CustomListener {
    fun customLayout(v: View)
}
