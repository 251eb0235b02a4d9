/*
 * Declares a form field contract where callers push a whole State snapshot through setState and
 * receive edited text through contentChanged.
 */
package cn.dralatia.filoink.baselib.components.form

interface IFormInput {
    data class State(
            val title: String = "",
            val hint:String = "",
            val content:String = "",
            val showDivider:Boolean = true,
            val editable:Boolean = true)

    fun setState(state:State)

    fun contentChanged(block:(String) -> Unit)
}
