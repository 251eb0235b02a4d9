/*
 * Base for the single tab delegate: TabLayoutAdapter calls onCreateView and then onCreateHolder
 * once per new tab view, and onBindHolder each time a tab is rebound.
 */
package cn.dralatia.android.quuikit.tablayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDelegate {

    abstract fun onBindHolder(holder: TabLayoutAdapter.VH, data: TabVO)

    abstract fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        item: TabVO
    ): View

    open fun onCreateHolder(
        holder: TabLayoutAdapter.VH
    ) {
    }
}
