/*
 * Pairs a password and a phone string, with password first in positional calls.
 */
package cn.dralatia.filoink.baselib.dto

data class SessionRequest(val password: String, val phone: String)
