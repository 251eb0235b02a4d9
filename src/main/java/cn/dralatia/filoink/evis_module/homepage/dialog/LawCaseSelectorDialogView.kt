/*
 * Shows a bottom-aligned dialog where the user picks one law case from a wheel picker, cancels, or
 * goes to create a new case. The view's init block builds an options picker embedded in its own
 * layout's picker container, not as a separate dialog. It also keeps the case list that both the
 * picker and the select listener read by index. The companion showDialog works out the starting
 * index, wraps the view in a custom dialog and wires the data, pick, create and cancel callbacks
 * when the view is bound. The pick, create and cancel handlers each dismiss the dialog before
 * acting.
 */
package cn.dralatia.filoink.evis_module.homepage.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.widgets.AuthInterceptor2
import cn.dralatia.filoink.baselib.dto.lawcase.CaseListItem
import cn.dralatia.filoink.dialog.DialogHelper
import cn.dralatia.filoink.evis_module.lawcase.create.CreateLawCaseActivity
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ColorUtils
import com.contrarywind.interfaces.IPickerViewData
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.ruffian.library.widget.RLinearLayout

class LawCaseSelectorDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mPickerView: OptionsPickerView<CaseVO>? = null
    /**
     * Indexes reported by the picker are looked up in this list, so it must hold the same items
     * last passed to setPicker.
     */
    private var mPickerData: MutableList<CaseVO> = arrayListOf()
    private var mOnPickerSelectedLi: ((CaseVO) -> Unit)? = null


    init {
        View.inflate(context, R.layout.view_dialog_home_page_create_law_case, this)
        val pickerListener = OnOptionsSelectListener { options1, option2, options3, v ->
            val pickItem = mPickerData[options1]
            mOnPickerSelectedLi?.invoke(pickItem)
        }
        mPickerView =
            OptionsPickerBuilder(context, pickerListener)
                .isDialog(false)
                .setDecorView(findViewById<FrameLayout>(R.id.pickerContainer))
                .setContentTextSize(17)
                .setItemVisibleCount(7)
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(ColorUtils.getColor(R.color.main_txt_color))
                .setLayoutRes(R.layout.view_home_lawcase_picker, CustomListener {})
                .build()
        // With no cases to pick from, confirming behaves like cancelling
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            if (mPickerData.isNotEmpty()) {
                // Makes the picker report its current row to pickerListener, which passes that
                // case on to mOnPickerSelectedLi.
                mPickerView?.returnData()
            } else {
                // The listener reads mOnCancelClick when the button is clicked, so a callback set
                // after construction still takes effect.
                mOnCancelClick?.invoke()
            }
        }
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            mOnCancelClick?.invoke()
        }
        // The picker starts with an empty list and is shown inside the container right away;
        // setPickerData fills it later.
        mPickerView?.setPicker(mPickerData)
        mPickerView?.show()
    }

    fun setPickerData(caseItems: List<CaseListItem>, selectIndex: Int) {
        mPickerData.clear()
        val list = caseItems.map {
            CaseVO(it)
        }
        mPickerData.addAll(list)
        mPickerView?.setPicker(mPickerData)
        // Called after setPicker so the index refers to the newly loaded rows.
        mPickerView?.setSelectOptions(selectIndex)
    }

    fun setPickListener(li: (CaseVO) -> Unit) {
        mOnPickerSelectedLi = li
    }

    fun getCancelBtn(): View {
        return findViewById<TextView>(R.id.cancelBtn)
    }

    private var mOnCancelClick: (() -> Unit)? = null
    fun setCancelClick(li: () -> Unit) {
        mOnCancelClick = li
    }

    fun getCreateLawCaseBtn(): View {
        return findViewById<RLinearLayout>(R.id.createBtn)
    }

    data class CaseVO(val data: CaseListItem) : IPickerViewData {
        override fun getPickerViewText(): String {
            // This text is what each wheel row displays.
            return data.name
        }

    }

    companion object {
        fun showDialog(
            ctx: Context?,
            caseList: List<CaseListItem>,
            selCaseItem: CaseListItem?,
            pickerSelectLi: (CaseListItem) -> Unit
        ) {
            // An AppCompatActivity is required because the create button needs its
            // supportFragmentManager; for any other context, nothing is shown.
            if (ctx !is AppCompatActivity) return
            val view = LawCaseSelectorDialogView(ctx)
            // For ids [5, 8, 9], a selected id of 8 gives index 1. A null selection or an id of 7
            // gives -1, which becomes 0.
            val selIndex = caseList.indexOfFirst {
                selCaseItem != null && it.id == selCaseItem.id
            }.let {
                // Fall back to the first case when the selected one is not in the list
                if (it < 0) {
                    0
                } else {
                    it
                }
            }
            DialogHelper.showCustomDialog(
                ctx, view,
                align = BaseDialog.ALIGN.BOTTOM,
                marginBottom = DialogHelper.getCommonBottomMargin(),
                onBindView = CustomDialog.OnBindView { dialog, v ->
                    val vv = v as LawCaseSelectorDialogView
                    vv.setPickerData(caseList, selIndex)
                    // Dismisses the dialog first, then hands the caller the underlying
                    // CaseListItem rather than the wrapper.
                    vv.setPickListener { caseVO ->
                        dialog?.doDismiss()
                        pickerSelectLi(caseVO.data)
                    }
                    vv.getCreateLawCaseBtn().throttleFirstClick {
                        dialog?.doDismiss()
                        CreateLawCaseActivity.route()
                            .addInterceptor(AuthInterceptor2(ctx, ctx.supportFragmentManager))
                            .go(ctx)
                    }
                    // Both the cancel button and confirming with an empty list end up here, so the
                    // dialog only closes.
                    vv.setCancelClick {
                        dialog?.doDismiss()
                    }
                }
            )
        }
    }

}
