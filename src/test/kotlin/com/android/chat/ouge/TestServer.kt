package com.android.chat.ouge

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ext.setUserInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import ouge.server.StubServer
import ouge.server.fail

/** One stub server for the whole test run, started before the first application reads its address. */
object TestServer {
    val server: StubServer by lazy { StubServer.start().also { System.setProperty("ouge.server", it.url) } }
    private val client = OkHttpClient()
    private var users = 0

    fun start() = server

    /** A call of another client of the server (not the app): the answer's `data`. */
    fun post(path: String, token: String?, vararg params: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.url + path).post(body).apply { token?.let { header("token", it) } }.build()
        return client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Registers a new account (answer "answer" to question 1); returns its login name and token. */
    fun register(password: String = "123456"): Pair<String, String> {
        val name = "tester" + (100 + ++users) + System.nanoTime() % 1000
        val data = post("/api/user/register", null, "loginName" to name, "username" to "用户$users", "password" to password,
            "questionId" to "1", "answer" to "answer")["data"].asJsonObject
        return name to data["token"].asString
    }

    /** [fromToken]'s friend application to user [toId], accepted by its [toToken]. */
    fun befriend(fromToken: String, toId: Long, toToken: String) {
        post("/api/friend/apply", fromToken, "userId" to "$toId", "reason" to "", "source" to "1")
        val apply = post("/api/friend/apply/list", toToken)["data"].asJsonArray[0].asJsonObject["id"].asString
        post("/api/friend/apply/process", toToken, "applyId" to apply, "status" to "1")
    }

    /** Stores the login of [token] as the login screen does; returns its GET /api/user/my. */
    fun storeLogin(token: String): JsonObject = post("/api/user/my", token)["data"].asJsonObject.also {
        putMmkvValue("token", token); putMmkvValue("login", true); setUserInfo(it.toString())
    }

    /** Stores the login of [token] as the login screen does, and logs the IM stand-in in as user [id]. */
    fun loginAs(id: Long, token: String) {
        storeLogin(token)
        var done = false
        V2TIMManager.getInstance().login("$id", post("/api/user/refresh/token", token)["data"].asString,
            object : V2TIMCallback { override fun onSuccess() { done = true }; override fun onError(code: Int, desc: String?) {} })
        until { done }
    }

    /** Makes the server's next answer on [path] a failure with [msg]; later requests are answered as before. */
    fun failOnce(path: String, msg: String = "网络错误") = synchronized(server.store) {
        val routes = server.store.routes
        val route = routes.getValue(path)
        routes[path] = { routes[path] = route; fail(msg) }
    }

    /** Runs the main looper until [check] holds, for ten seconds at most. */
    fun until(check: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return; Thread.sleep(100) }
        throw AssertionError("timed out")
    }

    /** Between tests: stops the IM stand-in's polling, and drops the last test's EventBus subscribers (screens the test left open). */
    fun endIm() {
        V2TIMManager.getInstance().unInitSDK()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}

/** A test of the app against the stub server: the compose rule, the server started once, the IM stand-in ended after each test. */
abstract class ServerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
        }
    }

    @After
    fun end() = TestServer.endIm()
}
