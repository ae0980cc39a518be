// Stand-in for RxHttp's CacheMode (only the modes the app uses).
package rxhttp.wrapper.cache

enum class CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE,
}
