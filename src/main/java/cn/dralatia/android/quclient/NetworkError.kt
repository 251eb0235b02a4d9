/*
 * A Throwable that carries a message, a numeric code and a timestamp; the companion builds custom
 * errors that default to CUSTOM_ERR_CODE and the current time in milliseconds.
 */
package cn.dralatia.android.quclient

class NetworkError(val msg: String, val code: Int, val timestamp: Long) : Throwable(msg) {

    companion object {

        /**
         * defined for custom error code
         */
        const val CUSTOM_ERR_CODE = 1111234

        /**
         * create a custom error
         */
        fun createCustomError(
            msg: String,
            code: Int = CUSTOM_ERR_CODE,
            timestamp: Long = System.currentTimeMillis()
        ) = NetworkError(msg, code, timestamp)
    }
}
