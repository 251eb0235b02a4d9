package cn.dralatia.android.quuikit.statuslayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Builds and fills the view of the statuses it is for; StatusAdapter uses the first that matches.
 */
abstract class BaseDelegate {
    abstract fun isForViewType(status: StatusVO): Boolean

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, position: Int): View

    abstract fun onBindHolder(holder: StatusAdapter.VH, status: StatusVO)
}
