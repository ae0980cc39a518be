// Stand-in for the app's REST server and the IM cloud: one in-memory server (JDK HttpServer + Gson), test class path only.
package ouge.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder

class Fail(val code: Int, msg: String) : RuntimeException(msg)

fun fail(msg: String, code: Int = 500): Nothing = throw Fail(code, msg)

class Req(val p: Map<String, String>, val user: User?, val headers: Map<String, String>) {
    val me: User get() = user ?: fail("请先登录", 401)
    fun s(k: String) = p[k]?.trim() ?: ""
    fun opt(k: String) = p[k]?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
    fun l(k: String) = s(k).toLongOrNull() ?: fail("参数错误")
    fun ids(k: String) = s(k).split(',').mapNotNull { it.trim().toLongOrNull() }
    fun money(k: String): BigDecimal = s(k).toBigDecimalOrNull()?.setScale(2, java.math.RoundingMode.DOWN)?.takeIf { it.signum() > 0 }
        ?: fail("请输入正确的金额")
}

class StubServer private constructor(private val http: HttpServer, val store: Store) {
    val url get() = "http://127.0.0.1:${http.address.port}"

    fun stop() = http.stop(0)

    /** Billing stand-in: only a test marks a top-up order paid. */
    fun markPaid(orderId: String) = synchronized(store) { store.markPaid(orderId) }

    /** Sets the app version the server offers (seed: verNumber 104, updateState 3 = no update). */
    fun setVersion(verNumber: Int, updateState: Int = 1) = synchronized(store) {
        store.seed["version"].asJsonObject.run { addProperty("verNumber", verNumber); addProperty("updateState", updateState) }
    }

    /** Moves the server clock forward (red packets expire by it). */
    fun advanceTime(ms: Long) = synchronized(store) { store.shift += ms }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val out: ByteArray = try {
            if (path.startsWith("/download/")) "APK".toByteArray() else {
                val p = HashMap<String, String>()
                form(ex.requestURI.rawQuery, p)
                val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                if (body.trimStart().startsWith("{")) json(JsonParser.parseString(body).asJsonObject, p) else form(body, p)
                val h = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
                envelope(synchronized(store) {
                    try {
                        store.expire()
                        val r = store.routes[path] ?: fail("接口不存在", 404)
                        200 to r(Req(p, store.byToken(h["token"]), h))
                    } catch (e: Fail) { e.code to e.message }
                })
            }
        } catch (e: Exception) {
            envelope(500 to (e.message ?: "服务器错误"))
        }
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    private fun envelope(r: Pair<Int, Any?>): ByteArray = gson.toJson(
        if (r.first == 200) mapOf("code" to 200, "msg" to "ok", "data" to r.second)
        else mapOf("code" to r.first, "msg" to r.second, "data" to null)
    ).toByteArray()

    private fun form(s: String?, p: MutableMap<String, String>) = s?.split('&')?.filter { '=' in it }?.forEach {
        p[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun json(o: JsonObject, p: MutableMap<String, String>) = o.entrySet().forEach { (k, v) ->
        p[k] = when {
            v.isJsonNull -> ""
            v.isJsonPrimitive -> v.asString
            v.isJsonArray -> v.asJsonArray.joinToString(",") { if (it.isJsonPrimitive) it.asString else it.toString() }
            else -> v.toString()
        }
    }

    companion object {
        val gson = GsonBuilder().serializeNulls().create()

        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val s = StubServer(http, Store())
            System.getProperty("ouge.server.verNumber")?.let { s.setVersion(it.toInt()) }
            s.store.base = { s.url }
            http.createContext("/") { s.handle(it) }
            http.start()
            return s
        }

        @JvmStatic
        fun main(args: Array<String>) {
            println("server: " + start(args.firstOrNull()?.toInt() ?: 8080).url)
        }
    }
}
