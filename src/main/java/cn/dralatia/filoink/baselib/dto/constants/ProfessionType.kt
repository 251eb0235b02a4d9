/*
 * Profession codes 1 to 3 plus -1, each with a display label.
 */
package cn.dralatia.filoink.baselib.dto.constants

//1.律师 2.法务 3.公证员 -1.其他
enum class ProfessionType(val type: Int, val desc: String) {
    LAWYER(1, "律师"),
    FW(2, "法务"),
    GZY(3, "公证员"),
    OTHER(-1, "其他");

    companion object {

        /**
         * Unlike the other mappers, returns null when no code matches.
         */
        fun mapper(type: Int?): ProfessionType? {
           return values().firstOrNull{ it.type == type }
        }
    }



}
