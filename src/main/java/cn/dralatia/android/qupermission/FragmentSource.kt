/*
 * Adapts a Fragment to the permission Source, using its child fragment manager so proxy fragments
 * live under this fragment.
 */
package cn.dralatia.android.qupermission

import android.content.Context
import android.os.Build

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

internal class FragmentSource(private val fragment: Fragment) : Source() {
    override fun getContext(): Context {
        // Context is null until the fragment attaches, so calling this earlier throws.
        return fragment.context ?: throw IllegalStateException("fragment must attach to activity")
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return fragment
    }

    override fun getFragmentManager(): FragmentManager {
        return fragment.childFragmentManager
    }

    override fun isShowRationalePermission(permission: String): Boolean {
        // Before API 23 no rationale exists, so false is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.shouldShowRequestPermissionRationale(permission)
        } else false
    }
}
