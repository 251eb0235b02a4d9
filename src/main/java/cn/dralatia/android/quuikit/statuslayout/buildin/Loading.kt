/*
 * Delegate for a loading status: a State item inflates the shared status layout, shows its image
 * and text, keeps the root visible and hides the retry view.
 */
package cn.dralatia.android.quuikit.statuslayout.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.statuslayout.BaseDelegate
import cn.dralatia.android.quuikit.statuslayout.StatusAdapter
import cn.dralatia.android.quuikit.statuslayout.StatusVO

class Loading : BaseDelegate() {
    class State(
        val img: Int = R.mipmap.ic_status_loading,
        val text: String = "加载中..."
    ) : StatusVO

    override fun isForViewType(status: StatusVO): Boolean {
        return status is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, position: Int): View {
        return inflater.inflate(R.layout.uikit_status_layout, parent, false)
    }

    override fun onBindHolder(holder: StatusAdapter.VH, status: StatusVO) {
        (status as State).run {
            // Inside the binder, img and text resolve to this State through the enclosing run, not
            // through the mapped value passed as the lambda argument.
            holder.bind<Loading.State>({
                this
            }) {
                setImageResource(R.id.iv_img, img)
                setText(R.id.tv_title, text)
                ifShow(R.id.tv_retry, {false})
                ifShow(R.id.root, {true})
            }
        }
    }
}
