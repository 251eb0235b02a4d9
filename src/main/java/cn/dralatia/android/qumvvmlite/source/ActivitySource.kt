/*
 * Lets an activity serve as both the Application supplier and the lifecycle owner.
 */
package cn.dralatia.android.qumvvmlite.source

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

class ActivitySource(
    private val activity: FragmentActivity
) : Source {

    override fun application(): Application = activity.application

    override fun lifecycleOwner(): LifecycleOwner = activity
}
