/*
 * Renders the list row shown when web forensics has failed. A row is matched when its item is a
 * VO, and it displays the VO's title. A throttled tap on the row opens WebFormActivity for the
 * VO's ForensicsDetail, using the Context passed to the constructor.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDetail
import cn.dralatia.filoink.evis_module.web.WebFormActivity
import cn.dralatia.filoink.extensions.throttleFirstClick

class ForensicsErrorNoteDelegate(private val ctx: Context) : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO

    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_forensics_error_note, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val vo = items[position] as VO
        holder.setText(com.dralatia.lvtong.R.id.tvLabel, vo.title)
        holder.itemView.throttleFirstClick {
            toWebForensicsPage(vo.forensicsInfo)
        }
    }

    /**
     * The page is launched from the Context given at construction, not from the row view's own
     * context.
     */
    private fun toWebForensicsPage(detail: ForensicsDetail) {
        WebFormActivity.route(detail).go(ctx)
    }

    /**
     * Only forensicsInfo has to be supplied; when title is omitted it falls back to a fixed
     * message.
     */
    data class VO(
            val title: String = "网页取证失败，请重新取证",
            val forensicsInfo: ForensicsDetail) : ItemVO
}
