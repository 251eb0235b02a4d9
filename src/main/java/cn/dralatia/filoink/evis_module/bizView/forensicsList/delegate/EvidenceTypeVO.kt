/*
 * Carries the title, content and divider flag that EvidenceTypeDelegate renders, with the divider
 * hidden by default.
 */
package cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

data class EvidenceTypeVO(
    val title: String,
    val content: String,
    val showDivider: Boolean = false
) : ItemVO
