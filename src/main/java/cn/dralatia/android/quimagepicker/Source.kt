package cn.dralatia.android.quimagepicker

import androidx.fragment.app.FragmentManager

/**
 * The host whose fragment manager holds the picker's proxy fragment.
 */
interface Source {
    val fragmentManager: FragmentManager
}
