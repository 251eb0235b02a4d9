/*
 * Screen for adding members to a case, with a list of candidate members and an invite-by-phone
 * button. Setup first stores the case id from the intent in the view model. It then links the
 * list's pull-to-refresh and load-more to the view model. The activity observes three slices of
 * state: the rows and the page info go to the list view, and the invite request result either
 * refreshes the list with a toast or goes to handleError.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.invite

import android.widget.EditText
import android.widget.TextView

import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.lawcase.member.invite.items.CaseMemberSearchItem
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.widget.appbar.FLAppBar2

import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.lifecycleAwareLazy
import com.airbnb.mvrx.withState
import com.chad.library.adapter.base.BaseBinderAdapter

class CaseMemberInviteActivity : BaseActivity() {

    companion object {
        /**
         * Builds the navigation request that puts the case id under ARG_CASE_ID, the key
         * initWidget reads back with getLongExtra.
         */
        fun route(caseID: Long): IRouter = Router.getInstance().build(PATH)
            .with(ARG_CASE_ID, caseID)

        const val PATH = "/case/members/invite"

        const val ARG_CASE_ID = "arg_id"
    }

    /**
     * The view model is created on first access and scoped to this activity, with the class name
     * as its key. Its initial arguments come from the "mvrx:arg" extra, which may be null.
     */
    private val vm: CaseMemberInviteListVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider
            .get(
                CaseMemberInviteListVM::class.java,
                CaseMemberInviteListState::class.java,
                ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
                CaseMemberInviteListVM::class.java.name
            )
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_case_member_search
    }

    override fun initWidget() {
        // -10001 marks a missing case id
        vm.setCaseId(intent.getLongExtra(ARG_CASE_ID, -10001).takeIf { it != -10001L })
        findViewById<FLAppBar2>(R.id.app_bar)
            .onBackClick { finish() }
        findViewById<FLAppBar2>(R.id.app_bar)
            .setTitle("添加成员")

        (findViewById<RefreshLoadMoreView>(R.id.rlView).adapter as BaseBinderAdapter)
            .addItemSpaceBinder()
            .addItemBinder(
                CaseMemberSearchItem.VO::class.java,
                CaseMemberSearchItem(),
                SimpleDiffCallback()
            )

        findViewById<RefreshLoadMoreView>(R.id.rlView)
            .setRefreshListener { vm.refresh() }
        findViewById<RefreshLoadMoreView>(R.id.rlView)
            .setLoadMoreListener { vm.loadMore() }
        findViewById<RefreshLoadMoreView>(R.id.rlView)
            .initConfig()

        // The phone number is read and trimmed at click time, so it is whatever the field holds at
        // that moment.
        findViewById<TextView>(R.id.inviteBtn).throttleFirstClick {
            val mobile = findViewById<EditText>(R.id.etSearch).text.toString().trim()
            // A new invite starts only when inviteReq is not Loading. This is on top of the click
            // throttling, so a slow request cannot be sent twice.
            if (withState(vm) { it.inviteReq } !is Loading) vm.inviteByPhone(mobile)
        }
    }

    override fun initData() {
        // Runs the first refresh.
        vm.refresh()
    }

    override fun observeVM() {
        vm.selectSubscribe(
            this,
            CaseMemberInviteListState::dataList,
        ) { findViewById<RefreshLoadMoreView>(R.id.rlView).setData(it) }

        // Page info is handed unchanged to the list view's own handlePageInfo through a method
        // reference.
        vm.selectSubscribe(
            this,
            CaseMemberInviteListState::pageInfo,
            subscriber = findViewById<RefreshLoadMoreView>(R.id.rlView)::handlePageInfo
        )

        vm.selectSubscribe(this, CaseMemberInviteListState::inviteReq) {
            it.isSuccess {
                vm.refresh()
                showToast("邀请成功")
            }
            it.isFail { handleError(it) }
        }
    }
}
