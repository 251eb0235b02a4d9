/*
 * Holds one case's detail fields; only id and caseSecondStatus are non-nullable, so any other
 * field may be null and needs a fallback when shown.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CaseDetailVO(
    val acceptanceOfficerAddress: String?,
    val acceptanceOfficerName: String?,
    val acceptanceOfficerPhone: String?,
    val caseSecondStatus: Int,
    val courtName:String?,
    val createTime: Long?,
    val description: String?,
    val disputeType: String?,
    val id: Long,
    val name: String?,
    val opponentLawyerCompany: String?,
    val opponentLawyerName: String?,
    val opponentLawyerPhone: String?,
    val party: String?
)
