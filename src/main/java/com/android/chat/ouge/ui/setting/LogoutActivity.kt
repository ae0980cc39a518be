/*
 * Account-cancellation screen. It shows three warning sections, an agreement tick and a confirm
 * button. The tick lives only in Compose state. Confirming without it shows a toast. With it, the
 * screen posts a cancellation request and, on success, shows the server's message and ends the
 * session through LogoutUtil. The request's Disposable is kept in a field so onDestroy can dispose
 * it. The agreement link opens the article page with type "7".
 */
package com.android.chat.ouge.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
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
import com.android.chat.ouge.ui.privacy.PrivacyActivity
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import rxhttp.wrapper.param.RxHttp

/** Account cancellation: warnings, agreement tick, then the account is closed and logged out. */
class LogoutActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, LogoutActivity::class.java))
        }
    }

    /**
     * Holds the most recent cancellation request for disposal in onDestroy.
     */
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Plain remember, not saveable, so the tick resets to unchecked whenever the activity
            // is recreated.
            var check by remember { mutableStateOf(false) }
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        TitleBar(text = "注销账号", finish = { finish() })
                        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                            LogoutPageContent("1.账号注销后无法恢复", "注销后将无法登录、使用该账号，账号内的好友、群聊及聊天记录将被清除。")
                            LogoutPageContent("2.钱包资产", "请确认钱包内无余额及未完成的交易，注销后资产将无法找回。")
                            LogoutPageContent("3.靓号", "账号绑定的靓号将一并失效。")
                            // Passes the current tick, a setter that updates it, and the action
                            // that opens the agreement article.
                            LogoutAgreement(check, { check = it }) { PrivacyActivity.launch(this@LogoutActivity, "7") }
                        }
                        // The weighted spacer takes the leftover height, pinning the confirm
                        // button to the bottom.
                        Spacer(modifier = Modifier.weight(1f))
                        CommonButton(Modifier.fillMaxWidth().padding(22.dp), "确认注销") {
                            // The tick is read at tap time, so the request is sent only when it is
                            // currently set.
                            if (!check) Toaster.show("请阅读并同意账号注销协议") else cancelAccount()
                        }
                    }
                }
            }
        }
    }

    private fun cancelAccount() {
        // The response body is read as a String and observed on the main thread, so the toast and
        // logout run on the UI thread.
        request = RxHttp.postForm("/api/user/cancel")
            .toObservableResponse(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toaster.show(it)
                LogoutUtil.logout(this)
            }, { Toaster.show(it.message) })
    }

    override fun onDestroy() {
        // Disposing before super drops any pending callback, so it cannot toast or log out after
        // the page is gone.
        request?.dispose()
        super.onDestroy()
    }
}
