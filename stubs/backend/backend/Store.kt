/*
 * Replacement of the app's backend, written from the client's side: the in-memory store. Tests read
 * it directly (users, forensics, cases, orders, the last SMS and e-mail codes sent).
 */
package backend

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date

class Stored(val id: Long, val name: String, val type: Int, val contentType: String, val bytes: ByteArray) {
    val hash = sha256(bytes)
}

class User(val id: Long, val phone: String, var password: String, val createTime: Long) {
    var username: String? = null
    var email: String? = null
    var workplace = ""
    var profession = ""
    var professionType: Int? = null
    var head: Stored? = null
    var credits = 0L
    var token: String? = null
    // authentication: type 0 none / 1 person / 2 company; person status null (not started), 0 face check
    // pending, 1 passed, -1 failed; company status 1 person step passed, 2 amount sent, 3 passed,
    // -1 amount check failed, -2 face check failed
    var authType = 0
    var personStatus: Int? = null
    var realName: String? = null
    var idNumber: String? = null
    var faceToken: String? = null
    var org: JsonObject? = null
    var orgStatus: Int? = null
    var amountCents = 0
    var transfersLeft = 0
    var wrongAmounts = 0
    var orgFailReason: String? = null

    val displayName get() = realName ?: username ?: phone
    val isAuth get() = (authType == 1 && personStatus == 1) || (authType == 2 && orgStatus == 3)
}

class Forensic(val id: Long, val owner: Long, val pager: Int, val type: Int, var name: String, val code: String, val createTime: Long) {
    var status = 1
    var url: String? = null
    var lat: String? = null
    var lng: String? = null
    var position: String? = null
    var file: Stored? = null
    var screenshot: Stored? = null
    var rtmpKey: String? = null
    var maxSeconds = 0L
    var recordingTime: Long? = null
    var charged = 0L
    var hash: String? = null
    var upChainTime: Long? = null
    var txHash: String? = null
    var successTime: Long? = null
    var cert: Stored? = null
    var notarized = false
    var notarizeTime: Long? = null
    var deleted = false
}

class LawCase(val id: Long, val lead: Long, val createTime: Long) {
    val fields = HashMap<String, String?>()
    var status = 1
    val forensics = LinkedHashSet<Long>()
}

class Member(val id: Long, val caseId: Long, val phone: String, val inviter: Long, val time: Long) {
    var status = 1
}

class Order(val id: Long, val owner: Long, val orderNo: String, val integralNum: BigDecimal, val totalAmount: BigDecimal, val createTime: Long) {
    var status = 1
    var payMethod = 0
}

class AccountLog(val id: Long, val owner: Long, val logNo: String, val content: Int?, val direction: Int, val changeValue: Long,
                 val conversionAmount: BigDecimal, val createTime: Long, val remark: String, val refId: Long?) {
    var invoiceStatus: Int? = if (direction == 1) 1 else null
}

class NotarizeOrder(val id: Long, val owner: Long, val orderNo: String, val evidence: Long, val office: Int, val price: BigDecimal, val createTime: Long) {
    var status = 1
    var signature: Stored? = null
    var face: Stored? = null
    var letter: Stored? = null
}

class Store {
    private var seq = 1000L
    fun nextId() = ++seq
    val random = SecureRandom()

    val users = LinkedHashMap<Long, User>()
    val tokens = HashMap<String, Long>()
    val files = HashMap<Long, Stored>()
    val forensics = LinkedHashMap<Long, Forensic>()
    val cases = LinkedHashMap<Long, LawCase>()
    val members = LinkedHashMap<Long, Member>()
    val lawyerInvites = ArrayList<Pair<Long, String>>()
    val orders = LinkedHashMap<Long, Order>()
    val logs = LinkedHashMap<Long, AccountLog>()
    val invoices = ArrayList<JsonObject>()
    val notarizeOrders = LinkedHashMap<Long, NotarizeOrder>()
    /** Codes waiting to be checked, by "phone|type" or "email|type": code to expiry time. */
    val codes = HashMap<String, Pair<String, Long>>()
    val lastSms = HashMap<String, String>()
    val lastEmail = HashMap<String, String>()

    fun userByPhone(phone: String) = users.values.firstOrNull { it.phone == phone }

    fun issueToken(user: User): String {
        user.token?.let { tokens.remove(it) }
        val token = hex(ByteArray(24).also { random.nextBytes(it) })
        tokens[token] = user.id
        user.token = token
        return token
    }

    fun newCode(key: String): String {
        val code = (100000 + random.nextInt(900000)).toString()
        codes[key] = code to System.currentTimeMillis() + 5 * 60_000
        return code
    }

    /** Checks a code; `consume` takes it so that it cannot be used again. */
    fun checkCode(key: String, code: String, consume: Boolean) {
        val (want, expires) = codes[key] ?: throw Fail(Codes.CODE_WRONG, "请先获取验证码")
        if (System.currentTimeMillis() > expires) throw Fail(Codes.CODE_WRONG, "验证码已过期")
        if (want != code.trim()) throw Fail(Codes.CODE_WRONG, "验证码错误")
        if (consume) codes.remove(key)
    }

    fun keep(name: String, type: Int, contentType: String, bytes: ByteArray) =
        Stored(nextId(), name, type, contentType, bytes).also { files[it.id] = it }

    fun serial(prefix: String) = prefix + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + (nextId() % 10000).toString().padStart(4, '0')

    fun log(user: User, content: Int?, direction: Int, value: Long, remark: String, refId: Long?) {
        if (value == 0L) return
        user.credits += if (direction == 0) value else -value
        val id = nextId()
        logs[id] = AccountLog(id, user.id, serial("L"), content, direction, value, RATE.multiply(BigDecimal(value)).setScale(2),
            System.currentTimeMillis(), remark, refId)
    }

    companion object {
        /** Yuan per credit. */
        val RATE: BigDecimal = BigDecimal("1.00")
        const val SIGN_UP_CREDITS = 100L
        /** Credits by IntegralRules type: web 5, process 6, audio 7 / video 8 / screen 9 (per started minute), photo 10, file 11. */
        val COSTS = linkedMapOf(5 to 2L, 6 to 2L, 7 to 1L, 8 to 2L, 9 to 2L, 10 to 1L, 11 to 1L)
        /** ForensicsType (1 web … 6 photo) to its IntegralRules / ConsumeType code. */
        fun ruleOf(forensicsType: Int) = forensicsType + 4
    }
}

fun sha256(bytes: ByteArray): String = hex(MessageDigest.getInstance("SHA-256").digest(bytes))
fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
fun time(ms: Long?): String? = ms?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(it)) }
fun parseTime(text: String?): Long? = text?.let { runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it).time }.getOrNull() }
fun Stored.url(base: String) = "${base}files/$id/$name"
fun Stored.json(base: String) = mapOf("hash" to hash, "name" to name, "type" to type, "url" to url(base))

/** RecordList {records, total} of one page (pageNo from 1). */
fun <T> pageOf(items: List<T>, page: Pair<Int, Int>, map: (T) -> Any?): Map<String, Any?> =
    mapOf("records" to items.drop((page.first - 1) * page.second).take(page.second).map(map), "total" to items.size.toLong())
