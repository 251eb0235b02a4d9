package cn.dralatia.android.quuikit.tablayout

/**
 * A tab of a QuTabLayout.
 */
interface TabVO
