/*
 * Shows a refreshable, paginated list of cases the user is invited to join, backed by
 * InvitedCaseVM. initData starts the first load, and pull-to-refresh and load-more call back into
 * the view model. observeVM pushes the state's dataList and pageInfo into rlView. The
 * handleInviteReq request state drives one shared progress dialog and passes failures to
 * handleError.
 */
package cn.dralatia.filoink.evis_module.lawcase.invitedcase

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.chad.library.adapter.base.BaseBinderAdapter
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_joining_case.*

class InvitedCaseActivity: BaseActivity() {
    companion object { const val PATH = "/case/invited"
        fun route(): IRouter { return Router.getInstance().build(PATH) }
    }

    private val vm: InvitedCaseVM by viewModel()
    // Lazy, so the dialog is built on the first request and then reused for later show and dismiss
    // calls.
    internal val reqLoading: QuDialogFragment by lazy { createProgressDialog("等待中...") }

    override fun initData() {
        vm.refresh()
    }
    override fun initWidget() {
        app_bar.setTitle("待加入案件")
        app_bar.onBackClick { finish() }

        rlView.setRefreshListener { vm.refresh() }
        rlView.setLoadMoreListener { vm.loadMore() }

        (rlView.adapter as BaseBinderAdapter).addItemSpaceBinder()
            .addItemBinder(InvitedCaseItem.VO::class.java, InvitedCaseItem(vm), SimpleDiffCallback())
        // The text is set only when the callback passes a non-null view.
        rlView.setEmptyView(R.layout.view_case_list_empty) { emptyView -> if (emptyView != null) emptyView.findViewById<TextView>(R.id.tvDesc).text = "暂无待加入案件" }
        rlView.initConfig()
    }

    override fun observeVM() {
        vm.selectSubscribe(this, InvitedCaseState::dataList) { rlView.setData(it) }
        vm.selectSubscribe(this, InvitedCaseState::pageInfo) { rlView.handlePageInfo(it) }
        // UniqueOnly delivers each request value once, so the dialog or error is not replayed when
        // the activity subscribes again, for example after rotation.
        vm.selectSubscribe(this, InvitedCaseState::handleInviteReq, UniqueOnly("handleInviteReq")){
            it.isLoading { reqLoading.show() }
            it.isComplete { reqLoading.dismiss() }
            it.isFail { handleError(it) }
        }
    }

    override fun getLayoutRes() = R.layout.activity_joining_case
}
