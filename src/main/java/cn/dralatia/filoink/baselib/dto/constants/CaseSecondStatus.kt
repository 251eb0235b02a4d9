/*
 * Numbers five case stages from S_1 to S_5 and turns each into its Chinese label.
 */
package cn.dralatia.filoink.baselib.dto.constants

object CaseSecondStatus {

    const val S_1 = 1
    const val S_2 = 2
    const val S_3 = 3
    const val S_4 = 4
    const val S_5 = 5

    /**
     * A code outside 1..5 returns an empty string instead of throwing.
     */
    fun getDescByStatus(status: Int): String {
        return when (status) {
            S_1 -> "取证中"
            S_2 -> "举证中"
            S_3 -> "庭前准备"
            S_4 -> "庭后总结"
            S_5 -> "已结案"
            else -> ""
        }
    }
}
