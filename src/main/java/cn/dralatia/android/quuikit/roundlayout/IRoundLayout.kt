package cn.dralatia.android.quuikit.roundlayout

/**
 * A layout drawn with rounded corners.
 */
interface IRoundLayout {
    fun bindState(stats: State)

    /**
     * radius: the corner radius; bindState takes it in dp.
     */
    data class State(val radius: Int)
}
