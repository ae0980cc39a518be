/*
 * Settings screen with two navigation rows and a logout button. The button only sets showLogOff,
 * which makes LogOffDialog appear. Dismissing clears the flag. Confirming clears it and then ends
 * the session through LogoutUtil. The flag is plain Compose state, so the dialog is closed again
 * after the activity is recreated.
 */
package com.android.chat.ouge.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.ui.chat.dialog.LogOffDialog
import com.android.chat.ouge.ui.complaint.ComplaintActivity
import com.android.chat.ouge.ui.setting.about.AboutUsActivity
import com.android.chat.ouge.ui.setting.about.AboutWeItem
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.DefaultCardView
import com.android.chat.ouge.view.TitleBar

class SettingActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var showLogOff by remember { mutableStateOf(false) }
            // The dialog is shown whenever the flag is true and is removed when it turns false.
            if (showLogOff) {
                // Confirm clears the flag before logging out, so the dialog is not left showing
                // while the session ends.
                LogOffDialog(onDismissRequest = { showLogOff = false }, onConfirm = {
                    showLogOff = false
                    LogoutUtil.logout(this@SettingActivity)
                })
            }
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color(0xFFF8F9FB)) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        TitleBar(text = "设置", finish = { finish() })
                        Column(modifier = Modifier.padding(12.dp)) {
                            DefaultCardView {
                                Column {
                                    AboutWeItem("关于我们") { AboutUsActivity.launch(this@SettingActivity) }
                                    AboutWeItem("投诉反馈") { ComplaintActivity.launch(this@SettingActivity) }
                                }
                            }
                        }
                        // The weighted spacer takes the leftover height, pinning the logout button
                        // to the bottom.
                        Spacer(modifier = Modifier.weight(1f))
                        CommonButton(Modifier.fillMaxWidth().padding(22.dp), "退出登录") { showLogOff = true }
                    }
                }
            }
        }
    }
}
