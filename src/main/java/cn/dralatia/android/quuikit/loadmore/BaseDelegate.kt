/*
 * Subclasses create the footer view from a state and fill LoadMoreAdapter.VH with that state.
 */
package cn.dralatia.android.quuikit.loadmore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Builds and fills LoadMoreAdapter's footer row.
 */
abstract class BaseDelegate {
    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, state: ILoadMore.State): View

    abstract fun onBindViewHolder(holder: LoadMoreAdapter.VH, state: ILoadMore.State)
}
