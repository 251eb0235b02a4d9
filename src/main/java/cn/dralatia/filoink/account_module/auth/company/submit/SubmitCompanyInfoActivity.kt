/*
 * Drives a company verification form whose rows live in SubmitCompanyInfoVM state; the activity
 * renders them, forwards edits and selections back, and reacts to the submit result. initWidget
 * configures the app bar, binds the row delegates to the recycler, then calls vm.initData with the
 * intent flag, while observeVM keeps the list, the next button and the progress dialog in step
 * with state. Selector taps either open a nationality bottom popup or a bank picker, and both
 * report back through vm.onSelectorChanged. After a successful submit the activity stack is
 * unwound and the amount verification route is opened.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import android.graphics.Color
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.company.submit.delegate.InputDelegate
import cn.dralatia.filoink.account_module.auth.company.submit.delegate.SelectorDelegate
import cn.dralatia.filoink.account_module.auth.company.submit.delegate.SubmitSectionDelegate
import cn.dralatia.filoink.account_module.auth.company.submit.view.SelectLegalNationPop
import cn.dralatia.filoink.account_module.auth.selectLocation.LegalNationalityRepo
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.baselib.dto.constants.LegalNationality
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.activity_submit_company_info.*

/**
 * 提交企业认证
 */
class SubmitCompanyInfoActivity : BaseActivity() {

    // Lazy, so one dialog instance is created on first use and reused for every submit attempt.
    internal val submitDialog: QuDialogFragment by lazy { this.createProgressDialog("提交中...") }

    private val vm: SubmitCompanyInfoVM by viewModel()

    override fun getLayoutRes(): Int {
        return R.layout.activity_submit_company_info
    }

    override fun observeVM() {
        // Each new dataList replaces the adapter contents, so every row change must go through the
        // view model state.
        vm.selectSubscribe(this, SubmitCompanyInfoState::dataList) {
            recycler.update(it)
        }

        vm.selectSubscribe(this, SubmitCompanyInfoState::submitEnable) {
            // Copies the current app bar state and changes only submitEnabled, keeping the icon,
            // title and colours set in initWidget.
            app_bar.setState(app_bar.getApprState().copy(submitEnabled = it))
        }

        // With UniqueOnly, MvRx delivers a given submit value to this subscription id once, so
        // recreating the activity does not repeat the navigation below.
        vm.selectSubscribe(
            this, SubmitCompanyInfoState::submit,
            UniqueOnly("submit")
        ) {
            it.isLoading { submitDialog.show(supportFragmentManager, "submit") }
            it.isComplete { submitDialog.dismiss() }
            it.isSuccess {
                // If an account/auth screen is on the stack, everything above it is cleared;
                // otherwise main is opened and this screen finishes. Either way the amount
                // verification screen is opened next.
                if (QuActivityManager.INSTANCE.isExistActivity("account/auth")) {
                    QuActivityManager.INSTANCE.clearTop("account/auth", true)
                } else {
                    QuActivityManager.INSTANCE.navigateToActivity("main") { finish() }
                }

                Router.getInstance()
                    .build("auth/orgVerifyAmount")
                    .go(this@SubmitCompanyInfoActivity)
            }
            // Falls back to a generic message when the failure carries none.
            it.isFail { showToast(it.message ?: "未知异常") }
        }
    }

    override fun initWidget() {
        app_bar.setState(
            IAppbar.State(
                Icons.ARROW_LEFT,
                "企业认证",
                "下一步",
                true,
                Color.parseColor("#FF333333"),
                Color.parseColor("#FFBBBBBB")
            )
        )

        app_bar.onBack { handleBackPress() }
        app_bar.onSubmit { vm.submit() }
        initListView()

        // A missing extra reads as false.
        val isNeedNation: Boolean = intent.parse(ARG_NEED_ORG_INFO, false)
        vm.initData(isNeedNation)
    }

    private fun initListView() {
        // Removing the animator means list updates swap rows in place without change animations.
        recycler.itemAnimator = null
        recycler.bind()
            .add(InputDelegate(vm::handleInput))
            .add(SelectorDelegate(this::handleSelectorClick))
            .add(SubmitSectionDelegate())
            .initialize()
    }

    private fun handleSelectorClick(name: String, vo: Any?) {
        // The nationality row must pass its code as an Int; other value types for this name are
        // ignored.
        if (name == "orgLegalNationality" && vo is Int) {
            val legalNation = LegalNationality.getNationalityByCode(vo)
            showLegalNationPop(legalNation)

        } else if (name == "BankInfo") {
            Router.getInstance().build("auth/backNamePicker")
                .goForResult(this)
                .subscribe {
                    // The picker returns the chosen bank as a JSON string under this key.
                    val str = it.parse<String>("ar_bank_info")

                    // A malformed or missing result parses to null, and the selection is then
                    // dropped without any message.
                    val itemTmp: BankSearchItem? =
                        try {
                            Gson().fromJson(
                                str,
                                object : TypeToken<BankSearchItem>() {}.type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    itemTmp?.apply { vm.onSelectorChanged(name, this) }
                }
        }
    }

    private fun handleBackPress() {
        // Reads the current state once to decide whether there is anything to lose.
        withState(vm) {
            if (it.isAllEmpty()) {
                finish()
            } else {
                // The confirmation is shown on app-bar back press when any field is filled. Only
                // confirming finishes the screen.
                supportFragmentManager.createCommonDialog(
                    "确认退出",
                    "请注意，确认退出后，已填写内容将不被保留"
                ) {
                    QuActivityManager.INSTANCE.finishActivity()
                }.show()
            }
        }
    }

    private fun showLegalNationPop(selLegalNationality: LegalNationality) {
        // The current nationality is passed in so the popup list is built around the existing
        // selection.
        val pop = SelectLegalNationPop(this)
            .prepareData(LegalNationalityRepo.getList(selLegalNationality))
            .setPopListItemClickListener(object : SelectLegalNationPop.OnListItemClickListener {
                override fun onItemClick(data: SelectLegalNationPop.DataVO, pos: Int, pop: BottomPopupView) {
                    // Stores the code rather than the enum, matching the Int that
                    // handleSelectorClick expects for this row.
                    vm.onSelectorChanged("orgLegalNationality", (data.value as LegalNationality).code)
                    pop.dismiss()
                }
            })

        XPopup.Builder(this)
            .asCustom(pop)
            .show()
    }

    companion object {
        /**
         * Route path that identifies this screen.
         */
        const val PATH = "account/company"

        const val ARG_NEED_ORG_INFO = "arg_need_org_info"

    }

}
