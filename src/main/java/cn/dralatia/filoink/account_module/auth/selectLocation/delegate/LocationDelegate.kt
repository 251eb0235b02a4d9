/*
 * Draws the LocationVO rows in a SweetAdapter list. isForViewType claims only LocationVO
 * positions, and onCreateView inflates the row layout. onBindHolder sets the area text, shows
 * imSelect from selected, and reports taps as the location code.
 */
package cn.dralatia.filoink.account_module.auth.selectLocation.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.selectLocation.vo.LocationVO

class LocationDelegate(val onItemClick: (code: Int) -> Unit) : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is LocationVO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.view_auth_legal_nationality, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        val vo = items[position] as LocationVO
        holder.setText(R.id.tvLocation, vo.area)
        holder.ifShow(R.id.imSelect) {
            vo.selected
        }
        // The listener is set again on every bind, so a recycled row reports the code of the item
        // now bound to it.
        holder.containerView.setOnClickListener {
            onItemClick.invoke(vo.location.code)
        }
    }
}
