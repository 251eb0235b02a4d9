/*
 * Replacement of the app's backend, written from the client's side: identity authentication
 * (AuthApi). The face check is a plain page served here; the company check sends (logs) a random
 * amount that the user confirms. The bank search runs over a small sample list of branches.
 */
package backend

import com.google.gson.JsonObject

private val BANKS = listOf(
    listOf("中国工商银行", "北京市", "北京市", "中国工商银行股份有限公司北京王府井支行", "102100000072"),
    listOf("中国工商银行", "浙江省", "杭州市", "中国工商银行股份有限公司杭州西湖支行", "102331000193"),
    listOf("中国建设银行", "上海市", "上海市", "中国建设银行股份有限公司上海徐汇支行", "105290036005"),
    listOf("中国建设银行", "浙江省", "杭州市", "中国建设银行股份有限公司杭州西湖支行", "105331000069"),
    listOf("中国农业银行", "江苏省", "苏州市", "中国农业银行股份有限公司苏州分行营业部", "103305000016"),
    listOf("中国银行", "广东省", "深圳市", "中国银行股份有限公司深圳福田支行", "104584000254"),
    listOf("招商银行", "浙江省", "杭州市", "招商银行股份有限公司杭州分行营业部", "308331012005"),
    listOf("交通银行", "上海市", "上海市", "交通银行股份有限公司上海张江支行", "301290050037"),
)

/** GB 11643 citizen number: 17 digits and a check character. */
fun validIdNumber(id: String): Boolean {
    if (!Regex("^\\d{17}[\\dXx]$").matches(id)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
    return "10X98765432"[sum % 11] == id[17].uppercaseChar()
}

private fun Backend.sendAmount(u: User) {
    u.amountCents = 1 + store.random.nextInt(99)
    u.transfersLeft--
    u.wrongAmounts = 0
    u.orgStatus = 2
    log("transfer to card ${u.org?.get("cardNo")?.asString} of ${u.realName}'s company: 0.%02d yuan".format(u.amountCents))
}

internal fun Backend.authRoutes() {
    route("POST auth/person") { c ->
        val u = c.user
        if (u.isAuth) throw Fail(Codes.BAD_REQUEST, "已完成实名认证")
        val name = c.need("name").trim(); val idNumber = c.need("idNumber").trim().uppercase()
        val type = c.str("type")?.toBigDecimal()?.toInt() ?: 1
        if (type !in 1..2) throw Fail(Codes.BAD_REQUEST, "认证类型有误")
        if (!validIdNumber(idNumber)) throw Fail(Codes.BAD_REQUEST, "身份证号码格式不正确")
        val professionType = c.str("professionType")?.toBigDecimal()?.toInt()
        u.authType = type; u.realName = name; u.idNumber = idNumber
        u.professionType = professionType
        c.str("profession")?.takeIf { it.isNotBlank() }?.let { u.profession = it }
        u.personStatus = 0; u.orgStatus = null
        u.faceToken = hex(ByteArray(16).also { c.store.random.nextBytes(it) })
        val back = c.str("callbackUrl")?.let { "&callback=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: ""
        mapOf("authUrl" to "${base}pages/face?token=${u.faceToken}$back")
    }
    // The face check: the page offers pass / fail; following either link records the result.
    route("GET pages/face") { c ->
        val token = c.q("token")
        val u = c.store.users.values.firstOrNull { token != null && it.faceToken == token }
            ?: return@route page("人脸核验", "<p>链接已失效</p>")
        val pass = c.q("pass")
        val back = c.q("callback")?.let { "<p><a href=\"$it\">返回应用</a></p>" } ?: ""
        if (pass == null) {
            val link = "${base}pages/face?token=$token" + (c.q("callback")?.let { "&callback=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: "")
            return@route page("人脸核验", "<p>${u.realName}，请正对屏幕完成人脸核验。</p>" +
                "<p><a id=\"pass\" href=\"$link&pass=1\">核验通过</a></p><p><a id=\"fail\" href=\"$link&pass=0\">核验失败</a></p>")
        }
        u.faceToken = null
        val ok = pass == "1"
        u.personStatus = if (ok) 1 else -1
        if (u.authType == 2) u.orgStatus = if (ok) 1 else -2
        log("face check of user ${u.id}: ${if (ok) "passed" else "failed"}")
        page("人脸核验", (if (ok) "<p>人脸核验已完成</p>" else "<p>人脸核验未通过</p>") + back)
    }
    route("GET auth") { c ->
        val u = c.user
        val data = mapOf(
            "type" to u.authType,
            "personInfoVO" to u.personStatus?.let {
                mapOf("status" to it, "name" to u.realName, "idNum" to u.idNumber, "professionType" to u.professionType, "profession" to u.profession)
            },
            "authOrgVO" to u.orgStatus?.let {
                mapOf("status" to it, "orgName" to u.org?.get("orgName")?.asString, "agentName" to u.realName, "agentIdCardNum" to u.idNumber,
                    "bankSubbranchName" to u.org?.get("subbranchName")?.asString, "bankCardNo" to u.org?.get("cardNo")?.asString,
                    "verifyAmountLastTime" to u.transfersLeft)
            }
        )
        if (u.orgStatus == -1) throw Fail(Codes.ORG_AUTH_FAIL, u.orgFailReason ?: "企业认证未通过", data)
        data
    }
    route("GET auth/orgInfo") { c ->
        val org = c.user.org ?: throw Fail(Codes.NOT_FOUND, "尚未提交企业信息")
        org.entrySet().associate { (k, v) -> k to if (v.isJsonNull) null else if (v.isJsonPrimitive && v.asJsonPrimitive.isNumber) v.asBigDecimal else v.asString }
    }
    route("POST auth/orgInfo") { c ->
        val u = c.user
        if (u.authType != 2 || u.orgStatus == null || u.orgStatus == 3 || u.orgStatus == -2) throw Fail(Codes.FORBIDDEN, "请先完成经办人人脸核验")
        val org = JsonObject()
        for (key in listOf("orgName", "orgNumber", "bankName", "bankProvince", "bankCity", "subbranchName", "cardNo", "orgLegalName")) org.addProperty(key, c.need(key).trim())
        val cnaps = c.need("cnapsCode").toBigDecimal()
        if (!Regex("^\\d{12}$").matches(cnaps.toPlainString())) throw Fail(Codes.BAD_REQUEST, "联行号应为12位数字")
        if (!Regex("^\\d{8,30}$").matches(org["cardNo"].asString)) throw Fail(Codes.BAD_REQUEST, "银行卡号格式不正确")
        val nationality = c.str("orgLegalNationality")?.toBigDecimal()?.toInt() ?: 1
        if (nationality !in 0..3) throw Fail(Codes.BAD_REQUEST, "法人国籍有误")
        org.addProperty("cnapsCode", cnaps); org.addProperty("orgLegalNationality", nationality)
        u.org = org; u.transfersLeft = 3; u.orgFailReason = null
        sendAmount(u)
        null
    }
    route("PUT auth/orgVerifyRandomAmount") { c ->
        val u = c.user
        if (u.orgStatus != 2) throw Fail(Codes.FORBIDDEN, "当前无待确认的打款")
        val cents = Math.round(c.str("amount")!!.toDouble() * 100).toInt()
        if (cents != u.amountCents) {
            if (++u.wrongAmounts >= 3) {
                u.orgStatus = -1; u.orgFailReason = "打款金额校验失败次数过多"
                throw Fail(Codes.ORG_AUTH_FAIL, u.orgFailReason!!)
            }
            throw Fail(Codes.AMOUNT_WRONG, "金额不正确，还可尝试${3 - u.wrongAmounts}次")
        }
        u.orgStatus = 3
        null
    }
    route("PUT auth/orgReStartRandomPay") { c ->
        val u = c.user
        if (u.orgStatus != 2 && u.orgStatus != -1) throw Fail(Codes.FORBIDDEN, "当前无法重新打款")
        if (u.transfersLeft <= 0) throw Fail(Codes.FORBIDDEN, "打款次数已用完")
        sendAmount(u)
        null
    }
    route("PUT auth/orgReturnPrevious") { c ->
        val u = c.user
        if (u.authType != 2 || u.orgStatus == null || u.orgStatus == 3 || u.orgStatus == -2) throw Fail(Codes.FORBIDDEN, "当前无法返回上一步")
        u.orgStatus = 1
        null
    }
    route("POST realname/rest/info/bank") { c ->
        val word = c.str("keyword")?.trim().orEmpty()
        val hits = BANKS.filter { b -> word.isNotEmpty() && b.any { it.contains(word) } }
        Raw(gson.toJson(mapOf("list" to hits.map {
            mapOf("bank" to it[0], "province" to it[1], "city" to it[2], "subbranch" to it[3], "cnapsCode" to it[4])
        })).toByteArray(), "application/json; charset=utf-8")
    }
}
