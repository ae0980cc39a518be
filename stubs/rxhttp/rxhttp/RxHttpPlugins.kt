// Stand-in for RxHttp's RxHttpPlugins (global OkHttpClient, server address, per-request assembly hook).
package rxhttp

import io.reactivex.rxjava3.functions.Consumer
import okhttp3.OkHttpClient
import rxhttp.wrapper.param.RxHttp

/**
 * Holds the shared client, base address and hook that RxHttp.execute reads.
 */
object RxHttpPlugins {
    internal var client = OkHttpClient()
    internal var baseUrl = ""
    internal var onParamAssembly: Consumer<RxHttp>? = null

    @JvmStatic
    fun init(client: OkHttpClient) = apply { this.client = client }

    @JvmStatic
    fun setBaseUrl(url: String) = apply { baseUrl = url }

    @JvmStatic
    fun setOnParamAssembly(hook: Consumer<RxHttp>) = apply { onParamAssembly = hook }
}
