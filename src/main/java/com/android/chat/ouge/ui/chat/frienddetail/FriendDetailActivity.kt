/*
 * The profile screen for one user, chosen by the userId extra that launch writes. onCreate asks
 * the view model to load the user. The Compose UI then observes the userInfo and isBlack LiveData
 * and redraws as they change. Black-list and delete actions first show confirmation dialogs kept
 * in remembered flags. Confirming changes the black list through the view model, or posts a delete
 * request that closes the screen on success.
 */
package com.android.chat.ouge.ui.chat.frienddetail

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.ui.chat.dialog.BlackFriendDialog
import com.android.chat.ouge.ui.chat.dialog.RemoveFriendDialog
import com.android.chat.ouge.ui.newfriends.NewFriendsMsgAgreedViewModel
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.DefaultCardView
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** A user's profile: send a message, black list on/off and delete the friend. */
class FriendDetailActivity : AppCompatActivity() {
    /**
     * Scoped to this activity. It supplies the user load, the black-list state and the black-list
     * add and remove calls used below.
     */
    private val viewModel: NewFriendsMsgAgreedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which is still passed to the load and to every
        // action.
        val userId = intent.getStringExtra("userId") ?: ""
        // Called on each onCreate, so a recreated activity asks for the user again.
        viewModel.getUserInfo(userId)
        setContent {
            // Null until the load delivers; every field below falls back to an empty string.
            val user by viewModel.userInfo.observeAsState()
            // Starts as false until the view model posts a value.
            val isBlack by viewModel.isBlack.observeAsState(false)
            // These flags use remember, not rememberSaveable, so an open dialog is gone after the
            // activity is recreated.
            var showBlack by remember { mutableStateOf(false) }
            var showRemove by remember { mutableStateOf(false) }
            // A non-empty remark wins over the username. For example, remark "" with username Li
            // shows Li, and remark Boss shows Boss.
            val name = user?.remark?.takeIf { it.isNotEmpty() } ?: user?.username ?: ""
            // Only the value 2 counts as a friend. Any other value, or no data yet, hides the
            // black-list switch and the delete button.
            val isFriend = user?.isFriend == 2
            Column(Modifier.fillMaxSize().background(Color(0xFFF5F5F5)).statusBarsPadding()) {
                TitleBar(text = "详细资料", finish = { finish() })
                Column(Modifier.padding(16.dp)) {
                    DefaultCardView {
                        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            AsyncImage(
                                user?.head, name, Modifier.size(60.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFEEEEEE)),
                                contentScale = ContentScale.Crop
                            )
                            SpacerWidth(12.dp)
                            Column {
                                Text(name, color = Color(0xFF2F2F2F), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                SpacerHeight(6.dp)
                                Text("号码：${user?.no ?: ""}", color = Color(0xFF999999), fontSize = 14.sp)
                            }
                        }
                    }
                    if (isFriend) {
                        SpacerHeight(12.dp)
                        DefaultCardView {
                            Row(Modifier.padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text("加入黑名单", Modifier.weight(1f), color = Color(0xFF2F2F2F), fontSize = 16.sp)
                                // Switching on only opens the confirmation; the switch keeps
                                // showing isBlack until the view model changes it. Switching off
                                // calls removeBlack at once, with no prompt.
                                Switch(isBlack, { if (it) showBlack = true else viewModel.removeBlack(userId) })
                            }
                        }
                    }
                    SpacerHeight(30.dp)
                    // Shown whether or not the user is a friend. The displayed name, remark or
                    // username, is passed on to the chat.
                    CommonButton(Modifier.fillMaxWidth(), "发消息") { TuiManagerUtil.startC2C(this@FriendDetailActivity, userId, name) }
                    if (isFriend) {
                        SpacerHeight(16.dp)
                        CommonButton(Modifier.fillMaxWidth(), "删除好友", Color(0xFFFE3E3D)) { showRemove = true }
                    }
                }
            }
            // The first lambda only closes the dialog. Confirming closes it and then asks the view
            // model to black-list the user.
            if (showBlack) BlackFriendDialog({ showBlack = false }, {
                showBlack = false
                viewModel.addBlack(userId)
            })
            // Confirming closes the dialog before the delete request starts, so a failure leaves
            // the screen open with only a toast.
            if (showRemove) RemoveFriendDialog({ showRemove = false }, {
                showRemove = false
                deleteFriend(userId)
            })
        }
    }

    private fun deleteFriend(userId: String) {
        // The response body is ignored. Success shows a toast and finishes the activity; failure
        // shows the error message and stays.
        RxHttp.postForm("/api/friend/delete").add("userId", userId).toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show("删除成功")
                finish()
            }, { Toaster.show(it.message) })
            .subscribe()
    }

    companion object {
        fun launch(context: Context, userId: String) {
            // The extra key must match the one read in onCreate.
            context.startActivity(Intent(context, FriendDetailActivity::class.java).putExtra("userId", userId))
        }
    }
}
