/*
 * Renders an app bar as one item type in a SweetAdapter list. A State item that wraps
 * IAppbar.State is matched by isForViewType, and the layout is inflated once per holder. Tap
 * handlers are wired once in onCreateHolder, and each bind pushes the wrapped state into the
 * FLAppBar. Both constructor callbacks are optional, and a null one makes the matching tap do
 * nothing.
 */
package cn.dralatia.filoink.baselib.components.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar

class AppBarDelegate(private val onBack: (() -> Unit)? = null,
                     private val onSubmit: (() -> Unit)? = null) : BaseDelegate() {

    /**
     * Both identity and content use data-class equality, so any change in the wrapped state makes
     * the adapter see a different item rather than an updated one.
     */
    data class State(val data: IAppbar.State) : ItemVO {
        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }
    }

    /**
     * Claims a position only when its item is a State, so other item types fall to other
     * delegates.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_fl_appbar, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>,
                              holder: SweetAdapter.VH,
                              position: Int,
                              payloads: List<Any>) {
        // The cast relies on isForViewType having chosen this delegate for the position. Payloads
        // are ignored, so every rebind applies the full state.
        holder.bind({ items[position] as State }, { data ->
            getView<FLAppBar>(R.id.app_bar).setState(data.data)
        })
    }

    /**
     * Listeners are set once per holder, not per bind, so they call the constructor callbacks and
     * never look at the bound item.
     */
    override fun onCreateHolder(holder: SweetAdapter.VH, items: List<ItemVO>) {
        holder.getView<FLAppBar>(R.id.app_bar).onBack {
            onBack?.invoke()
        }
        holder.getView<FLAppBar>(R.id.app_bar).onSubmit {
            onSubmit?.invoke()
        }
    }

}
