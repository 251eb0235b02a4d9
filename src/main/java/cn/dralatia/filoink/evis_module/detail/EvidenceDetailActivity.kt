/*
 * Shows one evidence's detail page. route() builds the navigation carrying the id, pager type and
 * optional case id, and onResume reads them back to ask the view model for the detail. observeVM
 * pushes the view model's items into the RecyclerView whose delegates initWidget registers. It
 * also shows or hides the apply bar, and turns the confirmation-letter request into a progress
 * dialog and a file chooser. A click on a letter item goes to open(), and the bottom button asks
 * for confirmation before routing to the notarization application.
 */
package cn.dralatia.filoink.evis_module.detail

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.quuikit.sweetadapter.buildin.SpaceDelegate
import cn.dralatia.android.utillib.chooser.choose
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.detail.delegate.EvidenceLocationDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.EvidenceNoDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.ForensicsErrorNoteDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.ItemDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.SectionDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.TypeDelegate
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.ruffian.library.widget.RTextView

/**
 * 证据详情
 */
class EvidenceDetailActivity : BaseActivity() {
    companion object {
        const val PATH = "evidence_detail"

        const val ARG_ID = "id"
        const val ARG_TYPE = "arg_type"
        // 证据如果同时属于一个案件，案件ID
        const val ARG_CASE_ID = "arg_case_id"

        /**
         * A missing case id is stored as -1, which onResume maps back to null.
         */
        fun route(id: Long, caseID: Long?, type: EvidencePagerType): IRouter {
            return Router.getInstance().build(PATH)
                    .with(ARG_TYPE, type.type)
                    .with(ARG_ID, id)
                    .with(ARG_CASE_ID, caseID ?: -1L)
        }
    }

    private val vm: EvidenceDetailVM by viewModel()

    override fun getLayoutRes(): Int {
        return R.layout.activity_evidence_detail
    }

    override fun initWidget() {
        val  appBar = findViewById<FLAppBar>(R.id.app_bar)
        appBar.onBack {
            finish()
        }
        appBar.setState(state = IAppbar.State(Icons.ARROW_LEFT, "证据详情"))

        val rcvList = findViewById<RecyclerView>(R.id.rcv_list)
        // 关掉Item动画
        rcvList.itemAnimator = null
        // Delegates must be registered here, before observeVM starts pushing item lists through
        // update.
        rcvList.bind()
                .add(EvidenceLocationDelegate(vm::handleLocationItemClick))
                .add(TypeDelegate(this, supportFragmentManager)) // 顶部
                .add(SectionDelegate())
                .add(ForensicsErrorNoteDelegate(this)) // 电子取证证据还有一条错误提示日志
                .add(EvidenceNoDelegate(this))
                .add(ItemDelegate(this::open))
                .add(SpaceDelegate()) // 留点底部间距
                .initialize()
        val applyCertBtn = findViewById<RTextView>(R.id.applyCertBtn)
        applyCertBtn.throttleFirstClick {
            showNotarizedDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Any absent or negative value becomes null, e.g. a route built with caseID = null stores
        // -1 and arrives here as null, while 0 or 42 pass through unchanged.
        val caseID: Long? = parse<Long>(ARG_CASE_ID)
                .run {
                if (this == null || this < 0) {
                    null
                } else this
        }
        // Running in onResume rather than initWidget reloads the detail every time the page
        // returns to the foreground, such as after coming back from the notarization screen.
        vm.getDetail(this.evidenceID, caseID, this.pagerType)
    }

    override fun observeVM() {
        val rcvList = findViewById<RecyclerView>(R.id.rcv_list)
        // Each subscription reacts only to changes of its selected property.
        vm.selectSubscribe(this, EvidenceDetailState::items) {
            rcvList.update(it)
        }
        vm.selectSubscribe(this, EvidenceDetailState::showNotarizeBtn) { showBtn ->
            val applyCertLayout = findViewById<FrameLayout>(R.id.applyCertLayout)
            applyCertLayout.ifShow { showBtn }
        }

        // UniqueOnly keeps a request value that was already delivered from being replayed when the
        // subscription restarts, so a finished request does not reopen the chooser.
        vm.selectSubscribe(this,
                prop1 = EvidenceDetailState::certUrlReq,
                UniqueOnly("certUrlReq")) { req ->
            req.isLoading {
                // One lazily created dialog is shown while loading and dismissed on completion.
                certUrlLoading.show()
            }
            req.isComplete {
                certUrlLoading.dismiss()
            }
            req.isSuccess { url ->
                choose("确认函", url) {

                }.start()
            }
            req.isFail(::handleCommonError)
        }

    }


    /**
     * Re-read from the intent arguments and re-mapped on every access, with no caching.
     */
    private val pagerType: EvidencePagerType
        get() {
            val type = parse<Number>(ARG_TYPE)
            return EvidencePagerType.mapper(type.toInt())
        }


    /**
     * Read as Number and converted, so the id is parsed again each time it is used.
     */
    private  val evidenceID: Long
        get() {
            return parse<Number>(ARG_ID).toLong()
        }

    private fun open(state: ItemDelegate.State) {
        // A null or empty certUrl means no letter exists yet. Confirming asks the view model for
        // one, and the URL comes back through certUrlReq in observeVM, which then opens the
        // chooser.
        if (state.certUrl == null || state.certUrl.isEmpty()) {
            // 确认涵未生成
            supportFragmentManager.createCommonDialog(
                    title = "确认要生成并查看确认函吗？", message = "确认函一旦生成，证据名称不可修改！", positiveText = "继续查看",
                    onPositiveListener = {
                        vm.getConfirmationUrl(this.evidenceID, this.pagerType)
                    }).show()
            // Returning here keeps the chooser below from opening without a URL.
            return
        }

        // 确认涵已经生成   直接跳过
        choose("请选择打开方式", state.certUrl) {

        }.start()
    }


    /* 申请证书dialog */
    private fun showNotarizedDialog() {
        // Only the evidence id and pager type are forwarded; the case id is not passed to the
        // notarization screen.
        supportFragmentManager.createCommonDialog(
                title = "确认要申请公证吗？", message = "公证申请一旦提交，证据名称不可修改！", positiveText = "继续申请",
                onPositiveListener = {
                    NotarizeApplyActivity.route(this.evidenceID, this.pagerType).go(this)
                }).show()
        return
    }

    /**
     * Being lazy, the dialog is built on the first loading state and the same instance is reused
     * for every show and dismiss.
     */
    private val certUrlLoading: QuDialogFragment by lazy {
        this.createProgressDialog("等待中...")
    }
}
