/*
 * Shows the detail screen of one law case. It is opened through the router with a case id and a
 * serialized authority list, hands both to a MvRx view model, links header buttons to other
 * screens, and reloads head info and detail on every resume. The pager and tab strip are built
 * only after the view model publishes a non-null authority list. Tab 0 shows the add-evidence
 * button, and every other tab shows the edit button.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.utillib.stringify
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.widgets.AuthInterceptor2
import cn.dralatia.filoink.baselib.dto.lawcase.CodeValueVO
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.lawcase.addevidence.LawCaseAddEvidenceActivity
import cn.dralatia.filoink.evis_module.lawcase.create.CreateLawCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.member.list.CaseMemberListActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.widget.indicator.CommonIndicatorAdapter
import cn.dralatia.filoink.widget.indicator.CommonPagerTitleView
import cn.dralatia.filoink.widget.viewpager2.ViewPager2Configuration
import cn.dralatia.filoink.widget.viewpager2.bind
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import com.blankj.utilcode.util.ColorUtils
import com.ruffian.library.widget.RTextView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class LawCaseDetailActivity : BaseActivity() {

  companion object {
    const val PATH = "/case/detail"
    const val ARG_ID = "arg_case_id"
    const val ARG_AUTHORITY_LIST = "arg_authority_list"
    /**
     * The authority list is stringified into a string extra; initWidget reads it back as a String
     * and passes it on unparsed.
     */
    fun route(caseID: Long, authorityList: List<CodeValueVO>): IRouter {
      return Router
          .getInstance()
          .build(PATH)
          .with(ARG_ID, caseID)
          .with(ARG_AUTHORITY_LIST, stringify(authorityList))
    }
  }

  /**
   * Lazily created and tied to this activity's lifecycle; the class name is the key, and the
   * "mvrx:arg" extra supplies the initial arguments, or null when absent.
   */
  private val vm: LawCaseDetailVM by lifecycleAwareLazy(this) {
    MvRxViewModelProvider.get(
      LawCaseDetailVM::class.java,
      LawCaseDetailState::class.java,
      ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
      LawCaseDetailVM::class.java.name
    )
  }

  override fun getLayoutRes(): Int {
    return R.layout.activity_lawcase_detail
  }

  override fun initData() {

  }

  override fun initWidget() {
    // Both values are read from the extras that route writes under the same keys.
    val caseId: Long = parse(ARG_ID)
    val authorityList: String = parse(ARG_AUTHORITY_LIST)
    vm.setCaseIdAndAuthority(caseId, authorityList)

    findViewById<FrameLayout>(R.id.flLeftContainer).setOnClickListener { this.finish() }

    findViewById<RTextView>(R.id.addEvidenceBtn).throttleFirstClick {
      LawCaseAddEvidenceActivity.route(caseId).go(this)
    }

    // Only the edit action passes through AuthInterceptor2 before navigating; the add-evidence and
    // member-list actions navigate directly.
    findViewById<RTextView>(R.id.editBtn).throttleFirstClick {
          CreateLawCaseActivity.route(caseId)
            .addInterceptor(
              AuthInterceptor2(this, supportFragmentManager)
            ).go(this)
        }

    findViewById<TextView>(R.id.toMemberDetail).throttleFirstClick {
      CaseMemberListActivity.route(caseId).go(this)
    }

  }

  private fun initIndicator(authorityList: List<CodeValueVO>) {
    val commonNavigator = CommonNavigator(this)
    commonNavigator.adapter = object :
      CommonIndicatorAdapter(findViewById(R.id.tabIndicator)) {
      // The pager switches without animation, and the index must match the page order, since the
      // tab index is used directly as the pager item.
      override fun onTabClick(index: Int, vo: VO) {
        findViewById<ViewPager2>(R.id.pager).setCurrentItem(index, false)
        if (index == 0) {
          findViewById<RTextView>(R.id.addEvidenceBtn).ifShow { true }
          findViewById<RTextView>(R.id.editBtn).ifShow { false }
        } else {
          findViewById<RTextView>(R.id.addEvidenceBtn).ifShow { false }
          findViewById<RTextView>(R.id.editBtn).ifShow { true }
        }
      }

      // Equal selected and unselected sizes keep tab widths unchanged when the selection moves.
      override fun getCustomTitleView(context: Context, index: Int, vo: VO?): IPagerTitleView {
        return CommonPagerTitleView(context).apply {
          selTextSize = 15f
          unSelTextSize = 15f
          vo?.let { render(it) }
        }
      }

    }.apply {
      setIndicatorColor(
        ColorUtils.getColor(R.color.main_tab_accent_color)
      )
      // These titles and the pages from LawCaseRepo.getFragList are built from the same authority
      // list, so tab N corresponds to page N.
      setData(LawCaseRepo.getIndicatorList(authorityList))
    }
    findViewById<MagicIndicator>(R.id.tabIndicator).navigator = commonNavigator
  }

  override fun onResume() {
    super.onResume()
    // Running both loads in onResume also refreshes the header and detail when returning from the
    // screens opened by the buttons.
    vm.getCaseHeadInfo()
    vm.getCaseDetail()
  }

  private fun initPager(authorityList: List<CodeValueVO>) {
    findViewById<ViewPager2>(R.id.pager).bind(
      ViewPager2Configuration(
        manager = supportFragmentManager,
        lifecycle = lifecycle,
        creator = LawCaseRepo.getFragList(
          parse(ARG_ID),
          authorityList
        ),
        isUserInputEnabled = false
      )
    ).initialize()
  }

  override fun observeVM() {
    vm.selectSubscribe(this, LawCaseDetailState::caseHeadInfo) {
      // A null head info is ignored; the member count is formatted into the label, for example 3
      // becomes "取证人员（3）".
      it?.let { caseHeadInfoVO ->
        findViewById<TextView>(R.id.tvCaseName).text = caseHeadInfoVO.name
        findViewById<TextView>(R.id.tvMemberNum).text =
          "取证人员（${caseHeadInfoVO.forensicsPeopleNum}）"
      }
    }
    // UniqueOnly stops MvRx from re-delivering an unchanged list when the subscription restarts
    // with the lifecycle, so the pager and tabs are not bound again for the same value.
    vm.selectSubscribe(this, LawCaseDetailState::authorityList, UniqueOnly("authorityList")) {
      it?.let { authorityList ->
        initPager(authorityList)
        initIndicator(authorityList)
      }
    }
  }

}
