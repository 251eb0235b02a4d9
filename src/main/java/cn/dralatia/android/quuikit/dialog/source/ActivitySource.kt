/*
 * Gives the dialog code the activity's support FragmentManager through Source.
 */
package cn.dralatia.android.quuikit.dialog.source

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

internal class ActivitySource(
    private val activity: FragmentActivity
) : Source {
    override fun getFragmentManager(): FragmentManager = activity.supportFragmentManager
}
