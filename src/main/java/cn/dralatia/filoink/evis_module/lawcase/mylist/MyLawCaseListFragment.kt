/*
 * Shows the user's law cases in a paged list backed by an MvRx view model, with a drop-down filter
 * bar, a create-case button and an entry to invited cases carrying an unjoined-count badge. Filter
 * changes, pull-to-refresh and load-more are forwarded to the view model. Selected state fields
 * (the list, paging info, the count and the filter options) are pushed back into the matching
 * views. The first page is requested in initData, and the count is refetched on each resume.
 */
package cn.dralatia.filoink.evis_module.lawcase.mylist

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.widgets.AuthInterceptor2
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.lawcase.create.CreateLawCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.invitedcase.InvitedCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.item.LawCaseItem
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import com.airbnb.mvrx.RedeliverOnStart
import com.airbnb.mvrx.fragmentViewModel
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import kotlinx.android.synthetic.main.frag_my_lawcase.*
import kotlinx.android.synthetic.main.view_case_list_empty.view.*

class MyLawCaseListFragment : BaseFragment() {

    private val vm: MyLawCaseListVM by fragmentViewModel()

    override fun getLayoutRes(): Int {
        return R.layout.frag_my_lawcase
    }

    override fun initWidget() {
        vm.subscribeEvents(this)
        initRecycler()
        initFilterBar()
        // The button and the link in the empty view both call handleCreateCaseClick, so they go
        // through the same route and interceptor.
        createBtn.throttleFirstClick {
            handleCreateCaseClick()
        }
        joinCaseContainer.throttleFirstClick {
            InvitedCaseActivity.route().go(this)
        }
    }

    private fun initFilterBar() {
        filterBar.setIsPop(true, fbAnchor)
        filterBar.setSpanCount(1)
        filterBar.initViewConfig()
        filterBar.setFilterChangeListener(object : FilterBarView.OnFilterChangeListener {
            override fun onChange(filters: List<FilterBarView.VO>) {
                // The bar passes its full current filter list, not only the changed entry.
                vm.onFilterChange(filters)
            }
        })
    }

    private fun initRecycler() {
        // LawCaseItem receives the view model, so each list row is built with access to it.
        rlView
            .adapter
            .addItemSpaceBinder()
            .addItemBinder(LawCaseItem.VO::class.java, LawCaseItem(vm), SimpleDiffCallback())
        rlView.setLoadMoreListener(vm::loadMoreData)
        rlView.setRefreshListener(vm::refresh)
        rlView.setEmptyView(R.layout.view_case_list_empty) {
            it?.apply {
                renderEmptyView(it)
            }
        }

        // The error state reuses the empty layout and renderer, so a failed load shows the same
        // prompt to create a case.
        rlView.setErrorView(R.layout.view_case_list_empty) {
            it?.apply {
                renderEmptyView(it)
            }
        }
        // Called last, after the binders, listeners and state views are registered.
        rlView.initConfig()
    }

    override fun initData() {
        vm.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the badge is fetched again when the user comes back, for
        // example from InvitedCaseActivity.
        vm.refreshCaseJoinNum()
    }

    override fun observeVM() {
        // RedeliverOnStart hands a recreated view the list it had; setData diffs an unchanged one.
        vm.selectSubscribe(this, LawCaseListState::dataList, RedeliverOnStart) {
            rlView.setData(it)
        }
        vm.selectSubscribe(
            this,
            LawCaseListState::pageInfo,
            subscriber = rlView::handlePageInfo
        )
        vm.selectSubscribe(this, LawCaseListState::unJoinedNum) {
            // The badge is capped: 99 shows "99", while 100 or more shows "99+".
            val txt = if (it >= 100) {
                "99+"
            } else {
                "$it"
            }
            tvJoinNum.text = txt
        }
        vm.selectSubscribe(this, LawCaseListState::filterBarData, subscriber = filterBar::setData)
    }


    private fun renderEmptyView(emptyView: View?) {
        emptyView?.apply {
            ivEmpty.setImageResource(R.drawable.app_icon_16)
            // In SpanUtils each setter styles the segment appended just before it, so the colour
            // applies to the first phrase and the click span to the second; create() writes the
            // result into tvDesc.
            SpanUtils.with(findViewById<TextView>(R.id.tvDesc))
                .append("暂无案件，")
                .setForegroundColor(ColorUtils.getColor(R.color.main_txt_color))
                .append("立即新建")
                .setClickSpan(object :
                    ClickableSpan() {
                    override fun onClick(widget: View) {
                        handleCreateCaseClick()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Overrides the default link paint with a fixed blue and an underline.
                        ds.color = Color.parseColor("#5799FF")
                        ds.isUnderlineText = true
                    }

                })
                .create()
        }


    }


    private fun handleCreateCaseClick() {
        // context is null once the fragment is detached, so a late click opens nothing.
        context?.also {
            CreateLawCaseActivity.route().addInterceptor(
                AuthInterceptor2(
                    it,
                    childFragmentManager
                )
            )
                .go(this@MyLawCaseListFragment)
        }

    }


}
