/*
 * Extension functions that connect a SmartRefreshLayout to a screen. One installs classic header
 * and footer views. One binds the refresh and load-more gestures to a host implementing IRefresh
 * or ILoadMore, and turns each gesture off when the host lacks it. handleState maps a PageInfo's
 * async state onto the refresh animations and the load-more switch.
 */
package cn.dralatia.filoink.refreshLayout

import android.content.Context
import cn.dralatia.filoink.form.ILoadMore
import cn.dralatia.filoink.form.IRefresh
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Uninitialized
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 控制 SmartRefreshLayout, 必须先判断是否有加载更多
 * @see [setDefaultLoadMoreListener]
 */
fun SmartRefreshLayout.handleState(pageInfo: PageInfo<*>) {
    // On the first page, a Loading state starts the refresh animation unless it is already running
    // or enableRefreshAnimate is off; a Fail state ends it after a 500 ms delay.
    if (pageInfo.pageIndex == 0) {
        if (pageInfo.asyncData is Loading<*>) {
            if (!this.isRefreshing && pageInfo.enableRefreshAnimate) {
                autoRefresh(
                    0,
                    0,
                    0f,
                    true
                )
            }
        } else if (pageInfo.asyncData is Fail<*>) {
            finishRefresh(500)
        }
    } else {
        // Later pages stop both animations only when the state is back to Uninitialized.
        if (pageInfo.asyncData is Uninitialized) {
            finishRefresh(500)
            finishLoadMore()
        }
    }
    setEnableLoadMore(pageInfo.canLoadMore)
}

/**
 * 设置SmartRefreshLayout 默认refresh header, footer
 */
fun SmartRefreshLayout.setDefaultRefreshHeaderAndFooter(context: Context) {
    setRefreshHeader(ClassicsHeader(context))
    setRefreshFooter(ClassicsFooter(context))
}

/**
 * 判断 activity/fragment 是否有支持加载更多, 如果有则设置对应的回调
 */
fun SmartRefreshLayout.setDefaultLoadMoreListener(li: Any) {
    if (li is ILoadMore) {
        setOnLoadMoreListener {
            li.loadMore()
        }
    } else {
        setEnableLoadMore(false)
    }
    if (li is IRefresh) {
        setOnRefreshListener {
            li.refresh()
        }
    } else {
        setEnableRefresh(false)
    }
}
