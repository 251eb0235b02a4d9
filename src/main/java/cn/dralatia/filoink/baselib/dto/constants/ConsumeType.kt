/*
 * Lists consumption record types, each pairing a numeric code with a Chinese description; failed
 * captures use the successful code negated, e.g. Audio 7 and Audio_Err -7.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class ConsumeType(
        val type: Int,
        val desc: String
) {
    Web_Roll_Back(3, "网页失败返回"),

    Web(5, "网页取证消费"),
    Process(6, "过程取证消费"),
    Audio(7, "录音取证消费"),
    Video(8, "录像取证消费"),
    Screen(9, "录屏取证消费"),
    Photo(10, "拍照取证消费"),
    File(11, "文件存证消费"),

    /**
     * Process and File have no negative counterpart.
     */
    Web_Err(-5, "网页取证消费（失败）"),
    Audio_Err(-7, "录音取证消费（失败）"),
    Video_Err(-8, "录像取证消费（失败）"),
    Screen_Err(-9, "录屏取证消费（失败）"),
    Photo_Err(-10, "拍照取证消费（失败）")
}
