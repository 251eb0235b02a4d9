/*
 * Defines integer filters for all, unfinished and finished cases.
 */
package cn.dralatia.filoink.baselib.dto.constants

object CaseFirstStatus {

    const val TOTAL = 0
    const val UN_FINISH = 1
    const val FINISH = 2
}
