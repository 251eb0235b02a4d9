/*
 * Declares the input field contract: a full State snapshot goes in through setState, and
 * stateChanged registers a listener that receives each updated snapshot.
 */
package cn.dralatia.filoink.baselib.components.input.common

import android.text.InputType

/**
 * #### FLCommonInputWidget
 * * [State] 组件State
 * * [setState] 设置State
 * * [stateChanged] 设置回调
 */
interface ICommonInput {

    data class State(
            val country: String = "",
            val hint: String = "",
            val content: String = "",
            val inputType:Int = InputType.TYPE_CLASS_TEXT,
            val editable:Boolean = true
    )

    fun setState(state: State)

    fun stateChanged(listener: (State) -> Unit)

}
