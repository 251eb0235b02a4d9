/*
 * Declares a named singleton that holds no members.
 */
package cn.dralatia.filoink.baselib.dto.constants

object CaseJoinStatus
