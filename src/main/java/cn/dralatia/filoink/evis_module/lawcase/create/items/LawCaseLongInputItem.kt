/*
 * Adapts one long-text form field for a recycled list: each row pairs a VO, which holds the
 * field's settings and typed value and acts as a form item, with a LawCaseLongInputView built once
 * per holder. On bind, the view is rendered from the VO, and its text listener then writes each
 * edit back into that same VO and hands the VO to onItemChange. Validation runs through the VO's
 * optional checker, and equality covers only its display and identity fields.
 */
package cn.dralatia.filoink.evis_module.lawcase.create.items

import android.text.InputFilter
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.form.IFormChecker
import cn.dralatia.filoink.form.IFormItem
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LawCaseLongInputItem(
    private var onItemChange: (IFormItem) -> Unit
) : BaseQuickClickBinder<LawCaseLongInputItem.VO, BaseViewHolder>() {

    /**
     * The listener is cleared first because render calls setText; otherwise, on a recycled view,
     * the previous row's listener would catch that text and write it into the previous row's VO.
     */
    override fun convert(holder: BaseViewHolder, data: VO) {
        val view = holder.itemView as LawCaseLongInputView
        view.setTextListener(null)
        var filters: Array<InputFilter>? = null
        // A null maxInputSize leaves filters null, which render turns into an empty array, so no
        // length limit is applied.
        data.maxInputSize?.let {
            filters = arrayOf(InputFilter.LengthFilter(it))
        }
        view.render(data.title, data.hint, data.showTitle, data.inputValue, filters)
        // Attached only after render, so just the user's edits, not the restored text, reach the
        // VO and onItemChange.
        view.setTextListener {
            val item = data.setFieldValue(it)
            onItemChange(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LawCaseLongInputView(parent.context)
        // 20 dp is converted to pixels for the current screen density; -1 and -2 below are the
        // platform's MATCH_PARENT and WRAP_CONTENT values.
        val margin = ConvertUtils.dp2px(20f)
        view.layoutParams = getMarginLayoutParams(-1, -2, margin, margin)
        return BaseViewHolder(view)
    }


    data class VO(
        val showTitle: Boolean = false,
        val title: String = "",
        val hint: String = "",
        val errMsg: String = "",
        val maxInputSize: Int? = null,

        private val fdName: String,
        private val isOpt: Boolean = false,

        private val checker: IFormChecker? = null,

        var inputValue: String? = null
    ) : ItemVO, IFormItem {
        override val fieldValue: Any? get() {
            return inputValue
        }

        /**
         * Only a String or null changes inputValue; any other type is ignored, and the same VO is
         * returned either way.
         */
        override fun setFieldValue(value: Any?): IFormItem {
            if (value is String) {
                inputValue = value
                return this
            }
            if (value == null) {
                inputValue = null
            }
            return this
        }

        override val invalidInputMessage: String get() {
            return errMsg
        }

        override val fieldName: String get() {
            return fdName
        }

        /**
         * Without a checker, the field always counts as valid.
         */
        override val isValid: Boolean get() {
            return checker?.isValid(this) ?: true
        }

        override val isOptional: Boolean get() {
            return isOpt
        }

        /**
         * inputValue, maxInputSize and checker are left out, so a VO still equals an earlier copy
         * after its text changes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as VO

            if (showTitle != other.showTitle) return false
            if (title != other.title) return false
            if (hint != other.hint) return false
            if (errMsg != other.errMsg) return false
            if (fdName != other.fdName) return false
            if (isOpt != other.isOpt) return false

            return true
        }

        /**
         * Hashes the same six fields as equals, so equal VOs get equal hash codes.
         */
        override fun hashCode(): Int {
            var result = showTitle.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + hint.hashCode()
            result = 31 * result + errMsg.hashCode()
            result = 31 * result + fdName.hashCode()
            result = 31 * result + isOpt.hashCode()
            return result
        }
    }
}
