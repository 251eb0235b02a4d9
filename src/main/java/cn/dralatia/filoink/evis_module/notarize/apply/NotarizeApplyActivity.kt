package cn.dralatia.filoink.evis_module.notarize.apply

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.evis_module.notarize.apply.frag.NotarizeContentFrag
import cn.dralatia.filoink.evis_module.notarize.apply.frag.NotarizeResultFrag
import cn.dralatia.filoink.widget.viewpager2.ViewPager2Configuration
import cn.dralatia.filoink.widget.viewpager2.bind
import cn.dralatia.filoink.widget.viewpager2.toFragmentCreator
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import com.airbnb.mvrx.withState

class NotarizeApplyActivity : BaseActivity() {

    /**
     * Keyed by the class name with the activity as owner, so a recreated activity gets the same
     * view model and state back.
     */
    private val vm: NotarizeApplyVM by lifecycleAwareLazy(this) {
        val context = ActivityViewModelContext(this, this.intent.extras?.get("mvrx:arg"))
        MvRxViewModelProvider.get(
            NotarizeApplyVM::class.java,
            NotarizeApplyState::class.java,
            context,
            NotarizeApplyVM::class.java.name,
            false
        )
    }

    private val loadingDlg: QuDialogFragment by lazy {
        this.createProgressDialog("等待中...")
    }

    companion object {
        const val ARG_ID = "id"
        const val ARG_PAGER_TYPE = "arg_pager_type"
        const val PATH = "/notarize/apply"

        /**
         * The pager type travels as its raw `type` value; initWidget maps it back with
         * EvidencePagerType.mapper.
         */
        fun route(id: Long, pagerType: EvidencePagerType): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_ID, id)
                .with(ARG_PAGER_TYPE, pagerType.type)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_notarize_apply
    }

    override fun initWidget() {
        vm.initBaseInfo(
            this.parse(ARG_ID),
            EvidencePagerType.mapper(this.parse(ARG_PAGER_TYPE))
        )

        findViewById<FLAppBar>(R.id.app_bar).apply {
            onBack {
                // After a failed request, go back to the main screen instead of the previous one
                val req = withState(vm) { it.notarizeReq }
                if (req is Fail) {
                    QuActivityManager.INSTANCE.clearTop("main", false)
                } else {
                    this@NotarizeApplyActivity.finish()
                }
            }
            this.render(Icons.ARROW_LEFT, title = "申请公证")
        }
        // List order sets the page index that `step` selects: 0 is the content page, 1 the result
        // page.
        val creators = listOf<Class<out Fragment>>(
            NotarizeContentFrag::class.java,
            NotarizeResultFrag::class.java
        ).toFragmentCreator()
        // Swiping is disabled, so pages change only through `step` in the state.
        findViewById<ViewPager2>(R.id.pager).bind(
            ViewPager2Configuration(
                supportFragmentManager, this.lifecycle,
                creators,
                userInputEnabled = false
            )
        ).initialize()
    }

    override fun observeVM() {
        vm.selectSubscribe(this, NotarizeApplyState::step) {
            // Jumps without animation; `step` must stay within the two pages created above.
            findViewById<ViewPager2>(R.id.pager).setCurrentItem(it, false)
        }
        // UniqueOnly keeps a resubscription from replaying an already handled result, so an old
        // error or dialog is not shown again.
        vm.selectSubscribe(this, NotarizeApplyState::notarizeReq, UniqueOnly("notarizeReq")) {
            it.isFail { throwable -> handleCommonError(throwable) }
            it.isLoading { loadingDlg.show() }
            it.isComplete { loadingDlg.dismiss() }
        }

    }
}
