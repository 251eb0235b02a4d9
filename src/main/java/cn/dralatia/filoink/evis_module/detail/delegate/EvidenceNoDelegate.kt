/*
 * Draws the evidence-number row with a download button. A tap on the button passes the file URL to
 * a chooser from the host activity when a URL is present. With a null URL the tap does nothing,
 * though the button stays.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.utillib.chooser.choose
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick

class EvidenceNoDelegate(private val act: FragmentActivity) : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.item_evidence_no, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        items[position].let { _item ->
            val item = _item as VO
            holder.setText(R.id.tv_title, "证据编号")
            holder.setText(R.id.tv_content, item.id)
            holder.getView<View>(R.id.downloadBtn).throttleFirstClick {
                item.fileUrl?.let {
                    act.choose("请选择", it) {

                    }.start()
                }
            }
        }
    }

    /**
     * fileUrl defaults to null, which makes the download button inert for that row.
     */
    data class VO(
            val id: String,
            val fileUrl: String? = null
    ) : ItemVO
}
