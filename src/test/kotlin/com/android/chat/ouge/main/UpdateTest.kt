/*
 * Checks the in-app update flow on the main screen and the about page against the test server; a
 * test may change the server's version and download base. close restores what the other tests
 * expect: version 104 and the base read when the class was built. until idles the main looper on
 * every poll, so the download's callbacks and toasts run while it waits.
 */
package com.android.chat.ouge.main

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.setting.about.AboutUsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateTest : ServerTest() {
    /**
     * Read at construction so close can restore it after a test replaces it.
     */
    private val base = TestServer.server.store.base

    @After
    fun close() {
        TestServer.server.setVersion(104, 3)
        TestServer.server.store.base = base
    }

    private fun until(cond: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); cond() }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun mainScreenOffersTheNewVersionDownloadsItAndStartsTheInstaller() {
        TestServer.storeLogin(TestServer.register().second)
        // Raising the server's version to 105 makes main offer an update on launch.
        TestServer.server.setVersion(105)
        lateinit var main: MainActivity
        ActivityScenario.launch(MainActivity::class.java).onActivity { main = it }
        until { shows("立即更新") }
        compose.onNodeWithText("立即更新").performClick()
        // The installer is started with ACTION_VIEW. Its data URI is read back through the content
        // resolver and must hold the served file, whose body is APK.
        until { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(main).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("APK", main.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes().decodeToString() })
        until { !shows("正在下载中...") }
        // Once the download ends, its dialog is gone.
        assertEquals(false, shows("发现新版本 1.0.4"))
    }

    @Test
    fun aboutShowsTheVersionSaysNoUpdateWhenCurrentAndRetriesAFailedDownload() {
        TestServer.storeLogin(TestServer.register().second)
        lateinit var about: AboutUsActivity
        ActivityScenario.launch(AboutUsActivity::class.java).onActivity { about = it }
        // With the server at 104, the about page shows 1.0.4 and a check finds nothing new.
        compose.onNodeWithText("版本号 1.0.4").assertExists()
        compose.onNodeWithText("检查更新").performClick()
        until { ShadowToast.getTextOfLatestToast() == "暂无版本更新" }
        TestServer.server.setVersion(105)
        // Pointing the store's base at a closed local port makes the download fail while the
        // version check still answers.
        TestServer.server.store.base = { "http://127.0.0.1:1" }
        compose.onNodeWithText("检查更新").performClick()
        until { shows("立即更新") }
        compose.onNodeWithText("立即更新").performClick()
        until { ShadowToast.getTextOfLatestToast() == "下载失败" }
        until { !shows("正在下载中...") }
        // With the base restored, a second check and download reach the installer.
        TestServer.server.store.base = base
        compose.onNodeWithText("检查更新").performClick()
        until { shows("立即更新") }
        compose.onNodeWithText("立即更新").performClick()
        until { shadowOf(about).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        until { !shows("正在下载中...") }
    }
}
