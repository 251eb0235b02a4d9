package cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.evis_module.bizView.forensicsList.IFormField

data class ForensicsInputVO(
    override val fieldName: String,
    val title: String,
    val hint: String,
    val showDivider: Boolean = false,
) : ItemVO, IFormField {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; the list's diff
     * compares it, so a row given new content is bound again.
     */
    var content: String? = null

    override fun areContentsTheSame(oldItem: ItemVO): Boolean {
        return oldItem == this && (oldItem as ForensicsInputVO).content == content
    }
}
