/*
 * Builds an evidence name from a two-letter prefix chosen by forensics type, the current month and
 * day as MMdd, and a random number below 10000 left-padded with zeros to five digits.
 */
package cn.dralatia.filoink.evis_module.web

import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import java.util.Random

object ForensicsNameHelper {

    fun createName(type: ForensicsType): String {
        //获取当前月日
        val curTime = System.currentTimeMillis().format("MMdd")
        //10000以内的非负整数
        val number = Random().nextInt(10000)

        var str = when (type) {
            ForensicsType.Web -> "WY"
            ForensicsType.Video -> "LX"
            ForensicsType.Screen -> "LP"
            ForensicsType.Photo -> "PZ"
            ForensicsType.Audio -> "LY"
            ForensicsType.Process -> "GC"
        }

        str += curTime
        val sb = StringBuilder(str)

        //数字前补0，补足5位
        if (number.toString().length <= 4) {
            // For 42 (length 2) the range 2..4 runs three times, giving 00042; since the number is
            // below 10000, at least one zero is always added.
            for (i in number.toString().length..4) {
                sb.append("0")
            }
        }

        sb.append(number.toString())
        return sb.toString()
    }


}
