/*
 * Searches friends, groups and chat messages for a typed keyword and opens the matching chat. The
 * keyword lives only in the composable, and tapping the title bar's search action hands it to
 * CustomSearchViewModel. The LazyColumn reads the view model's friends, groups and messages lists.
 * Each non-empty list gets a header and its rows, in the fixed order friends, groups, messages.
 * Friend and group rows start chats through TuiManagerUtil, while message rows go through
 * openChat, which chooses by conversation type.
 */
package com.android.chat.ouge.ui.chat.search

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.ui.chat.chat.CustomTUIC2CChatActivity
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar
import com.tencent.imsdk.v2.V2TIMConversation

/** Search by keyword over friends, groups and chat messages; a tap opens the chat. */
class CustomSearchMainActivity : AppCompatActivity() {
    private val viewModel: CustomSearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Held with remember, so the typed keyword is lost on a configuration change while the
            // view model and its lists are kept.
            var text by remember { mutableStateOf("") }
            Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
                TitleBar(text = "搜索", finish = { finish() }) {
                    // The search runs only on this tap, not as the text changes. The text is
                    // passed as is, even when empty.
                    Text("搜索", Modifier.clickableNoRipper { viewModel.search(text) }.padding(12.dp), color = Color(0xFF5027A9), fontSize = 16.sp)
                }
                MyTextFiled(
                    text, { text = it },
                    Modifier.fillMaxWidth().padding(16.dp, 8.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFF5F5F5)),
                    TextStyle(fontSize = 15.sp),
                    { Text("搜索好友、群聊、聊天记录", color = Color(0xFF999999), fontSize = 15.sp) },
                    contentPadding = PaddingValues(12.dp)
                )
                LazyColumn {
                    // A header is added only when its list has items, so empty sections take no
                    // space.
                    if (viewModel.friends.isNotEmpty()) item { Header("好友") }
                    items(viewModel.friends) { friend ->
                        val name = friend.remark?.takeIf { it.isNotEmpty() } ?: friend.username ?: ""
                        // A non-empty remark replaces the username, and the same name becomes the
                        // chat title. Example: an empty remark with username set shows the
                        // username; both null show an empty string.
                        ResultRow(friend.head, name, null) {
                            TuiManagerUtil.startC2C(this@CustomSearchMainActivity, friend.userId.toString(), name)
                        }
                    }
                    if (viewModel.groups.isNotEmpty()) item { Header("群聊") }
                    items(viewModel.groups) { group ->
                        ResultRow(group.img, group.name ?: "", null) {
                            TuiManagerUtil.startGroup(this@CustomSearchMainActivity, group.id.toString(), group.name ?: "", group.img ?: "")
                        }
                    }
                    if (viewModel.messages.isNotEmpty()) item { Header("聊天记录") }
                    // Each message entry destructures into its conversation and message. When
                    // textElem or its text is null, the detail is null and the row shows only the
                    // name.
                    items(viewModel.messages) { (conversation, msg) ->
                        ResultRow(conversation.faceUrl, conversation.showName ?: "", msg.textElem?.text) { openChat(conversation) }
                    }
                }
            }
        }
    }

    /**
     * Group conversations open through TuiManagerUtil with the group id. Every other type is
     * treated as one-to-one and goes to CustomTUIC2CChatActivity with a bundle built here.
     */
    private fun openChat(conversation: V2TIMConversation) {
        if (conversation.type == V2TIMConversation.V2TIM_GROUP) {
            TuiManagerUtil.startGroup(this, conversation.groupID, conversation.showName ?: "", conversation.faceUrl ?: "")
        } else {
            val bundle = Bundle()
            // The chat type is set to C2C explicitly rather than copied from conversation.type.
            bundle.putInt("chatType", V2TIMConversation.V2TIM_C2C)
            bundle.putString("chatId", conversation.userID)
            bundle.putString("chatName", conversation.showName)
            CustomTUIC2CChatActivity.launch(this, bundle)
        }
    }
}

/**
 * Section label on a grey band, used above each non-empty result list.
 */
@Composable
private fun Header(title: String) {
    Text(title, Modifier.fillMaxWidth().background(Color(0xFFF5F5F5)).padding(16.dp, 6.dp), color = Color(0xFF999999), fontSize = 13.sp)
}

@Composable
private fun ResultRow(head: String?, name: String, detail: String?, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area around the content also takes the tap.
    Row(Modifier.fillMaxWidth().clickableNoRipper(onClick = onClick).padding(16.dp, 10.dp), verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(head, null, Modifier.size(44.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEEEEE)), contentScale = ContentScale.Crop)
        SpacerWidth(12.dp)
        Column {
            Text(name, color = Color(0xFF2F2F2F), fontSize = 16.sp)
            // A null detail hides the second line; long text is cut to one line with an ellipsis.
            if (detail != null) Text(detail, color = Color(0xFF999999), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
