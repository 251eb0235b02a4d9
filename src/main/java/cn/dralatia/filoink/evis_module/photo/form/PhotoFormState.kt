/*
 * Immutable MvRx state holding the form's list items, entered name, default name and credit.
 */
package cn.dralatia.filoink.evis_module.photo.form

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

import com.airbnb.mvrx.MvRxState

data class PhotoFormState(
    val restCredit: Long? = null,
    val defaultName: String = "",
    val dataList: List<ItemVO> = listOf(),
    val name: String = ""
) : MvRxState
