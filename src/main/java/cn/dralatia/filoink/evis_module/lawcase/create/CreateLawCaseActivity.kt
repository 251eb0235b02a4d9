/*
 * Screen for creating or editing a law case, with its form rows and submit flow driven by the
 * CreateCaseVM view model. The caller's optional case ID reaches the view model through setCaseID
 * in initData. Each form row reports its edits through handleItemChange, and the submit button
 * calls submit. observeVM renders the view model's state: the rows, a title that depends on
 * whether caseID is null, and the request result. A successful request shows a dialog that closes
 * the screen.
 */
package cn.dralatia.filoink.evis_module.lawcase.create

import android.os.Bundle

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.dialog.TitleImageDialog
import cn.dralatia.filoink.evis_module.lawcase.create.items.LawCaseInputItem
import cn.dralatia.filoink.evis_module.lawcase.create.items.LawCaseLongInputItem
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.quickBindAdapter
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.recyclerview.setBindAdapterDiffData
import cn.dralatia.filoink.widget.appbar.FLAppBar2

import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import com.fm.openinstall.OpenInstall
import com.kongzue.dialog.v3.CustomDialog

import kotlinx.android.synthetic.main.activity_lawcase_create.*

class CreateLawCaseActivity : BaseActivity() {

    companion object {
        const val ARG_CASE_ID = "ARG_CASE_ID"
        const val PATH = "/lawcase/create"

        /**
         * ARG_CASE_ID is added only when caseID is non-null; for example, route(42) carries 42
         * while route() carries no extra at all.
         */
        fun route(caseID: Long? = null): IRouter = Router.getInstance().build(PATH).apply {
            caseID?.let {
                with(ARG_CASE_ID, it)
            }
        }
    }

    private val vm: CreateCaseVM by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a new case (no case ID passed in) counts as a "createCase" effect point
        if (intent.getLongExtra(ARG_CASE_ID, -1L) == -1L) {
            OpenInstall.reportEffectPoint("createCase", 1)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_lawcase_create

    override fun initWidget() {
        fl_appbar.onBackClick { finish() }
        // Both row binders share vm::handleItemChange, so edits from short and long input rows
        // reach the same view-model handler; SimpleDiffCallback gives setBindAdapterDiffData a way
        // to compare rows.
        recycler.quickBindAdapter()
            .addItemBinder(
                LawCaseInputItem.VO::class.java,
                LawCaseInputItem(vm::handleItemChange),
                SimpleDiffCallback()
            )
            .addItemBinder(
                LawCaseLongInputItem.VO::class.java,
                LawCaseLongInputItem(vm::handleItemChange),
                SimpleDiffCallback()
            )
            .addItemSpaceBinder()

        // The outcome of submit is not handled here; it arrives through the req subscription in
        // observeVM.
        submitBtn.throttleFirstClick {
            vm.submit()
        }

    }

    override fun initData() {
        // When the extra is absent, the fallback here is -1001401010L, not the -1L used in
        // onCreate; setCaseID receives whichever value results.
        vm.setCaseID(intent.getLongExtra(ARG_CASE_ID, -1001401010L))
    }

    override fun observeVM() {
        vm.selectSubscribe(this, CreateCaseState::inputItems) {
            recycler.setBindAdapterDiffData(it)
        }
        vm.selectSubscribe(this, CreateCaseState::caseID) {
            fl_appbar.setTitle(if (it == null) "新建案件" else "编辑案件")
        }

        // UniqueOnly with a fixed id makes MvRx deliver each req value once, so a completed
        // request is not replayed on re-subscription, such as after recreation.
        vm.selectSubscribe(this, CreateCaseState::req, UniqueOnly("modifyCreateReq")) {
            it.isSuccess { showSubmitStatusDialog() }
            it.isFail(::handleCommonError)
            it.isLoading { }
            it.isComplete { }
        }
    }

    private fun showSubmitStatusDialog() {
        // withState reads caseID at the moment the dialog opens; null selects "创建成功" (created),
        // any ID selects "修改成功" (modified).
        val caseID = withState(vm) { it.caseID }
        TitleImageDialog.show(
            this,
            if (caseID == null) {
                "创建成功"
            } else {
                "修改成功"
            },
            R.drawable.app_icon_11,
            "完成"
        ) { dialog: CustomDialog? ->
            dialog?.doDismiss()
            // The screen closes only from this "完成" button callback, after the dialog is
            // dismissed.
            finish()
        }
    }
}
