package com.android.chat.ouge.login

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertCountEquals
import androidx.test.core.app.ActivityScenario
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.ext.getMmkvBooleanValue
import com.android.chat.ouge.ext.getMmkvValue
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ui.login.LoginByPasswordActivity
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.privacy.PrivacyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun ComposeTestRule.waitToast(text: String) = waitUntil(10_000) { idle(); ShadowToast.getTextOfLatestToast() == text }

fun ComposeTestRule.click(text: String) = onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()

fun ComposeTestRule.type(vararg values: String) =
    values.forEachIndexed { i, v -> if (v.isNotEmpty()) onAllNodes(hasSetTextAction())[i].performTextInput(v) }

fun launchLogin(): Activity {
    lateinit var login: Activity
    ActivityScenario.launch(LoginByPasswordActivity::class.java).onActivity { login = it }
    return login
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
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

    @Test
    fun privacyDialogLinksConfirmAndQuit() {
        val login = launchLogin()
        compose.onNodeWithText("用户协议与隐私政策").assertExists()
        compose.click("《隐私政策》")
        assertEquals("6", shadowOf(login).nextStartedActivity.getStringExtra("type"))
        compose.click("《用户协议》")
        val next = shadowOf(login).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, next.component!!.className)
        assertEquals("7", next.getStringExtra("type"))
        compose.click("同意")
        assertTrue(getMmkvBooleanValue("privacyPolicy"))
        launchLogin()
        compose.onAllNodes(hasText("用户协议与隐私政策")).assertCountEquals(0)

        putMmkvValue("privacyPolicy", false)
        val again = launchLogin()
        compose.click("不同意并退出")
        assertTrue(again.isFinishing)
        assertTrue(!getMmkvBooleanValue("privacyPolicy"))
    }

    @Test
    fun uncheckedAgreementWrongPasswordAndNewDeviceCheck() {
        val (account, _) = TestServer.register()
        TestServer.post("/api/user/login", null, "loginName" to account, "password" to "123456", "deviceId" to "other")
        putMmkvValue("privacyPolicy", true)
        val login = launchLogin()
        compose.type(account, "1234567")
        compose.click("登录")
        compose.onNodeWithText("温馨提示").assertExists()
        compose.click("同意")
        compose.click("登录")
        compose.waitToast("密码错误")

        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("123456")
        for (answer in listOf("wrong", "answer")) {
            compose.click("登录")
            compose.waitUntil(10_000) { idle(); compose.onAllNodes(hasText("新设备登录验证")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("您母亲的姓名是？").assertExists()
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(answer)
            compose.click("确认")
            if (answer == "wrong") compose.waitToast("密保答案错误").also { assertEquals("", getMmkvValue("token")) }
        }
        compose.waitUntil(10_000) { idle(); shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
