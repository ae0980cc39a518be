/*
 * Routes startup and hosts the home tabs: without a stored login flag it hands off to the password
 * login screen and finishes, otherwise it inflates a layout with a fragment container and a
 * Compose bottom bar. Tab selection lives in MainViewModel's selectIndex; a bar tap writes it, the
 * observer swaps fragments, and the bar recomposes its highlight from the same value. Unread
 * counts arrive as EventBus events and feed the message badge, an IM token from the ViewModel
 * triggers the chat SDK login, and version-check state drives two chained dialogs.
 */
package com.android.chat.ouge.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.android.chat.ouge.R
import com.android.chat.ouge.eventbean.EventUnreadCountBean
import com.android.chat.ouge.ext.getMmkvBooleanValue
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ui.login.LoginByPasswordActivity
import com.android.chat.ouge.ui.main.contact.ContactFragment
import com.android.chat.ouge.ui.main.msg.MsgFragment
import com.android.chat.ouge.ui.main.nicenumber.NiceNumberFragment
import com.android.chat.ouge.ui.main.profile.MyFragment
import com.android.chat.ouge.ui.update.VersionCheckCancelAction
import com.android.chat.ouge.ui.update.VersionCheckConfirmAction
import com.android.chat.ouge.ui.update.VersionCheckDialog
import com.android.chat.ouge.ui.update.VersionUpgradeDialog
import com.android.chat.ouge.ui.update.VersionUpgradeDialogViewModel
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Launcher: the login screen when no login is stored, else the four tabs. */
class MainActivity : AppCompatActivity() {

    /**
     * Starts the activity with no extras or flags; onCreate decides between the login screen and
     * the tabs.
     */
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes and keeps the
     * selected tab and the dialog flags.
     */
    val viewModel: MainViewModel by viewModels()
    /**
     * Handed to VersionUpgradeDialog, so the upgrade state belongs to the activity rather than to
     * the composable.
     */
    private val upgradeViewModel: VersionUpgradeDialogViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs before setContentView and EventBus registration, so a logged-out launch
        // never builds the UI or subscribes; the early return keeps the rest of onCreate from
        // running on a finishing activity.
        if (!getMmkvBooleanValue("login")) {
            LoginByPasswordActivity.launch(this)
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // Registration lets onEvent receive EventUnreadCountBean events while the activity exists.
        EventBus.getDefault().register(this)
        // If selectIndex already holds a value, LiveData delivers it once the activity is started,
        // so a tab appears without a direct showTab call, and every later index change swaps
        // fragments.
        viewModel.selectIndex.observe(this) { showTab(it) }
        // Each new token value leads to imLogin, which skips the login when the SDK is already
        // signed in as the stored user.
        viewModel.refreshTokenStatus.observe(this) { imLogin(it) }
        findViewById<ComposeView>(R.id.main_bottom_bar).setContent {
            MaterialTheme { BottomBar() }
        }
        // These four requests fire on every creation of the activity, including after a
        // configuration change.
        viewModel.getUserInfo()
        viewModel.getIMToken()
        viewModel.getVersion()
        viewModel.getMyGroupList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Public entry for selecting a tab; the index flows through selectIndex both to showTab and to
     * the bar highlight.
     */
    fun selectedIndexTab(index: Int) {
        viewModel.setSelectIndex(index)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the count reaches the ViewModel
     * from the main thread whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUnreadCountBean) {
        viewModel.setMsgCount(event.totalUnreadCount)
    }

    /**
     * The when is exhaustive over the enum, so adding a section fails to compile until it is
     * mapped to a fragment here.
     */
    private fun newTab(section: HomeSections): Fragment = when (section) {
        HomeSections.MSG -> MsgFragment.newInstance()
        HomeSections.COMMUNITY -> ContactFragment.newInstance()
        HomeSections.NICENUMBE -> NiceNumberFragment.newInstance()
        HomeSections.PROFILE -> MyFragment.newInstance()
    }

    /** Shows the selected tab (created on first use); the others are hidden and paused. */
    private fun showTab(index: Int) {
        // Fragments are looked up by the section name used as tag, so tabs added earlier,
        // including ones the fragment manager restored after recreation, are reused instead of
        // added twice.
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        viewModel.bottomList.forEachIndexed { i, section ->
            var fragment = fm.findFragmentByTag(section.name)
            // Only the selected tab is created on demand; unselected tabs that were never opened
            // are skipped.
            if (i == index) {
                if (fragment == null) {
                    fragment = newTab(section)
                    transaction.add(R.id.main_container, fragment, section.name)
                }
                // Capping at RESUMED lets the shown tab resume, while hidden tabs are held at
                // STARTED, so their onPause runs when hidden and onResume runs again when
                // reselected.
                transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else if (fragment != null) {
                transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        // commitNow applies the transaction at once, so a quick second selection finds the
        // fragment just added by its tag rather than adding another.
        transaction.commitNow()
    }

    private fun imLogin(userSig: String) {
        // Without a stored user id there is nothing to log in with, so the token is ignored.
        val userId = getUserInfo()?.id?.toString() ?: return
        // Skips the login when the chat SDK already has this user, for example when the token is
        // delivered again during a session.
        if (V2TIMManager.getInstance().loginUser == userId) return
        TUILogin.login(this, 0, userId, userSig, object : TUICallback() {
            override fun onSuccess() {}

            override fun onError(errorCode: Int, errorMessage: String?) {
                // Failures only show the SDK's message; nothing retries.
                Toaster.show(errorMessage)
            }
        })
    }

    @Composable
    private fun BottomBar() {
        // Defaults apply until the LiveData emits: tab 0 highlighted and no badge.
        val selectIndex by viewModel.selectIndex.observeAsState(0)
        val msgCount by viewModel.msgCount.observeAsState(0L)
        NavigationBar(containerColor = Color.White) {
            viewModel.bottomList.forEachIndexed { index, section ->
                NavigationBarItem(
                    selected = index == selectIndex,
                    onClick = { selectedIndexTab(index) },
                    icon = {
                        BadgedBox(badge = {
                            if (section == HomeSections.MSG && msgCount > 0) {
                                // Counts above 99 are capped in the label: 150 shows as 99+, 42 as
                                // 42; a count of zero hides the badge through the check above.
                                Badge { Text(if (msgCount > 99) "99+" else msgCount.toString()) }
                            }
                        }) { Icon(section.icon, contentDescription = section.title) }
                    },
                    label = { Text(section.title) }
                )
            }
        }
        val showApkVersion by viewModel.isShowApkVersion.observeAsState(false)
        val showUpgrade by viewModel.isShowVersionUpgradeDialog.observeAsState(false)
        val apk by viewModel.apkMsgResultBean.observeAsState()
        // Copied to a local because a delegated property cannot be smart-cast, so the null check
        // below would not make apk non-null.
        val bean = apk
        if (showApkVersion && bean != null) {
            // Shown only while the flag is set and a version bean has arrived; dismissing and
            // cancelling both clear the flag.
            VersionCheckDialog(
                bean,
                onDismissRequest = { viewModel.setIsShowApkVersion(false) },
                onCancel = VersionCheckCancelAction { viewModel.setIsShowApkVersion(false) },
                onConfirm = VersionCheckConfirmAction(this) {
                    // Confirm clears the check-dialog flag before raising the upgrade flag, so the
                    // two dialogs are not shown together.
                    viewModel.setIsShowApkVersion(false)
                    viewModel.setIsShowVersionUpgradeDialog(true)
                }
            )
        }
        // The upgrade dialog closes on either outcome; its progress state lives in
        // upgradeViewModel.
        if (showUpgrade) {
            VersionUpgradeDialog(
                url = apk?.url ?: "",
                onSuccess = { viewModel.setIsShowVersionUpgradeDialog(false) },
                onFailed = { viewModel.setIsShowVersionUpgradeDialog(false) },
                viewModel = upgradeViewModel
            )
        }
    }
}
