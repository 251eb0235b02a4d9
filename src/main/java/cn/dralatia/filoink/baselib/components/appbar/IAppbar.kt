/*
 * A contract for app bars driven by whole State snapshots plus back and submit callbacks. State
 * defaults give an empty, disabled submit button with preset enabled and disabled text colors.
 */
package cn.dralatia.filoink.baselib.components.appbar

import android.graphics.Color
import cn.dralatia.android.quuikit.iconfont.IIconView

interface IAppbar {

    data class State(
            val startIcon: IIconView.IconData? = null,
            val title: String = "",
            val submit: String = "",
            val submitEnabled: Boolean = false,
            val submitEnableTextColor: Int? = Color.parseColor("#DE110733"),
            val submitDisableTextColor: Int? = Color.parseColor("#FFBBBBBB")
    )

    fun setState(state: State)

    fun onBack(block: () -> Unit)

    fun onSubmit(block: () -> Unit)
}
