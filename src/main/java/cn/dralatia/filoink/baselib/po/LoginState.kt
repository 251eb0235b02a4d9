/*
 * Login snapshot whose isLogin is true exactly when token is non-empty.
 */
package cn.dralatia.filoink.baselib.po

data class LoginState(

    val token: String = ""
) {
    val isLogin: Boolean get() = token.isNotEmpty()
}
