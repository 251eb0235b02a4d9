/*
 * Adapts a FragmentActivity to the permission Source: the activity itself serves as context and
 * lifecycle owner, and its support fragment manager hosts proxy fragments.
 */
package cn.dralatia.android.qupermission

import android.content.Context
import android.os.Build

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

internal class ActivitySource(private val activity: FragmentActivity) : Source() {

    override fun getContext(): Context {
        return activity
    }

    override fun getFragmentManager(): FragmentManager {
        return activity.supportFragmentManager
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return activity
    }

    override fun isShowRationalePermission(permission: String): Boolean {
        // Rationale checks exist only from API 23 (M); earlier runtimes report false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.shouldShowRequestPermissionRationale(permission)
        } else false
    }
}
