/*
 * Shows a form where the user names an audio evidence recording, then opens the recording screen.
 * The form rows come from the view model's dataList through observeVM, edits go back through
 * vm::onFieldChange, and each action reads the current state with withState. Starting a recording
 * first checks the resolved name, then goes through ForensicsBizHelper.checkIfShowDialog before
 * routing to ForensicsAudioActivity with the name and the case id taken from the intent. Leaving
 * with a non-empty name asks for confirmation first.
 */
package cn.dralatia.filoink.evis_module.audio.form

import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.audio.forensics.ForensicsAudioActivity
import cn.dralatia.filoink.evis_module.bizView.forensicsList.ForensicsListView
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import kotlinx.android.synthetic.main.activity_forensics_web_record_form.*

class AudioRecordFormActivity : BaseEvidenceFormActivity() {

    companion object {
        const val PATH = "/forensics_audio_form"
    }

    private val vm: AudioRecordFormVM by viewModel()

    override fun initWidget() {
        app_bar.render(Icons.ARROW_LEFT, "录音取证", "开始", true)
        app_bar.onBack {
            ifDropFromData()
        }
        app_bar.onSubmit {
            toAudioRecordPage()
        }
        recycler.onFieldValueChange(vm::onFieldChange)
        tvBottomTips.throttleFirstClick {
            // Nothing is shown while maxRtmpTime is null; otherwise the limit is formatted by
            // mapperSeconds2Hour and shown in a tips dialog whose button callback is empty.
            withState(vm) { state ->
                state.maxRtmpTime?.let { longTime ->
                    val timeStr = ForensicsBizHelper.mapperSeconds2Hour(longTime)
                    ForensicsBizHelper.showTipsDialog(
                        type = ForensicsType.Audio,
                        title = "录音取证说明",
                        tipsList = listOf(getAudioRecordTips(timeStr)),
                        btnList = listOf("知道了"),
                        fm = supportFragmentManager
                    ) { }
                }
            }
        }
        tvBottomTips.text = "录音取证说明>"
    }

    private fun toAudioRecordPage() {
        // 录音取证的名称
        val audio_name = withState(vm) {
            // getEvidenceName is given both the typed name and defaultName; if the result fails
            // isForensicsNameValid, a toast is shown and nothing is opened.
            BaseEvidenceRepo.getEvidenceName(it.name, it.defaultName)
        }
        if (!BaseEvidenceRepo.isForensicsNameValid(audio_name)) {
            BaseEvidenceRepo.invalidNameToast(this)
            return
        }
        withState(vm) {
            // When maxRtmpTime is null the submit tap does nothing more, so opening the recording
            // screen depends on that state field being set.
            it.maxRtmpTime?.let { longTime ->
                val timeStr = ForensicsBizHelper.mapperSeconds2Hour(longTime)
                ForensicsBizHelper.checkIfShowDialog(
                    type = ForensicsType.Audio,
                    title = "录音取证说明",
                    tipsList = listOf(getAudioRecordTips(timeStr)),
                    fm = supportFragmentManager
                ) {
                    // The route is built inside the helper's callback, so whether and when the
                    // recording screen opens is left to checkIfShowDialog.
                    ForensicsAudioActivity
                        .route(audio_name, getCaseId(this.intent))
                        .go(this)
                }
            }
        }
    }

    private fun getAudioRecordTips(timeStr: String): String {
        // trimMargin removes each line's leading whitespace up to and including the pipe, so the
        // source indentation does not appear in the dialog text.
        return """
            |最多可录制${timeStr}小时，超时将自动结束。
            |
            |接打电话将导致录制结束。
            """.trimMargin()
    }

    override fun observeVM() {
        // selectSubscribe reacts only to changes of dataList, so other state changes do not
        // refresh the list.
        vm.selectSubscribe(
            this,
            AudioRecordFormState::dataList
        ) {
            recycler.update(it)
        }
    }

    private fun ifDropFromData() {
        withState(vm) {
            // An empty name closes the screen at once; otherwise finish runs only from the confirm
            // callback of the dialog.
            if (it.name.isEmpty()) {
                finish()
                return@withState
            }
            createCommonDialog(
                title = "确认退出",
                message = "退出后，您的录音将无法保留，是否确认退出？"
            ) {
                finish()
            }.show()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_forensics_web_record_form
    }
}
