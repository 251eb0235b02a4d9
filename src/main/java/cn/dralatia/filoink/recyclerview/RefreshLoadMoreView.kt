package cn.dralatia.filoink.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.filoink.pageinfo.PageInfo
import cn.dralatia.filoink.refreshLayout.handleState
import cn.dralatia.filoink.refreshLayout.setDefaultRefreshHeaderAndFooter
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Success
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * A pull-to-refresh, load-more list: a RecyclerView with a binder adapter inside a
 * SmartRefreshLayout. handlePageInfo follows a PageInfo: it ends the refresh or load-more
 * animation and, when the first page holds no records, shows the empty view after a success or the
 * error view after a failure.
 */
class RefreshLoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
    }

    val adapter = BaseCymBinderAdapter()

    private var emptyView: View? = null
    private var errorView: View? = null

    init {
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Sets the default header and footer; called once the adapter's binders are registered.
     */
    fun initConfig() {
        setDefaultRefreshHeaderAndFooter(context)
    }

    fun setData(list: List<Any>) {
        adapter.setDiffNewData(list.toMutableList())
    }

    fun handlePageInfo(pageInfo: PageInfo<*>) {
        handleState(pageInfo)
        val async = pageInfo.asyncData
        if (async is Success || async is Fail) {
            finishRefresh()
            finishLoadMore()
            val statusView = if (async is Fail) errorView else emptyView
            // Emptiness is the first page's own records: a list may open with a header item.
            val noRecords = if (async is Success) pageInfo.pageIndex <= PageInfo.START_PAGE_INDEX && async().isEmpty() else adapter.data.isEmpty()
            if (noRecords && statusView != null) adapter.setFooterView(statusView) else adapter.removeAllFooterView()
        }
    }

    fun setEmptyView(@LayoutRes layout: Int, render: (View?) -> Unit) {
        emptyView = inflateStatusView(layout).also(render)
    }

    fun setErrorView(@LayoutRes layout: Int, render: (View?) -> Unit) {
        errorView = inflateStatusView(layout).also(render)
    }

    fun setRefreshListener(listener: () -> Unit) {
        setOnRefreshListener { listener() }
    }

    fun setLoadMoreListener(listener: () -> Unit) {
        setOnLoadMoreListener { listener() }
    }

    private fun inflateStatusView(@LayoutRes layout: Int): View =
        LayoutInflater.from(context).inflate(layout, recyclerView, false)
}
