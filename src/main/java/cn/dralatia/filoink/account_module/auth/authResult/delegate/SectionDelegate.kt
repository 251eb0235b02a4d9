/*
 * Shows a section title row in a SweetAdapter list. The delegate matches items of type State,
 * inflates the section layout and writes the title into its text view.
 */
package cn.dralatia.filoink.account_module.auth.authResult.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class SectionDelegate : BaseDelegate() {

    /**
     * Unlike OrgAuthFailDelegate.State, this type does not override the diff callbacks, so diffing
     * follows whatever ItemVO provides.
     */
    data class State(
        val title: String
    ) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_auth_result_section, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {

        // The cast is safe only because the adapter calls this delegate for positions that
        // isForViewType accepted.
        holder.bind<State>(
            mapper = {
                (items[position] as State)
            },
            binder = { data ->
                setText(com.dralatia.lvtong.R.id.tv_title, data.title)
            })
    }
}
