// Stand-in for RxHttp's RxHttpPlugins (global OkHttpClient, server address, per-request assembly hook).
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.param.RxHttp

object RxHttpPlugins {
    internal var client = OkHttpClient()
    internal var baseUrl = ""
    internal var onParamAssembly: ((RxHttp) -> Unit)? = null

    fun init(client: OkHttpClient) = apply { this.client = client }

    fun setBaseUrl(url: String) = apply { baseUrl = url }

    fun setOnParamAssembly(hook: (RxHttp) -> Unit) = apply { onParamAssembly = hook }
}
