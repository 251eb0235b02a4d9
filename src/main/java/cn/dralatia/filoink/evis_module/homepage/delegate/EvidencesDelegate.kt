/*
 * Renders the home-page evidence card: a title, a three-column grid of sub-items that does not
 * scroll, the credit balance with a top-up button, a low-credit warning, and a button that opens
 * the credit-consumption dialog. onCreateHolder sets up the nested grid adapter once per holder,
 * and each later bind only pushes the State's items into it. Clicks on sub-items go to the
 * onItemClick callback given by the owner. The FragmentManager is used only to show the dialog.
 */
package cn.dralatia.filoink.evis_module.homepage.delegate

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.evis_module.homepage.dialog.CreditConsumeDialog
import cn.dralatia.filoink.extensions.throttleFirstClick

class EvidencesDelegate(
    private val fm: FragmentManager,
    private val onItemClick: (EvidencesSubItem.State) -> Unit
) : BaseDelegate() {

    /**
     * A null credit shows a blank balance and no warning. accountInfo decides whether the tips
     * button gets a listener at all.
     */
    data class State(
        val credit: Long? = null,
        val accountInfo: UserAccountInfo? = null,  // 用于提示的弹窗信息
        val title: String,
        val items: List<EvidencesSubItem.State>
    ) : ItemVO


    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_homepage_evis, parent, false)
    }

    /**
     * Runs once per holder, so the grid's adapter and sub-item delegate exist before any
     * onBindHolder call updates the grid.
     */
    override fun onCreateHolder(holder: SweetAdapter.VH, items: List<ItemVO>) {
        holder.getView<RecyclerView>(R.id.subLists).run {
            val sweet = bind(
                GridLM(holder.itemView.context, 3)
            )
            sweet.add(EvidencesSubItem(onItemClick))
                .initialize()
        }
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        val state = items[position] as State
        holder.bind(
            { state },
            { data ->
                setText(com.dralatia.lvtong.R.id.tv_title, data.title)
                getView<RecyclerView>(R.id.subLists).itemAnimator = null
                getView<RecyclerView>(R.id.subLists).update(data.items)

                renderTopTips(data, holder)
                renderConsumeRuleDialog(holder, data)
            }
        )

        // The balance and the top-up listener are set on every onBindHolder call, apart from the
        // holder.bind block.
        renderAccountBalance(holder, state.credit)
    }

    private fun renderAccountBalance(holder: SweetAdapter.VH, balance: Long?) {
        holder.getView<TextView>(R.id.tvBalance).run {
            // A null balance shows a single space rather than empty text.
            text = if(balance != null) balance.toString() else " "
            setTextColor(
                when {
                    // Zero or negative credit, such as 0 or -5, picks the first color. Null or any
                    // positive value falls through to the second.
                    balance != null && balance <= 0L -> Color.parseColor("#FF564D")
                    else -> Color.parseColor("#DE110733")
                }
            )
        }
        holder.getView<View>(R.id.investBtn).throttleFirstClick {
            Router.instance
                .build("/account/invest")
                .go(holder.itemView.context)
        }
    }

    private fun renderConsumeRuleDialog(
        holder: SweetAdapter.VH,
        data: State
    ) {
        // The tips button gets a listener only when accountInfo is present, and the dialog is
        // shown with that same info.
        data.accountInfo?.let {
            holder.getView<View>(com.dralatia.lvtong.R.id.showTipsBtn)
                .throttleFirstClick {
                    CreditConsumeDialog.show(fm, it)
                }
        }
    }

    private fun renderTopTips(
        data: State,
        holder: SweetAdapter.VH
    ) {
        // This uses the same threshold as the balance color. Credit 0 hides the top spacer, shows
        // the warning layout and puts 0 into the tips text. Null or positive credit reverses both
        // views.
        if(data.credit != null && data.credit <= 0L) {
            holder.getView<View>(R.id.topSpace).ifShow { false }
            holder.getView<View>(R.id.notEnoughLayout).ifShow { true }
            holder.setText(R.id.labelTips, "您的账户积分为${data.credit}，请及时充值！")
        } else {
            holder.getView<View>(R.id.topSpace).ifShow { true }
            holder.getView<View>(R.id.notEnoughLayout).ifShow { false }
        }
    }

    /**
     * Reports no scrolling in either direction, leaving scroll gestures on this grid to the outer
     * list.
     */
    private class GridLM(context: Context, spans: Int) : GridLayoutManager(context, spans) {
        override fun canScrollVertically(): Boolean {
            return false
        }

        override fun canScrollHorizontally(): Boolean {
            return false
        }
    }

}
