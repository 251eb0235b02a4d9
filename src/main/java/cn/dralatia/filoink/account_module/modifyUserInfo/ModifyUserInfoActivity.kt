/*
 * Edits one profile field, picked by the arg_type extra: case name, work place, e-mail or
 * profession, with the current value arriving in arg_content. The companion's route helpers build
 * a route that sets both extras. initWidget reads them back to choose the title, hint and rule
 * text and to prefill the input. Saving either calls the matching view-model method or, for
 * e-mail, hands off to the code screen. observeVM watches the state's req field and closes the
 * screen once the request succeeds.
 */
package cn.dralatia.filoink.account_module.modifyUserInfo

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.bizView.Input
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.viewModel
import kotlinx.android.synthetic.main.activity_modify_user_info.*

class ModifyUserInfoActivity : BaseActivity() {

    companion object {
        const val TYPE_MODIFY_CASE_NAME = "type_modify_case_name" //姓名
        const val TYPE_MODIFY_WORK_PLACE = "type_modify_company" //工作单位
        const val TYPE_BIND_EMAIL = "type_bind_email" //邮箱
        const val TYPE_MODIFY_PROFESSION = "type_modify_profession" //职业
        const val ARG_TYPE = "arg_type"
        const val ARG_CONTENT = "arg_content"
        const val PATH = "/account/modifyUserInfo"
        /**
         * A null current value becomes an empty string, so the later String cast of arg_content
         * holds and an absent e-mail counts as not bound.
         */
        fun route2ModifyProfession(profession: String?): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_TYPE, TYPE_MODIFY_PROFESSION)
                .with(ARG_CONTENT, profession ?: "")
        }

        fun route2ModifyCompany(company: String?): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_TYPE, TYPE_MODIFY_WORK_PLACE)
                .with(ARG_CONTENT, company ?: "")
        }

        fun route2ModifyEmail(email: String?): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_TYPE, TYPE_BIND_EMAIL)
                .with(ARG_CONTENT, email ?: "")
        }

        fun route2ModifyCaseName(caseName: String): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_TYPE, TYPE_MODIFY_CASE_NAME)
                .with(ARG_CONTENT, caseName)
        }
    }


    private val vm: ModifyUserInfoVM by viewModel()

    override fun getLayoutRes() = R.layout.activity_modify_user_info

    override fun observeVM() {
        // Reacts to the req result: success closes the screen and shows a toast, and failure goes
        // to the shared error handler.
        vm.selectSubscribe(this, ModifyUserInfoState::req) {
            it.isSuccess {
                finish()
                showToast("修改成功")
            }
            it.isFail {
                handleCommonError(it)
            }
        }
    }

    override fun initWidget() {
        app_bar.setState(IAppbar.State(Icons.ARROW_LEFT))
        tvTitle.text = geAppTitle()

        app_bar.onBack { finish() }

        etInput.setState(
            Input.State(
                "",
                getHintByType(),
                parse<Any>(ARG_CONTENT) as String
            )
        )
        // The save button follows the text, and blank or whitespace-only input disables it.
        etInput.textChange {
            nextBtn.isEnabled = !it.isBlank()
        }
        tvRuleTips.text = getTips()
        nextBtn.throttleFirstClick {
            // Any type other than the three named ones, profession included, falls to the else
            // branch and is saved as a profession.
            when (parse<Any>(ARG_TYPE) as String) {
                TYPE_MODIFY_CASE_NAME -> {
                    vm.modifyCaseName(etInput.getInputText())
                }
                TYPE_MODIFY_WORK_PLACE -> {
                    vm.modifyWorkPlace(etInput.getInputText())
                }
                TYPE_BIND_EMAIL -> {
                    // An address is bound or unbound only with an e-mailed code, so saving goes on
                    // to the code screen, as the user centre's e-mail row does.
                    Router.getInstance()
                        .build("account/getCode")
                        .with("action", if (isUnbindEmail()) "@unbind_email" else "@bind_email")
                        .with("content", etInput.getInputText())
                        .go(this)
                }
                else -> {
                    vm.modifyProfession(etInput.getInputText())
                }
            }
        }
        // Tips are set for every type but shown only outside e-mail mode.
        tvRuleTips.ifShow { !isEmailType() }
    }

    private fun getHintByType(): String {
        // Only e-mail, work place and name get their own hint, and any other type gets the
        // profession hint.
        return when (parse<Any>(ARG_TYPE) as String) {
            TYPE_BIND_EMAIL -> {
                "请输入邮箱"
            }
            TYPE_MODIFY_WORK_PLACE -> {
                "请输入任职单位"
            }
            TYPE_MODIFY_CASE_NAME -> {
                "请输入姓名"
            }
            else -> "请输入职业"
        }
    }

    private fun getTips(): String {
        // Work place allows up to 50 characters, while name, profession and any other type share
        // the 20-character rule in the else branch.
        return when (parse<Any>(ARG_TYPE) as String) {
            TYPE_BIND_EMAIL -> {
                "可输入1-50个字符，可包含汉字、字母、符号"
            }
            TYPE_MODIFY_WORK_PLACE -> {
                "可输入1-50个字符，可包含字母、汉字、数字"
            }
            else -> {
                "可输入1-20个字符，可包含字母、汉字、数字"
            }
        }
    }

    private fun isEmailType(): Boolean {
        return parse<Any>(ARG_TYPE) as String == TYPE_BIND_EMAIL
    }

    // A non-blank current address is treated as already bound, so the screen offers unbinding. Any
    // non-empty content gives "@unbind_email" and the title 解绑邮箱, while empty content gives
    // "@bind_email" and 绑定邮箱.
    private fun isUnbindEmail(): Boolean {
        val email = parse<Any>(ARG_CONTENT) as CharSequence?
        return !email.isNullOrBlank()
    }

    private fun geAppTitle(): String {
        return when (parse<Any>(ARG_TYPE) as String) {
            TYPE_BIND_EMAIL -> {
                if (isUnbindEmail()) "解绑邮箱" else "绑定邮箱"
            }
            TYPE_MODIFY_WORK_PLACE -> {
                "修改任职单位"
            }
            TYPE_MODIFY_CASE_NAME -> {
                "修改姓名"
            }
            else -> "修改职业"
        }
    }

}
