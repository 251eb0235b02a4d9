package cn.dralatia.android.quuikit.indicator

/**
 *  Indicator item
 */
interface IndicatorVO
