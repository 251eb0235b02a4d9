/*
 * Groups integer status codes for person and company authentication.
 */
package cn.dralatia.filoink.baselib.dto.constants

object AuthStatus {

    /**
     * Compares only against Person.AUTH_SUCCEED (1), so a company status of Company.AUTH_SUCCEED
     * (3) returns false.
     */
    fun isAuth(status: Int) = status == Person.AUTH_SUCCEED

    val DEFAULT = 0

    object Person {
        val AUTH_SUCCEED = 1
        val AUTH_FAILED = -1
    }

    object Company {
        val VERIFY_AMOUNT_FAIL = -1
        val VERIFY_PERSON_FAIL = -2
        val PERSON_SUCCEED = 1
        val PAYING = 2
        val AUTH_SUCCEED = 3
    }
}
