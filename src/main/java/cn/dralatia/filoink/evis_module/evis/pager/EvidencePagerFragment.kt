/*
 * Hosts a two-page pager of evidence lists under an app bar, with QZ first and CZ second, plus
 * indicator tabs that select the page through EvidencePagerListVM. A tap on an indicator stores
 * its index in view model state. The subscription in observeVM then repaints both tabs and moves
 * the pager to that index, so the state's currentIndex decides which page is shown.
 */
package cn.dralatia.filoink.evis_module.evis.pager

import android.graphics.Color
import android.util.Log
import android.widget.LinearLayout
import androidx.core.view.children
import cn.dralatia.android.quuikit.page.QuPage
import cn.dralatia.android.quuikit.page.bind
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment
import com.airbnb.mvrx.fragmentViewModel
import com.blankj.utilcode.util.ConvertUtils
import com.ruffian.library.widget.RTextView

class EvidencePagerFragment : BaseFragment() {
    private val vm: EvidencePagerListVM by fragmentViewModel()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_evidence_list_pager
    }

    override fun initWidget() {
        requireView().findViewById<FLAppBar>(R.id.app_bar).render(title = "证据列表")
        // Each child's position in the indicators layout is used as the page index, so the
        // children must be in the same order as the fragments bound below.
        requireView().findViewById<LinearLayout>(R.id.indicators).children.forEachIndexed { index, view ->
            view.setOnClickListener {
                vm.onIndicatorSel(index)
            }
         }

        val page = requireView().findViewById<QuPage>(R.id.pager)

        // List order fixes the indices: 0 is EVIDENCE_QZ and 1 is EVIDENCE_CZ, matching the labels
        // that renderIndicator picks.
        page.bind(listOf(
            EvidenceListFragment.getInstance(EvidencePagerType.EVIDENCE_QZ),
            EvidenceListFragment.getInstance(EvidencePagerType.EVIDENCE_CZ),
        ),childFragmentManager).initialize()
    }

    override fun observeVM() {
        // Runs on each change of currentIndex. With the default of 0, tab1 is drawn selected, tab2
        // unselected, and the pager shows the QZ list.
        vm.selectSubscribe(this, EvidencePagerState::currentIndex) { index ->
            val indicator1 = requireView().findViewById<RTextView>(R.id.tab1)
            renderIndicator(indicator1, index == 0, 0, 2)

            val indicator2 = requireView().findViewById<RTextView>(R.id.tab2)
            renderIndicator(indicator2, index == 1, 1, 2)

            Log.d("evidencePager", "index $index");
            val page = requireView().findViewById<QuPage>(R.id.pager)
            page.setCurrent(index)
        }
    }

    /**
     * Styles one segment of a joined tab strip. The selected segment swaps fill and text colours,
     * and only the outer corners are rounded. For example, with total 2, index 0 gets the left
     * radii and index 1 gets the right radii.
     */
    private fun renderIndicator(indicator: RTextView, select: Boolean, index: Int, total: Int) {
        val bw = ConvertUtils.dp2px(1f)
        val bc = Color.parseColor("#9517E5")
        val bgc = if (select)  Color.parseColor("#9517E5") else Color.parseColor("#FFFFFF")
        val tc = if (select)  Color.parseColor("#FFFFFF") else Color.parseColor("#9517E5")
        // The label depends on position, not selection: index 0 is the QZ tab and any other index
        // is the CZ tab.
        val text = if (index == 0) "取证" else "存证"

        val r = ConvertUtils.dp2px(2f).toFloat()
        with(indicator.helper) {
            borderColorNormal = bc
            backgroundColorNormal = bgc
            borderWidthNormal = bw
            textColorNormal = tc

            setCornerRadiusTopLeft(if (index == 0) r else 0f)

            setCornerRadiusBottomLeft(if (index == 0) r else 0f)

            setCornerRadiusTopRight(if (index == total - 1) r else 0f)

            setCornerRadiusBottomRight(if (index == total - 1) r else 0f)
        }
        indicator.text = text
    }

}
