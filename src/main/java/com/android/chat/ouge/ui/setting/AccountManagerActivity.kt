/*
 * Account menu with four rows inside one card. Each row launches another activity and keeps no
 * state of its own. Only the pay-password row decides at tap time: it reads the cached user info
 * and opens the modify screen when a pay password exists, otherwise the set screen.
 */
package com.android.chat.ouge.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ui.setting.about.AboutWeItem
import com.android.chat.ouge.ui.setting.password.ModifyPayPasswordActivity
import com.android.chat.ouge.ui.setting.password.SetPayPasswordActivity
import com.android.chat.ouge.ui.setting.switchuser.SwitchUserActivity
import com.android.chat.ouge.view.DefaultCardView
import com.android.chat.ouge.view.TitleBar

class AccountManagerActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AccountManagerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inside the nested Column lambdas `this` is the layout scope, so the activity is captured
        // once as context for the click handlers.
        val context = this
        setContent {
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color(0xFFF8F9FB)) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        TitleBar(text = "账号管理", finish = { finish() })
                        Column(modifier = Modifier.padding(12.dp)) {
                            DefaultCardView {
                                Column {
                                    AboutWeItem("切换账号") { SwitchUserActivity.launch(context) }
                                    AboutWeItem("重置登录密码") { ResetPasswordActivity.launch(context) }
                                    AboutWeItem("支付密码") {
                                        // The check runs on each tap, so it reflects the current
                                        // cached user. `== true` sends null user info or a null
                                        // flag to the set-password screen.
                                        if (getUserInfo()?.hasPayPassword == true) {
                                            // REMEMBER_TYPE is the mode passed to the modify
                                            // screen when the user already has a pay password.
                                            ModifyPayPasswordActivity.launch(context, ModifyPayPasswordActivity.REMEMBER_TYPE)
                                        } else {
                                            SetPayPasswordActivity.launch(context)
                                        }
                                    }
                                    AboutWeItem("注销账号") { LogoutActivity.launch(context) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
