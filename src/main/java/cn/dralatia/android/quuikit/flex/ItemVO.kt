package cn.dralatia.android.quuikit.flex

/**
 * An item of a QuFlexLayout; each delegate picks its own kind.
 */
interface ItemVO
