package cn.dralatia.filoink.evis_module.lawcase.detail.tabs

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailState
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailVM
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseEvidenceListItem
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.pageinfo.PageInfo
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback

import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 案例（LawCases） - 使用证据列表
 */
class LawCaseEvidenceListFrag :
        BaseFragment() {

    companion object {

        /**
         * Key under which createBundle stores the case id as a Long.
         */
        val ARG_ID = "ARG_ID"

        fun createBundle(
                caseId: Long
        ): Bundle {
            val bundle = Bundle()
            bundle.putLong(ARG_ID, caseId)
            return bundle
        }
    }

    private var rlView: RefreshLoadMoreView? = null

    /**
     * This ViewModel is scoped to the host activity, so this tab shares the evidence list and
     * paging state with the activity and its other tabs.
     */
    private val vm: LawCaseDetailVM by activityViewModel()

    override fun createContentView(): View? {
        // Without a context no view is built, so rlView stays null and initWidget returns early at
        // its first line.
        if (context == null) {
            return null
        }
        rlView = RefreshLoadMoreView(context!!)
        rlView!!.layoutParams = getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        return rlView
    }

    override fun initWidget() {
        val view = rlView ?: return
        view.setBackgroundColor(Color.TRANSPARENT)

        // empty view
        view.setEmptyView(R.layout.view_case_list_empty) { v ->
            if (v != null) {
                renderEmptyView(
                        v
                )
            }
        }

        // diff callback && RecyclerView Item.
        view.adapter.addItemBinder(
                LawCaseEvidenceListItem.VO::class.java,
                LawCaseEvidenceListItem(
                        vm,
                        childFragmentManager
                ),
                SimpleDiffCallback()
        )

        // 加载更多
        view.setLoadMoreListener { vm.loadMoreEvidenceList() }
        // 下拉刷新
        view.setRefreshListener { vm.refreshEvidenceList() }

        view.initConfig()

        //  Event Subscriber
        vm.subscribeEvent(this)
    }

    private fun renderEmptyView(view: View) {

        val imageView = view.findViewById<ImageView>(R.id.ivEmpty)
        imageView.setImageResource(R.drawable.app_icon_16)

        val tvDesc =
                view.findViewById<TextView>(R.id.tvDesc)
        // Only the second segment, "去取证", gets the click span; the first segment keeps the main
        // text color.
        SpanUtils.with(tvDesc)
                .append("当前暂无证据，")
                .setForegroundColor(ColorUtils.getColor(R.color.main_txt_color))
                .append("去取证")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 跳转 Home
                        LiveEventBus.get<Any>("event_jump_2_home")
                                .post(Unit)
                        // The jump event is posted first, then the activities stacked above "main"
                        // are cleared.
                        QuActivityManager.INSTANCE.clearTop(
                                "main",
                                false
                        )
                    }

                    override fun updateDrawState(paint: TextPaint) {
                        super.updateDrawState(paint)
                        paint.isUnderlineText = true
                        // The alpha byte FF makes this link color fully opaque.
                        paint.color = Color.parseColor("#FF5799FF")
                    }
                })
                .create()

    }

    override fun initData() {
        // The first load goes through the same refresh path as pull-to-refresh.
        vm.refreshEvidenceList()
    }

    override fun observeVM() {

        vm.selectSubscribe(
                this,
                prop1 = LawCaseDetailState::evidenceList
        ) { evidences ->
            rlView?.setData(evidences)
        }

        // Page info is observed separately from the list so refresh and load-more state update
        // even when the items do not change.
        vm.selectSubscribe(
                this,
                prop1 = LawCaseDetailState::evidencePageInfo
        ) { pageInfo: PageInfo<Any?> ->
            rlView?.handlePageInfo(pageInfo)
        }
    }

}
