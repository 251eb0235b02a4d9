/*
 * Pairs a phone string with an integer type; the companion names four type values.
 */
package cn.dralatia.filoink.baselib.dto

data class GetSmsCodeRequest(val phone: String, val type: Int){
    companion object {
        const val TYPE_REGISTER = 1
        const val TYPE_RESET_PWD = 2
        const val TYPE_BIND_EMAIL = 3
        const val TYPE_UNBIND_EMAIL = 4
    }
}
