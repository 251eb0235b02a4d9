/*
 * Immutable payload of case fields in which only name is non-null; every other property, including
 * id, may be null.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CreateCaseDTO(
    val acceptanceOfficerAddress: String?,
    val acceptanceOfficerName: String?,
    val acceptanceOfficerPhone: String?,
    val courtName: String?,
    val description: String?,
    val disputeType: String?,
    val id: Long?,
    val name: String,
    val opponentLawyerCompany: String?,
    val opponentLawyerName: String?,
    val opponentLawyerPhone: String?,
    val party: String?
) {
    /**
     * Each FN_ constant spells its property's name exactly as declared, so renaming a property
     * leaves the matching string stale unless the constant is renamed with it.
     */
    companion object {
        const val FN_acceptanceOfficerAddress = "acceptanceOfficerAddress"
        const val FN_acceptanceOfficerName = "acceptanceOfficerName"
        const val FN_acceptanceOfficerPhone = "acceptanceOfficerPhone"
        const val FN_courtName = "courtName"
        const val FN_description = "description"
        const val FN_disputeType = "disputeType"
        const val FN_id = "id"
        const val FN_name = "name"
        const val FN_opponentLawyerCompany = "opponentLawyerCompany"
        const val FN_opponentLawyerName = "opponentLawyerName"
        const val FN_opponentLawyerPhone = "opponentLawyerPhone"
        const val FN_party = "party"
    }
}
