/*
 * Identifies two evidence pager tabs by an integer type and looks a tab up from that type.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class EvidencePagerType(val type: Int) {
    EVIDENCE_CZ(
        type = 1
    ),
    EVIDENCE_QZ(
        type = 2
    );

    companion object {
        /**
         * Unlike ConsumeTypeHelper.mapper, an unknown type such as 0 throws NoSuchElementException
         * instead of returning null.
         */
        fun mapper(type: Int): EvidencePagerType {
            values().forEach {
                if (it.type == type) {
                    return@mapper it
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }

}
