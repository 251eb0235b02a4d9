/*
 * Holds nullable notarization details.
 */
package cn.dralatia.filoink.baselib.dto.forensics

data class NotarizeInfo(
        val estimatedExpenses: String?, 
        val notarizeProvider: String?,
        val notarizeTime: Long?
) {
    /**
     * Empty when both strings are null or blank; notarizeTime is ignored.
     */
    fun isNullObj(): Boolean {
        return estimatedExpenses.isNullOrBlank() && notarizeProvider.isNullOrBlank()
    }
}
