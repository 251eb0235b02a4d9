/*
 * Binds a form row where the user picks a profession from a popup and, only for the OTHER
 * profession, types free text. Each bind renders the VO into an AuthProfessionItemView, then
 * attaches a text listener and a throttled button handler that report changes through
 * onItemChange. Typing changes the bound VO in place, while picking a new profession reports a
 * copy.
 */
package cn.dralatia.filoink.account_module.auth.person2.items

import android.view.View
import android.view.ViewGroup

import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.person2.dialog.ProfessionSelectorPopupWindow
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.form.IFormItem
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.view_profession_select_item.view.selectBtn

class ProfessionSelectItem(
    private var onItemChange: (item: IFormItem) -> Unit
) : BaseQuickClickBinder<ProfessionSelectItem.VO, BaseViewHolder>() {

    init {
        addChildClickViewIds(com.dralatia.lvtong.R.id.tvProfession)
    }

    override fun convert(holder: BaseViewHolder, data: VO) = holder.itemView.run {
        this as AuthProfessionItemView
        // The view is reused across binds, so the old listener, which captured an earlier VO, is
        // dropped before render fills in this item's text.
        setInputChangeListener(null)
        render(data.type, data.professionInput)
        setInputChangeListener { text ->
            val type = data.type
            // Typed text is kept only while the OTHER type is selected; under any other type it is
            // ignored.
            if (type != null && type == ProfessionType.OTHER.type) {
                // Changes the bound VO instead of copying it; because equals leaves
                // professionInput out, the item still compares equal to what it was before.
                data.professionInput = text
                onItemChange.invoke(data)
            }
        }

        // Selecting a different profession clears the free-text input
        val onProfessionItemClick: (ProfessionSelectorPopupWindow.VO) -> Unit = {
            if (it.value as Int != data.type) {
                // Picking the current type again does nothing; a new type gives a copy with null
                // input, so text typed under OTHER is dropped.
                val newVO = data.copy(type = it.value, professionInput = null)
                onItemChange.invoke(newVO)
            }
        }

        selectBtn.throttleFirstClick {
            val popAnchor = holder.getView<View>(R.id.popAnchor)
            val context = this@ProfessionSelectItem.context
            ProfessionSelectorPopupWindow.show(context, popAnchor, onProfessionItemClick)
        }

        // convert has an expression body and run returns its last expression, so this makes the
        // block yield Unit.
        Unit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context
        val itemView = AuthProfessionItemView(context).apply {
            // 20dp is converted to pixels and passed as both margin arguments; width matches the
            // parent and height wraps the content.
            val margin = ConvertUtils.dp2px(20f)
            layoutParams =
                getMarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    margin,
                    margin
                )
        }
        return BaseViewHolder(itemView)
    }

    data class VO(
        val type: Int? = null,
        var professionInput: String? = null,
        private val errMsg: String,
        private val fdName: String
    ) : IFormItem {
        data class ProfessionValue(
            val type: Int,
            val profession: String? = null
        )

        override val fieldName: String get() = fdName

        /**
         * Null until a type is chosen; for example, type 3 with input "abc" gives
         * ProfessionValue(3, "abc").
         */
        override val fieldValue: Any? get() = run {
            val type = type ?: return@run null
            ProfessionValue(type, professionInput)
        }

        override val invalidInputMessage: String get() = errMsg

        override val isOptional: Boolean get() = true

        // The typed profession text is not part of equality
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as VO

            // For example, VO(type = 2, professionInput = "x") equals VO(type = 2, professionInput
            // = null) when errMsg and fdName match.
            if (type != other.type) return false
            if (errMsg != other.errMsg) return false
            if (fdName != other.fdName) return false

            return true
        }

        override fun hashCode(): Int {
            // A null type hashes as 0, and professionInput is left out here just as in equals.
            var result = type ?: 0
            result = 31 * result + errMsg.hashCode()
            result = 31 * result + fdName.hashCode()
            return result
        }
    }
}
