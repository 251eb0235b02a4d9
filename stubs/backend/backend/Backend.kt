/*
 * Replacement of the app's backend, written from the client's side alone (the Retrofit services in
 * baselib/http/service and the DTOs they carry). In memory, HTTP on 127.0.0.1 only. It can send no
 * SMS or e-mail: codes are logged and kept in Store.lastSms / Store.lastEmail. Payment, the RTMP
 * media server, the blockchain and the notary office cannot be had: orders stay unpaid, recordings
 * are served as silent audio, chain hashes are computed here.
 */
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** A failure answered as the envelope {code, message}. */
class Fail(val code: Int, message: String, val data: Any? = null) : RuntimeException(message)

/** A response sent as it is, without the envelope. */
class Raw(val bytes: ByteArray, val type: String)

class Part(val name: String, val filename: String?, val type: String?, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8).trim().trim('"')
}

object Codes {
    const val OK = 0
    const val NO_TOKEN = 9010
    const val STALE_TOKEN = 9011
    const val NOT_AUTH = 1010
    const val AUTH_FAIL = 1020
    const val AUTH_EXAMINING = 1021
    const val AMOUNT_WRONG = 13002
    const val ORG_AUTH_FAIL = 13003
    const val BAD_REQUEST = 10001
    const val LOGIN_FAIL = 10002
    const val CODE_WRONG = 10003
    const val PHONE_STATE = 10004
    const val NOT_FOUND = 10005
    const val FORBIDDEN = 10006
    const val NO_CREDIT = 30001
}

/** One request: path, query, body and the caller resolved from x-access-token. */
class Call(val backend: Backend, private val ex: HttpExchange, val path: String) {
    val store get() = backend.store
    val base get() = backend.base
    private val bytes: ByteArray by lazy { ex.requestBody.readBytes() }
    private val query: Map<String, List<String>> by lazy {
        (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.map {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }.groupBy({ it.first }, { it.second })
    }
    val body: JsonObject by lazy {
        val text = String(bytes, Charsets.UTF_8)
        if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
    }
    val parts: Map<String, Part> by lazy { multipart(bytes, ex.requestHeaders.getFirst("Content-Type") ?: "") }
    val token: String? get() = ex.requestHeaders.getFirst("x-access-token")

    /** The logged-in user; 9010 without a token, 9011 for one that is unknown or replaced. */
    val user: User by lazy {
        val t = token
        if (t.isNullOrEmpty()) throw Fail(Codes.NO_TOKEN, "请先登录")
        store.users[store.tokens[t] ?: throw Fail(Codes.STALE_TOKEN, "登录已失效，请重新登录")]!!
    }

    fun q(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
    fun qs(name: String): List<String> = query[name].orEmpty().flatMap { it.split(',') }.filter { it.isNotBlank() }
    fun qLong(name: String): Long = q(name)?.toLongOrNull() ?: throw Fail(Codes.BAD_REQUEST, "缺少参数 $name")
    fun page(): Pair<Int, Int> = (q("pageNo")?.toIntOrNull() ?: 1).coerceAtLeast(1) to (q("pageSize")?.toIntOrNull() ?: 10).coerceAtLeast(1)

    fun str(name: String): String? = body.get(name)?.takeIf { !it.isJsonNull }?.asString
    fun need(name: String): String = str(name)?.takeIf { it.isNotBlank() } ?: throw Fail(Codes.BAD_REQUEST, "缺少参数 $name")
    fun long(name: String): Long = str(name)?.toBigDecimalOrNull()?.toLong() ?: throw Fail(Codes.BAD_REQUEST, "缺少参数 $name")
    fun int(name: String): Int = long(name).toInt()
}

typealias Handler = (Call) -> Any?

class Backend {
    val store = Store()
    var base = "http://127.0.0.1:18080/"
        private set
    private val routes = HashMap<String, Handler>()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    internal val gson = GsonBuilder().disableHtmlEscaping().create()

    init {
        userRoutes(); authRoutes(); forensicsRoutes(); caseRoutes(); notarizeRoutes(); orderRoutes()
        route("GET pages/help") { page("帮助中心", "<p>取证：在首页选择拍照、录音、录像、录屏或网页取证；证据保存在证据库。</p><p>案件：律师可创建案件并邀请成员。</p>") }
        route("GET pages/license") { page("用户协议", "<p>使用本应用即表示您同意按照法律规定使用取证与存证服务。</p>") }
        route("GET pages/privacy") { page("隐私协议", "<p>我们仅为提供服务收集手机号、实名信息与您上传的证据。</p>") }
    }

    fun route(key: String, handler: Handler) { routes[key] = handler }

    fun start(port: Int = 18080): Backend {
        base = "http://127.0.0.1:$port/"
        pool = Executors.newCachedThreadPool()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex -> handle(ex) }
            executor = pool
            start()
        }
        log("listening on $base")
        return this
    }

    fun stop() {
        server?.stop(0); server = null
        pool?.shutdownNow(); pool = null
    }

    internal fun log(line: String) = println("[backend] $line")

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val key = "${ex.requestMethod} $path"
        val handler = routes[key] ?: if (path.startsWith("files/")) routes["GET files"] else null
        val out: Any? = try {
            if (handler == null) throw Fail(Codes.NOT_FOUND, "接口不存在: $key")
            synchronized(store) { Envelope(Codes.OK, "ok", handler(Call(this, ex, path))) }
        } catch (f: Fail) {
            Envelope(f.code, f.message ?: "", f.data)
        } catch (e: Exception) {
            log("error in $key: $e")
            Envelope(Codes.BAD_REQUEST, "请求有误: ${e.message}", null)
        }
        val data = (out as? Envelope)?.data
        val (bytes, type) = if (data is Raw) data.bytes to data.type
        else gson.toJson(out).toByteArray() to "application/json; charset=utf-8"
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private class Envelope(val code: Int, val message: String, val data: Any?)
}

fun page(title: String, body: String) = Raw(
    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head><body><h2>$title</h2>$body</body></html>".toByteArray(),
    "text/html; charset=utf-8"
)

/** Splits a multipart/form-data body into its parts by name. */
fun multipart(body: ByteArray, contentType: String): Map<String, Part> {
    val boundary = contentType.substringAfter("boundary=", "").trim('"')
    if (boundary.isEmpty()) return emptyMap()
    val mark = "--$boundary".toByteArray()
    val out = LinkedHashMap<String, Part>()
    var at = find(body, mark, 0)
    while (at >= 0) {
        val start = at + mark.size + 2
        val next = find(body, mark, start)
        if (next < 0 || start > body.size) break
        val chunk = body.copyOfRange(start, next - 2)
        val split = find(chunk, "\r\n\r\n".toByteArray(), 0)
        if (split >= 0) {
            val head = String(chunk, 0, split, Charsets.UTF_8)
            val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) }.orEmpty()
            val name = Regex(";\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val type = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
            if (name != null) out[name] = Part(name, filename, type, chunk.copyOfRange(split + 4, chunk.size))
        }
        at = next
    }
    return out
}

private fun find(hay: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..hay.size - needle.size) {
        for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
