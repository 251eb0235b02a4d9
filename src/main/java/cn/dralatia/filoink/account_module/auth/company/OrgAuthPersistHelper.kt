/*
 * Keeps an organization verification request and a remaining-verification counter in one SPUtils
 * store, which each method opens by name on every call. The request is written with stringify and
 * read back with Gson.
 */
package cn.dralatia.filoink.account_module.auth.company

import cn.dralatia.android.utillib.stringify
import cn.dralatia.filoink.baselib.dto.OrgVerifyRequest
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object OrgAuthPersistHelper {
    private const val SP_NAME = "auth_org_info"
    private const val KEY_ORG_INFO = "KEY_ORG_INFO"
    private const val KEY_REST_VERIFY_TIMES = "KEY_REST_VERIFY_TIMES"

    fun persistOrgInfo(orgInfo: OrgVerifyRequest) {
        getSPUtils().put(KEY_ORG_INFO, stringify(orgInfo))
    }

    fun persistRestTimes(restTimes: Int) {
        getSPUtils().put(KEY_REST_VERIFY_TIMES, restTimes)
    }

    fun getOrgInfo(): OrgVerifyRequest? {
        // A missing or blank entry becomes "{}", so Gson yields a request with unset fields
        // instead of null; null comes only from a parse failure.
        val cache = getSPUtils().getString(KEY_ORG_INFO).takeIf {
            !it.isNullOrBlank()
        } ?: "{}"

        return try {
            Gson().fromJson<OrgVerifyRequest>(cache, object : TypeToken<OrgVerifyRequest>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getRestVerifyTimes(): Int {
        return getSPUtils().getInt(KEY_REST_VERIFY_TIMES)
    }

    private fun getSPUtils(): SPUtils {
        return SPUtils.getInstance(SP_NAME)
    }
}
