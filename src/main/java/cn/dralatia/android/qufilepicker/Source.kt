package cn.dralatia.android.qufilepicker

import androidx.fragment.app.FragmentManager

/**
 * The host whose fragment manager holds the picker's proxy fragment.
 */
interface Source {
    fun getFragmentManager(): FragmentManager
}
