/*
 * Base for evidence form screens, giving a shared intent key for a case id.
 */
package cn.dralatia.filoink.evis_module.photo

import android.content.Intent

import cn.dralatia.filoink.common.BaseActivity

abstract class BaseEvidenceFormActivity : BaseActivity() {
    companion object {
        const val ARG_CASE_ID = "arg_case_id"
        const val INVALID_CASE_ID = -10022334L

        /**
         * A missing extra yields the sentinel -10022334, which returns null. Any other stored
         * long, including 0, is returned as is. A stored value equal to the sentinel also reads as
         * null.
         */
        fun getCaseId(intent: Intent): Long? {
            val caseId = intent.getLongExtra(ARG_CASE_ID, INVALID_CASE_ID)
            return if (caseId == INVALID_CASE_ID) null else caseId
        }
    }
}
