// Working replacement of Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), written from
// this project's callers: wheels for the chosen fields of a date, kept inside the range, that return the
// chosen date.
package com.bigkoo.pickerview.view

import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

class TimePickerView(private val builder: TimePickerBuilder) : BasePickerView(
    builder.context, builder.decorView, builder.layoutRes, builder.customListener, builder.isDialog, builder.outSideCancelable
) {
    private val current: Calendar = (builder.date?.clone() as Calendar?) ?: Calendar.getInstance()
    private val pickers = arrayOfNulls<NumberPicker>(6)

    init {
        for (i in FIELDS.indices) {
            if (!builder.type.getOrElse(i) { false }) continue
            val label = builder.labels.getOrElse(i) { "" }
            pickers[i] = addWheel().also { p ->
                p.setFormatter { v -> "$v$label" }
                p.setOnValueChangedListener { _, _, value ->
                    setField(FIELDS[i], if (FIELDS[i] == Calendar.MONTH) value - 1 else value)
                    refresh()
                    builder.changeListener?.onTimeSelectChanged(current.time)
                }
            }
        }
        refresh()
    }

    /** Sets the wheels to the date (null: now). */
    fun setDate(date: Calendar?) {
        current.timeInMillis = (date ?: Calendar.getInstance()).timeInMillis
        refresh()
    }

    /** Hands the chosen date to the OnTimeSelectListener. */
    fun returnData() {
        builder.listener.onTimeSelect(current.time, clickView)
    }

    /** Clamps each field in turn to the range (start/end bind a field only while the fields before it equal theirs). */
    private fun refresh() {
        val start = builder.startDate
        val end = builder.endDate
        if (start != null && current.before(start)) current.timeInMillis = start.timeInMillis
        if (end != null && current.after(end)) current.timeInMillis = end.timeInMillis
        var atStart = start != null
        var atEnd = end != null
        for (i in FIELDS.indices) {
            val f = FIELDS[i]
            val shift = if (f == Calendar.MONTH) 1 else 0
            val min = if (atStart) start!!.get(f) else if (f == Calendar.YEAR) 1900 else current.getActualMinimum(f)
            val max = if (atEnd) end!!.get(f) else if (f == Calendar.YEAR) 2100 else current.getActualMaximum(f)
            val value = current.get(f).coerceIn(min, max)
            setField(f, value)
            pickers[i]?.let {
                it.minValue = 0
                it.maxValue = max + shift
                it.minValue = min + shift
                it.value = value + shift
            }
            atStart = atStart && value == start!!.get(f)
            atEnd = atEnd && value == end!!.get(f)
        }
    }

    /** Sets a field, keeping the day inside the month (a lenient Calendar would roll over). */
    private fun setField(field: Int, value: Int) {
        val day = current.get(Calendar.DAY_OF_MONTH)
        current.set(Calendar.DAY_OF_MONTH, 1)
        current.set(field, value)
        if (field != Calendar.DAY_OF_MONTH) {
            current.set(Calendar.DAY_OF_MONTH, minOf(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
    }

    private companion object {
        val FIELDS = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    }
}
