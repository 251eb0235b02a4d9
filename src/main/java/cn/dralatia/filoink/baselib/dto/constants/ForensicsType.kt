/*
 * Pairs each forensics type code from 1 to 6 with a label and a list icon drawable.
 */
package cn.dralatia.filoink.baselib.dto.constants

import cn.dralatia.filoink.baselib.R

enum class ForensicsType(val type: Int, val desc: String, val icon: Int) {
    Web(1, "网页取证",  R.drawable.icon_evidence_list_icon2),
    Process(2, "过程取证",  R.drawable.ic_evidence_list_icon_6),
    Audio(3, "录音取证",  R.drawable.icon_evidence_list_icon1),
    Video(4, "录像取证",  R.drawable.icon_evidence_list_icon3),
    Screen(5, "录屏取证",  R.drawable.icon_evidence_list_icon5),
    Photo(6, "拍照取证",  R.drawable.icon_evidence_list_icon4);


    companion object {
        /**
         * first throws NoSuchElementException for null or for a code outside 1 to 6, such as 7.
         */
        fun mapper(type: Int?): ForensicsType {
            return values().first {
                it.type == type
            }
        }
    }
}
