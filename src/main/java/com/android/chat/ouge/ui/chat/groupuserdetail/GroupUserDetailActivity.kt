/*
 * Shows one group member's profile and offers the next step toward a chat. onCreate fires a single
 * request keyed by the group and user ids from the intent and stores the answer in a Compose state
 * field. Until that field is filled, only the title bar shows. Then the content recomposes with
 * avatar, name, number and role. isFriend picks the button: friends open a one-to-one chat through
 * TuiManagerUtil, anyone else opens AddFriendActivity.
 */
package com.android.chat.ouge.ui.chat.groupuserdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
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
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.ui.main.addfriend.AddFriendActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendViewModel
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** A group member as the server gives it; isFriend 2 = friend. */
data class GroupUserDetailBean(
    val userId: Int? = null,
    val head: String? = null,
    val username: String? = null,
    val no: String? = null,
    val rank: Int? = null,
    val isFriend: Int? = null
)

/** A member's profile: send a message to a friend, or add a stranger as a friend. */
class GroupUserDetailActivity : AppCompatActivity() {
    /**
     * Compose state, so assigning the response inside the network callback recomposes the content.
     * null means not loaded yet or failed.
     */
    private var user by mutableStateOf<GroupUserDetailBean?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are sent as read. The request runs once per onCreate, so a configuration
        // change sends it again.
        RxHttp.get("/api/group/user/info").add("groupId", intent.getStringExtra("groupId"))
            .add("userId", intent.getStringExtra("userId")).toObservableResponse<GroupUserDetailBean>()
            .handleNetworkErrors({ user = it }, { Toaster.show(it.message) }).subscribe()
        setContent {
            Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
                TitleBar(text = "详细资料", finish = { finish() })
                // Returning from the Column lambda leaves only the title bar on screen until user
                // is set, including after a failed request.
                val info = user ?: return@Column
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        info.head, "", Modifier.size(56.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEEEEE)),
                        contentScale = ContentScale.Crop
                    )
                    SpacerWidth(12.dp)
                    Column {
                        Text(info.username ?: "", color = Color(0xFF2F2F2F), fontSize = 17.sp)
                        Text("ID:" + (info.no ?: ""), color = Color(0xFF7C7C7C), fontSize = 13.sp)
                        // A null rank counts as 3 and shows no role. Rank 1 shows the owner label,
                        // and any other value below 3 shows the administrator label.
                        if ((info.rank ?: 3) < 3) Text(if (info.rank == 1) "群主" else "管理员", color = Color(0xFF5027A9), fontSize = 12.sp)
                    }
                }
                SpacerHeight(24.dp)
                val userId = info.userId.toString()
                // Only isFriend 2 counts as a friend; null or any other value gets the add-friend
                // button.
                if (info.isFriend == 2) {
                    CommonButton(Modifier.fillMaxWidth().padding(horizontal = 16.dp), "发消息") {
                        TuiManagerUtil.startC2C(this@GroupUserDetailActivity, userId, info.username ?: "")
                    }
                } else {
                    CommonButton(Modifier.fillMaxWidth().padding(horizontal = 16.dp), "添加好友") {
                        AddFriendActivity.launch(this@GroupUserDetailActivity, userId, AddFriendViewModel.SOUCREW_SEARCH)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun launch(context: Context, groupId: String, userId: String) {
            context.startActivity(
                Intent(context, GroupUserDetailActivity::class.java).putExtra("groupId", groupId).putExtra("userId", userId)
            )
        }
    }
}
