/*
 * Shows a failed-payment result row in a SweetAdapter list. The delegate claims positions whose
 * item is a State and inflates the failure layout. Its binder fills the status view with a fixed
 * headline, an icon and the failure reason. The return button is wired to the callback passed in
 * at construction.
 */
package cn.dralatia.filoink.account_module.auth.authResult.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.faceDetect.view.AuthStatusView

import com.ruffian.library.widget.RTextView

class OrgAuthFailDelegate(private val onBackClick: () -> Unit) : BaseDelegate() {

    data class State(
        val authFailedMsg: String
    ) : ItemVO {
        /**
         * Both diff checks use data-class equality, so a changed authFailedMsg makes the old and
         * new rows count as different items rather than one item with updated content.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }
    }

    /**
     * Dispatch is by the item's runtime type, so any State in the list at this position is routed
     * here.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.view_auth_result_org_auth_fail, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {

        // The mapper casts the item at this position, which isForViewType has already matched as a
        // State. The status view id comes from com.dralatia.lvtong.R while the layout and button
        // come from cn.dralatia.filoink.R.
        holder.bind<State>(
            mapper = {
                items[position] as State
            },
            binder = { data ->
                getView<AuthStatusView>(com.dralatia.lvtong.R.id.authStatusView)
                    .render("很抱歉，打款失败！", R.drawable.icon_org_auth_failed, "失败原因：${data.authFailedMsg}")

                getView<RTextView>(R.id.returnPreviousBtn).setOnClickListener { onBackClick() }
            })
    }
}
