package cn.dralatia.android.quuikit.loadmore

/**
 * Load-more footers: LoadMoreAdapter shows one row per State after the real items.
 */
interface ILoadMore {
    /**
     * A footer's state, drawn by the adapter's delegate.
     */
    interface State
}
