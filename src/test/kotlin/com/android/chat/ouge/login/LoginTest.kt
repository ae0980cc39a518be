/*
 * Drives the login, registration and password-retrieval screens under Robolectric against the test
 * server, through Compose clicks and typing matched by text. The top-level helpers idle the main
 * looper on every poll, so work posted to the main thread runs between checks. Activities open
 * through ActivityScenario. Started screens are read from the shadow queue of started intents, and
 * each read takes one entry off that queue. The MMKV privacyPolicy flag is set or cleared before a
 * screen opens, because the agreement dialog follows that flag.
 */
package com.android.chat.ouge.login

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.ext.getMmkvBooleanValue
import com.android.chat.ouge.ext.getMmkvValue
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ui.login.LoginByPasswordActivity
import com.android.chat.ouge.ui.login.LoginRegisterActivity
import com.android.chat.ouge.ui.login.LoginRetrievePasswordActivity
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.privacy.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ouge.server.fail

/**
 * Runs the tasks queued on Robolectric's main looper, so waits that poll from the test thread let
 * posted UI work and callbacks go ahead.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Polls for up to ten seconds until some node, clickable or not, shows exactly this text.
 * waitUntil throws on timeout.
 */
fun ComposeTestRule.waitText(text: String) = waitUntil(10_000) { idle(); onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/**
 * Looks only at the latest toast. An older toast with the same text still counts if no newer one
 * has shown since.
 */
fun ComposeTestRule.waitToast(text: String) = waitUntil(10_000) { idle(); ShadowToast.getTextOfLatestToast() == text }

/**
 * When several clickable nodes share the text, the last match in tree order gets the click.
 */
fun ComposeTestRule.click(text: String) = onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()

/**
 * Values map by index onto the editable fields in tree order. An empty value leaves its field
 * untouched, so type("", "x") changes only the second field. Replacement overwrites the old text
 * rather than appending to it.
 */
fun ComposeTestRule.type(vararg values: String) =
    values.forEachIndexed { i, v -> if (v.isNotEmpty()) onAllNodes(hasSetTextAction())[i].performTextReplacement(v) }

/**
 * Returns the instance seen in onActivity. The scenario itself is not kept.
 */
fun <T : Activity> open(c: Class<T>): T {
    lateinit var a: T
    ActivityScenario.launch(c).onActivity { a = it }
    return a
}

/** As a device does when this screen starts another: it is stopped with its state saved, and the started one opens over it. */
inline fun <reified T : Activity> ActivityScenario<*>.openStarted(): T {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    // Blocks until a start is queued, then takes that intent off the queue and checks that it
    // targets T.
    TestServer.until { app.peekNextStartedActivity() != null }
    val intent = app.nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    // Moving to CREATED stops the current screen, and the explicit save call runs its saved-state
    // pass before the new screen is launched from the same intent.
    moveToState(Lifecycle.State.CREATED)
    onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(it, Bundle()) }
    lateinit var a: T
    ActivityScenario.launch<T>(intent).onActivity { a = it }
    return a
}

/**
 * Logs in through the server API without any UI and returns the reply's msg, such as "ok", which
 * the last test compares.
 */
fun login(account: String, password: String) =
    TestServer.post("/api/user/login", null, "loginName" to account, "password" to password)["msg"].asString

/**
 * Waits for any start on the application's queue and requires the next one to be of class c. A
 * different screen queued first fails the check.
 */
fun ComposeTestRule.assertStarted(c: Class<*>) {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    waitUntil(10_000) { idle(); app.peekNextStartedActivity() != null }
    assertEquals(c.name, app.nextStartedActivity.component!!.className)
}

@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerTest() {
    @Test
    fun privacyDialogLinksConfirmAndQuit() {
        val login = open(LoginByPasswordActivity::class.java)
        // Each link click queues one start on the login screen. Reading it here consumes it, so
        // the next read sees the user-agreement start.
        compose.click("《隐私政策》")
        assertEquals("6", shadowOf(login).nextStartedActivity.getStringExtra("type"))
        compose.click("《用户协议》")
        val next = shadowOf(login).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, next.component!!.className)
        assertEquals("7", next.getStringExtra("type"))
        // Agreeing stores privacyPolicy as true. A fresh login screen then shows no agreement
        // dialog title.
        compose.click("同意")
        assertTrue(getMmkvBooleanValue("privacyPolicy"))
        open(LoginByPasswordActivity::class.java)
        compose.onAllNodes(hasText("用户协议与隐私政策")).assertCountEquals(0)

        // Clearing the flag brings the dialog back. Declining finishes the screen and leaves the
        // flag false.
        putMmkvValue("privacyPolicy", false)
        val again = open(LoginByPasswordActivity::class.java)
        compose.click("不同意并退出")
        assertTrue(again.isFinishing)
        assertFalse(getMmkvBooleanValue("privacyPolicy"))
    }

    @Test
    fun uncheckedAgreementWrongPasswordAndNewDeviceCheck() {
        val (account, _) = TestServer.register()
        // A login with deviceId "other" is made beforehand, so the UI login below meets the
        // new-device check the test waits for.
        TestServer.post("/api/user/login", null, "loginName" to account, "password" to "123456", "deviceId" to "other")
        putMmkvValue("privacyPolicy", true)
        open(LoginByPasswordActivity::class.java)
        // The wrong password "1234567" goes in first. With the agreement unticked, the first login
        // tap only raises the prompt, and login is tapped again after agreeing.
        compose.type(account, "1234567")
        compose.click("登录")
        compose.onNodeWithText("温馨提示").assertExists()
        compose.click("同意")
        compose.click("登录")
        compose.waitToast("密码错误")
        // Replaces only the password. The account typed earlier stays.
        compose.type("", "123456")
        // Two rounds, each tapping login and waiting for the check dialog. A wrong answer is
        // refused and the token still reads as empty. Then "answer" passes and the main screen
        // starts.
        for (answer in listOf("wrong", "answer")) {
            compose.click("登录")
            compose.waitText("新设备登录验证")
            compose.onNodeWithText("您母亲的姓名是？").assertExists()
            // The last editable node is the dialog's field, since it comes after the login form's
            // fields.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(answer)
            compose.click("确认")
            if (answer == "wrong") compose.waitToast("密保答案错误").also { assertEquals("", getMmkvValue("token")) }
        }
        compose.assertStarted(MainActivity::class.java)
    }

    @Test
    fun aFailedImLoginIsShownAndNotRepeatedWhenTheScreenRedraws() {
        val (account, _) = TestServer.register()
        val (other, _) = TestServer.register()
        // Only the other account gets a login from another device, so the first account goes
        // straight on to the IM step.
        TestServer.post("/api/user/login", null, "loginName" to other, "password" to "123456", "deviceId" to "other")
        val store = TestServer.server.store
        var imLogins = 0
        // Swaps the IM login route for one that counts calls and fails with a message. put returns
        // the previous handler, which finally puts back so later tests get the normal route. The
        // route map and the counter are reached under the store's lock.
        val imLogin = synchronized(store) { store.routes.put("/api/im/login") { imLogins++; fail("IM登录失败") }!! }
        try {
            putMmkvValue("privacyPolicy", true)
            open(LoginByPasswordActivity::class.java)
            compose.type(account, "123456")
            compose.click("登录")
            compose.click("同意")
            compose.click("登录")
            compose.waitToast("IM登录失败")
            // The new-device check of another account redraws the screen while the first login's result stands.
            compose.type(other)
            compose.click("登录")
            compose.waitText("新设备登录验证")
            // About a second of idling gives any repeated IM login time to reach the server.
            // Exactly one call is allowed.
            repeat(10) { idle(); Thread.sleep(100) }
            assertEquals(1, synchronized(store) { imLogins })
        } finally {
            synchronized(store) { store.routes["/api/im/login"] = imLogin }
        }
    }

    /**
     * Runs with a 900dp-high screen configuration.
     */
    @Test
    @Config(qualifiers = "h900dp")
    fun registerShowsTheAccountOnTheLoginScreenAndSignsIn() {
        putMmkvValue("privacyPolicy", true)
        // Kept as a scenario rather than an instance, so it can be resumed after the register
        // screen finishes.
        val login = ActivityScenario.launch(LoginByPasswordActivity::class.java)
        compose.click("没有账号？立即注册")
        val register = login.openStarted<LoginRegisterActivity>()
        // nanoTime modulo 100000 gives a name like newuser12345 that is unlikely to repeat between
        // runs.
        val account = "newuser" + System.nanoTime() % 100000
        // The fourth value differs from the third, so the first submit is refused as mismatched
        // passwords. The fifth is the answer the login screen shows later.
        compose.type(account, "新人", "abcdef", "abcdeg", "北京")
        // Each poll taps the picker again until the option list shows.
        compose.waitUntil(10_000) { idle(); compose.click("请选择密保问题"); compose.onAllNodes(hasText("您的出生地是？")).fetchSemanticsNodes().isNotEmpty() }
        compose.click("您的出生地是？")
        compose.click("注册")
        compose.waitToast("两次密码输入不一致")
        // Replaces only the fourth field, so it matches the password.
        compose.type("", "", "", "abcdef")
        compose.click("注册")
        compose.waitToast("请阅读并同意用户协议和隐私政策")
        compose.onNodeWithContentDescription("check box").performClick()
        compose.click("注册")
        // Once the register screen is finishing, the login screen is moved back to RESUMED so it
        // shows the new account, password and answer.
        compose.waitUntil(10_000) { idle(); register.isFinishing }
        login.moveToState(Lifecycle.State.RESUMED)
        compose.waitText("账号：$account")
        compose.onNodeWithText("密码：abcdef").assertExists()
        compose.onNodeWithText("密保答案：北京").assertExists()
        compose.click("立即登录")
        compose.assertStarted(MainActivity::class.java)
    }

    @Test
    fun forgotPasswordWithTheSecurityAnswerSetsANewPassword() {
        val (account, _) = TestServer.register()
        val retrieve = open(LoginRetrievePasswordActivity::class.java)
        compose.type(account)
        compose.click("下一步")
        compose.waitText("您母亲的姓名是？")
        // The empty first value keeps the account. The rest are the answer, the new password and
        // its confirmation.
        compose.type("", "wrong", "654321", "654321")
        compose.click("确认")
        compose.waitToast("密保答案错误")
        compose.type("", "answer")
        compose.click("确认")
        compose.waitToast("密码修改成功")
        assertTrue(retrieve.isFinishing)
        // After the change the server refuses the old password 123456 and accepts the new one.
        assertEquals("密码错误", login(account, "123456"))
        assertEquals("ok", login(account, "654321"))
    }
}
