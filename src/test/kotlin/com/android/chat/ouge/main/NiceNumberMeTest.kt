/*
 * Drives the main screen's nice-number tab and me tab, plus the QR and complaint screens, against
 * the test server under Robolectric. Each test registers a fresh account, may set its pay password
 * and top up its balance, then opens screens through launch. launch records every scenario in
 * opened so that close can shut them after the test. Started activities are read from the
 * application's shadow. started pops the next queued intent, so each test uses up intents in the
 * order the screens fire them. Nodes without text are reached by position in the iconClick and
 * imageClick matches, so those indices follow the on-screen order.
 */
package com.android.chat.ouge.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.login.assertStarted
import com.android.chat.ouge.login.click
import com.android.chat.ouge.login.idle
import com.android.chat.ouge.login.type
import com.android.chat.ouge.login.waitText
import com.android.chat.ouge.login.waitToast
import com.android.chat.ouge.ui.WebViewActivity
import com.android.chat.ouge.ui.chat.chat.CustomGroupChatActivity
import com.android.chat.ouge.ui.complaint.ComplaintActivity
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendActivity
import com.android.chat.ouge.ui.main.nicenumber.NiceNumberFragment
import com.android.chat.ouge.ui.main.profile.qrcode.MyQrCodeActivity
import com.android.chat.ouge.ui.setting.AccountManagerActivity
import com.android.chat.ouge.ui.setting.LogoutActivity
import com.android.chat.ouge.ui.setting.ResetPasswordActivity
import com.android.chat.ouge.ui.setting.SettingActivity
import com.android.chat.ouge.ui.setting.about.AboutUsActivity
import com.android.chat.ouge.ui.setting.password.SetPayPasswordActivity
import com.android.chat.ouge.ui.setting.switchuser.SwitchUserActivity
import com.android.chat.ouge.ui.wallet.WalletActivity
import com.hjq.permissions.Permission
import com.king.camera.scan.CameraScan
import com.king.zxing.util.CodeUtils
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ouge.server.fail
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class NiceNumberMeTest : ServerTest() {
    /**
     * Every scenario opened by launch; close shuts each one after the test, so no activity
     * outlives it.
     */
    private val opened = mutableListOf<ActivityScenario<*>>()

    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * onActivity runs the block on the main thread before it returns, so a is assigned by the time
     * it is returned.
     */
    private fun <A : Activity> launch(intent: Intent): A {
        lateinit var a: A
        opened += ActivityScenario.launch<A>(intent).onActivity { a = it }
        return a
    }

    private val store get() = TestServer.server.store
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Matches clickable nodes with neither a content description nor text. On the me tab the tests
     * use [0] to copy the ID and [1] to open the nice-number fragment.
     */
    private val iconClick = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
    /**
     * Matches clickable nodes whose content description is exactly empty. On the me tab the tests
     * use [0] as the avatar, [1] to scan, [2] for my QR, [3] to toggle the balance and [4] to open
     * the wallet.
     */
    private val imageClick = hasClickAction() and hasContentDescriptionExactly("")

    /** A new account (pay password 123456 unless [pay] is false, [money] topped up), logged in; the main screen on [tab]. */
    private fun main(tab: Int, pay: Boolean = true, money: String? = null): MainActivity {
        // register returns the account and its token; only the token is needed here.
        val t = TestServer.register().second
        if (pay) TestServer.post("/api/wallet/setPayPassword", t, "password" to "123456")
        // The recharge response carries an orderId; markPaid settles that order on the server, so
        // the money is in the balance before the app reads it.
        money?.let { TestServer.server.markPaid(TestServer.post("/api/wallet/recharge", t, "money" to it)["data"].asJsonObject["orderId"].asString) }
        TestServer.storeLogin(t)
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        // Tab 2 is the nice-number list and tab 3 the me tab, as the tests use them.
        main.selectedIndexTab(tab)
        idle()
        return main
    }

    private fun started(): Intent {
        // Polls for up to 10 s, idling each time, until some activity start is queued. peek leaves
        // it in place; nextStartedActivity then removes and returns it, so the next call waits for
        // the following start.
        compose.waitUntil(10_000) { idle(); shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Taps the pay keypad one digit at a time, choosing the first clickable node that shows each
     * character; "123456" makes six taps.
     */
    private fun pay(password: String) = password.forEach { compose.onAllNodes(hasText(it.toString()) and hasClickAction()).onFirst().performClick() }

    /**
     * Requiring a parent that shows the number targets that row's 购买 rather than the first one in
     * the list.
     */
    private fun buy(no: String) = compose.onNode(hasText("购买") and hasParent(hasText(no))).performClick()

    /**
     * single throws unless exactly one fragment of the main screen is visible.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.fragments.single { it.isVisible }

    @Test // list, detail, lottery, buy (a wrong pay password refused), the number and crown on the me tab
    fun niceNumberIsBoughtWithThePayPasswordAndShowsOnTheMeTab() {
        // Tab 2 lists the numbers; 100 is topped up so the ¥99 number can be paid for.
        val main = main(2, money = "100")
        compose.waitText("168168")
        compose.click("168168")
        // Popping the detail intent here leaves the lottery's start as the next one queued.
        assertTrue(started().getStringExtra("item")!!.contains("168168"))
        compose.click("靓号抽奖")
        compose.assertStarted(WebViewActivity::class.java)
        buy("168168")
        compose.waitText("¥99")
        // The wrong password is refused, so the test opens the buy sheet again before paying with
        // 123456.
        pay("111111")
        compose.waitToast("支付密码错误")
        buy("168168")
        pay("123456")
        compose.waitToast("购买成功")
        // A bought number leaves the list, so the wait ends once no node shows 168168.
        compose.waitUntil(10_000) { idle(); compose.onAllNodes(hasText("168168")).fetchSemanticsNodes().isEmpty() }
        main.selectedIndexTab(3)
        // The me tab now shows the bought number as the user's ID.
        compose.waitText("ID:168168")
        // The second icon-only clickable on the me tab leads to the nice-number fragment.
        compose.onAllNodes(iconClick)[1].performClick()
        assertTrue(shown(main) is NiceNumberFragment)
    }

    @Test // without a pay password buying (list, detail) sets one first; exchange finds the level's number or none
    fun buyingWithoutAPayPasswordSetsOneAndExchangeFindsTheLevel() {
        // Sets status 1 on the first level-1 number while holding the store's monitor, since the
        // same store serves the server's requests.
        synchronized(store) { store.goodNumbers.first { it["level"] == 1 }["status"] = 1 }
        // pay = false leaves the account without a pay password, so both buying and exchanging
        // lead to SetPayPasswordActivity.
        main(2, pay = false)
        compose.waitText("666666")
        buy("666666")
        compose.assertStarted(SetPayPasswordActivity::class.java)
        compose.click("靓号兑换")
        // Level 9 has no number, so the exchange answers with a toast.
        compose.type("9")
        compose.click("兑换")
        compose.waitToast("没有此靓号等级")
        compose.type("2")
        compose.click("兑换")
        // Level 2 opens the detail of 666666. Launching that intent gives the screen a real
        // activity where 立即兑换 can be clicked.
        val detail = started()
        assertTrue(detail.getStringExtra("item")!!.contains("666666"))
        launch<Activity>(detail)
        compose.click("立即兑换")
        compose.assertStarted(SetPayPasswordActivity::class.java)
    }

    @Test // avatar → edit (the name follows), copy, balance show/hide, scan (a code without p= warns), my QR
    fun meTabHeaderEditsCopiesShowsBalanceAndScans() {
        val main = main(3, money = "100")
        // The logged-in user's info, read for its no and qr.
        val me = getUserInfo()!!
        compose.waitText("ID:" + me.no)
        // imageClick[0], the avatar, starts the editing screen, which is launched here so its
        // field and 保存 can be used.
        compose.onAllNodes(imageClick)[0].performClick()
        launch<Activity>(started())
        compose.type("新昵称")
        compose.click("保存")
        compose.waitToast("修改成功")
        // Back on the me tab, the header shows the new name.
        compose.waitText("新昵称")
        compose.onAllNodes(iconClick)[0].performClick()
        // The first icon puts the user's no on the clipboard as the first clip item.
        assertEquals(me.no, (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        // The balance starts masked; imageClick[3] reveals the 100.00 topped up.
        compose.waitText("****.**")
        compose.onAllNodes(imageClick)[3].performClick()
        compose.waitText("100.00")
        compose.onAllNodes(imageClick)[1].performClick()
        // The scanner never runs. Its intent is popped, and receiveResult hands main a result as
        // if it had returned with that text.
        val scan = started()
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, "https://example.com/other"))
        // A scanned text that is not an app code is answered with a warning toast.
        compose.waitToast("请扫描正确的二维码")
        compose.onAllNodes(imageClick)[1].performClick()
        // Scanning the user's own qr leads to AddFriendActivity.
        shadowOf(main).receiveResult(started(), Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, me.qr))
        assertEquals(AddFriendActivity::class.java.name, started().component!!.className)
        compose.onAllNodes(imageClick)[2].performClick()
        compose.assertStarted(MyQrCodeActivity::class.java)
    }

    @Test // wallet, customer service group, official site, account manager and settings with their entries
    fun meTabServicesAndSettingsEntriesOpenTheirScreens() {
        // While the config has not loaded (here its request fails), the official site opens nothing.
        val config = synchronized(store) { store.routes.put("/api/config") { fail("网络错误") }!! }
        main(3)
        compose.waitText("设置中心")
        compose.click("示例官网")
        idle()
        assertNull(shadowOf(app).peekNextStartedActivity())
        // The test puts the original handler back, then drops main to CREATED and resumes it. It
        // relies on that resume to request the config again, after which 示例官网 opens the site.
        synchronized(store) { store.routes["/api/config"] = config }
        opened.last().moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        // imageClick[4] on the me tab opens the wallet, as does the 我的钱包 row.
        compose.onAllNodes(imageClick)[4].performClick()
        compose.assertStarted(WalletActivity::class.java)
        compose.click("我的钱包")
        compose.assertStarted(WalletActivity::class.java)
        compose.click("官方客服")
        val group = started()
        // Customer service opens a group chat whose chatId is the id of the seeded contact.
        assertEquals(CustomGroupChatActivity::class.java.name to store.seed["contact"].asJsonObject["id"].asString,
            group.component!!.className to group.getStringExtra("chatId"))
        compose.click("示例官网")
        // With the config loaded, the site entry starts an intent whose data is the configured
        // address.
        assertEquals("https://example.com", started().dataString)
        // Each entry opens an intermediate screen, which is launched for real; each of its items
        // must start the listed activity.
        for ((entry, screens) in listOf("设置中心" to listOf("关于我们" to AboutUsActivity::class.java, "投诉反馈" to ComplaintActivity::class.java),
            "账号管理" to listOf("切换账号" to SwitchUserActivity::class.java, "重置登录密码" to ResetPasswordActivity::class.java, "注销账号" to LogoutActivity::class.java))) {
            compose.click(entry)
            launch<Activity>(started())
            for ((item, screen) in screens) {
                compose.click(item)
                compose.assertStarted(screen)
            }
        }
    }

    @Test // the user's qr is drawn; 保存到相册 with the permission writes the picture to the album
    fun myQrCodeShowsTheUsersCodeAndSavesItToTheAlbum() {
        // Logs a fresh account in without opening main.
        TestServer.storeLogin(TestServer.register().second)
        val page = launch<MyQrCodeActivity>(Intent(app, MyQrCodeActivity::class.java))
        compose.waitText("保存到相册")
        val view = page.contentView!!
        // Draws the content view into a bitmap and decodes it as a QR code, so the check covers
        // what is actually drawn.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        assertEquals(getUserInfo()!!.qr, CodeUtils.parseCode(bitmap))
        // READ_MEDIA_IMAGES is granted before the click, so saving can go ahead.
        shadowOf(app).grantPermissions(Permission.READ_MEDIA_IMAGES)
        compose.click("保存到相册")
        // idleFor moves the main looper's clock forward 100 ms per poll, so posts scheduled with a
        // delay also run while waiting for 保存成功.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ShadowToast.getTextOfLatestToast() == "保存成功" }
        // Exactly one row is inserted, and it goes into the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.contentResolver).insertStatements.single().uri)
    }

    @Test // content is required; up to three album images, contact and content reach the server
    fun complaintSendsImagesContactAndContent() {
        TestServer.storeLogin(TestServer.register().second)
        val page = launch<Activity>(Intent(app, ComplaintActivity::class.java))
        // Submitting with nothing entered is refused with a toast.
        compose.click("提交")
        compose.waitToast("请输入投诉内容")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the picker takes no tap in its first 600 ms of uptime
        compose.onAllNodes(imageClick).onFirst().performClick()
        compose.assertStarted(PictureSelectorSupporterActivity::class.java)
        // Four images are offered, but only the first three are expected to reach the server.
        val picked = (1..4).map { LocalMedia.generateLocalMedia("/sdcard/$it.png", "image/png") }
        // Hands the picks straight to the selector's result callback instead of driving the
        // picker's UI.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(picked))
        compose.type("13800138000", "对方发送诈骗信息")
        compose.click("提交")
        compose.waitToast("提交成功")
        // A successful submit closes the complaint screen.
        assertTrue(page.isFinishing)
        // The complaint is stored with imgs as the first three paths, joined by commas in pick
        // order.
        assertEquals(mapOf("contact" to "13800138000", "content" to "对方发送诈骗信息", "imgs" to "/sdcard/1.png,/sdcard/2.png,/sdcard/3.png"),
            store.complaints.last().filterKeys { it in setOf("contact", "content", "imgs") })
    }
}
