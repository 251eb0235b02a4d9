/*
 * Converts raw consume codes into ConsumeType entries and evidence pager tabs.
 */
package cn.dralatia.filoink.baselib.dto.constants

object ConsumeTypeHelper {

    /**
     * Scans the enum entries in order and returns the first with that code; a null or unknown
     * code, such as 4, yields null.
     */
    fun mapper(type: Int?): ConsumeType? {
        if (type == null) {
            return null
        }
        ConsumeType.values().forEach {
            if (it.type == type) {

                return@mapper it
            }
        }
        return null
    }


    /**
     * Only File's code 11 selects EVIDENCE_CZ; any other value, including negative or unknown
     * codes, selects EVIDENCE_QZ.
     */
    fun mapper2EvidencePagerType(content: Int): EvidencePagerType {
        return if (content == ConsumeType.File.type) EvidencePagerType.EVIDENCE_CZ else EvidencePagerType.EVIDENCE_QZ
    }
}
