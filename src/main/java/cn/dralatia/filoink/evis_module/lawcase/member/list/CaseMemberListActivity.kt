/*
 * Shows the people on one case in a list and lets the user remove or invite them. initWidget reads
 * the case id from the route, gives it to the view model, and sets up the list binders and the
 * empty view. initData asks for the member list. observeVM then pushes changes to the state's
 * dataList and pageInfo into the list. Removals go through the view model, and the add button
 * opens the invite screen for the same case id.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.list

import android.view.View
import android.widget.TextView

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.lawcase.CasePeopleDTO
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.lawcase.member.invite.CaseMemberInviteActivity
import cn.dralatia.filoink.evis_module.lawcase.member.list.item.CaseMemberListItem
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback

import com.airbnb.mvrx.viewModel
import com.chad.library.adapter.base.BaseBinderAdapter

import kotlinx.android.synthetic.main.activity_case_members.*

class CaseMemberListActivity : BaseActivity() {
    private val vm: CaseMemberVM by viewModel()

    override fun getLayoutRes(): Int {
        return R.layout.activity_case_members
    }

    override fun initWidget() {
        val caseId = parse<Long>(ARG_CASE_ID)
        // The same case id is also passed to the invite route built below.
        vm.setCaseId(caseId)
        app_bar.setTitle("取证人员")
        app_bar.onBackClick {
            finish()
        }
        (rlView.adapter as BaseBinderAdapter)
            .addItemSpaceBinder()
            .addItemBinder(
                CaseMemberListItem.VO::class.java,
                CaseMemberListItem { item ->
                    handleRemoveClick(item)
                },
                SimpleDiffCallback()
            )
        // The empty layout is shared with the case list, so its description text is overwritten in
        // renderEmptyView.
        rlView.setEmptyView(R.layout.view_case_list_empty) { v ->
            renderEmptyView(v)
        }
        // Load-more and pull-to-refresh are both off, so only the initial load and later state
        // changes fill the list.
        rlView.setEnableLoadMore(false)
        rlView.setEnableRefresh(false)
        rlView.initConfig()

        val addMember = findViewById<TextView>(R.id.addMember)
        addMember.throttleFirstClick {
            CaseMemberInviteActivity.route(caseId).go(this)
        }
    }

    private fun renderEmptyView(ev: View?) {
        if (ev != null) {
            ev.findViewById<TextView>(R.id.tvDesc).text = "暂无取证人员"
        }
    }

    override fun initData() {
        vm.getMemberList(true)
    }

    override fun observeVM() {
        // With MvRx selectSubscribe, each block runs only when its selected property changes.
        vm.selectSubscribe(this, CaseMemberState::dataList) { dataList ->
            rlView.setData(dataList)
        }

        vm.selectSubscribe(this, CaseMemberState::pageInfo) { pageInfo ->
            rlView.handlePageInfo(pageInfo)
        }
    }

    private fun handleRemoveClick(clickItem: CasePeopleDTO) {
        // Self-removal is detected by matching the signed-in profile's phone against the row's
        // phone, not by id.
        val myPhone = SpfDelight.INSTANCE.state.profile.phone
        // Removing oneself asks for confirmation first
        if (clickItem.phone == myPhone) {
            // removeMember is called only from inside the dialog's callback.
            createCommonDialog("提示", "确定将自己删除？") {
                vm.removeMember(clickItem.id)
            }.show()
        } else {
            vm.removeMember(clickItem.id)
        }
    }

    companion object {
        const val PATH = "/case/members"

        const val ARG_CASE_ID = "arg_id"

        /**
         * initWidget reads the case id back with parse under ARG_CASE_ID.
         */
        fun route(caseId: Long): IRouter = Router.getInstance().build(PATH).with(ARG_CASE_ID,
            caseId)
    }
}
