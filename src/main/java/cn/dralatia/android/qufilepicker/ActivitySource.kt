/*
 * Gives the picker the activity's support fragment manager, so its proxy fragment attaches to the
 * activity itself.
 */
package cn.dralatia.android.qufilepicker

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

internal class ActivitySource(private val activity: FragmentActivity) : Source {
    override fun getFragmentManager(): FragmentManager {
        return activity.supportFragmentManager
    }
}
