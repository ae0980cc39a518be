/*
 * Covers the account screens: resetting the login password, switching and deleting saved accounts,
 * logging out, cancelling the account, and the forced logouts the IM triggers. logIn stores a
 * fresh account's login and IM token as the login screen would, so screens open already logged in.
 * assertLoggedOut checks the three marks a logout leaves: the login screen started, an empty token
 * and a false login flag. Actions from outside the app, such as a second device logging in or the
 * token being logged out, are made with TestServer.post.
 */
package com.android.chat.ouge.setting

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.database.SwitchUserManager
import com.android.chat.ouge.ext.getMmkvBooleanValue
import com.android.chat.ouge.ext.getMmkvValue
import com.android.chat.ouge.login.*
import com.android.chat.ouge.ui.login.LoginByPasswordActivity
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.setting.LogoutActivity
import com.android.chat.ouge.ui.setting.ResetPasswordActivity
import com.android.chat.ouge.ui.setting.SettingActivity
import com.android.chat.ouge.ui.setting.about.AboutUsActivity
import com.android.chat.ouge.ui.setting.switchuser.SwitchUserActivity
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ActivityScenario
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AccountTest : ServerTest() {
    /** Stores what the login stores (and saves the account as the login screen does); returns the user's name. */
    private fun logIn(token: String): String {
        val my = TestServer.storeLogin(token)
        // The IM signature from /api/user/refresh/token is saved with the account in
        // SwitchUserManager, whose list the switch screen shows.
        SwitchUserManager.updateImToken(TestServer.post("/api/user/refresh/token", token)["data"].asString)
        return my["username"].asString
    }

    private fun assertLoggedOut() {
        compose.assertStarted(LoginByPasswordActivity::class.java)
        assertEquals("", getMmkvValue("token"))
        assertFalse(getMmkvBooleanValue("login"))
    }

    @Test
    @Config(qualifiers = "h900dp")
    fun resetPasswordWithTheSecurityAnswerClosesAllAndTheOldPasswordFails() {
        val (account, token) = TestServer.register()
        logIn(token)
        val page = open(ResetPasswordActivity::class.java)
        compose.waitText("您母亲的姓名是？")
        // The first answer is wrong, so the reset is refused.
        compose.type("wrong", "654321", "654321")
        compose.click("确认")
        compose.waitToast("密保答案错误")
        compose.type("answer")
        compose.click("确认")
        compose.waitToast("重置密码成功")
        assertTrue(page.isFinishing)
        compose.assertStarted(LoginByPasswordActivity::class.java)
        // Afterwards the server rejects the old password 123456 and accepts 654321.
        assertEquals("密码错误", login(account, "123456"))
        assertEquals("ok", login(account, "654321"))
    }

    @Test
    @Config(qualifiers = "h900dp")
    fun switchToAnotherSavedAccountDeleteOneAndAddOne() {
        // Logging two accounts in one after the other saves both; the second is the one in use.
        val first = logIn(TestServer.register().second)
        val second = logIn(TestServer.register().second)
        val list = ActivityScenario.launch(SwitchUserActivity::class.java)
        compose.waitText(first)
        // The current row carries the name and 当前使用 on one node.
        compose.onNode(hasText(second) and hasText("当前使用")).assertExists()
        val saved = runBlocking { SwitchUserManager.getUserList() }.first { it.userName == first }
        compose.click(first)
        // The new main screen's profile request fails once: its IM login must still be the new account's.
        TestServer.failOnce("/api/user/my")
        list.openStarted<MainActivity>()
        // Switching replaced the stored token with the saved account's token.
        assertEquals(saved.token, getMmkvValue("token"))
        compose.waitUntil(10_000) { idle(); V2TIMManager.getInstance().loginUser == saved.userId }
        list.close()
        open(SwitchUserActivity::class.java)
        compose.waitText(second)
        // 删除 on the second account asks for confirmation; the dialog's own 删除 removes the account
        // from the list and from storage.
        compose.click("删除")
        compose.waitText("确定删除该账号吗？")
        compose.click("删除")
        compose.waitUntil(10_000) { idle(); compose.onAllNodes(hasText(second)).fetchSemanticsNodes().isEmpty() }
        assertFalse(runBlocking { SwitchUserManager.getUserList() }.any { it.userName == second })
        // Adding an account logs the current one out to the login screen.
        compose.click("+ 添加账号")
        assertLoggedOut()
    }

    @Test
    fun logoutFromSettings() {
        logIn(TestServer.register().second)
        open(SettingActivity::class.java)
        compose.click("退出登录")
        compose.waitText("确定要退出登录吗？")
        compose.click("确定")
        assertLoggedOut()
    }

    @Test
    fun storedLoginOpensMainAndTheImForcesLogoutWhenKickedOffline() {
        val (account, token) = TestServer.register()
        logIn(token)
        val main = open(MainActivity::class.java)
        // A stored login keeps main open and starts no other screen.
        assertNull(shadowOf(main).nextStartedActivity)
        compose.waitUntil(10_000) { idle(); V2TIMManager.getInstance().loginUser != null }
        // The same account logs in on another device and then into the IM with that device's
        // signature. This device then shows the kicked-offline dialog within 20 s.
        val other = TestServer.post("/api/user/login", null, "loginName" to account, "password" to "123456", "deviceId" to "other")["data"].asJsonObject
        val sig = TestServer.post("/api/user/refresh/token", other["token"].asString)["data"].asString
        TestServer.post("/api/im/login", null, "userId" to other["userId"].asString, "userSig" to sig)
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("账号已在其他设备登录")).fetchSemanticsNodes().isNotEmpty() }
        compose.click("确认")
        assertLoggedOut()
    }

    @Test
    fun theImForcesLogoutWhenTheLoginExpiresOnTheAboutPage() {
        val token = TestServer.register().second
        logIn(token)
        val main = ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { idle(); V2TIMManager.getInstance().loginUser != null }
        main.onActivity { AboutUsActivity.launch(it) }
        main.openStarted<AboutUsActivity>()
        // Logging the token out on the server makes the IM show the expiry dialog over the about
        // page.
        TestServer.post("/api/user/logout", token)
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("账号登录过期请重新登录")).fetchSemanticsNodes().isNotEmpty() }
        compose.click("确认")
        assertLoggedOut()
    }

    @Test
    fun cancelAccountNeedsTheAgreementThenClosesTheAccount() {
        val (account, token) = TestServer.register()
        logIn(token)
        open(LogoutActivity::class.java)
        compose.click("确认注销")
        compose.waitToast("请阅读并同意账号注销协议")
        // Ticking the agreement box, found by its content description, lets the cancellation go
        // through.
        compose.onNodeWithContentDescription("check box").performClick()
        compose.click("确认注销")
        compose.waitToast("注销成功")
        assertLoggedOut()
        // A cancelled account can no longer log in.
        assertEquals("账号不存在", login(account, "123456"))
    }
}
