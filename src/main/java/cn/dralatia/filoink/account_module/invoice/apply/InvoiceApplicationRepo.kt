/*
 * Builds the row lists for an invoice application form and sends the finished application to the
 * order API. Each form item carries a field key. Each input row is pre-filled from a shared map
 * under its key, and `submit` reads values back out of that same map. `getDataList` chooses the
 * rows from the map's `TYPE` entry, so the list is rebuilt whenever the type changes. Before
 * `submit` runs, the map must hold the email, type, record list, amount and title under their
 * keys. A successful submit posts a refresh event on `LiveEventBus`.
 */
package cn.dralatia.filoink.account_module.invoice.apply

import android.util.Log

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.buildin.SpaceItemVO
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceEmailDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceInputDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceLabelDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceSubmitBtnDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceTypeDelegate
import cn.dralatia.filoink.baselib.dto.constants.InvoiceType
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.BANKNAME
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.BANKNO
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.EMAIL
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.ORGADDRESS
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.ORGPHONE
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.RECORDIDLIST
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.TAXPAYERIDENTINO
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.TITLE
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.TOTALAMOUNT
import cn.dralatia.filoink.baselib.dto.order.InvoiceApplicationInfo.Companion.TYPE
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.OrderApi
import cn.dralatia.filoink.baselib.http.service.UserApi

import com.blankj.utilcode.util.ConvertUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import io.reactivex.Observable

import java.math.BigDecimal

/**
 * Holds only the two lazily created API clients, so every result depends only on the map passed in
 * or on the server response.
 */
class InvoiceApplicationRepo {
    private val userApi by lazy {
        QuClient.INSTANCE.provideApi(UserApi::class.java)
    }
    private val orderApi by lazy {
        OrderApi.api
    }

    /**
     * Emits the profile email, or an empty string when the profile has none, so callers handle a
     * single "no email" value.
     */
    fun getEmail(): Observable<String> {
        return userApi.profile()
            .handle<ProfileResponse>()
            .subscribeOnIO()
            .map {
                val email = it.email
                // A whitespace-only email such as "  " counts as blank and becomes "", the same as
                // null.
                if (email == null || email.isBlank())
                    ""
                else
                    email
            }
    }

    /**
     * Example: `TYPE` equal to `PERSON.type` gives the person rows. A missing `TYPE` (null) or any
     * unmatched value gives the default rows, which have no title input.
     */
    fun getDataList(map: Map<String, Any?>): List<ItemVO> {
        return when (map[TYPE]) {
            InvoiceType.PERSON.type -> getPersonInvoiceList(map)
            InvoiceType.ORGANIZATION.type -> getOrgInvoiceList(map)
            else -> getDefaultData(map)
        }
    }

    /**
     * The casts run when `submit` is called, not inside the returned Observable. A missing or
     * wrongly typed required value therefore throws to the caller instead of arriving as
     * `onError`.
     */
    fun submit(infoMap: Map<String, Any?>): Observable<Unit> {
        val email = infoMap[EMAIL] as String
        val type = infoMap[TYPE] as Int
        // Only the `List` type is checked at runtime. Because of generic erasure, the element type
        // is not verified here.
        val recordList=infoMap[RECORDIDLIST] as List<Long>
        val amount=infoMap[TOTALAMOUNT] as BigDecimal
        val title = infoMap[TITLE] as String
        // Any type other than `PERSON` takes the organization branch and sends the company fields.
        val body = if (type == InvoiceType.PERSON.type) {
            InvoiceApplicationInfo(
                email = email,
                type = type,
                recordIdList=recordList,
                totalAmount=amount,
                title = title
            )
        } else {
            // These casts allow null, so an optional company field the user left out is sent as
            // null instead of throwing.
            val orgAddr = infoMap[ORGADDRESS] as String?
            val taxNum = infoMap[TAXPAYERIDENTINO] as String?
            val bankName = infoMap[BANKNAME] as String?
            val tel = infoMap[ORGPHONE] as String?
            val bankNum = infoMap[BANKNO] as String?

            InvoiceApplicationInfo(
                email = email,
                orgAddress = orgAddr,
                taxpayerIdentiNo = taxNum,
                bankName = bankName,
                orgPhone = tel,
                bankNo = bankNum,
                type = type,
                recordIdList=recordList,
                totalAmount=amount,
                title =title
            )
        }

        Log.d("submit", "body $body")

        // `doOnNext` runs only when `handle` emits, so a failed request posts no refresh event.
        return orderApi.invoice(body)
            .subscribeOnIO()
            .handle<Unit>()
            .doOnNext {
                // Observers must listen on exactly this key string to reload their list after a
                // successful application.
                LiveEventBus.get<Any>("InvoiceEvent_refresh_list").post(Unit)
            }
    }

    /**
     * Uses the same rows as the person list, with tax number, bank name, bank account, company
     * address and company phone inputs added after the title. Every map entry is logged first.
     */
    private fun getOrgInvoiceList(dataMap: Map<String, Any?>): List<ItemVO> {
        dataMap.forEach { (key, value) ->
            Log.d("InvoiceRepo", "key $key  value $value")
        }
        // Converts 16dp to pixels for the current screen density. The result is used for every
        // spacer row.
        val spaceHeight = ConvertUtils.dp2px(16f).toInt()

        return listOf(
            SpaceItemVO(height = spaceHeight),
            getAmountVO(dataMap = dataMap),
            InvoiceLabelDelegate.VO(
                labelName = "发票类型", content = "增值税电子普通发票",
                showDivider = true
            ),
            getTypeVO(dataMap),
            SpaceItemVO(height = spaceHeight),
            getTitleVO(true, dataMap),
            InvoiceInputDelegate.VO(
                label = "税号", hint = "请输入纳税人识别税号", showDivider = true,
                formItem = InvoiceInputDelegate.SimpleFormItem(
                    formField = TAXPAYERIDENTINO,
                    false,
                    checker = InvoiceStringInputChecker(
                        "^[A-Z0-9]{15}\$|" +
                                "^[A-Z0-9]{17}\$|" +
                                "^[A-Z0-9]{18}\$|" +
                                "^[A-Z0-9]{20}\$", isOptional = false
                    ), errMsg = "请填写正确的纳税人识别号"
                ).apply {
                    // The tax number pattern accepts only uppercase letters and digits, exactly
                    // 15, 17, 18 or 20 characters long. For example, a 16-character value fails.
                    // Pre-filling from the map keeps typed text when the list is rebuilt.
                    inputContent = dataMap[fieldName] as String?
                }
            ),
            InvoiceInputDelegate.VO(
                label = "开户银行", hint = "请输入开户银行", showDivider = true,
                formItem = InvoiceInputDelegate.SimpleFormItem(
                    formField = BANKNAME,
                    true,
                    checker = InvoiceLengthChecker(50, true), errMsg = "开户银行最多输入50个字符"
                ).apply {
                    // The bank name row is pre-filled from the map in the same way. It uses a
                    // length checker with the limit 50 instead of a pattern.
                    inputContent = dataMap[fieldName] as String?
                }
            ),
            InvoiceInputDelegate.VO(
                label = "银行账号", hint = "请输入银行账号", showDivider = true,
                formItem = InvoiceInputDelegate.SimpleFormItem(
                    formField = BANKNO,
                    true,
                    checker = InvoiceStringInputChecker(
                        "^[0-9]{0,30}\$",
                        isOptional = true
                    ), errMsg = "请填写正确的银行账户"
                ).apply {
                    // The pattern allows up to 30 digits only. A value containing spaces or
                    // letters, such as "6222 0001", fails.
                    inputContent = dataMap[fieldName] as String?
                }
            ),
            InvoiceInputDelegate.VO(
                label = "企业地址", hint = "请输入企业地址", showDivider = true,
                formItem = InvoiceInputDelegate.SimpleFormItem(
                    formField = ORGADDRESS,
                    true,
                    checker = InvoiceStringInputChecker(
                        "^.{5,40}\$",
                        isOptional = true
                    ), errMsg = "请输入正确企业地址"
                ).apply {
                    // The pattern allows 5 to 40 characters of any kind except line breaks. For
                    // example, "abcd" is too short.
                    inputContent = dataMap[fieldName] as String?
                }
            ),
            InvoiceInputDelegate.VO(
                label = "企业电话", hint = "请输入企业电话", showDivider = false,
                formItem = InvoiceInputDelegate.SimpleFormItem(
                    formField = ORGPHONE,
                    true,
                    checker = InvoiceStringInputChecker("^[0-9_-]{1,13}\$",true),
                    errMsg = "请填下正确的企业电话"
                ).apply {
                    // The pattern allows 1 to 13 digits, underscores or hyphens. For example,
                    // "010-12345678" (12 characters) passes, while "+8610" fails on the plus sign.
                    inputContent = dataMap[fieldName] as String?
                }
            ),

            SpaceItemVO(height = spaceHeight),
            getEmailVO(dataMap),
            SpaceItemVO(height = ConvertUtils.dp2px(16f).toInt()),
            InvoiceSubmitBtnDelegate.VO()

        )
    }

    /**
     * Builds amount, fixed invoice kind, type selector, title, email and submit button, separated
     * by 16dp spacers.
     */
    private fun getPersonInvoiceList(dataMap: Map<String, Any?>): List<ItemVO> {
        val spaceHeight = ConvertUtils.dp2px(16f).toInt()

        return listOf(
            SpaceItemVO(height = spaceHeight),
            getAmountVO(dataMap = dataMap),
            InvoiceLabelDelegate.VO(
                labelName = "发票类型", content = "增值税电子普通发票",
                showDivider = true
            ),
            getTypeVO(dataMap),
            SpaceItemVO(height = spaceHeight),
            getTitleVO(true, dataMap),
            SpaceItemVO(height = spaceHeight),
            getEmailVO(dataMap),
            SpaceItemVO(height = ConvertUtils.dp2px(16f).toInt()),
            InvoiceSubmitBtnDelegate.VO()

        )
    }

    /**
     * Used while no recognized type is selected. It omits the title row, so only amount, invoice
     * kind, type selector, email and submit show.
     */
    private fun getDefaultData(dataMap: Map<String, Any?>): List<ItemVO> {
        val spaceHeight = ConvertUtils.dp2px(16f).toInt()

        return listOf(
            SpaceItemVO(height = spaceHeight),
            getAmountVO(dataMap = dataMap),
            InvoiceLabelDelegate.VO(
                labelName = "发票类型", content = "增值税电子普通发票",
                showDivider = true
            ),
            getTypeVO(dataMap),
            SpaceItemVO(height = spaceHeight),
            getEmailVO(dataMap),
            SpaceItemVO(height = ConvertUtils.dp2px(16f).toInt()),
            InvoiceSubmitBtnDelegate.VO()
        )
    }

    private fun getTitleVO(hasDivider: Boolean, dataMap: Map<String, Any?>) =
        InvoiceInputDelegate.VO(
            label = "发票抬头",
            hint = "请输入发票抬头",
            showDivider = hasDivider,
            formItem = InvoiceInputDelegate.SimpleFormItem(
                formField = TITLE,
                false,
                checker = InvoiceStringInputChecker(
                    "^[\\u4e00-\\u9fa5A-Za-z0-9]{0,50}\$",
                    isOptional = false
                ),
                errMsg = "发票抬头由中文、数字、英文组成，不得超过50个字符"
            ).apply {
                inputContent = dataMap[fieldName] as String?
            }
        )

    /**
     * The amount is shown through string templating. A `BigDecimal` of 12.50 shows "12.50元", and a
     * missing amount shows "null元".
     */
    private fun getAmountVO(dataMap: Map<String, Any?>) =
        InvoiceLabelDelegate.VO(
            labelName = "订单金额", content = "${dataMap[TOTALAMOUNT]}元",
            showDivider = true
        )

    /**
     * The bound email and `modifyTime` are read as nullable, so a map without them still builds
     * the row with null values.
     */
    private fun getEmailVO(dataMap: Map<String, Any?>): ItemVO {
        val email: String? = dataMap[InvoiceApplicationInfo.BIND_EMAIL] as String?
        val modifyTime = dataMap["modifyTime"] as Long?
        return InvoiceEmailDelegate.VO(
            "邮箱", "请输入发票接收邮箱", modifyTime = modifyTime,
            bindEmail = email, showDivider = false, formItem = InvoiceInputDelegate.SimpleFormItem(
                formField = EMAIL,
                false,
                checker = EmailChecker(
                    50,
                    isOptional = false
                ), errMsg = "请输入正确的邮箱地址"
            ).apply {
                inputContent = dataMap[fieldName] as String?
            }
        )
    }

    /**
     * Each option is marked selected only when the map's `TYPE` equals that option's type. With no
     * type stored, neither option starts selected.
     */
    private fun getTypeVO(dataMap: Map<String, Any?>): ItemVO {
        val field = InvoiceApplicationInfo.TYPE
        val subItemList: List<InvoiceTypeDelegate.SubItem> = listOf(
            InvoiceTypeDelegate.SubItem(
                dataMap[InvoiceApplicationInfo.TYPE] == InvoiceType.PERSON.type,
                InvoiceType.PERSON.type,
                "个人"
            ),
            InvoiceTypeDelegate.SubItem(
                dataMap[InvoiceApplicationInfo.TYPE] == InvoiceType.ORGANIZATION.type,
                InvoiceType.ORGANIZATION.type,
                "企业"
            )
        )
        // The type row's field key is `TYPE`, the same key `getDataList` switches on.
        return InvoiceTypeDelegate.VO(
            false,
            label = "抬头类型",
            formField = field,
            subItems = subItemList,
            showDivider = false
        )
    }

}
