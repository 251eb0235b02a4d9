/*
 * Groups negative internal error codes for insufficient balance, missing authentication and a
 * placeholder.
 */
package cn.dralatia.filoink.error

object InternalErrorCode {
    //余额不足
    const val NO_BALANCE = -100881

    //未认证
    const val NO_AUTH = -100882

    //占位
    const val UNKNOWN = -131313
}
