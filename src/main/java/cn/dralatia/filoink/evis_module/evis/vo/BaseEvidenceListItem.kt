/*
 * Common contract for evidence list rows of either pager type: identity, name, notarization and
 * certificate-URL state, plus a status code. In the shown implementations, the setters return a
 * new item instead of changing the current one.
 */
package cn.dralatia.filoink.evis_module.evis.vo

import android.graphics.Color
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType

interface BaseEvidenceListItem {
    val pagerType: EvidencePagerType

    val id: Long

    val evidenceName: String

    val isNotarized: Boolean

    fun setNotarizeState(isNotarized: Boolean): BaseEvidenceListItem

    fun hasCertUrl(): Boolean

    val certURL: String?

    fun setCertURL(url: String): BaseEvidenceListItem

    /**
     * Builds a two-part span with the label text in one colour and the value text in a second
     * colour.
     */
    fun getTuple2Span(text: String, text2: String): CharSequence =
        QuSpan.Builder().append(text)
            .setColor(Color.parseColor("#61110733"))
            .append(text2)
            .setColor(Color.parseColor("#DE110733"))
            .create().richTxt()
    val evidenceStatus: Int
}
