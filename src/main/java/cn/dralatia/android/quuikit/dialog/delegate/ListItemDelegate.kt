/*
 * Renders one dialog list row per State item inside a SweetAdapter. isForViewType claims the
 * positions that hold a State, and onBindHolder sets the title, wires the click callback, then
 * runs the optional renderFunc.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import java.io.Serializable

class ListItemDelegate(
    private val onItemClick: (State) -> Unit,
    private val renderFunc: ((
        View,
        State,
        Int
    ) -> Unit)? = null
) : cn.dralatia.android.quuikit.sweetadapter.BaseDelegate() {

    /**
     * A row is just its title; as a data class, two States with the same title compare equal.
     */
    data class State(val title: String) : ItemVO, Serializable

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.dialog_delegate_listitem, parent, false)

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        holder.bind(
            { items[position] as State },
            { state ->
                setText(R.id.tv_title, state.title)
                containerView.setOnClickListener {
                    onItemClick(state)
                }
                // renderFunc runs after the default title and click listener are set, so changes
                // it makes to the row view take effect over them.
                renderFunc?.invoke(containerView, state, position)
            }
        )
    }
}
