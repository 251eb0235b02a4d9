/*
 * Names integer codes for no authentication, personal and company authentication types.
 */
package cn.dralatia.filoink.baselib.dto.constants

object AuthType {

    val TYPE_NONE = 0
    val TYPE_PERSON = 1  //个人
    val TYPE_COMPANY = 2  //企业
}
