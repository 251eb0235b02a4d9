/*
 * Declares a file selector's state (a title and an optional file name) and its tap-callback
 * registration.
 */
package cn.dralatia.filoink.baselib.components.fileSelector

interface IFileSelector {

    data class State(
        val title : String = "",
        val  name : String? =  null
    )

    fun setState(state: State)

    fun itemClick(block: () -> Unit)

}
