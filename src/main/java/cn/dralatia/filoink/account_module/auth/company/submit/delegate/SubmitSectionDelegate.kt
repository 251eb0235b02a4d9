/*
 * Shows each SubmitSectionVO row as a section header. The header is inflated from
 * view_submit_company_info_section, and only its title text is set on bind.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SubmitSectionVO

class SubmitSectionDelegate:BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int)=items[position] is SubmitSectionVO

    /**
     * attachToRoot is false because the RecyclerView attaches item views itself. Attaching here
     * would add the view to the parent twice.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.view_submit_company_info_section, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast only holds because isForViewType sends only SubmitSectionVO rows to this
        // delegate.
        val vo = items[position] as SubmitSectionVO
        // The title id comes from the resource class of the com.dralatia.lvtong package
        holder.setText(com.dralatia.lvtong.R.id.tvTitle,vo.sectionTitle)
    }
}
