/*
 * Binds evidence rows in a SweetAdapter list and turns a tap on a row into a download, a routed
 * preview screen or a bottom-sheet audio player. The adapter asks isForViewType to pick this
 * delegate for State items, inflates the row layout, then calls onBindHolder to fill the row from
 * the State and wire its click. jump2DetailOrDownload checks isDownload first, so a download row
 * never reaches the page-type or subtype branches. State carries the row data and derives its
 * label and icon from pageType and subType.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.utillib.chooser.choose
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.EvidenceType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.media_module.audio.FLAudioPlayerDelegate

class TypeDelegate(private val activity: FragmentActivity, private val fm: FragmentManager) :
    BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.evidence_detail_delegate_type, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // The listener and texts are set again on every bind, so a recycled view does not keep the
        // action of the item it showed before.
        holder.bind<State>({ items[position] as State }, { data ->
            this.setText(R.id.tv_title, data.title ?: "")
            this.setImageResource(R.id.iv_image, data.icon)
            this.setText(R.id.tv_type, data.typeStr)
            this.containerView.setOnClickListener {
                jump2DetailOrDownload(data)
            }
            // A disabled container view does not run its click listener, so the row shows but does
            // nothing on tap.
            this.containerView.isEnabled = data.isEnabled
            // The label uses the same isDownload test as the click handler, so the text matches
            // what a tap does.
            this.setText(R.id.tvJumpDetail, if (isDownload(data.pageType, data.subType)) "点击下载" else "点击查看")
            this.ifShow(R.id.tvJumpDetail, true)

        })
    }

    private fun jump2DetailOrDownload(state: State) {
        if (isDownload(state.pageType, state.subType)) {
            // A null resources becomes an empty string here. The return keeps download rows out of
            // the routing below.
            activity.choose("test", state.resources ?: "") {
            }.start()
            return
        }

        // A non-download EVIDENCE_CZ row does nothing on tap. Other page types dispatch on
        // subType, and a subType with no branch also does nothing.
        when (state.pageType) {
            EvidencePagerType.EVIDENCE_CZ -> {
            }
            else -> {
                when (state.subType) {
                    ForensicsType.Photo.type -> {
                        // Preview branches require a non-null resources; the !! throws
                        // NullPointerException otherwise. The Web branch also requires thumbnail.
                        Router.instance.build("picture_preview")
                            .with("url", state.resources!!)
                            .go(activity)
                    }
                    ForensicsType.Video.type -> {
                        Router.instance.build("video_player")
                            .with("url", state.resources!!)
                            .go(activity)
                    }
                    ForensicsType.Process.type -> {

                    }
                    ForensicsType.Web.type -> {
                        Router.instance.build("web_screenshot_preview")
                            .with("size", state.size ?: "")
                            .with("raw_url", state.resources!!)
                            .with("thumbnai_url", state.thumbnail!!)
                            .go(activity)
                    }
                    ForensicsType.Audio.type -> {
                        displayAudioPlayer(state)
                    }
                    ForensicsType.Screen.type -> {
                        Router.instance.build("video_player")
                            .with("url", state.resources!!)
                            .go(activity)
                    }
                }

            }
        }
    }

    /**
     * Because && binds tighter than ||, the two pairs are tested separately: EVIDENCE_CZ with File
     * is a download, and EVIDENCE_QZ with Process is a download.
     */
    private fun isDownload(pageType: EvidencePagerType, subType: Int): Boolean {
        return (pageType == EvidencePagerType.EVIDENCE_CZ && subType == EvidenceType.File.type) ||
                pageType == EvidencePagerType.EVIDENCE_QZ && subType == ForensicsType.Process.type
    }

    /**
     * checkNotNull throws IllegalStateException on a null resources before the dialog is shown.
     */
    private fun displayAudioPlayer(state: State) {
        val dialog = QuDialogFragment.Builder(fm)
            .setGravity(Gravity.BOTTOM)
            .setTitle(state.title ?: "")
            .putExtras("url", checkNotNull(state.resources))
            .addDelegate(FLAudioPlayerDelegate())
            .setAnim(R.style.dialog_bottom_anim)
            .setDimAmount(0.65f)
            .create()
        dialog.show()
    }

    /**
     * credit defaults to 1.
     */
    data class State(
        val id: Long?,
        val title: String?,
        val pageType: EvidencePagerType,
        val subType: Int,
        val content: String? = null,
        val resources: String? = null,
        val thumbnail: String? = null,
        val size: String? = null,
        val isEnabled: Boolean = true,
        val credit: Long? = 1   // 1积分，默认
    ) : ItemVO {
        /**
         * Both checks use full data-class equality, so a change in any field reports a different
         * item rather than only changed contents.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        /**
         * subType is read from the ForensicsType table for EVIDENCE_QZ and from the EvidenceType
         * table otherwise, so the same number can name different types. icon follows the same
         * rule.
         */
        val typeStr: String
            get() {
                return when (pageType) {
                    EvidencePagerType.EVIDENCE_QZ ->
                        ForensicsType.mapper(subType).desc
                    else ->
                        EvidenceType.mapper(subType).desc
                }
            }

        val icon: Int
            get() {
                return when (pageType) {
                    EvidencePagerType.EVIDENCE_QZ ->
                        ForensicsType.mapper(subType).icon
                    else ->
                        EvidenceType.mapper(subType).icon
                }
            }
    }


}
