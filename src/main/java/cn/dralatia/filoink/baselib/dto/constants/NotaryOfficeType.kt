/*
 * Notary office codes 0 to 3, each paired with the office's display name.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class NotaryOfficeType (val type: Int, val desc: String) {
    //公证处类型:
    HZ(0, "杭州互联网公证处"),

    //0-杭州互联网公证处  1-上海徐汇公证处
    XH(1, "上海徐汇公证处"),
    SZ(2, "苏州市苏州公证处"),
    SHZJ(3, "上海市张江公证处");


}
