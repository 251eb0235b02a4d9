/*
 * Pairs evidence-collection status codes with Chinese descriptions and resolves raw codes back to
 * constants.
 */
package cn.dralatia.filoink.baselib.dto.forensics

enum class EvidenceStatus(val status: Int, val desc: String) {
    FAIL(-1, "取证失败"),
    ING(1, "取证中"),
    SUCCEED(2, "取证成功");
    companion object {
        fun mapper(status: Int?): EvidenceStatus? {
            // A null or unmatched code yields null.
            return values().find { it.status == status }
        }
        fun isSuccess(status: Int) = status == SUCCEED.status
    }
}
