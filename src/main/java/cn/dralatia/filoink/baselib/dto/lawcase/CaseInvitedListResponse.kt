/*
 * One invitation row linking a case to an inviter, with its time and integer status.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CaseInvitedListResponse(
    val caseId: Long,
    val caseName: String,
    val id: Long,
    val invitePeopleName: String,
    val inviteTime: Long,
    val status: Int
)
