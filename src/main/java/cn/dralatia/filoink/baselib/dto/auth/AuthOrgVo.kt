package cn.dralatia.filoink.baselib.dto.auth

/**
 * The company record of GET auth; status follows AuthStatus.Company.
 */
data class AuthOrgVo(
    val status: Int?,
    val orgName: String?,
    val agentName: String?,
    val agentIdCardNum: String?,
    val bankSubbranchName: String?,
    val bankCardNo: String?,
    val verifyAmountLastTime: Long?
)
