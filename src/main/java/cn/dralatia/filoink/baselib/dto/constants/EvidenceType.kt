/*
 * Maps the numeric evidence type code to its label and list icon drawable.
 */
package cn.dralatia.filoink.baselib.dto.constants

import cn.dralatia.filoink.baselib.R

enum class EvidenceType(val type: Int, val desc: String, val icon: Int) {

    File(1, "文件存证", R.drawable.icon_evidence_list_file);


    companion object {
        /**
         * A null value or any code other than 1 throws NoSuchElementException.
         */
        fun mapper(type: Int?): EvidenceType {
            return values().first {
                it.type == type
            }
        }
    }
}
