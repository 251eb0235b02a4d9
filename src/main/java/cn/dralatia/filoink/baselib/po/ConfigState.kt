package cn.dralatia.filoink.baselib.po

/**
 * App settings that survive logout: isFirstLaunch stays true until the guide is seen.
 */
data class ConfigState(
    val isFirstLaunch: Boolean = true
)
