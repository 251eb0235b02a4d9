/*
 * Backs error handling with an activity, which supplies its support FragmentManager and serves
 * itself as the Context, never null.
 */
package cn.dralatia.android.quuikit.errormanager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

internal class ActivitySource(
    private val activity: FragmentActivity
) : Source {
    override fun getFragmentManager(): FragmentManager = activity.supportFragmentManager
    override fun getContext(): Context = activity
}
