/*
 * Lists the user's friends and sends a chosen friend's card as a custom IM message to a friend or
 * group chat. The friend list loads once in onCreate into a snapshot list, and the screen
 * recomposes when it arrives. Tapping a row sets selected, which shows a confirm dialog.
 * Confirming clears the selection and calls send. send serialises the card to JSON, picks the
 * target chat from the intent's type and id extras, and closes the screen after the message is
 * sent.
 */
package com.android.chat.ouge.ui.chat.sharefriendcard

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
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
import com.android.chat.ouge.bean.MyFriendResultBean
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.custommsg.businesscard.CustomBusinessCardResult
import com.android.chat.ouge.ui.chat.dialog.ShareFriendsCardDialog
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar
import com.google.gson.Gson
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import rxhttp.wrapper.param.RxHttp

/** Picks a friend and sends their card to the chat: type 1 a friend (id = user id), 2 a group (id = group id). */
class ShareFriendsCardActivity : AppCompatActivity() {
    /**
     * Filled once by the friend request. A failed request leaves it empty and shows a toast.
     */
    private val friends = mutableStateListOf<MyFriendResultBean>()
    /**
     * Non-null only while the confirm dialog is open. Dismissing or confirming sets it back to
     * null.
     */
    private var selected by mutableStateOf<MyFriendResultBean?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxHttp.get("/api/friend/list").toObservableResponseList<MyFriendResultBean>()
            .handleNetworkErrors({ friends.addAll(it) }, { Toaster.show(it.message) })
            .subscribe()
        setContent {
            Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
                TitleBar(text = "选择好友", finish = { finish() })
                // The empty page shows whenever the list is empty, which includes the time before
                // the request returns. The LazyColumn below is still composed, with no items.
                if (friends.isEmpty()) GlobalEmptyDataPage()
                LazyColumn {
                    items(friends) { friend ->
                        Row(
                            Modifier.fillMaxWidth().clickableNoRipper { selected = friend }.padding(16.dp, 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            AsyncImage(
                                friend.head, null, Modifier.size(44.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEEEEE)),
                                contentScale = ContentScale.Crop
                            )
                            SpacerWidth(12.dp)
                            Text(showName(friend), color = Color(0xFF2F2F2F), fontSize = 16.sp)
                        }
                        HorizontalDivider(Modifier.padding(start = 72.dp), color = Color(0xFFEEEEEE))
                    }
                }
            }
            // The dialog is composed after the column, so it draws above the list.
            selected?.let { friend ->
                ShareFriendsCardDialog(showName(friend), { selected = null }) {
                    // Clears the selection before sending, so the dialog closes even if the send
                    // fails.
                    selected = null
                    send(friend)
                }
            }
        }
    }

    /**
     * Picks the remark if it is not empty, otherwise the username, otherwise "". For example,
     * remark "" with username "Li" shows "Li".
     */
    private fun showName(friend: MyFriendResultBean) = friend.remark?.takeIf { it.isNotEmpty() } ?: friend.username ?: ""

    private fun send(friend: MyFriendResultBean) {
        // A null userId becomes a null id in the card rather than the string "null".
        val card = CustomBusinessCardResult(friend.userId?.toString(), friend.head, friend.username)
        // The payload wraps the card under "data" next to a fixed businessID, and is sent as the
        // message's UTF-8 bytes.
        val data = Gson().toJson(mapOf("businessID" to "IM:Friend:Card", "data" to card))
        val manager = V2TIMManager.getMessageManager()
        val id = intent.getStringExtra("id")
        // Any type other than 2, including a missing extra (default 1), is treated as a one-to-one
        // chat.
        val isGroup = intent.getIntExtra("type", 1) == 2
        // The id goes either into the receiver slot for a one-to-one chat or into the group slot
        // for a group, and the other slot is null. The remaining arguments are priority 0,
        // online-only false and no offline push info.
        manager.sendMessage(manager.createCustomMessage(data.toByteArray()), if (isGroup) null else id, if (isGroup) id else null,
            0, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(t: V2TIMMessage) {
                    Toaster.show("分享成功")
                    finish()
                }

                // On failure the screen stays open and shows the IM error description.
                override fun onError(code: Int, desc: String?) {
                    Toaster.show(desc)
                }
            })
    }

    companion object {
        /**
         * type 2 means id is a group id, and any other value means id is a user id.
         */
        fun launch(context: Context, type: Int, id: String) {
            context.startActivity(Intent(context, ShareFriendsCardActivity::class.java).putExtra("type", type).putExtra("id", id))
        }
    }
}
