/*
 * Gives the dialog code the fragment's child FragmentManager rather than its activity's.
 */
package cn.dralatia.android.quuikit.dialog.source

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal class FragmentSource(
    private val fragment: Fragment
) : Source {
    override fun getFragmentManager(): FragmentManager = fragment.childFragmentManager
}
