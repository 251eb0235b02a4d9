/*
 * Defines a case member's join codes and turns each into a Chinese label.
 */
package cn.dralatia.filoink.baselib.dto.constants

object CaseMemberJoinStatus {

    /**
     * 待加入1 / 已加入2 / 已拒绝-1 / 已移除-2
     */
    const val WAIT_JOIN = 1
    const val HAS_JOINED = 2
    const val REJECT = -1
    const val HAS_REMOVED = -2


    /**
     * Maps each of the four join codes to its label; any other code, such as 0, gives an empty
     * string.
     */
    fun getDescByStatus(status: Int): String {
        return when (status) {
            WAIT_JOIN -> "待加入"
            HAS_JOINED -> "已加入"
            REJECT -> "已拒绝"
            HAS_REMOVED -> "已移除"
            else -> ""
        }
    }
}
