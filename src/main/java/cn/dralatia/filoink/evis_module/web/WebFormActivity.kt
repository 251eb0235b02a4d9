/*
 * Collects a web-forensics request and submits it through WebFormVM, keeping all form data in the
 * view model's state. Field edits in the recycler go to the view model, and the state's dataList
 * is pushed back into the recycler. The url value enables or disables the submit button, and the
 * request status drives the progress dialog, error handling and the move to the completion page.
 * initData seeds the view model with the case id and with the ForensicsDetail that route
 * serialized into the intent.
 */
package cn.dralatia.filoink.evis_module.web

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.utillib.stringify
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDetail
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.audio.form.ForensicsBizHelper
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import kotlinx.android.synthetic.main.activity_forensics_web_record_form.*

class WebFormActivity : BaseEvidenceFormActivity() {

    // Activity-scoped MvRx view model; every read of the form (name, url, request) goes through
    // its state rather than the views.
    private val vm: WebFormVM by viewModel()

    override fun initWidget() {
        app_bar.setState(
            IAppbar.State(Icons.ARROW_LEFT, "网页取证", "提交", false)
        )
        app_bar.onBack(::ifDropFromData)
        app_bar.onSubmit(::onAppbarSubmitClick)
        // Each edited field is handed to the view model, whose dataList subscription below redraws
        // the recycler.
        recycler.onFieldValueChange(vm::onFieldChange)
        tvBottomTips.throttleFirstClick { showForensicsTipsDialog() }
        tvBottomTips.text = "网页取证说明>"
    }

    override fun initData() {
        // The extra is the JSON string written by route; when the activity is opened without it,
        // getStringExtra yields null.
        vm.setCaseId(BaseEvidenceFormActivity.getCaseId(intent))
        // 失败的内容
        vm.setFailedWebForensicsInfo(intent.getStringExtra(ARG_WEB_FORENSICS_INFO))
    }

    override fun observeVM() {
        vm.selectSubscribe(this, WebFormState::dataList, subscriber = recycler::update)
        vm.selectSubscribe(this, WebFormState::url) {
            app_bar.setSubmitBtnEnable(it.isNotBlank())
        }
        // UniqueOnly delivers each request value once, so a re-subscription after recreation does
        // not finish the page or show the error again.
        vm.selectSubscribe(this, WebFormState::request, UniqueOnly("request")) {
            it.isSuccess(::toForensicsFinishedPage)
            it.isFail(::handleCommonError)
            it.isLoading { submitLoading.show() }
            it.isComplete { submitLoading.dismiss() }
        }
    }

    private fun showForensicsTipsDialog() {
        ForensicsBizHelper.showTipsDialog(
            ForensicsType.Web,
            "网页取证说明",
            listOf(
                "1.请确保您输入的取证地址准确、有效，无效的地址将会导致取证失败",
                "2.提交网页取证请求后，系统将进行网页取证，这一过程需要一定时间，请耐心等待"
            ),
            listOf("知道了"),
            supportFragmentManager
        ) {}
    }

    // Lazy, so the same dialog instance is shown on loading and dismissed on completion.
    private val submitLoading: QuDialogFragment by lazy {
        createProgressDialog("后台正在抓取网页，请稍等...")
    }

    private fun toForensicsFinishedPage(resp: UploadForensicsResp) {
        // finish only marks the activity to close; it remains a valid context for the route call,
        // and the form is not left behind the completion page.
        finish() // 跳转完成页，结束当前页面
        EvisCompleteActivity.route(
            EvidencePagerType.EVIDENCE_QZ,
            ForensicsType.Web,
            resp.id,
            BaseEvidenceFormActivity.getCaseId(intent)
        ).go(this)
    }

    private fun onAppbarSubmitClick() {
        // 常规校验 名称
        if (!BaseEvidenceRepo.isForensicsNameValid(vm.getForensicsName()))
            // The name check runs before any dialog, so an invalid name never reaches submit.
            return BaseEvidenceRepo.invalidNameToast(this)
        // 不弹提示
        if (!ForensicsBizHelper.shouldShowDialog(ForensicsType.Web))
            // When the helper reports no tips are needed, submit runs at once; otherwise it runs
            // from the dialog's callback below.
            return vm.submit()
        ForensicsBizHelper.showTipsDialog(
            ForensicsType.Web,
            "网页取证说明",
            listOf(
                "1.请确保您输入的取证地址准确、有效，无效的地址将会导致取证失败",
                "2.提交网页取证请求后，系统将进行网页取证，这一过程需要一定时间，请耐心等待"
            ),
            listOf("不再提示", "知道了"),
            supportFragmentManager
        ) { vm.submit() }
    }

    /*** AppBar的返回 */
    private fun ifDropFromData() {
        // isNotEmpty counts whitespace as input: a url of "  " keeps submit disabled (isNotBlank)
        // but still triggers the exit confirmation.
        withState(vm) { state ->
            val fromData = state.name.isNotEmpty() || state.url.isNotEmpty()
            if (!fromData) return@withState finish()
            createCommonDialog("确认退出", "退出后，您的网页取证将无法保留，是否确认退出？") {
                finish()
            }.show()
        }
    }

    override fun getLayoutRes() = R.layout.activity_forensics_web_record_form

    companion object {
        const val PATH = "/forensics/web"
        const val ARG_WEB_FORENSICS_INFO = "arg_web_forensics_info" // 原取证信息

        /**
         * Pairs with initData, which reads ARG_WEB_FORENSICS_INFO back as a string.
         */
        fun route(forensicsDetail: ForensicsDetail): IRouter = Router.getInstance().build(PATH)
            .with(ARG_WEB_FORENSICS_INFO, stringify(forensicsDetail))
    }
}
