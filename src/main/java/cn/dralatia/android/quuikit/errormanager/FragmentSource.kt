/*
 * Backs error handling with a fragment's child FragmentManager and its Context. getContext throws
 * IllegalStateException while the fragment has no context.
 */
package cn.dralatia.android.quuikit.errormanager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal class FragmentSource(
    private val fragment: Fragment
) : Source {
    override fun getFragmentManager(): FragmentManager = fragment.childFragmentManager
    override fun getContext(): Context {
        return fragment.context ?: throw IllegalStateException("fragment getContext is null")
    }

}
