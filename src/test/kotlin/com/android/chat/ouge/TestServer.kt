package com.android.chat.ouge

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMManager
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import okhttp3.OkHttpClient
import okhttp3.Request
import ouge.server.StubServer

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

    /** Between tests: stops the IM stand-in's polling, and drops the last test's EventBus subscribers (screens the test left open). */
    fun endIm() {
        V2TIMManager.getInstance().unInitSDK()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
