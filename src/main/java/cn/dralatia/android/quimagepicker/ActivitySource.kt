/*
 * Supplies an activity's support fragment manager as the Source, so the picker's proxy fragment
 * attaches to that activity.
 */
package cn.dralatia.android.quimagepicker

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

internal class ActivitySource(private val activity: FragmentActivity) : Source {
    override val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager
}
