/*
 * Shows the remaining-times row in the forensics list: VO items match this delegate, each bind
 * formats the VO's template into a ForensicsRestTimesView, and tapping its recharge link routes to
 * /account/invest.
 */
package cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.evis_module.bizView.ForensicsRestTimesView
import cn.dralatia.filoink.extensions.getMarginLayoutParams

class EvidenceRestTimeDelegate: BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is VO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return ForensicsRestTimesView(parent.context).apply {
            layoutParams = getMarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        val vo = items[position] as VO
        val widget = holder.itemView as ForensicsRestTimesView
        // The format gets consume before restCredit, the reverse of the VO's field order; a
        // template "%s used, %s left" with consume "1" and restCredit "5" gives "1 used, 5 left".
        widget.render(String.format(vo.strFormat, vo.consume, vo.restCredit)){
            Router.getInstance().build("/account/invest").go(holder.itemView.context)
        }
    }

    data class VO(val strFormat: String,
                  val restCredit: String,val consume: String):ItemVO
}
