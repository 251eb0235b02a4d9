/*
 * Shows a law case's detail rows in a list that neither refreshes nor loads more, fed from the
 * activity-scoped LawCaseDetailVM. createContentView builds the RefreshLoadMoreView and keeps it
 * in rlView. initWidget configures that view and registers one binder per row type. observeVM then
 * sets the list each time lawCaseItems changes. Each step reaches the view through a safe call on
 * rlView, so none of them has any effect if no context was available.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail.tabs

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailState
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailVM
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseCreateTimeItem
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseSubItem
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ConvertUtils

class LawCaseContentFrag:BaseFragment() {

  companion object{
     val ARG_ID = "ARG_ID"

     /**
      * Callers use the returned Bundle as the fragment's arguments, with the id stored as a Long
      * under ARG_ID.
      */
     fun createBundle(
        id:Long
     ):Bundle{
        return Bundle().apply {
           putLong(ARG_ID,id)
        }
     }
  }

  private val vm:LawCaseDetailVM by activityViewModel()

  var rlView: RefreshLoadMoreView? = null

  override fun createContentView(): View? {
     val ctx = context?:return null
     return RefreshLoadMoreView(ctx).apply {
        rlView = this
        setBackgroundColor(Color.TRANSPARENT)
        // 20 dp is converted to pixels for the screen density, e.g. 60 px at density 3, and passed
        // as the last two margin arguments.
        val padding = ConvertUtils.dp2px(20f)
        layoutParams = getMarginLayoutParams(MATCH_PARENT,MATCH_PARENT,padding,padding)
     }
  }

  override fun initWidget() {
     rlView?.apply {
        setEnableRefresh(false)
        setEnableLoadMore(false)
        setEmptyView(R.layout.view_evidence_list_empty) {
        }
        // Each VO class is routed to its own binder, and rows of all three types are compared with
        // SimpleDiffCallback when data is set.
        adapter.addItemBinder(LawCaseSubItem.VO::class.java, LawCaseSubItem(), SimpleDiffCallback())
           .addItemBinder(
              CardCornerItem.VO::class.java,
              CardCornerItem(),
              SimpleDiffCallback()
           ).addItemBinder(
              LawCaseCreateTimeItem.VO::class.java,
              LawCaseCreateTimeItem(),
              SimpleDiffCallback()
           )
        initConfig()
     }

  }

  override fun initData() {
  }

  override fun observeVM() {
     vm.selectSubscribe(this,LawCaseDetailState::lawCaseItems){
        rlView?.setData(it)
     }
  }
}
