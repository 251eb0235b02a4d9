/*
 * Shows the form for a video-recording evidence item, rendering the view model's dataList in the
 * recycler and sending each field edit back through onFieldChange. The app bar's back action
 * closes the screen directly when the name is empty and asks for confirmation otherwise. Submit
 * passes through ForensicsBizHelper's tips-dialog check, validates the evidence name, then routes
 * to ForensicsVideoActivity with that name and the case id. Both the tips link and submit do
 * nothing until maxRtmpTime in the state is non-null.
 */
package cn.dralatia.filoink.evis_module.video.form

import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.audio.form.ForensicsBizHelper
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import cn.dralatia.filoink.evis_module.video.forensics.ForensicsVideoActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import kotlinx.android.synthetic.main.activity_forensics_web_record_form.*

class VideoRecordFormActivity : BaseEvidenceFormActivity() {

    companion object {
        const val PATH = "video_record_form"
    }

    // Created through the MvRx viewModel delegate; its state supplies the name, defaultName,
    // maxRtmpTime and dataList read below.
    private val vm: VideoRecordFormVM by viewModel()

    override fun getLayoutRes() = R.layout.activity_forensics_web_record_form

    override fun initWidget() {
        app_bar.setState(
            IAppbar.State(
                Icons.ARROW_LEFT,
                "录像取证",
                "开始",
                true
            )
        )
        app_bar.onBack {
            ifDropFormData()
        }
        app_bar.onSubmit {
            toVideoRecord()
        }
        // Each edit is forwarded to the view model, which owns the dataList that observeVM
        // renders.
        recycler.onFieldValueChange(vm::onFieldChange)

        tvBottomTips.throttleFirstClick {
            // show Tips
            val maxRtmpTime = withState(vm) { it.maxRtmpTime }
            // While maxRtmpTime is null a tap does nothing; the seconds value is converted to an
            // hours string for the tips text.
            maxRtmpTime?.let { dataLong ->
                val hoursTimeStr = ForensicsBizHelper.mapperSeconds2Hour(dataLong)
                ForensicsBizHelper.showTipsDialog(
                    ForensicsType.Video,
                    "录像取证说明",
                    listOf(getVideoRecordTipsText(hoursTimeStr)),
                    listOf("知道了"), supportFragmentManager
                ) {

                }
            }

        }
        tvBottomTips.text = "录像取证说明>"
    }

    override fun observeVM() {
        // selectSubscribe fires only when dataList changes, so other state updates do not redraw
        // the list.
        vm.selectSubscribe(this, VideoRecordFormState::dataList) {
            recycler.update(it)
        }

    }

    private fun ifDropFormData() {
        withState(vm) {
            // An empty typed name means there is nothing to lose, so the screen closes without
            // asking; defaultName is not checked here.
            if (it.name.isEmpty()) {
                finish()
            } else {
                createCommonDialog(
                    title = "确认退出",
                    message = "退出后，该录像取证将无法保留，是否确认退出？",
                    onPositiveListener = {
                        finish()
                    }
                ).show()
            }
        }
    }

    private fun toVideoRecord() {
        val maxRtmpTime = withState(vm) { it.maxRtmpTime }
        maxRtmpTime?.let { dataLong ->
            val hoursTimeStr = ForensicsBizHelper.mapperSeconds2Hour(dataLong)
            ForensicsBizHelper.checkIfShowDialog(
                ForensicsType.Video,
                "录像取证说明",
                listOf(getVideoRecordTipsText(hoursTimeStr)), fm = supportFragmentManager
            ) {
                // The name to post comes from getEvidenceName given both the typed name and
                // defaultName, each read in a separate state snapshot.
                val postName = BaseEvidenceRepo.getEvidenceName(withState(vm) { it.name }, withState(vm) { it.defaultName })
                if (!BaseEvidenceRepo.isForensicsNameValid(postName)) {
                    BaseEvidenceRepo.invalidNameToast(this@VideoRecordFormActivity)
                    // Returning from the labelled lambda stops navigation after the toast and
                    // leaves the form open.
                    return@checkIfShowDialog
                }
                ForensicsVideoActivity.route(postName, getCaseId(intent)).go(this@VideoRecordFormActivity)
            }

        }
    }

    // The hours string is inserted as the maximum recording length; the remaining text says
    // backgrounding, screen-off or calls end the recording.
    private fun getVideoRecordTipsText(hoursTimeStr: String): String {
        return "最多可录制${hoursTimeStr}小时，超时将自动结束。\n" +
                "\n" +
                "将App退至后台、息屏或接打电话均将导致录制结束。\n"
    }
}
