/*
 * Checks case-level permissions held as code/value pairs, where the matched entry's value decides
 * the answer.
 */
package cn.dralatia.filoink.baselib.dto.constants

import cn.dralatia.filoink.baselib.dto.lawcase.CodeValueVO

object CaseAuthority {

    fun hasAuthority(
            authorityList: List<CodeValueVO>?,
            targetAuthority: Int
    ): Boolean {
        var target: CodeValueVO? = null
        if (authorityList != null) {
            // Stops at the first entry with a matching code, so with duplicate codes only the
            // earliest value counts.
            for (item in authorityList) {
                if (item.code == targetAuthority) {
                    target = item
                    break
                }
            }
        }
        // Returns false when the list is null or no code matches; otherwise the matched entry's
        // value, e.g. code 3 with value true gives true.
        return target?.value ?: false

    }

    const val MEMBER_MANAGER = 1
    const val FORENSICS = 3
    const val DETAIL = 4
    const val JZ = 5
    const val TQZB = 6
    const val THZJ = 7
}
