package cn.dralatia.android.quuikit.statuslayout

/**
 * A status a QuStatusLayout shows, such as the buildin Loading, Empty and Error states.
 */
interface StatusVO
