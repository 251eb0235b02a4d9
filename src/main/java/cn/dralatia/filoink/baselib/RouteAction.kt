/*
 * String constants naming route actions, each prefixed with "@".
 */
package cn.dralatia.filoink.baselib

const val NONE = "@null"
const val REGISTER = "@register"
const val RESET_PWD = "@reset_pwd"
const val UNBIND_EMAIL = "@unbind_email"
const val BIND_EMAIL = "@bind_email"
