/*
 * Shows a full-screen Compose list of saved accounts, where the user can switch to another
 * account, delete one after a confirmation dialog, or add a new one. onCreate asks
 * SwitchUserViewModel to load the accounts, and the UI observes its list LiveData as state. Each
 * row's trailing lambda stores the chosen bean in the view model's currentAccount and raises its
 * dialog flag. The dialog's delete action then reads that stored account back.
 */
package com.android.chat.ouge.ui.setting.switchuser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.android.chat.ouge.database.SwitchUserManager
import com.android.chat.ouge.database.bean.SwitchUserBean
import com.android.chat.ouge.ui.setting.LogoutUtil
import com.android.chat.ouge.view.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class SwitchUserActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras, because everything shown
         * comes from the view model.
         */
        fun launch(context: Context) {
            val starter = Intent(context, SwitchUserActivity::class.java)
            context.startActivity(starter)
        }
    }

    private val viewmodel by viewModels<SwitchUserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, which is why the Surface and Column add their
        // own bar paddings and the status bar is set transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Starts loading before composition; until the LiveData emits, observeAsState yields the
        // empty ArrayList, so only the add-account item appears.
        viewmodel.getListData()
        setContent {
            val list by viewmodel.list.observeAsState(initial = ArrayList())
            val showSwitchAccountDeleteDialog = viewmodel.showSwitchAccountDeleteDialog
            val currentAccount = viewmodel.currentAccount
            if (showSwitchAccountDeleteDialog) {
                SwitchAccountDeleteDialog(onDismiss = {
                    viewmodel.showSwitchAccountDeleteDialog = false
                }, onDelete = {
                    viewmodel.showSwitchAccountDeleteDialog = false
                    currentAccount?.let {
                        // A logged-in account is not removed from storage here; confirming on it
                        // logs out instead.
                        if (it.isLogin) {
                            //退出当前登录
                            LogoutUtil.logout(this@SwitchUserActivity)
                        } else {
                            //删除该账号
                            SwitchUserManager.delete(it)
                            // Reloads so the list state drops the deleted row; without it the
                            // removed account would stay visible.
                            viewmodel.getListData()
                        }
                    }
                })
            }

            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    color = Color.White
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                    ) {
                        TitleBar("切换账号", finish = { finish() })
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                horizontal = 12.dp,
                                vertical = 8.dp
                            ),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Rows are built by index from the observed list snapshot, so a reload
                            // replaces them all.
                            items(list.size) {
                                val bean = list[it]
                                SwitchAccountItem(bean.userHead,
                                    bean.userName,
                                    bean.isLogin,
                                    onClick = {
                                        //登录
                                        if (!bean.isLogin) {
                                            // Only accounts that are not logged in switch, using
                                            // their stored userId and token; tapping the current
                                            // account does nothing.
                                            SwitchUserManager.switchAccount(
                                                bean.userId,
                                                bean.token
                                            )
                                        }
                                    }) {
                                    // Both values are set here, and the dialog reads
                                    // currentAccount when delete is confirmed, so it targets this
                                    // row.
                                    viewmodel.currentAccount = bean
                                    viewmodel.showSwitchAccountDeleteDialog = true
                                }
                            }
                            // Always placed after every account row; adding an account goes
                            // through the same logout call used for deleting the logged-in
                            // account.
                            item {
                                //添加账号
                                SwitchAccountAddItem(onClick = {
                                    LogoutUtil.logout(this@SwitchUserActivity)
                                })
                            }
                        }
                    }
                }
            }

        }
    }
}
