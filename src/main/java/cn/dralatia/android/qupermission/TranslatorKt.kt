/*
 * Maps Android permission names to display labels. Both location permissions share one label, and
 * any other name throws IllegalStateException.
 */
@file:JvmName("TranslatorKt")

package cn.dralatia.android.qupermission

fun String.transforme(): String = when (this) {
    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> "地理位置"
    "android.permission.READ_PHONE_STATE" -> "设备信息"
    "android.permission.CAMERA" -> "相机"
    "android.permission.WRITE_EXTERNAL_STORAGE" -> "存储空间"
    "android.permission.RECORD_AUDIO" -> "麦克风"
    else -> throw IllegalStateException("暂不支持的权限")
}
