/*
 * Carries one tip string as an item for the sweet adapter list.
 */
package cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

data class EvidenceTipVO(val tips: String):ItemVO
