package cn.dralatia.filoink.evis_module.lawcase.addevidence

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.lawcase.addevidence.items.CaseEvidenceListItem
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.widget.appbar.FLAppBar2

import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView

class LawCaseAddEvidenceActivity : BaseActivity() {

    companion object {

        const val ARG_ID = "ARG_ID"
        const val PATH = "/case/add/evidence"

        /**
         * Puts the case id under ARG_ID, the key initWidget reads back.
         */
        fun route(caseID: Long): IRouter {
            return Router
                .getInstance()
                .build(PATH)
                .with(ARG_ID, caseID)
        }
    }

    /**
     * Keyed by the VM class name with this activity as owner, so every lookup from this activity
     * gets the same instance, and the "mvrx:arg" extra seeds its initial state.
     */
    private val vm: LawCaseAddEvidenceVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
            LawCaseAddEvidenceVM::class.java,
            LawCaseAddEvidenceState::class.java,
            ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
            LawCaseAddEvidenceVM::class.java.name
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_law_case_add_evidence
    }

    override fun initWidget() {

        // Must run before refresh in initData, which needs caseId. The non-null assertion throws
        // if the activity was opened without an ARG_ID Long, so always start it through route.
        vm.caseId = this.parse<Long>(ARG_ID)!!

        findViewById<FLAppBar2>(R.id.app_bar)
            .onBackClick {
                finish()
            }
        findViewById<FLAppBar2>(R.id.app_bar).setTitle("证据库")

        findViewById<RefreshLoadMoreView>(R.id.rlView).apply {
            setEmptyView(R.layout.view_case_list_empty) {
                renderEmptyView(it)
            }
            adapter.addItemSpaceBinder()
                .addItemBinder(CaseEvidenceListItem.VO::class.java,
                    CaseEvidenceListItem(vm::onItemChanged),
                    SimpleDiffCallback()
                )

            setRefreshListener(vm::refresh)
            setLoadMoreListener(vm::loadMore)
            initConfig()
        }


        findViewById<LinearLayout>(R.id.selectBtn).setOnClickListener {
            vm.handleSelectAllClick()
        }

        findViewById<RTextView>(R.id.tvSubmit).throttleFirstClick {

            // The throttle only drops rapid taps. This check also blocks a second submit while the
            // first request is still in flight.
            if (withState(vm) { it.submitReq } is Loading) {
                return@throttleFirstClick
            }

            // Nothing is sent when the count is zero or negative; a toast asks the user to pick
            // evidence instead.
            if (withState(vm) { it.selectNum } <= 0) {
                ToastUtils.showShort("请选择证据")
                return@throttleFirstClick
            }

            vm.submit()
        }
    }

    override fun initData() {
        vm.refresh()

    }

    override fun observeVM() {
        // The selected count is read again on every list change, because ticking an item changes
        // dataList.
        vm.selectSubscribe(this, LawCaseAddEvidenceState::dataList) {
            findViewById<RefreshLoadMoreView>(R.id.rlView).setData(it)
            renderSubmitBtn()
        }

        vm.selectSubscribe(this, LawCaseAddEvidenceState::pageInfo) {
            findViewById<RefreshLoadMoreView>(R.id.rlView).handlePageInfo(it)
        }

        // UniqueOnly stops a restarted subscription from handling the same request state again,
        // which could re-show the toast or call finish twice.
        vm.selectSubscribe(this, LawCaseAddEvidenceState::submitReq, UniqueOnly("submitReq")) {
            it.isLoading { submitReqLoading.show() }
            it.isComplete { submitReqLoading.dismiss() }
            it.isFail { handleError(it) }
            it.isSuccess {
                showToast("添加成功")
                finish()
            }
        }

        vm.selectSubscribe(this, LawCaseAddEvidenceState::isSelectAll) {
            // isSelectAll is force-unwrapped, so a null value here throws.
            var res = if (it!!) {
                R.drawable.icon_radio_form_on
            } else {
                R.drawable.icon_radio_form_off
            }

            findViewById<ImageView>(R.id.imSelectAll)
                .setImageResource(res)

        }
    }

    private fun renderSubmitBtn() {
        val num: Int = withState(vm) {
            it.selectNum
        }

        val main = findViewById<TextView>(R.id.tvSelNum)

        main.text = "已选（$num）"
    }

    private fun renderEmptyView(view: View?) {

        view?.let { v ->
            val textView = v.findViewById<TextView>(R.id.tvDesc)


            SpanUtils.with(textView)
                .append("当前暂无证据，")
                .setForegroundColor(ColorUtils.getColor(R.color.main_txt_color))
                .append("去取证")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {

                        // The event is posted first and the activities above "main" are cleared
                        // after it, so the home screen can act on the jump.
                        LiveEventBus.get<Any>("event_jump_2_home").post(kotlin.Unit)
                        QuActivityManager.INSTANCE.clearTop("main", false)

                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true
                        ds.color = Color.parseColor("#FF5799FF")
                    }
                })
                .create()

        }
    }

    /**
     * Lazy, so one dialog is built on first use and reused by every show and dismiss.
     */
    private val submitReqLoading: QuDialogFragment by lazy {
        this.createProgressDialog("等待中")
    }
}
