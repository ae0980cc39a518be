// Stand-in for RxHttp's generated RxHttp class (GET / form POST / JSON POST over OkHttp, parsed by the app's Response parser).
package rxhttp.wrapper.param

import com.android.chat.ouge.net.response.PageList
import com.android.chat.ouge.net.response.ResponseParser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.ObservableCall
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.callback.OutputStreamFactory
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class RxHttp private constructor(private val method: String, private val url: String) {
    private val params = LinkedHashMap<String, Any?>()
    private val headers = LinkedHashMap<String, String>()
    private var cacheMode = CacheMode.ONLY_NETWORK
    private var assemblyEnabled = true

    fun add(key: String, value: Any?) = apply { params[key] = value }

    fun addAll(map: Map<String, Any?>) = apply { params.putAll(map) }

    fun addHeader(key: String, value: String?) = apply { if (value != null) headers[key] = value }

    fun setCacheMode(mode: CacheMode) = apply { cacheMode = mode }

    fun setAssemblyEnabled(enabled: Boolean) = apply { assemblyEnabled = enabled }

    fun <T : Any> toObservableResponse(type: Type): ObservableCall<T> = ObservableCall {
        val key = "$method $url $params"
        val body = try {
            execute { it.body!!.string() }
        } catch (e: IOException) {
            // The cache here is an in-memory map keyed by method, url and params, and it is lost
            // when the process ends; RxHttp's cache modes use the disk cache set through
            // RxHttpPlugins.setCache.
            cache[key]?.takeIf { cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE } ?: throw e
        }
        ResponseParser<T>(type).onParse(body).also {
            if (cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) cache[key] = body
        }
    }

    fun <T : Any> toObservableResponse(clazz: Class<T>): ObservableCall<T> = toObservableResponse(clazz as Type)

    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T : Any> toObservableResponse(): ObservableCall<T> = toObservableResponse(typeOf<T>().javaType)

    fun <T : Any> toObservableResponseList(clazz: Class<T>): ObservableCall<List<T>> =
        toObservableResponse(TypeToken.getParameterized(List::class.java, clazz).type)

    inline fun <reified T : Any> toObservableResponseList(): ObservableCall<List<T>> = toObservableResponseList(T::class.java)

    fun <T : Any> toObservableResponsePageList(clazz: Class<T>): ObservableCall<PageList<T>> =
        toObservableResponse(TypeToken.getParameterized(PageList::class.java, clazz).type)

    inline fun <reified T : Any> toObservableResponsePageList(): ObservableCall<PageList<T>> =
        toObservableResponsePageList(T::class.java)

    fun <T : Any> toDownloadObservable(factory: OutputStreamFactory<T>): ObservableCall<T> = ObservableCall { call ->
        execute { response ->
            val body = response.body!!
            val total = body.contentLength()
            val target = factory.create()
            var last = -1
            factory.openOutputStream(target).use { out ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var done = 0L
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    done += n
                    val percent = if (total > 0) (done * 100 / total).toInt() else 0
                    if (percent != last) {
                        last = percent
                        call.progress(percent)
                    }
                }
            }
            if (last != 100) call.progress(100)
            target
        }
    }

    private fun <R> execute(read: (okhttp3.Response) -> R): R {
        if (assemblyEnabled) RxHttpPlugins.onParamAssembly?.accept(this)
        val full = if (url.startsWith("http://") || url.startsWith("https://")) url
        else RxHttpPlugins.baseUrl.trimEnd('/') + url
        val values = params.filterValues { it != null }
        val builder = Request.Builder()
        headers.forEach { (k, v) -> builder.header(k, v) }
        when (method) {
            "GET" -> builder.url(full.toHttpUrl().newBuilder()
                .apply { values.forEach { (k, v) -> addQueryParameter(k, v.toString()) } }.build())
            "FORM" -> builder.url(full).post(FormBody.Builder()
                .apply { values.forEach { (k, v) -> add(k, v.toString()) } }.build())
            else -> builder.url(full).post(gson.toJson(values).toRequestBody(JSON))
        }
        return RxHttpPlugins.client.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            read(response)
        }
    }

    companion object {
        private val gson = Gson()
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val cache = ConcurrentHashMap<String, String>()

        fun get(url: String) = RxHttp("GET", url)

        fun postForm(url: String) = RxHttp("FORM", url)

        fun postJson(url: String) = RxHttp("JSON", url)
    }
}

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T : Any> RxHttp.toObservableResponse(): ObservableCall<T> =
    toObservableResponse(typeOf<T>().javaType)
