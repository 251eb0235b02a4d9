/*
 * Builds a completion screen whose title, back action and links depend on four values passed
 * through the router. route writes the type, page type, forensics id and case id under the ARG_*
 * keys, and the activity reads them back with parse. The next button and the app bar back arrow
 * return to the "main" activity. The rich-text link and the confirm button both call
 * toEvidenceDetail. That method also goes home, and then opens the detail screen only when the id
 * is not negative.
 */
package cn.dralatia.filoink.evis_module.complete

import android.graphics.Color
import android.text.method.LinkMovementMethod
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.EvidenceType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import kotlinx.android.synthetic.main.activity_evis_complete.*

class EvisCompleteActivity : BaseActivity() {
    companion object {
        // router path:/evidence/complete
        const val PATH = "/evidence/complete"
        const val ARG_TYPE = "arg_type"
        const val ARG_PAGE_TYPE = "arg_page_type"
        const val ARG_ID = "arg_id"
        const val ARG_CASE_ID = "arg_case_id"

        /**
         * forensicsId defaults to -1 and a null caseId is stored as -1L, so every key is always
         * present for parse. An id of -1 makes toEvidenceDetail skip the detail screen.
         */
        fun route(
            pagerType: EvidencePagerType,
            type: ForensicsType,
            forensicsId: Long = -1,
            caseId: Long?
        ): IRouter {
            return Router.getInstance()
                .build(PATH)
                .with(ARG_TYPE, type.type)
                .with(ARG_PAGE_TYPE, pagerType.type)
                .with(ARG_ID, forensicsId)
                .with(ARG_CASE_ID, caseId ?: -1L)
        }
    }

    override fun getLayoutRes() = R.layout.activity_evis_complete

    override fun initWidget() {
        nextBtn.throttleFirstClick {
            toHomePage()
        }
        (app_bar as FLAppBar).render(Icons.ARROW_LEFT, getAppTitleStr())
        (app_bar as FLAppBar).onBack {
            toHomePage()
        }
        // Without LinkMovementMethod the onClick of the span below never fires. The transparent
        // highlight hides the press tint on the link.
        tv_hint2.movementMethod = LinkMovementMethod.getInstance();
        tv_hint2.highlightColor = Color.TRANSPARENT
        tv_hint2.text = QuSpan.Builder()
            .append("您可以前往")
            .setColor(Color.parseColor("#999999"))
            .append("「证据详情」")
            .setColor(Color.parseColor("#FF9517E6"))
            .onClick {
                toEvidenceDetail()
            }
            .append("页面查看上链信息！").setColor(Color.parseColor("#999999"))
            .create()
            .richTxt();

        btn_confirm.throttleFirstClick {
            toEvidenceDetail()
        }

    }

    // Navigates to the activity registered as "main" and finishes this one inside the callback, so
    // this screen does not stay on the back stack.
    private fun toHomePage() {
        QuActivityManager.INSTANCE.navigateToActivity("main") {
            finish()
        }
    }

    // The same integer under ARG_TYPE is read by two different enums. For example, with page type
    // EVIDENCE_QZ it is mapped by ForensicsType, and any other page type maps it by EvidenceType.
    private fun getAppTitleStr() = when (EvidencePagerType.mapper(parse<Int>(ARG_PAGE_TYPE))) {
        EvidencePagerType.EVIDENCE_QZ -> ForensicsType.mapper(parse<Int>(ARG_TYPE)).desc
        else -> EvidenceType.mapper(parse<Int>(ARG_TYPE)).desc
    }

    private fun toEvidenceDetail() {
        //通过标识判断是否跳转

        val id = parse<Long>(ARG_ID)
        // A negative id, such as the default -1 from route, means there is nothing to show, so the
        // user only goes home.
        if (id < 0) {
            toHomePage()
            return
        }
        // Home navigation runs before the detail route, so the detail screen is started from this
        // activity after the switch to "main" has been requested.
        toHomePage()
        // This is -1 when route was given a null caseId.
        val caseId = parse<Long>(ARG_CASE_ID)
        EvidenceDetailActivity.route(
            id,
            caseId,
            EvidencePagerType.mapper(
                parse<Int>(ARG_PAGE_TYPE)
            )
        ).go(this)
    }
}
