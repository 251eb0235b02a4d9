/*
 * Binds one single-line form field. LawCaseInputItem renders a VO into a LawCaseInputView, and the
 * VO also serves as the IFormItem that holds the typed value. Text typed into the view is written
 * back into the bound VO and reported through onItemChange.
 */
package cn.dralatia.filoink.evis_module.lawcase.create.items

import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.form.IFormChecker
import cn.dralatia.filoink.form.IFormItem
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LawCaseInputItem(private val onItemChange: (IFormItem) -> Unit) :
    BaseQuickClickBinder<LawCaseInputItem.VO, BaseViewHolder>() {
    override fun convert(holder: BaseViewHolder, data: VO) {
        (holder.itemView as LawCaseInputView).run {
            // Cleared before render because render's setText fires the text watcher; otherwise a
            // recycled view would write the new row's text into the previously bound VO.
            setTextListener(null)
            render(data.title, data.hint, data.showTitle, data.inputValue)

            // Each keystroke updates this row's VO in place and passes it on, so the VO holds the
            // latest text.
            setTextListener {
                val item = data.setFieldValue(it)
                onItemChange(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LawCaseInputView(parent.context)
        // 20dp is passed as both margin values to getMarginLayoutParams.
        val margin = ConvertUtils.dp2px(20f)
        view.layoutParams = getMarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            margin,
            margin
        )
        return BaseViewHolder(view)
    }

    data class VO(
        val showTitle: Boolean = false,
        val title: CharSequence = "",
        val hint: String = "",
        val errMsg: String = "",
        private val fdName: String,
        private val isOpt: Boolean = false,
        private val checker: IFormChecker? = null,
        var inputValue: String? = null
    ) : ItemVO, IFormItem {
        override val fieldValue: Any? get() = inputValue

        /**
         * Only a String or null changes inputValue; any other type, for example an Int, leaves it
         * as it was.
         */
        override fun setFieldValue(value: Any?): IFormItem = apply {
            if (value is String) {
                inputValue = value
            }

            if (value == null) {
                inputValue = null
            }
        }

        override val invalidInputMessage: String get() = errMsg

        override val fieldName: String get() = fdName

        /**
         * With no checker, every value counts as valid.
         */
        override val isValid: Boolean get() = null == checker || checker.isValid(this)

        override val isOptional: Boolean get() = isOpt

        /**
         * inputValue and checker are left out, and title is compared by its text, so two VOs that
         * differ only in typed text or span styling are equal. hashCode uses the same fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as VO

            if (showTitle != other.showTitle) return false
            if (title.toString() != other.title.toString()) return false
            if (hint != other.hint) return false
            if (errMsg != other.errMsg) return false
            if (fdName != other.fdName) return false
            if (isOpt != other.isOpt) return false

            return true
        }

        override fun hashCode(): Int {
            var result = showTitle.hashCode()
            result = 31 * result + title.toString().hashCode()
            result = 31 * result + hint.hashCode()
            result = 31 * result + errMsg.hashCode()
            result = 31 * result + fdName.hashCode()
            result = 31 * result + isOpt.hashCode()
            return result
        }
    }
}
