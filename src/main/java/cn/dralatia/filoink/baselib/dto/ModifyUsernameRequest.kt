/*
 * Wraps a single username string in an immutable data-class value.
 */
package cn.dralatia.filoink.baselib.dto

data class ModifyUsernameRequest(val username: String)
