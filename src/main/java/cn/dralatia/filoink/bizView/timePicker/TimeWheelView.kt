/*
 * Hosts a wheel date picker inside this frame layout and passes picked dates to a listener.
 * onFinishInflate configures the builder once, with day-level columns, and uses this view as the
 * picker's container. setRange then rebuilds and shows the picker for new bounds and a new
 * selection. returnDate stores a caller tag and asks the picker to emit its value. That value
 * reaches the select callback, which saves the time and forwards the tag and date. The picker
 * exists only after setRange runs with a builder, so earlier calls do nothing.
 */
package cn.dralatia.filoink.bizView.timePicker

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

import cn.dralatia.filoink.baselib.R

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ColorUtils

import java.util.Calendar
import java.util.Date

/**
 * 时间滚轮 view
 */
class TimeWheelView @JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var selTime: Long? = null           // 当前选择的时间
    private var from: Int? = null               // 用于分辨是由哪个view 动作触发

    private var builder: TimePickerBuilder? = null
    private var pickerView: TimePickerView? = null
    private var timeSelectListener: OnTimeSelectedListener? = null

    // The flags run year, month, day, hour, minute, second, so only the date wheels show. This
    // matches the labels set below.
    private var typeArray = booleanArrayOf(true, true, true, false, false, false)


    override fun onFinishInflate() {
        super.onFinishInflate()
        builder = TimePickerBuilder(this.context, OnTimeSelectListener { date, v ->
            selTime = date.time
            // from holds the tag from the latest returnDate call, or null if returnDate was never
            // called.
            timeSelectListener?.onTimeSelect(from, date)
            Log.d("TimeWheelView", "current time ${selTime.toString()}  ")
        }).setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    override fun onTimeSelectChanged(date: Date?) {
                    }
                })
                .setType(typeArray)
                .setLayoutRes(R.layout.view_common_time_picker) {

                }
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(ColorUtils.getColor(R.color.app_divider_color))
                .isDialog(false)
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setOutSideCancelable(false)
                .setDecorView(this)

        // Right after inflation, shows a picker with no range limits and no preset selection.
        setRange(null, null, null)
    }


    fun setTimeSelectedListener(li: OnTimeSelectedListener) {
        timeSelectListener = li
    }

    fun returnDate(from: Int) {
        this.from = from
        pickerView?.returnData()
    }

    /**
     * 设置当前可选取时间区间，时间戳 == null 时则该位超出限制
     * @param startTime 最小时间
     * @param endTime 最大时间
     * @param selTime 当前选择的时间
     */
    fun setRange(startTime: Long?, endTime: Long?, selTime: Long?) {
        var startCal: Calendar? = null
        var endCal: Calendar? = null
        var selCal: Calendar? = null
        if (startTime != null) {
            startCal = Calendar.getInstance()
            startCal.time = Date(startTime)
        }
        if (endTime != null) {
            endCal = Calendar.getInstance()
            endCal.time = Date(endTime)
        }

        if (selTime != null) {
            selCal = Calendar.getInstance()
            selCal.time = Date(selTime)
        }

        // Dismisses the old picker before replacing it, so only one picker sits inside this view.
        pickerView?.dismissImmediately()
        // If the builder is still null, pickerView becomes null and later picker calls do nothing.
        pickerView =
                builder?.setRangDate(startCal, endCal)
                        ?.let {
                            if (selCal != null) {
                                it.setDate(selCal)
                            }
                            it.build()
                        }
        pickerView?.setDate(selCal)
        pickerView?.show(null, false)
    }


    // A fun interface, so callers can pass a lambda.
    fun interface OnTimeSelectedListener {
        fun onTimeSelect(from: Int?, date: Date)
    }
}
