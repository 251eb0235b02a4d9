/*
 * Builds and drives a personal-verification form screen: the view model fills state with a list of
 * card spacers, two text inputs, a profession picker and a submit button. The view sends edited
 * form items back through handleInputChange, which swaps them into the list by field name.
 * onSubmit checks the items in list order, stops with an error on the first invalid one, and
 * otherwise turns their values into a map. That map is sent through SubmitPersonInfoRepo, and the
 * request's progress is kept in submitReq.
 */
package cn.dralatia.filoink.account_module.auth.person2

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.person2.items.ProfessionSelectItem
import cn.dralatia.filoink.account_module.auth.person2.items.SubmitButtonItem
import cn.dralatia.filoink.account_module.auth.personal.SubmitPersonInfoRepo
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.lawcase.create.items.LawCaseInputItem
import cn.dralatia.filoink.form.IFormItem

import com.blankj.utilcode.util.ColorUtils

class UserAuthVM(state: UserAuthState) : BaseViewModel<UserAuthState>(state) {

    private val repo = SubmitPersonInfoRepo()

    init {
        getData()
    }

    private fun getData() {
        // List order is the screen layout: the top, middle and bottom corner items wrap the two
        // inputs into one rounded white card, and the "name" and "idNumber" field names become the
        // keys of the submitted map.
        val t = listOf(
                CardCornerItem.VO.transparentItem(20f),

                getCornItem(isTop = true, radius = 10f, height = 20f),
                LawCaseInputItem.VO(true, "姓名", "请输入姓名", "请输入合法姓名", "name", true, null),
                getCornItem(radius = 0f, height = 20f),
                LawCaseInputItem.VO(true, "身份证号", "请输入身份证号", "请输入合法身份证号码", "idNumber", true, null),
                getCornItem(isBottom = true, radius = 10f, height = 24f),

                CardCornerItem.VO.transparentItem(10f),
                ProfessionSelectItem.VO(null, errMsg = "请填写职业信息", fdName = FD_PROFESSION_TYPE),

                CardCornerItem.VO.transparentItem(30f),
                SubmitButtonItem.VO(),
        )
        setState { copy(dataList = t) }
    }


    private fun getCornItem(isTop: Boolean = false, isBottom: Boolean = false, radius: Float = 10f, height: Float) =
            CardCornerItem.VO(height = height,
                    isTop = isTop, radius = radius,
                    isBottom = isBottom,
                    backgroundColor = ColorUtils.getColor(R.color.white)
            )


    fun handleInputChange(formItem: IFormItem) = withState {
        // Items are matched only by fieldName; if no form item has that name, the edit is dropped.
        val index = it.dataList.indexOfFirst { it is IFormItem && it.fieldName == formItem.fieldName }
        if (index < 0) return@withState
        val t = it.dataList.replaceAtPos(index, formItem)
        setState { copy(dataList = t) }
    }


    companion object {
        const val FD_PROFESSION_TYPE = "FD_PROFESSION_TYPE"
    }

    fun onSubmit() = withState {
        // Items are checked in list order, so the name error is reported before the ID number or
        // profession errors.
        val firstError: IFormItem? = it.dataList.asSequence()
                .filterIsInstance<IFormItem>()
                .firstOrNull { !it.isValid }

        if (firstError != null) {
            setState { copy(errorInfo = QuError.Invalid(-232323211, firstError.invalidInputMessage)) }
            return@withState
        }

        val data = HashMap<String, Any>()
        data["callbackUrl"] = "chq_android://auth/faceDetect"
        // 个人认证
        data["type"] = AuthType.TYPE_PERSON

        it.dataList.asSequence()
                .filterIsInstance<IFormItem>()
                .forEach { formItem ->
                    if (formItem.isValid) {
                        // The profession picker does not go in under its field name but as the two
                        // keys professionType and profession.
                        if (formItem.fieldName == FD_PROFESSION_TYPE) {
                            val professionValue = formItem.fieldValue
                            if (professionValue is ProfessionSelectItem.VO.ProfessionValue) {
                                data["professionType"] = professionValue.type
                                data["profession"] = professionValue.profession ?: ""
                                // For the OTHER type, the text the user typed is kept. Any other
                                // type replaces it with the mapped description, or "" when mapper
                                // finds no match.
                                if (professionValue.type != ProfessionType.OTHER.type) {
                                    data["profession"] = ProfessionType.mapper(professionValue.type)?.desc ?: ""
                                }
                            }
                        } else {
                            val value = formItem.fieldValue
                            // Null values are left out of the map rather than sent as null.
                            if (value != null) {
                                data[formItem.fieldName] = value
                            }
                        }
                    }
                }

        // Each state of the request, such as loading, success or failure, is written into
        // submitReq for the view to observe.
        repo.submit(data).execute { copy(submitReq = it) }
    }
}
