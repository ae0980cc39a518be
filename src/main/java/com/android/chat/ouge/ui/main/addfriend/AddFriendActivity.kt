/*
 * Shows one user's profile card with either a message button or an application form. The user id
 * and the source code come from the launch intent; the user is fetched in onCreate and the card
 * renders once userInfo arrives. The typed reason is kept in AddFriendViewModel, which posts it
 * with the source when the user applies, and a successful application sets applySuccess, which
 * finishes the activity.
 */
package com.android.chat.ouge.ui.main.addfriend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar

/** A user's card: send a friend application, or open the chat when already friends. */
class AddFriendActivity : AppCompatActivity() {

    companion object {
        /**
         * source is meant to be one of the AddFriendViewModel SOUCREW constants; it is sent
         * unchanged with the application.
         */
        fun launch(context: Context, userId: String, source: Int) {
            context.startActivity(
                Intent(context, AddFriendActivity::class.java)
                    .putExtra("userId", userId).putExtra("source", source)
            )
        }
    }

    private val viewModel: AddFriendViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = intent.getStringExtra("userId") ?: ""
        // A launch without a source counts as coming from search.
        val source = intent.getIntExtra("source", AddFriendViewModel.SOUCREW_SEARCH)
        // Fetched on every onCreate, including after recreation; the card stays empty until the
        // response sets userInfo.
        viewModel.getUserInfo(userId)
        // applySuccess starts false, so observing alone does not close the page; only a successful
        // apply sets it true.
        viewModel.applySuccess.observe(this) { if (it) finish() }
        setContent {
            val user by viewModel.userInfo.observeAsState()
            // The reason text lives in the ViewModel, so it survives configuration changes along
            // with the fetched user.
            val reason by viewModel.reason.observeAsState("")
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    // The title bar is drawn before the null check, so it stays visible while the
                    // user is loading or if the fetch fails.
                    TitleBar(text = "添加好友", finish = { finish() })
                    // Returning from the Column lambda leaves only the title bar until userInfo is
                    // non-null.
                    val info = user ?: return@Column
                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        AsyncImage(
                            model = info.head, contentDescription = "",
                            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(50)),
                            contentScale = ContentScale.Crop
                        )
                        SpacerWidth(12.dp)
                        Column {
                            Text(text = info.username ?: "", fontSize = 17.sp)
                            // A missing number renders as the bare ID: prefix.
                            Text(text = "ID:" + (info.no ?: ""), color = Color(0xFF7C7C7C), fontSize = 13.sp)
                        }
                    }
                    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                        // Only isFriend equal to 2 counts as already friends; every other value,
                        // null included, shows the application form.
                        if (info.isFriend == 2) {
                            CommonButton(modifier = Modifier.fillMaxWidth(), text = "发消息") {
                                // Opens the one-to-one chat with the user's id and display name;
                                // this page stays open underneath.
                                TuiManagerUtil.startC2C(this@AddFriendActivity, info.id.toString(), info.username ?: "")
                            }
                        } else {
                            MyTextFiled(
                                value = reason,
                                onChangeValue = { viewModel.setReason(it) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                                    .padding(12.dp),
                                placeholder = { Text(text = "填写验证信息", color = Color(0xFFA3A3A3)) }
                            )
                            SpacerHeight(24.dp)
                            CommonButton(modifier = Modifier.fillMaxWidth(), text = "添加到通讯录") {
                                // The reason is read from the ViewModel at send time rather than
                                // passed here, so it is whatever the field last held.
                                viewModel.applyFriend(info.id.toString(), source)
                            }
                        }
                    }
                }
            }
        }
    }
}
