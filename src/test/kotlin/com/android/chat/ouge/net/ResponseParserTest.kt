/*
 * Exercises the app's RxHttp response parsing directly against a stub server. Each test instance
 * starts its own StubServer, setUp points a plain OkHttpClient at it, and tearDown stops it.
 */
package com.android.chat.ouge.net

import com.android.chat.ouge.bean.ApkMsgResultBean
import com.android.chat.ouge.bean.UserInfoResultBean
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ouge.server.StubServer
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ResponseParserTest {
    private val server = StubServer.start()

    @Before
    fun setUp() {
        // The empty param-assembly callback sends requests without any common parameters, so
        // /api/user/my arrives without a login.
        RxHttpPlugins.init(OkHttpClient()).setBaseUrl(server.url).setOnParamAssembly {}
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun failureCodeSurfacesTheServerMessage() {
        // A failure response surfaces as an error whose message is the server's text.
        RxHttp.get("/api/user/my").toObservableResponse<UserInfoResultBean>().test()
            .awaitDone(10, TimeUnit.SECONDS)
            .assertError { it.message == "请先登录" }
    }

    @Test
    fun successIsParsedAndKeptForANetworkFailure() {
        val request = {
            RxHttp.get("/api/app/version").add("remark", "android")
                .setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .toObservableResponse(ApkMsgResultBean::class.java).blockingFirst()
        }
        assertEquals(104, request().verNumber)
        // Once the server is stopped the network call fails, and REQUEST_NETWORK_FAILED_READ_CACHE
        // answers from the cached first response, still 104.
        server.stop()
        assertEquals(104, request().verNumber)
    }
}
