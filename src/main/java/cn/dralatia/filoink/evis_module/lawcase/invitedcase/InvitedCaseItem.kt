/*
 * Binds one case invitation into a rounded list card and sends its join and reject taps to
 * InvitedCaseVM. VO wraps the server response and derives the status text and tag colour, and
 * convert fills the card from a VO. onCreateViewHolder builds the card with rounded clipping and
 * side margins. A button tap asks the view model to answer the invitation and closes the swipe
 * menu; the card changes only after the view model swaps in a VO with the new status, which
 * convert then draws.
 */
package cn.dralatia.filoink.evis_module.lawcase.invitedcase

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.RoundViewOutlineProvider
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.CaseMemberJoinStatus
import cn.dralatia.filoink.baselib.dto.lawcase.CaseInvitedListResponse
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

/**
 * 被邀案件item
 */
class InvitedCaseItem(val vm: InvitedCaseVM): BaseQuickClickBinder<InvitedCaseItem.VO, BaseViewHolder>() {

    /**
     * Immutable wrapper, so a status change means copying VO with a new response rather than
     * mutating it.
     */
    data class VO(val data: CaseInvitedListResponse) {

        // 标签颜色
        val tagColor
            get() = when (data.status) {

                // 已拒绝
                CaseMemberJoinStatus.REJECT -> Color.parseColor("#FFEA6859")
                // 已加入
                CaseMemberJoinStatus.HAS_JOINED -> Color.parseColor("#5799FF")
                else -> Color.parseColor("#FFEA6859")
            }

        // 加入状态文案
        val joinStateStr
            get() = when (data.status) {
                // Any status not listed here, including WAIT_JOIN, shows an empty status text.
                CaseMemberJoinStatus.HAS_REMOVED -> "已移除"
                CaseMemberJoinStatus.REJECT -> "已拒绝"
                CaseMemberJoinStatus.HAS_JOINED-> "已加入"
                else -> ""
            }
    }

    /**
     * Registers both buttons so their taps reach onChildQuickClick.
     */
    init {
        addChildClickViewIds(
            R.id.btnJoin,
            R.id.btnReject
        )
    }

    override fun convert(holder: BaseViewHolder, data: VO) {
        // Left swipe is enabled only while the invitation is WAIT_JOIN, so an invitation that has
        // been answered cannot open the swipe menu.
        val acItem = data.data
        (holder.getView<View>(R.id.swipeContainer) as EasySwipeMenuLayout).setCanLeftSwipe(acItem.status == CaseMemberJoinStatus.WAIT_JOIN)
        holder.setText(R.id.tvInvitor, "用户" + acItem.invitePeopleName + "邀请你加入案件：")
        holder.setText(R.id.tvCaseName, acItem.caseName)
        holder.setText(R.id.tvDate, acItem.inviteTime.format("yyyy/MM/dd HH:mm:ss"))

        // Status text and both tag colours come from VO; for example a REJECT item shows 已拒绝 in
        // red, and a HAS_JOINED item shows 已加入 in blue.
        holder.setText(R.id.tvStatus, data.joinStateStr)
        holder.setTextColor(R.id.tvStatus, data.tagColor)
        holder.setBackgroundColor(R.id.leftTag, data.tagColor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = parent.createChildView(R.layout.view_case_invited_list_item).also {
            // A 5 dp outline rounds the corners, and clipToOutline makes the child content follow
            // it.
            it.outlineProvider = RoundViewOutlineProvider(ConvertUtils.dp2px(5f))
            it.clipToOutline = true
        }
        view.layoutParams = getMarginLayoutParams(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.WRAP_CONTENT,
            leftMargin = ConvertUtils.dp2px(20f),
            rightMargin = ConvertUtils.dp2px(20f),
            bottomMargin = ConvertUtils.dp2px(10f)
        )

        return BaseViewHolder(view)
    }

    override fun onChildQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        super.onChildQuickClick(holder, view, data, position)
        when (view.id) {
            R.id.btnJoin -> {
                // The request runs asynchronously: the menu closes at once, and the card is drawn
                // again only after the view model stores the new status.
                doHandleInvite(data.data.id, data.data.caseId, CaseMemberJoinStatus.HAS_JOINED)
                val swipeMenu = holder.getView<View>(R.id.swipeContainer) as EasySwipeMenuLayout
                swipeMenu.resetStatus()
            }
            R.id.btnReject -> {
                doHandleInvite(data.data.id, data.data.caseId, CaseMemberJoinStatus.REJECT)
                val swipeMenu = holder.getView<View>(R.id.swipeContainer) as EasySwipeMenuLayout
                swipeMenu.resetStatus()
            }
        }
    }

    private fun doHandleInvite(inviteId: Long, caseId: Long, status: Int) {
        vm.handleCaseInvite(inviteId, caseId, status)
    }
}
