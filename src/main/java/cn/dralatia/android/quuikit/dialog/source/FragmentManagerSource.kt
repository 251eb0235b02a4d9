/*
 * Passes an already obtained FragmentManager straight through as a Source.
 */
package cn.dralatia.android.quuikit.dialog.source

import androidx.fragment.app.FragmentManager

internal class FragmentManagerSource(
    private val fm: FragmentManager
) : Source {
    override fun getFragmentManager(): FragmentManager = fm
}
