// Working replacement of Android-PickerView's TimePickerBuilder (com.bigkoo.pickerview.builder), written
// from this project's callers: the options of a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener) {
    var changeListener: OnTimeSelectChangeListener? = null; private set
    /** Which of year, month, day, hour, minute, second get a wheel. */
    var type = booleanArrayOf(true, true, true, false, false, false); private set
    var layoutRes = 0; private set
    var customListener: CustomListener? = null; private set
    var labels = arrayOf("", "", "", "", "", ""); private set
    var isDialog = false; private set
    var outSideCancelable = true; private set
    var decorView: ViewGroup? = null; private set
    var startDate: Calendar? = null; private set
    var endDate: Calendar? = null; private set
    var date: Calendar? = null; private set

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { changeListener = listener }

    fun setType(type: BooleanArray) = apply { this.type = type }

    fun setLayoutRes(res: Int, listener: CustomListener) = apply { layoutRes = res; customListener = listener }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }

    /** NumberPicker draws its own divider. */
    fun setDividerColor(color: Int) = this

    fun isDialog(isDialog: Boolean) = apply { this.isDialog = isDialog }

    /** NumberPicker shows a fixed number of rows. */
    fun setItemVisibleCount(count: Int) = this

    /** NumberPicker spaces its rows itself. */
    fun setLineSpacingMultiplier(multiplier: Float) = this

    /** NumberPicker fades its outer rows itself. */
    fun isAlphaGradient(isAlphaGradient: Boolean) = this

    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    fun setDecorView(decorView: ViewGroup?) = apply { this.decorView = decorView }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { this.startDate = startDate; this.endDate = endDate }

    fun setDate(date: Calendar?) = apply { this.date = date }

    fun build() = TimePickerView(this)
}
