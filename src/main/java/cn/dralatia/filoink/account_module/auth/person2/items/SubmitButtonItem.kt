/*
 * Shows the form's submit button row. The layout is inflated once per holder and nothing is bound
 * per item. A click on btnSubmit, registered in init, reaches onChildQuickClick, which calls
 * onSubmitClick.
 */
package cn.dralatia.filoink.account_module.auth.person2.items

import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SubmitButtonItem(private val onSubmitClick: () -> Unit) :
    BaseQuickClickBinder<SubmitButtonItem.VO, BaseViewHolder>() {

    init {
        addChildClickViewIds(R.id.btnSubmit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = parent.createChildView(R.layout.view_person_auth_submit)
        return BaseViewHolder(view)
    }

    /**
     * Nothing to bind, since the row shows no item data.
     */
    override fun convert(holder: BaseViewHolder, data: VO) {

    }

    override fun onChildQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        if (view.id == R.id.btnSubmit) {
            onSubmitClick.invoke()
        }
    }

    /**
     * The only field has a default, so VO() instances compare equal.
     */
    data class VO(val test: Int = 1) : ItemVO
}
