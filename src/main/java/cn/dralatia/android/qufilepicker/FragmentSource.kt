/*
 * Gives the picker the fragment's child fragment manager, so its proxy fragment lives inside that
 * fragment.
 */
package cn.dralatia.android.qufilepicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal class FragmentSource(private val fragment: Fragment) : Source {
    override fun getFragmentManager(): FragmentManager {
        return fragment.childFragmentManager
    }
}
