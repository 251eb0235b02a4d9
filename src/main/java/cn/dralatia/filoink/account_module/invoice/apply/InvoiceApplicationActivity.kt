/*
 * Runs an invoice application screen. A caller opens it through route with a list of ids and an
 * amount, each turned into a string, and initWidget decodes them with Gson before passing them to
 * the view model. The form is a list whose item kinds are registered as delegates. Each delegate
 * forwards edits, email lookup, submit or close to the view model or the activity. observeVM
 * redraws the list from state, drives two progress dialogs, and shows toasts for success and
 * errors.
 */
package cn.dralatia.filoink.account_module.invoice.apply

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.quuikit.sweetadapter.buildin.SpaceDelegate
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.stringify
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceEmailDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceInputDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceLabelDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceSubmitBtnDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceTypeDelegate
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_invoice_application.*
import java.math.BigDecimal

class InvoiceApplicationActivity : BaseActivity() {

    companion object {

        const val PATH = "/invoice/application"
        const val ARG_IDS = "arg_ids"
        const val ARG_AMOUNT = "arg_amount"

        /**
         * Both values travel as strings under ARG_IDS and ARG_AMOUNT, and initWidget reads them
         * back with Gson, so the stringify format and the keys must match on both sides.
         */
        fun route(ids: List<Long>, amount: BigDecimal): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_IDS, stringify(ids))
                .with(ARG_AMOUNT, stringify(amount))
        }
    }


    /**
     * The view model is created lazily and tied to this activity's lifecycle. It is keyed by its
     * class name and receives any "mvrx:arg" extra from the intent as its argument.
     */
    private val vm: InvoiceApplicationVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
            InvoiceApplicationVM::class.java,
            InvoiceApplicationState::class.java,
            ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
            InvoiceApplicationVM::class.java.name
        )
    }

    /**
     * The email lookup and the submit each have their own dialog, so one can be hidden without
     * affecting the other.
     */
    val getEmailLoading by lazy {
        createProgressDialog("等待中...")
    }
    val submitLoading by lazy {
        createProgressDialog("等待中...")
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invoice_application
    }

    override fun initWidget() {
        app_bar.render(Icons.ARROW_LEFT, "申请开票")
        app_bar.onBack {
            finish()
        }

        initForm()

        //render vm
        val idsJson = this@InvoiceApplicationActivity.parse(ARG_IDS) as String
        // JSON that cannot be parsed is logged and becomes an empty list, so the form still opens
        // with no ids.
        val ids = try {
            Gson().fromJson<List<Long>>(idsJson,
                object : TypeToken<List<Long>>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: emptyList()

        val amountS = this@InvoiceApplicationActivity.parse(ARG_AMOUNT) as String
        // An amount that cannot be parsed, or parses to null, falls back to zero. For example,
        // "abc" yields 0.
        val amount = try {
            Gson().fromJson<BigDecimal>(amountS, object : TypeToken<BigDecimal>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: BigDecimal("0")

        vm.init(ids, amount)
    }

    private fun initForm() {
        // With no item animator, each list update coming from state is drawn at once without
        // change animations.
        form.itemAnimator = null
        form.bind()
            .add(InvoiceTypeDelegate(vm::handleFormItemChange))
            .add(InvoiceLabelDelegate())
            .add(InvoiceEmailDelegate(vm::handleFormItemChange, vm::useBindEmail))
            .add(InvoiceSubmitBtnDelegate(
                {
                    KeyboardUtils.hideSoftInput(this@InvoiceApplicationActivity)
                    vm.submit()
                },
                {
                    finish()
                }
            ))
            .add(InvoiceInputDelegate(vm::handleFormItemChange))
            .add(SpaceDelegate())
            .initialize()
    }

    override fun observeVM() {

        vm.selectSubscribe(this, InvoiceApplicationState::dataList) {
            form.update(it)
        }

        vm.selectSubscribe(this, InvoiceApplicationState::email) {
            // The dialog is shown while loading, and any completion, success or failure, hides it
            // again.
            it.isLoading { getEmailLoading.show() }
            it.isComplete { getEmailLoading.hide() }
        }

        // UniqueOnly delivers each submit result only once, so the toast and finish are not
        // replayed when the subscription restarts.
        vm.selectSubscribe(this, InvoiceApplicationState::submitReq, UniqueOnly("submitReq")) {
            it.isLoading { submitLoading.show() }
            it.isSuccess {
                showToast("您的开票信息已提交，请等待开票完成")
                finish()
            }
            it.isFail(this::handleCommonError)
            // This runs after isFail, so the dialog is hidden on both success and failure.
            it.isComplete { submitLoading.hide() }
        }

        vm.selectSubscribe(this, InvoiceApplicationState::inputError, UniqueOnly("inputError")) {
            // A null inputError shows nothing, and UniqueOnly keeps the same error from toasting
            // twice.
            it?.let { e -> showToast(e.errorInfo) }
        }
    }
}
