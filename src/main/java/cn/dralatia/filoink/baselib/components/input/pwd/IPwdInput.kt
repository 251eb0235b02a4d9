/*
 * A password input driven by one immutable state, which reports edits through a single listener.
 */
package cn.dralatia.filoink.baselib.components.input.pwd

interface IPwdInput {
    fun setState(state: State)

    fun stateChanged(listener: (State) -> Unit)


    data class State(
        val title: String = "",
        val showTitle: Boolean = true,
        val hint: String = "",
        val content: String = ""
    )
}
