/*
 * Replacement of the app's backend, written from the client's side: captured evidence (ForensicsApi,
 * node/snapshot), file evidence and its letters (EvidenceApi), attachments and the files kept in
 * memory (FileApi). The RTMP media server cannot be had: a push URL is handed out and the replay is a
 * silent recording as long as the push lasted. The web capture fetches the page and draws its text.
 */
package backend

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO
import kotlin.concurrent.thread

private val NAME = Regex("^[A-Za-z0-9\\u4e00-\\u9fa5]{1,20}$")
private val OFFICES = listOf("杭州互联网公证处", "上海徐汇公证处", "苏州市苏州公证处", "上海市张江公证处")
private val TYPE_NAMES = mapOf(1 to "网页取证", 2 to "过程取证", 3 to "录音取证", 4 to "录像取证", 5 to "录屏取证", 6 to "拍照取证", 11 to "文件存证")
private const val MAX_RECORDING = 7200L

fun office(f: Forensic) = (f.id % OFFICES.size).toInt()
fun notarizePrice(f: Forensic): BigDecimal = BigDecimal(if (f.type in 3..5) "500.00" else "300.00")

/** The evidence `id` of pager type `pager` (1 file evidence, 2 captured) that the caller may see. */
fun Call.evidence(id: Long, pager: Int, caseId: Long? = null, owner: Boolean = false): Forensic {
    val f = store.forensics[id]?.takeIf { !it.deleted && it.pager == pager } ?: throw Fail(Codes.NOT_FOUND, "证据不存在")
    if (f.owner == user.id) return f
    val case = caseId?.let { store.cases[it] }
    if (!owner && case != null && id in case.forensics && joined(case, user)) return f
    throw Fail(Codes.FORBIDDEN, "无权查看该证据")
}

private fun Backend.upChain(f: Forensic, bytes: ByteArray) {
    val now = System.currentTimeMillis()
    f.hash = sha256(bytes); f.upChainTime = now; f.successTime = now; f.status = 2
    f.txHash = sha256("${f.id}|${f.hash}|$now".toByteArray())
    log("evidence ${f.code} recorded, hash ${f.hash}")
}

fun Backend.letter(title: String, f: Forensic, extra: String = "") = store.keep("${f.code}.html", 0, "text/html; charset=utf-8", page(title,
    "<p>证据名称：${f.name}</p><p>证据编号：${f.code}</p><p>类型：${TYPE_NAMES[if (f.pager == 1) 11 else f.type]}</p>" +
        "<p>取证人：${store.users[f.owner]?.displayName}</p><p>取证时间：${time(f.createTime)}</p>" +
        "<p>证据哈希：${f.hash}</p><p>交易哈希：${f.txHash}</p><p>上链时间：${time(f.upChainTime)}</p>$extra").bytes)

fun Backend.forensicInfo(f: Forensic) = mapOf(
    "certUrl" to f.cert?.url(base), "createTime" to f.createTime, "forensicCode" to f.code, "id" to f.id, "name" to f.name,
    "status" to f.status, "type" to f.type, "upChainTime" to f.upChainTime, "notarized" to f.notarized,
    "forensicsPeopleName" to store.users[f.owner]?.displayName
)

fun Backend.forensicDetail(f: Forensic) = mapOf(
    "address" to (f.url ?: f.position), "certHash" to f.cert?.hash, "certTxHash" to f.cert?.let { sha256("${f.txHash}|${it.hash}".toByteArray()) },
    "certUrl" to f.cert?.url(base), "chainName" to f.txHash?.let { "本地存证链" }, "createTime" to f.createTime,
    "downloadUrl" to f.file?.url(base), "forensicCode" to f.code, "forensicsHash" to f.hash, "id" to f.id, "lat" to f.lat,
    "lng" to f.lng, "name" to f.name, "position" to f.position, "notarizeProvider" to OFFICES[office(f)], "notarized" to f.notarized,
    "estimatedExpenses" to notarizePrice(f).toPlainString(), "notarizeTime" to f.notarizeTime, "screenshotUrl" to f.screenshot?.url(base),
    "status" to f.status, "txHash" to f.txHash, "type" to f.type, "upChainTime" to f.upChainTime, "successTime" to f.successTime
)

fun Backend.evidenceDetail(f: Forensic) = mapOf(
    "certHash" to f.cert?.hash, "certTxHash" to f.cert?.let { sha256("${f.txHash}|${it.hash}".toByteArray()) }, "certUrl" to f.cert?.url(base),
    "chainName" to "本地存证链", "createTime" to f.createTime, "estimatedExpenses" to notarizePrice(f).toPlainString(),
    "evidenceCode" to f.code, "evidenceHash" to f.hash, "id" to f.id, "name" to f.name, "notarizeProvider" to OFFICES[office(f)],
    "notarizeTime" to f.notarizeTime, "txHash" to f.txHash, "type" to 1, "upChainTime" to f.upChainTime, "successTime" to f.successTime,
    "url" to f.file?.url(base)
)

private fun silentWav(seconds: Long): ByteArray {
    val n = (8000 * seconds.coerceIn(1, 300)).toInt()
    val out = ByteArrayOutputStream()
    fun int(v: Int, size: Int) = repeat(size) { out.write((v shr (8 * it)) and 0xff) }
    out.write("RIFF".toByteArray()); int(36 + n, 4); out.write("WAVEfmt ".toByteArray())
    int(16, 4); int(1, 2); int(1, 2); int(8000, 4); int(8000, 4); int(1, 2); int(8, 2)
    out.write("data".toByteArray()); int(n, 4); out.write(ByteArray(n) { 0x80.toByte() })
    return out.toByteArray()
}

/** The page's title, address and text drawn on a PNG. */
private fun pageImage(url: String, html: String): ByteArray {
    val title = Regex("<title[^>]*>(.*?)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)?.trim().orEmpty()
    val text = html.replace(Regex("(?is)<(script|style)[^>]*>.*?</\\1>"), " ").replace(Regex("<[^>]+>"), "\n")
        .replace("&nbsp;", " ").lines().map { it.trim() }.filter { it.isNotEmpty() }
    val lines = (listOf(title, url, "") + text.flatMap { it.chunked(40) }).take(80)
    val img = BufferedImage(750, 40 + lines.size * 24, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.color = Color.WHITE; g.fillRect(0, 0, img.width, img.height)
    g.color = Color.BLACK; g.font = Font(Font.SANS_SERIF, Font.PLAIN, 16)
    lines.forEachIndexed { i, line -> g.drawString(line, 16, 32 + i * 24) }
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}

private fun Backend.capture(f: Forensic, user: User, timeout: Int) {
    val result = runCatching {
        val conn = URL(f.url).openConnection() as HttpURLConnection
        conn.connectTimeout = timeout; conn.readTimeout = timeout
        conn.setRequestProperty("User-Agent", "Mozilla/5.0")
        if (conn.responseCode !in 200..299) error("HTTP ${conn.responseCode}")
        val bytes = conn.inputStream.use { it.readBytes() }
        bytes to pageImage(f.url!!, String(bytes, Charsets.UTF_8))
    }
    synchronized(store) {
        if (f.deleted) return
        result.onSuccess { (html, png) ->
            f.file = store.keep("page_${f.id}.html", 2, "text/html; charset=utf-8", html)
            f.screenshot = store.keep("page_${f.id}.png", 2, "image/png", png)
            upChain(f, html + png)
        }.onFailure {
            f.status = -1
            store.log(user, 3, 0, f.charged, "网页取证失败退回", f.id)
            log("web capture of ${f.url} failed: $it")
        }
    }
}

internal fun Backend.forensicsRoutes() {
    route("GET files") { c ->
        val file = c.path.split('/').getOrNull(1)?.toLongOrNull()?.let { c.store.files[it] } ?: throw Fail(Codes.NOT_FOUND, "文件不存在")
        Raw(file.bytes, file.contentType)
    }
    route("POST attachment") { c ->
        val u = c.user
        val type = c.q("type")?.toIntOrNull() ?: 0
        val part = c.parts["files"] ?: c.parts.values.firstOrNull { it.filename != null } ?: throw Fail(Codes.BAD_REQUEST, "请上传文件")
        if (type == 0) { // a file put on record: file evidence (存证)
            requireAuth(u)
            if (u.credits < Store.COSTS[11]!!) throw Fail(Codes.NO_CREDIT, "积分不足，请充值")
        }
        val stored = c.store.keep(part.filename ?: "file", type, part.type ?: "application/octet-stream", part.bytes)
        if (type == 0) {
            val f = Forensic(c.store.nextId(), u.id, 1, 1, (part.filename ?: "file").substringBeforeLast('.').take(20), c.store.serial("CZ"), System.currentTimeMillis())
            f.file = stored; c.store.forensics[f.id] = f
            upChain(f, part.bytes)
            c.store.log(u, 11, 1, Store.COSTS[11]!!, "文件存证消费", f.id)
        }
        stored.json(base)
    }

    route("POST forensics") { c ->
        val u = c.user
        requireAuth(u)
        val name = c.parts["name"]?.text ?: throw Fail(Codes.BAD_REQUEST, "缺少证据名称")
        if (!NAME.matches(name)) throw Fail(Codes.BAD_REQUEST, "证据名称为1-20位汉字、字母或数字")
        val type = c.parts["type"]?.text?.toIntOrNull()?.takeIf { it in 1..6 } ?: throw Fail(Codes.BAD_REQUEST, "取证类型有误")
        val case = c.parts["caseId"]?.text?.toLongOrNull()?.let { c.case(it) }
        if (case != null && case.status == 5) throw Fail(Codes.FORBIDDEN, "案件已结案")
        val unit = Store.COSTS[Store.ruleOf(type)]!!
        if (u.credits < unit) throw Fail(Codes.NO_CREDIT, "积分不足，请充值")
        val f = Forensic(c.store.nextId(), u.id, 2, type, name, c.store.serial("QZ"), System.currentTimeMillis())
        f.lat = c.parts["lat"]?.text; f.lng = c.parts["lng"]?.text; f.position = c.parts["position"]?.text
        when (type) {
            1 -> f.url = c.parts["url"]?.text?.takeIf { it.startsWith("http://") || it.startsWith("https://") }
                ?: throw Fail(Codes.BAD_REQUEST, "网址格式不正确")
            6 -> { // only a photo comes with its file
                val file = c.parts["files"]?.takeIf { it.bytes.isNotEmpty() } ?: throw Fail(Codes.BAD_REQUEST, "请上传照片")
                f.file = c.store.keep(file.filename ?: "photo.jpg", -3, file.type ?: "image/jpeg", file.bytes)
            }
            3, 4, 5 -> {
                f.rtmpKey = hex(ByteArray(12).also { c.store.random.nextBytes(it) })
                f.maxSeconds = minOf(MAX_RECORDING, u.credits / unit * 60)
            }
        }
        c.store.forensics[f.id] = f
        case?.forensics?.add(f.id)
        mapOf("id" to f.id, "rtmp" to f.rtmpKey?.let { "rtmp://127.0.0.1:1935/live/$it" })
    }
    route("POST node/snapshot") { c ->
        val u = c.store.tokens[c.str("token") ?: c.token]?.let { c.store.users[it] }
        val f = c.str("forensicId")?.toLongOrNull()?.let { c.store.forensics[it] }
        if (u != null && f != null && f.owner == u.id && f.type == 1 && f.status == 1 && f.charged == 0L && !f.deleted) {
            f.charged = Store.COSTS[5]!!
            c.store.log(u, 5, 1, f.charged, "网页取证消费", f.id)
            val timeout = (c.str("timeout")?.toIntOrNull() ?: 60000).coerceIn(1000, 60000)
            thread(isDaemon = true) { capture(f, u, timeout) }
        }
        Raw("{}".toByteArray(), "application/json")
    }
    route("GET forensics/getRemainingTime") { c ->
        val rate = listOf(7, 8, 9).maxOf { Store.COSTS[it]!! }
        mapOf("remainingSeconds" to minOf(MAX_RECORDING, c.user.credits / rate * 60))
    }
    route("PUT forensics/stopRtmp") { c ->
        val f = c.evidence(c.long("id"), 2, owner = true)
        if (f.rtmpKey == null) throw Fail(Codes.BAD_REQUEST, "该证据不是录制类取证")
        if (f.recordingTime == null) {
            f.recordingTime = minOf((System.currentTimeMillis() - f.createTime) / 1000, f.maxSeconds)
            f.file = c.store.keep("record_${f.id}.wav", -1, "audio/wav", silentWav(f.recordingTime!!))
        }
        mapOf("recordingTime" to f.recordingTime, "downloadUrl" to f.file?.url(base))
    }
    route("PUT forensics") { c ->
        val u = c.user
        val f = c.evidence(c.long("id"), 2, owner = true)
        if (f.status != 1 || f.type == 1) throw Fail(Codes.BAD_REQUEST, "该证据无法确认")
        when (c.str("status")?.toIntOrNull() ?: 2) {
            2 -> {
                val file = f.file ?: throw Fail(Codes.BAD_REQUEST, if (f.rtmpKey != null) "请先结束录制" else "请先上传文件")
                val unit = Store.COSTS[Store.ruleOf(f.type)]!!
                val cost = if (f.rtmpKey != null) unit * maxOf(1L, (f.recordingTime!! + 59) / 60) else unit
                f.charged = minOf(cost, u.credits)
                c.store.log(u, Store.ruleOf(f.type), 1, f.charged, TYPE_NAMES[f.type] + "消费", f.id)
                upChain(f, file.bytes)
            }
            -1 -> f.status = -1
            else -> throw Fail(Codes.BAD_REQUEST, "状态有误")
        }
        null
    }
    route("GET forensics/list") { c ->
        val u = c.user
        val types = c.qs("typeList").mapNotNull { it.toIntOrNull() }; val statuses = c.qs("statusList").mapNotNull { it.toIntOrNull() }
        val list = c.store.forensics.values.filter {
            it.owner == u.id && it.pager == 2 && !it.deleted && (types.isEmpty() || it.type in types) && (statuses.isEmpty() || it.status in statuses)
        }.sortedByDescending { it.createTime }
        pageOf(list, c.page()) { forensicInfo(it) }
    }
    route("GET forensics/details") { c -> forensicDetail(c.evidence(c.qLong("id"), 2, c.q("caseId")?.toLongOrNull())) }
    route("PUT forensics/delete") { c ->
        val f = c.evidence(c.long("id"), 2, owner = true)
        f.deleted = true
        c.store.cases.values.forEach { it.forensics.remove(f.id) }
        null
    }
    route("PUT forensics/rename") { c -> forensicDetail(rename(c, 2)) }

    route("GET evidence/list") { c ->
        val u = c.user
        val list = c.store.forensics.values.filter { it.owner == u.id && it.pager == 1 && !it.deleted }
            .let { l -> if (c.q("isCreateTimeAsc") == "true") l.sortedBy { it.createTime } else l.sortedByDescending { it.createTime } }
        pageOf(list, c.page()) {
            mapOf("certUrl" to it.cert?.url(base), "createTime" to it.createTime, "evidenceCode" to it.code, "id" to it.id, "name" to it.name,
                "originName" to it.file?.name, "originType" to it.file?.type, "type" to 1, "upChainTime" to it.upChainTime, "notarized" to it.notarized)
        }
    }
    route("GET evidence/details") { c -> evidenceDetail(c.evidence(c.qLong("id"), 1)) }
    route("PUT evidence/delete") { c -> c.evidence(c.long("id"), 1, owner = true).deleted = true; null }
    route("PUT evidence/rename") { c -> evidenceDetail(rename(c, 1)) }
    route("GET evidence/confirmation") { c ->
        val f = c.evidence(c.qLong("id"), c.q("type")?.toIntOrNull() ?: 2)
        if (f.status != 2) throw Fail(Codes.BAD_REQUEST, "取证成功后才能生成确认函")
        if (f.cert == null) f.cert = letter("证据确认函", f, "<p>兹确认上述证据已完整保存，内容自保存时起未被篡改。</p>")
        mapOf("confirmationDownloadUrl" to f.cert!!.url(base))
    }
    route("POST evidence/notarize/info") { c ->
        val f = c.evidence(c.long("id"), c.int("type"))
        if (f.status != 2) throw Fail(Codes.BAD_REQUEST, "取证成功后才能申请公证")
        mapOf("upChainTime" to f.upChainTime, "estimatedExpenses" to notarizePrice(f).toPlainString(), "evidenceCode" to f.code,
            "name" to f.name, "notarizeProvider" to OFFICES[office(f)], "type" to f.type)
    }
    route("POST evidence/notarize/result") { c -> applyNotarize(c, c.long("id"), c.int("type")) }
}

private fun Backend.rename(c: Call, pager: Int): Forensic {
    val caseId = c.str("caseId")?.toLongOrNull()
    val f = c.evidence(c.long("id"), pager, caseId)
    if (f.owner != c.user.id && caseId?.let { c.store.cases[it] }?.lead != c.user.id) throw Fail(Codes.FORBIDDEN, "无权修改该证据")
    val name = c.need("name").trim()
    if (!NAME.matches(name)) throw Fail(Codes.BAD_REQUEST, "证据名称为1-20位汉字、字母或数字")
    f.name = name
    return f
}

/** Applies for notarisation of an evidence: a notarisation order (unpaid) and its application letter. */
fun Backend.applyNotarize(c: Call, id: Long, pager: Int): Map<String, Any?> {
    val f = c.evidence(id, pager, owner = true)
    if (f.status != 2) throw Fail(Codes.BAD_REQUEST, "取证成功后才能申请公证")
    if (f.notarized) throw Fail(Codes.BAD_REQUEST, "该证据已申请公证")
    f.notarized = true; f.notarizeTime = System.currentTimeMillis()
    val order = NotarizeOrder(c.store.nextId(), f.owner, c.store.serial("GZ"), f.id, office(f), notarizePrice(f), f.notarizeTime!!)
    order.letter = letter("公证申请确认函", f, "<p>公证处：${OFFICES[order.office]}</p><p>公证订单：${order.orderNo}</p><p>预估费用：${order.price} 元</p>")
    c.store.notarizeOrders[order.id] = order
    return mapOf("confirmationDownloadUrl" to order.letter!!.url(base), "result" to true)
}
