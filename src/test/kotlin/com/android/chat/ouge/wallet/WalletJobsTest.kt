/*
 * Runs the wallet screens against the test server: balance display, top-up, withdrawal to a bank
 * card, setting and changing the pay password, bills, and adding and deleting bank cards. login
 * registers an account and prepares it on the server, with a pay password, a bound card or a paid
 * top-up, before storing the login. me reads that user's record from the store, so tests can check
 * or change balances and passwords directly. Screens started by another screen are launched with
 * open. Text fields are addressed by index, and pay taps digits on the keypad.
 */
package com.android.chat.ouge.wallet

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.android.chat.ouge.R
import com.android.chat.ouge.ServerTest
import com.android.chat.ouge.TestServer
import com.android.chat.ouge.eventbean.EventWithdrawSuccessBean
import com.android.chat.ouge.ui.chat.chat.CustomGroupChatActivity
import com.android.chat.ouge.ui.setting.AccountManagerActivity
import com.android.chat.ouge.ui.wallet.WalletActivity
import com.android.chat.ouge.ui.wallet.bankcard.BankCardListActivity
import com.android.chat.ouge.ui.wallet.bill.BillActivity
import com.android.chat.ouge.ui.wallet.topup.TopUpActivity
import com.android.chat.ouge.ui.wallet.withdraw.WithdrawActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class WalletJobsTest : ServerTest() {
    /**
     * Set by login; topUp uses token, so login must run first.
     */
    private lateinit var account: String
    private lateinit var token: String
    /**
     * Matches nodes with the Button role, used where a title and a button share a text such as 充值
     * or 提现.
     */
    private val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    private fun login(money: String? = null, pay: Boolean = true, card: Boolean = false) {
        val (a, t) = TestServer.register()
        account = a
        token = t
        if (pay) TestServer.post("/api/wallet/setPayPassword", t, "password" to "123456")
        // Binding sends the pay password, so card = true also needs pay = true.
        if (card) TestServer.post("/api/wallet/bankCard/four/bind2", t, "bank" to "中国工商银行", "number" to "6222020200112233445",
            "realName" to "张三", "idCard" to "110101199001011234", "phone" to "13800138000", "payPassword" to "123456")
        // The top-up is settled before storeLogin, so the first screen already sees the balance.
        money?.let { topUp(it) }
        TestServer.storeLogin(t)
    }

    private fun topUp(money: String) =
        TestServer.server.markPaid(TestServer.post("/api/wallet/recharge", token, "money" to money)["data"].asJsonObject["orderId"].asString)
    /**
     * The server's record for this test's account; first throws if there is none.
     */
    private fun me() = TestServer.server.store.users.values.first { it.loginName == account }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun waitFor(f: () -> Boolean) = compose.waitUntil(10_000) { idle(); f() }
    private fun waitText(text: String) = waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Clicks the first clickable node with the text, then idles so the click's effects have run.
     */
    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick().also { idle() }
    /**
     * i counts editable nodes in tree order. The field is cleared first, so typing replaces any
     * earlier value.
     */
    private fun type(i: Int, text: String) = compose.onAllNodes(hasSetTextAction())[i].run { performTextClearance(); performTextInput(text) }
    private fun waitToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Taps 1 to 6 on the keypad, the password that login sets.
     */
    private fun pay() = "123456".forEach { click(it.toString()) }
    /**
     * nextStartedActivity removes the intent, so each open uses up one start.
     */
    private fun <A : Activity> open(from: Activity, act: (A) -> Unit = {}) =
        ActivityScenario.launch<A>(shadowOf(from).nextStartedActivity).onActivity(act)

    @Test // balance (money + frozen), show/hide, refresh after a withdrawal event, customer service group
    fun walletShowsHidesRefreshesAndOpensCustomerService() {
        login(money = "88")
        lateinit var wallet: WalletActivity
        ActivityScenario.launch(WalletActivity::class.java).onActivity { wallet = it }
        waitText("88.00")
        // onNode requires this to be the only clickable node with an empty description. The first
        // tap masks the balance and the second shows it again.
        compose.onNode(hasClickAction() and hasContentDescriptionExactly("")).performClick()
        waitText("****.**")
        compose.onNode(hasClickAction() and hasContentDescriptionExactly("")).performClick()
        // 12.00 frozen on the server plus a withdrawal event makes the wallet reload. It shows
        // money plus frozen: 88.00 + 12.00 = 100.00.
        me().freeze = BigDecimal("12.00")
        EventBus.getDefault().post(EventWithdrawSuccessBean())
        waitText("100.00")
        click("官方客服")
        waitFor { shadowOf(wallet).peekNextStartedActivity() != null }
        assertEquals(CustomGroupChatActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)
    }

    @Test // the billing stand-in leaves the order unpaid; the test marks it paid; a bad amount is refused
    fun topUpStaysUnpaidUntilMarkedPaid() {
        login()
        ActivityScenario.launch(TopUpActivity::class.java)
        type(0, "abc")
        compose.onNode(hasText("充值") and button).performClick()
        // A non-numeric amount is refused with a toast.
        waitToast("请输入正确的金额")
        type(0, "100")
        compose.onNode(hasText("充值") and button).performClick()
        waitText("状态：未支付")
        // The order is created unpaid and the balance is still 0.00.
        assertEquals(BigDecimal("0.00"), me().money)
        // Marks the newest order paid; the app sees this only after 查询支付状态.
        TestServer.server.markPaid(TestServer.server.store.orders.keys.last())
        click("查询支付状态")
        waitText("状态：已支付")
        assertEquals(BigDecimal("100.00"), me().money)
    }

    @Test // card, bank city picker, over-balance refused, pay password, balance down, wallet refreshed
    fun withdrawToACardLowersTheBalance() {
        login(money = "100", card = true)
        lateinit var wallet: WalletActivity
        lateinit var w: WithdrawActivity
        val ws = ActivityScenario.launch(WalletActivity::class.java).onActivity { wallet = it }
        waitText("100.00")
        click("提现")
        val scenario = open<WithdrawActivity>(wallet) { w = it }
        waitText("中国工商银行")
        click("中国工商银行")
        // The bank row opens a dialog fragment tagged bankOfDeposit. Its views are clicked
        // directly, which runs at once, so the toast can be read without waiting.
        val dialog = (w.supportFragmentManager.findFragmentByTag("bankOfDeposit") as DialogFragment).requireDialog()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择银行卡开户城市", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.etCity).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The city picker asks three times, and the first item is chosen each time.
        repeat(3) { shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(0) }
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The card row then shows the number followed by the chosen city.
        waitText("6222020200112233445 北京市")
        type(0, "500")
        compose.onNode(hasText("提现") and button).performClick()
        pay()
        // 500 exceeds the balance of 100, so it is refused after the pay password is entered.
        waitToast("余额不足")
        type(0, "30")
        compose.onNode(hasText("提现") and button).performClick()
        pay()
        waitToast("提现成功")
        // Withdrawing 30 leaves 100.00 − 30 = 70.00 on the server.
        assertEquals(BigDecimal("70.00"), me().money)
        scenario.close()
        // The withdraw screen is closed and the wallet resumed, after which it shows the lowered
        // balance.
        ws.moveToState(Lifecycle.State.RESUMED)
        waitText("70.00")
    }

    @Test // set from account management (differing passwords refused), change by old password and by a long answer
    fun payPasswordIsSetThenChangedByOldPasswordAndByAnswer() {
        login(pay = false)
        lateinit var manager: Activity
        ActivityScenario.launch(AccountManagerActivity::class.java).onActivity { manager = it }
        // With no pay password, 支付密码 starts the set screen.
        click("支付密码")
        val set = open<Activity>(manager)
        type(0, "123456")
        type(1, "654321")
        click("确认")
        // Differing entries are refused with a toast.
        waitToast("两次支付密码输入不一致")
        type(1, "123456")
        click("确认")
        waitToast("设置成功")
        assertEquals("123456", me().payPassword)
        set.close()
        // Now that a password exists, the same entry starts the change screen, captured as modify.
        click("支付密码")
        lateinit var modify: Activity
        val byOld = open<Activity>(manager) { modify = it }
        type(0, "111111"); type(1, "222222"); type(2, "222222")
        click("确认")
        // A wrong old password is refused; with the right one, the password becomes 222222.
        waitToast("原支付密码错误")
        type(0, "123456")
        click("确认")
        waitToast("修改成功")
        assertEquals("222222", me().payPassword)
        byOld.close()
        click("支付密码")
        val again = open<Activity>(manager) { modify = it }
        // From the change screen, the answer route starts another screen, which is launched from
        // modify.
        click("使用密保答案找回")
        val byAnswer = open<Activity>(modify)
        again.close()
        // That screen shows the first seeded security question.
        waitText(TestServer.server.store.seed["securityQuestions"].asJsonArray[0].asJsonObject["question"].asString)
        // The answer is set on the server, so the typed one matches it.
        me().answer = "我母亲的名字是张小花"
        type(0, "我母亲的名字是张小花"); type(1, "333333"); type(2, "333333")
        click("确认")
        // Waits on the server record rather than on a toast.
        waitFor { me().payPassword == "333333" }
        byAnswer.close()
    }

    @Test // the wallet's records
    fun billListsTheWalletRecords() {
        login(money = "100")
        ActivityScenario.launch(BillActivity::class.java)
        // The top-up appears as a +100.00 record, with the balance after it.
        waitText("+100.00")
        waitText("余额 100.00")
    }

    @Test // add a card (bank picked, phone over 11 digits refused, pay password), list it, delete it (pad's delete key)
    fun bankCardIsAddedListedAndDeleted() {
        login()
        lateinit var list: Activity
        lateinit var add: Activity
        val ls = ActivityScenario.launch(BankCardListActivity::class.java).onActivity { list = it }
        waitText("还未添加银行卡")
        compose.onNode(hasText("添加银行卡") and button).performClick()
        val adding = open<Activity>(list) { add = it }
        // The phone has 12 digits, so confirming is refused until it is replaced by 11 digits.
        type(0, "张三"); type(1, "110101199001011234"); type(2, "6222020200112233445"); type(3, "138001380001")
        click("请选择所属银行")
        // Picks the bank on the screen the add screen starts, then closes that screen.
        val select = open<Activity>(add)
        waitText("中国工商银行")
        click("中国工商银行")
        select.close()
        click("确认添加")
        waitToast("请输入银行预留手机号")
        type(3, "13800138000")
        click("确认添加")
        pay()
        waitToast("添加成功")
        adding.close()
        // Resuming the list after the add screen closes shows the new card.
        ls.moveToState(Lifecycle.State.RESUMED)
        waitText("6222020200112233445")
        click("6222020200112233445")
        click("确认")
        // On the pay pad a 9 is typed and erased with 删除, so the six digits that follow form
        // 123456.
        click("9"); click("删除")
        pay()
        waitText("还未添加银行卡")
        // The server holds no cards for the user any more.
        assertEquals(0, me().cards.size)
    }
}
