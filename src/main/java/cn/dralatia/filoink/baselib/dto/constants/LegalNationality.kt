/*
 * Maps nationality codes 0 to 3 to region labels, with 0 as the catch-all.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class LegalNationality(val code: Int,val desc:String) {
    OTHER(0, "其他"),
    CHINA(1, "中国大陆"),
    CHINA_HK_MACAO(2, "中国香港/澳门"),
    TAI_WAN(3, "中国台湾");

    companion object {

        /**
         * A code outside 0 to 3 throws NoSuchElementException.
         */
        fun getNationalityByCode(code: Int): LegalNationality {
            return values().first {
                it.code == code
            }
        }
    }
}
