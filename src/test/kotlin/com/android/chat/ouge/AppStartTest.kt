/*
 * Robolectric end-to-end check of first launch for a registered user. It registers an account on
 * TestServer, stores the privacy-policy flag, starts MainActivity and expects it to open password
 * login. It then types the account and password, ticks the check box and taps login. It waits for
 * the login activity to start another activity, expects MainActivity again, and taps every
 * HomeSections title.
 */
package com.android.chat.ouge

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ui.login.LoginByPasswordActivity
import com.android.chat.ouge.ui.main.HomeSections
import com.android.chat.ouge.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest : ServerTest() {
    @Test
    fun registeredUserLogsInFromTheLauncherAndReachesTheFourTabs() {
        val (account, _) = TestServer.register()
        // Stored before MainActivity is built, so its setup already sees the flag.
        putMmkvValue("privacyPolicy", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val toLogin = shadowOf(main).nextStartedActivity
        assertEquals(LoginByPasswordActivity::class.java.name, toLogin.component!!.className)

        lateinit var login: Activity
        ActivityScenario.launch<LoginByPasswordActivity>(toLogin).onActivity { login = it }
        // Fields are found by index: the first settable field gets the account and the second the
        // password, so field order on the login screen matters.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(account)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("123456")
        compose.onNodeWithContentDescription("check box").performClick()
        compose.onAllNodes(hasText("登录") and hasClickAction()).onFirst().performClick()
        // Each poll idles the main looper so posted callbacks and the login response run. The wait
        // fails after 10 seconds.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(login).peekNextStartedActivity() != null }
        val toMain = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        ActivityScenario.launch<MainActivity>(toMain)
        // Each tab title must appear as text, or onNodeWithText fails the test.
        HomeSections.entries.forEach { compose.onNodeWithText(it.title).performClick() }
    }
}
