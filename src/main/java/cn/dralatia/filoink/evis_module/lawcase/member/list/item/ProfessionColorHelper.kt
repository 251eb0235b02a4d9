/*
 * Maps a profession type code to an ARGB color used to tint member profession tags. The four
 * listed types get opaque colors, while null or any other code gets fully transparent.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.list.item

import android.graphics.Color
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType

object ProfessionColorHelper {
    fun getColor(professionType: Int?): Int = when (professionType) {
        ProfessionType.LAWYER.type -> Color.parseColor("#FF5799FF")
        ProfessionType.FW.type -> Color.parseColor("#FF7173E4")
        ProfessionType.GZY.type -> Color.parseColor("#FF994DE5")
        ProfessionType.OTHER.type -> Color.parseColor("#FFFCB90A")
        else -> Color.parseColor("#00000000")
    }
}
