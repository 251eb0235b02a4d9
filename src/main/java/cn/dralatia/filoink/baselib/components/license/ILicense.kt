/*
 * Declares a checkbox-style agreement control: an immutable State whose trigger returns a copy
 * with the checked flag flipped, plus registration of callbacks for state changes and for the two
 * link taps.
 */
package cn.dralatia.filoink.baselib.components.license

import cn.dralatia.filoink.baselib.R

interface ILicense {

    data class State(val checked:Boolean = false){
        val _icon: Int
            get() = if(!checked) R.drawable.icon_check_box_nor
            else R.drawable.icon_check_box_sel

        fun trigger() = copy(checked = !checked)
    }

    fun onStateChange(block:(newState:State)->Unit)

    fun setState(state:State)

    fun onLicenseClick(listener:()->Unit)

    fun onPrivacyClick(listener:()->Unit)

}
