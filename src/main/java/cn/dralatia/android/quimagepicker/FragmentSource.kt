/*
 * Supplies a fragment's child fragment manager as the Source, nesting the picker's proxy fragment
 * under that fragment.
 */
package cn.dralatia.android.quimagepicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal class FragmentSource(private val fragment: Fragment) : Source {
    override val fragmentManager: FragmentManager
        get() = fragment.childFragmentManager
}
