/*
 * Supplies fixed home page content and remembers the last chosen case. The static getList builds
 * the adapter items: one banner, then one evidence block with six sub-items, each given the same
 * credit value taken from the account. getEvidenceCardData gives a parallel list of six entries
 * for the card view. The instance methods keep a case id in a named preferences file through
 * SPUtils, with -1 meaning nothing is stored.
 */
package cn.dralatia.filoink.evis_module.homepage

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.constants.IntegralRules
import cn.dralatia.filoink.evis_module.homepage.delegate.BannerDelegate
import cn.dralatia.filoink.evis_module.homepage.delegate.EvidencesDelegate
import cn.dralatia.filoink.evis_module.homepage.delegate.EvidencesSubItem
import cn.dralatia.filoink.evis_module.homepage.widget.EvidenceCardView

import com.blankj.utilcode.util.SPUtils

class HomePageRepo {
    companion object {
        /**
         * accountInfo may be null, as in HomePageState's default. Then credit is null, and that
         * null is passed as credit to every sub-item.
         */
        fun getList(accountInfo: UserAccountInfo?): List<ItemVO> {
            // Credit is read once and copied into every item, so the list must be rebuilt through
            // getList when the account changes before sub-items show the new value.
            val credit = accountInfo?.getCredit()
            // Five sub-items use named arguments. The last one (call recording) is passed by
            // position: a second icon, the path "forensics_photo", type -3, false, credit, and
            // integral rule -1.
            return listOf(
                BannerDelegate.State(R.drawable.ic_home_page_banner),
                EvidencesDelegate.State(
                    credit, accountInfo, "我要取证",
                    listOf(
                        EvidencesSubItem.State(
                            "录音取证",
                            R.drawable.icon_home_evidence_1,
                            path = "/forensics_audio_form",
                            type = ForensicsType.Audio.type,
                            credit = credit,
                            integralRule = IntegralRules.Audio.type
                        ),

                        EvidencesSubItem.State(
                            "录像取证",
                            R.drawable.icon_home_evidence_2,
                            path = "video_record_form",
                            type = ForensicsType.Video.type,
                            credit = credit,
                            integralRule = IntegralRules.Video.type
                        ),

                        EvidencesSubItem.State(
                            "拍照取证",
                            R.drawable.icon_home_evidence_3,
                            path = "forensics_photo_form",
                            type = ForensicsType.Photo.type,
                            credit = credit,
                            integralRule = IntegralRules.Photo.type
                        ),

                        EvidencesSubItem.State(
                            "录屏取证",
                            R.drawable.icon_home_evidence_4,
                            path = "screen_record_form",
                            type = ForensicsType.Screen.type,
                            credit = credit,
                            integralRule = IntegralRules.Screen.type
                        ),

                        EvidencesSubItem.State(
                            "网页取证",
                            R.drawable.icon_home_evidence_5,
                            path = "/forensics/web",
                            type = ForensicsType.Web.type,
                            credit = credit,
                            integralRule = IntegralRules.Web.type
                        ),

                        EvidencesSubItem.State(
                            "通话录音",
                            R.drawable.icon_home_evidence_phone,
                            R.drawable.icon_home_evidence_phone_unable,
                            "forensics_photo",
                            -3,
                            false,
                            credit,
                            -1
                        )
                    )
                )
            )
        }

        /**
         * These are the same six labels in the same order as getList, with card icons and no
         * credit. The first five paths match, and the call recording entry has an empty path and a
         * disabled icon.
         */
        fun getEvidenceCardData(): List<EvidenceCardView.SubItemVO>{
            return listOf(
                EvidenceCardView.SubItemVO("录音取证", R.drawable.home_icon_01, path = "/forensics_audio_form"),
                EvidenceCardView.SubItemVO("录像取证", R.drawable.home_icon_02, path = "video_record_form"),
                EvidenceCardView.SubItemVO("拍照取证", R.drawable.home_icon_03, path = "forensics_photo_form"),
                EvidenceCardView.SubItemVO("录屏取证", R.drawable.home_icon_05, path = "screen_record_form"),
                EvidenceCardView.SubItemVO("网页取证", R.drawable.home_icon_06, path = "/forensics/web"),

                EvidenceCardView.SubItemVO(
                    "通话录音", R.drawable.home_icon_disabled_04, path = ""
                )
            )
        }

        /**
         * This returns v1 when the condition is true and v2 otherwise. For example, (false, "a",
         * "b") gives "b".
         */
        fun selectFirstWhenTrue(condition: Boolean,v1:String,v2:String) : String{
            return if(condition) v1 else v2
        }
    }

    /**
     * The setter and getter must share this file name and key, or the stored id won't be found.
     */
    val SP_NAME = "home_case_select"
    val SP_KEY_CASE_ID = "SP_KEY_CASE_ID"
    /**
     * Any negative id stored here will read back as null from getLastSelectCase.
     */
    fun setLastSelectCase(cId: Long) {
        SPUtils.getInstance(SP_NAME).put(SP_KEY_CASE_ID,cId)
    }

    fun getLastSelectCase(): Long? {
        // The default -1 stands for "nothing stored", and every negative value maps to null. For
        // example, a stored 42 returns 42, and no entry returns null.
        val id = SPUtils.getInstance(SP_NAME).getLong(SP_KEY_CASE_ID,-1)
        return if(id<0) null else id
    }

}
