/*
 * Bundles a person's name, ID number, profession and callback URL for an authentication request.
 */
package cn.dralatia.filoink.baselib.dto.auth

/**
 * profession defaults to null, so only the other five fields have to be passed when constructing
 * it.
 */
data class PersonAuthDTO(
        val callbackUrl: String,
        val idNumber: String,

        val name: String,
        /**
         * profession : 职业内容
         * professionType : 职业类型id
         * 1.工人；2.农民；3.企事业单位管理人；4.军人；5.其他从业者；6.待业人员；7.在校学生；8.退休人员；99.其他
         * type : 1  1Listview默认的传递自定义取素材就行 2自定义的
         */
        val profession: String? = null,
        val professionType: Int,
        val type: Int
)
