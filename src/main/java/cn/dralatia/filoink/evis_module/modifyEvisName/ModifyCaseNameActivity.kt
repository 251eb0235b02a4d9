package cn.dralatia.filoink.evis_module.modifyEvisName

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.lawcase.CreateCaseDTO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.constants.CaseReNameEvent
import cn.dralatia.filoink.evis_module.lawcase.BaseCaseRepo
import cn.dralatia.filoink.extensions.isMatchPattern
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_modify_evidence_name.*

class ModifyCaseNameActivity : BaseActivity() {

    companion object {
        const val PATH = "/case/modifyName"
        const val ARG_ID = "arg_id"
        const val ARG_OLD_NAME = "arg_old_name"

        fun route(id: Long, oldName: String): IRouter =
            Router.getInstance().build(PATH)
                .with(ARG_ID, id)
                .with(ARG_OLD_NAME, oldName)
    }

    private val loading: QuDialogFragment by lazy { this.createProgressDialog("提交中...") }

    override fun initWidget() {
        app_bar.setState(
            IAppbar.State(Icons.ARROW_LEFT)
        )
        app_bar.onBack { finish() }
    }

    override fun initData() {
        modifyView.render(
            "修改案件名称",
            parse<String>(ARG_OLD_NAME),
            "请输入案件名称",
            "可输入1-120个字符，可包含字母、汉字"
        )

        modifyView.onConfirmBtnClick {
            val name = modifyView.inputContent
            // Accepts only 1 to 120 characters, each an ASCII letter or a CJK ideograph in U+4E00
            // to U+9FA5. Empty input, digits, spaces and punctuation are rejected, as the hint
            // text says.
            if (!name.isMatchPattern("^[\\u4e00-\\u9fa5a-zA-Z]{1,120}$")) {
                showToast("案件名称由字母、汉字组成，不得超过120个字符")
                return@onConfirmBtnClick
            }
            modifyName(parse<Long>(ARG_ID), name)
        }
    }

    private fun modifyName(id: Long, name: String) {
        loading.show()
        val repo = BaseCaseRepo()
        // Fetches the current case first, because the update call takes the full case record. Only
        // the name is swapped before it is sent back.
        val observable =
            repo.caseApi.getCaseDetail(id)
                .subscribeOnIO()
                .handle()
                .flatMap { detail ->
                    // Re-submit the whole case with only the name replaced
                    val vo = detail.copy(name = name)
                    // CreateCaseDTO takes positional arguments, so this order must match its
                    // constructor.
                    val dto = CreateCaseDTO(
                        vo.acceptanceOfficerAddress,
                        vo.acceptanceOfficerName,
                        vo.acceptanceOfficerPhone,
                        vo.courtName,
                        vo.description,
                        vo.disputeType,
                        vo.id,
                        vo.name!!,
                        vo.opponentLawyerCompany,
                        vo.opponentLawyerName,
                        vo.opponentLawyerPhone,
                        vo.party
                    )
                    repo.caseApi.modifyOrCreateCase(dto)
                }
        // handle() runs a second time, this time on the modify response; the first covered the
        // detail fetch.
        observable.handle()
            .doOnNext {
                // Posted only after both calls succeed, and before switching to the main thread,
                // so listeners hear of the new name before this screen closes.
                LiveEventBus.get<Any>("CASE_RE_NAME").post(CaseReNameEvent(id, name))
            }
            .observeOnMain()
            .subscribe(
                {
                    loading.dismiss()
                    modifySucceed()
                },
                {
                    // The dialog is dismissed on both the success and error paths, so it never
                    // stays open.
                    loading.dismiss()
                    handleError(it)
                }
            )
            .disposeOnClear()
    }

    private fun modifySucceed() {
        finish()
        showToast("案件名称修改成功")
    }

    override fun getLayoutRes(): Int = R.layout.activity_modify_evidence_name
}
