/*
 * Replacement of the app's backend, written from the client's side: users, codes, sessions, account
 * (UserApi, CodeApi, SessionApi, AccountApi).
 */
package backend

private val PHONE = Regex("^1\\d{10}$")
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

fun Backend.profile(u: User): Map<String, Any?> = mapOf(
    "authStatus" to when {
        u.authType == 0 -> 0
        u.isAuth -> 2
        u.personStatus == -1 || (u.orgStatus ?: 0) < 0 -> 3
        else -> 1
    },
    "authType" to u.authType, "createTime" to time(u.createTime), "email" to (u.email ?: ""),
    "head" to u.head?.json(base), "id" to u.id.toString(), "name" to u.realName, "phone" to u.phone,
    "profession" to u.profession, "workplace" to u.workplace, "username" to (u.username ?: ""),
    "professionType" to u.professionType,
    // lawyers whose identity is confirmed may create cases (AuthorityTable.Create_Case)
    "authoritys" to if (u.isAuth && u.professionType == 1) listOf(mapOf("code" to 1, "name" to "创建案件")) else emptyList()
)

/** 1010 / 1021 / 1020 unless the user's identity is confirmed. */
fun requireAuth(u: User) {
    if (u.isAuth) return
    when {
        u.personStatus == -1 || (u.orgStatus ?: 0) < 0 -> throw Fail(Codes.AUTH_FAIL, "实名认证未通过")
        u.authType != 0 && u.personStatus != null -> throw Fail(Codes.AUTH_EXAMINING, "实名认证审核中")
        else -> throw Fail(Codes.NOT_AUTH, "请先完成实名认证")
    }
}

private fun checkPassword(pwd: String, confirm: String?) {
    if (confirm != null && pwd != confirm) throw Fail(Codes.BAD_REQUEST, "两次输入的密码不一致")
    val kinds = listOf(Regex("\\d"), Regex("[A-Za-z]"), Regex("[^A-Za-z\\d]")).count { it.containsMatchIn(pwd) }
    if (pwd.length !in 6..20 || kinds < 2) throw Fail(Codes.BAD_REQUEST, "密码为6-20位，至少包含数字、字母、符号中的两种")
}

private fun Call.login(): Map<String, String> {
    val u = store.userByPhone(need("phone"))
    if (u == null || u.password != need("password")) throw Fail(Codes.LOGIN_FAIL, "手机号或密码错误")
    return mapOf("token" to store.issueToken(u))
}

internal fun Backend.userRoutes() {
    route("POST code/phone") { c ->
        val phone = c.need("phone"); val type = c.int("type")
        if (!PHONE.matches(phone)) throw Fail(Codes.BAD_REQUEST, "手机号格式不正确")
        val known = c.store.userByPhone(phone) != null
        when (type) {
            1 -> if (known) throw Fail(Codes.PHONE_STATE, "该手机号已注册")
            2 -> if (!known) throw Fail(Codes.PHONE_STATE, "该手机号未注册")
            else -> throw Fail(Codes.BAD_REQUEST, "验证码类型有误")
        }
        val code = c.store.newCode("$phone|$type")
        c.store.lastSms[phone] = code
        // No SMS is sent. The code only goes to the log and to lastSms, while the app's own
        // backend would text it to the phone.
        log("SMS to $phone (type $type): $code")
        null
    }
    route("POST code/phoneVerify") { c -> c.store.checkCode("${c.need("phone")}|${c.int("type")}", c.need("code"), false); null }
    route("POST code/email") { c ->
        val u = c.user; val email = c.need("email").trim(); val type = c.int("type")
        when (type) {
            3 -> {
                if (!EMAIL.matches(email)) throw Fail(Codes.BAD_REQUEST, "邮箱格式不正确")
                if (c.store.users.values.any { it.email == email && it !== u }) throw Fail(Codes.BAD_REQUEST, "该邮箱已被绑定")
            }
            4 -> if (u.email != email) throw Fail(Codes.BAD_REQUEST, "该邮箱未绑定")
            else -> throw Fail(Codes.BAD_REQUEST, "验证码类型有误")
        }
        val code = c.store.newCode("$email|$type")
        c.store.lastEmail[email] = code
        // No e-mail is sent either. The code is only logged and kept in lastEmail.
        log("e-mail to $email (type $type): $code")
        null
    }
    val bindEmail: (Call) -> User = { c ->
        val u = c.user; val email = c.need("email").trim(); val type = c.int("type")
        c.store.checkCode("$email|$type", c.need("code"), true)
        u.email = if (type == 3) email else null
        u
    }
    route("POST code/emailVerify") { c -> bindEmail(c); null }
    route("POST user/email") { c -> profile(bindEmail(c)) }

    route("POST user/register") { c ->
        val phone = c.need("phone"); val pwd = c.need("password")
        if (c.store.userByPhone(phone) != null) throw Fail(Codes.PHONE_STATE, "该手机号已注册")
        c.store.checkCode("$phone|1", c.need("code"), false)
        checkPassword(pwd, c.str("passwordConfirm"))
        c.store.codes.remove("$phone|1")
        val u = User(c.store.nextId(), phone, pwd, System.currentTimeMillis())
        c.store.users[u.id] = u
        c.store.log(u, null, 0, Store.SIGN_UP_CREDITS, "注册赠送积分", null)
        log("registered $phone as user ${u.id} (channel ${c.str("channelCode")})")
        c.store.issueToken(u)
    }
    route("PUT user/reset") { c ->
        val phone = c.need("phone"); val pwd = c.need("password")
        val u = c.store.userByPhone(phone) ?: throw Fail(Codes.PHONE_STATE, "该手机号未注册")
        c.store.checkCode("$phone|2", c.need("code"), false)
        checkPassword(pwd, c.str("passwordConfirm"))
        c.store.codes.remove("$phone|2")
        u.password = pwd
        c.store.issueToken(u)
    }
    route("POST user/login") { c -> c.login() }
    route("POST session") { c -> c.login() }
    route("DELETE user/logout") { c -> val u = c.user; u.token?.let { c.store.tokens.remove(it) }; u.token = null; null }
    route("PUT user/password") { c ->
        val u = c.user
        if (u.password != c.need("oldPassword")) throw Fail(Codes.LOGIN_FAIL, "原密码错误")
        val pwd = c.need("newPassword"); checkPassword(pwd, null)
        u.password = pwd
        u.token?.let { c.store.tokens.remove(it) }; u.token = null
        null
    }
    route("GET user") { c -> profile(c.user) }
    route("GET user/check") { c -> requireAuth(c.user); null }
    route("PUT user/username") { c -> c.user.also { it.username = c.need("username").take(20) }.let(::profile) }
    route("PUT user/workplace") { c -> c.user.also { it.workplace = (c.str("workplace") ?: "").trim().take(50) }.let(::profile) }
    route("PUT user/profession") { c -> c.user.also { it.profession = (c.str("profession") ?: "").trim().take(50) }.let(::profile) }
    route("POST user/avatar") { c ->
        val u = c.user
        val part = c.parts["files"] ?: c.parts.values.firstOrNull { it.filename != null } ?: throw Fail(Codes.BAD_REQUEST, "请上传头像")
        u.head = c.store.keep(part.filename ?: "avatar.jpg", 5, part.type ?: "image/jpeg", part.bytes)
        profile(u)
    }

    route("GET account") { c ->
        val u = c.user
        mapOf(
            "accounts" to listOf(mapOf("type" to 9, "value" to u.credits)),
            "integralRules" to Store.COSTS.map { (type, value) -> mapOf("type" to type, "value" to value) },
            "authStatus" to u.isAuth
        )
    }
}
