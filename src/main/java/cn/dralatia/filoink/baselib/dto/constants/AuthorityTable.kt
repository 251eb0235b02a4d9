/*
 * Answers whether the current profile holds an authority code, reading the authority list from the
 * shared SpfDelight state and matching entries by code.
 */
package cn.dralatia.filoink.baselib.dto.constants

import cn.dralatia.filoink.baselib.dto.profile.Authority
import cn.dralatia.filoink.baselib.spf.SpfDelight

object AuthorityTable {

    /**
     * Reads the stored profile's authoritys and delegates to the list overload.
     */
    fun hasAuthority(targetCode: Int): Boolean {
        SpfDelight.INSTANCE.state.also {
            return hasAuthority(it.profile.authoritys, targetCode)
        }
    }

    fun hasAuthority(
            authoritys: List<Authority>?,
            targetCode: Int
    ): Boolean {
        var targetAuthority: Authority? = null
        // A null list gives false; the loop visits every element without stopping, so duplicate
        // codes don't change the result.
        authoritys?.forEach {
            if (it.code == targetCode) {
                targetAuthority = it
            }
        }
        return targetAuthority != null
    }

    /*1-创案*/
    const val Create_Case = 1
}
