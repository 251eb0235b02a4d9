package cn.dralatia.filoink.evis_module.modifyEvisName

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import kotlinx.android.synthetic.main.activity_modify_evidence_name.*

class ModifyEvisNameActivity : BaseActivity() {

    companion object {
        const val PATH = "/evis/modifyName"
        const val ARG_ID = "arg_id"
        const val ARG_CASE_ID = "arg_case_id"
        const val ARG_OLD_NAME = "arg_old_name"
        const val ARG_TYPE = "arg_type"

        fun route(id: Long, type: EvidencePagerType, oldName: String, caseId: Long? = null): IRouter =
            Router.getInstance().build(PATH)
                .with(ARG_ID, id)
                .with(ARG_TYPE, type.type)
                .with(ARG_OLD_NAME, oldName)
                .apply {
                    // The case id extra is added only when one is given; the receiver then reads
                    // the missing extra as -1.
                    caseId?.let {
                        with(ARG_CASE_ID, it)
                    }
                }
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
            "修改证据名称",
            parse<String>(ARG_OLD_NAME),
            "请输入证据名称",
            "可输入1-20个字符，可包含中文、数字、字母"
        )

        modifyView.onConfirmBtnClick {
            val name = modifyView.inputContent
            if (!BaseEvidenceRepo.isForensicsNameValid(name)) {
                showToast("请输入有效的证据名称")
                return@onConfirmBtnClick
            }
            modifyName(
                parse<Long>(ARG_ID),
                // A negative case id means none was passed
                intent.getLongExtra(ARG_CASE_ID, -1).run {
                    if (this >= 0) {
                        return@run this
                    } else {
                        return@run null
                    }
                },
                name
            )
        }
    }

    private fun modifyName(id: Long, caseId: Long? , name: String) {
        BaseEvidenceRepo()
            .reName(name, id, caseId, EvidencePagerType.mapper(parse<Int>(ARG_TYPE)))
            .io2main()
            .doOnSubscribe { modifyView.post { loading.show() } }
            .doFinally { loading.dismiss() }
            .subscribe(
                {
                    modifySucceed()
                },
                {
                    handleCommonError(it)
                }
            )
            .disposeOnClear()
    }

    private fun modifySucceed() {
        finish()
        showToast("证据名称修改成功")
    }

    override fun getLayoutRes(): Int = R.layout.activity_modify_evidence_name
}
