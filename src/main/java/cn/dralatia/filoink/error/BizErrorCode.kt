/*
 * Holds the business error code returned when organization authentication fails.
 */
package cn.dralatia.filoink.error

object BizErrorCode {
    //组织认证未通过
    const val ORG_AUTH_FAIL = 13003
}
