package cn.dralatia.filoink.baselib.dto.auth

/**
 * The person record of GET auth; status follows AuthStatus.Person.
 */
data class PersonInfoVO(
    val status: Int?,
    val name: String?,
    val idNum: String?
)
