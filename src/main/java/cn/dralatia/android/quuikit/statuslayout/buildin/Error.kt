/*
 * Delegate for an error status: it inflates the shared status layout, shows image, text and a
 * visible retry view with a fixed label, and calls the onRetry callback given to its constructor
 * when that view is tapped.
 */
package cn.dralatia.android.quuikit.statuslayout.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.statuslayout.BaseDelegate
import cn.dralatia.android.quuikit.statuslayout.StatusAdapter
import cn.dralatia.android.quuikit.statuslayout.StatusVO

class Error(private val onRetry: () -> Unit) : BaseDelegate() {
    class State(
        val img: Int = R.mipmap.ic_status_network_error,
        val text: String = "加载出错"
    ) : StatusVO

    override fun isForViewType(status: StatusVO): Boolean {
        return status is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, position: Int): View {
        return inflater.inflate(R.layout.uikit_status_layout, parent, false)
    }

    override fun onBindHolder(holder: StatusAdapter.VH, status: StatusVO) {
        (status as State).run {
            holder.bind({
                this
            }) {
                setImageResource(R.id.iv_img, img)
                setText(R.id.tv_title, text)
                setText(R.id.tv_retry, "重新加载")
                ifShow(R.id.tv_retry, {true})
                ifShow(R.id.root, {true})
            }
            // The listener is set on every bind, replacing any set by an earlier bind of this
            // child, which may have held another state because children are reused by position.
            holder.getView<View>(R.id.tv_retry).setOnClickListener {
                onRetry()
            }
        }
    }
}
