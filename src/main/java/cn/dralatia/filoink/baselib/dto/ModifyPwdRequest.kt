/*
 * Groups the old and new password strings into one immutable value.
 */
package cn.dralatia.filoink.baselib.dto

data class ModifyPwdRequest(val oldPassword: String, val newPassword: String)
