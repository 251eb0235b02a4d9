/*
 * A form screen that collects an evidence name before a screen-recording capture starts. Edits in
 * the list view go to the view model, and the view model's dataList is pushed back into the same
 * list. The app bar's submit button checks the chosen name and opens ForensicsSrceenActivity with
 * that name and the case id from this activity's intent. Its back button goes through
 * ifDropFormData, which asks for confirmation once a name has been entered.
 */
package cn.dralatia.filoink.evis_module.screen.form

import android.widget.TextView
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.audio.form.ForensicsBizHelper
import cn.dralatia.filoink.evis_module.bizView.forensicsList.ForensicsListView
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import cn.dralatia.filoink.evis_module.screen.forensics.ForensicsSrceenActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState

class ScreenRecordFormActivity : BaseActivity() {

    /**
     * The MvRx delegate creates the view model, and the view model owns the ScreenRecordFormState
     * read by every withState call below.
     */
    private val vm: ScreenRecordFormVM by viewModel()

    override fun getLayoutRes(): Int {
        return R.layout.activity_forensics_web_record_form
    }

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).apply {
            render(
                Icons.ARROW_LEFT,
                "录屏取证",
                "开始",
                true
            )
            onBack { ifDropFormData() }
            onSubmit {
                toScreenRecordPage()
            }
        }
        // Each field edit goes to onFieldChange; that is the path by which state.name gets filled
        // before submit and discard read it.
        findViewById<ForensicsListView>(R.id.recycler).onFieldValueChange(vm::onFieldChange)
        findViewById<TextView>(R.id.tvBottomTips).throttleFirstClick {
            ForensicsBizHelper.showTipsDialog(
                ForensicsType.Screen,
                "录屏取证说明",
                listOf("请注意，在录像过程中接打电话、手机锁屏或将本App退出至后台均将导致录像取证结束"),
                fm = supportFragmentManager,
            ) {}
        }
        findViewById<TextView>(R.id.tvBottomTips).text = "录屏取证说明>"
    }

    /**
     * Name and defName are read in two separate state snapshots. The combined name, not the raw
     * one, is validated and sent on. An invalid name shows a toast and keeps the user on this
     * form.
     */
    private fun toScreenRecordPage() {
        val name = withState(vm) { it.name }
        val defName = withState(vm) { it.defName }

        val compatName = BaseEvidenceRepo.getEvidenceName(name, defName)
        if (!BaseEvidenceRepo.isForensicsNameValid(compatName)) {
            BaseEvidenceRepo.invalidNameToast(this)
            return
        }
        // The case id comes from the intent that launched this activity, so callers must put it
        // there.
        ForensicsSrceenActivity.route(
            compatName,
            BaseEvidenceFormActivity.getCaseId(intent)
        ).go(this)
    }

    override fun observeVM() {
        findViewById<ForensicsListView>(R.id.recycler).apply {
            // Only changes to dataList re-render the list; changes to other state fields do not
            // call update.
            vm.selectSubscribe(this@ScreenRecordFormActivity, ScreenRecordFormState::dataList) {
                this.update(it)
            }
        }
    }

    companion object {

        const val PATH = "screen_record_form"
    }

    /**
     * Only name is checked. An empty name finishes at once, even if defName is set; otherwise the
     * activity finishes only when the user confirms the dialog.
     */
    private fun ifDropFormData() {
        withState(vm) {
            if (it.name.isEmpty()) {
                finish()
            } else {
                this@ScreenRecordFormActivity.createCommonDialog(
                    title = "确认退出",
                    message = "退出后，该录屏取证将无法保留，是否确认退出？",
                    onPositiveListener = {
                        finish()
                    },
                ).show()
            }
        }
    }
}
