package cn.dralatia.filoink.baselib.components.imageSelector

/**
 * #### FLImageSelector
 * * [State] 组件State
 * * [setState] 设置State
 * * [itemClick] 设置点击回调
 */
interface IImageSelector {

    /**
     * A null url leaves the image view as last rendered.
     */
    data class State(
            val title: String = "",
            val url: String? = null
    )

    fun setState(state: State)

    fun itemClick(block: () -> Unit)
}
