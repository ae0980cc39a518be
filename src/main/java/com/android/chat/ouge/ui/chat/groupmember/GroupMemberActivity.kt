/*
 * Shows every member of the intent's group, with the count in the title. loadGroupMembers appends
 * its result to the members state list, so the title and MemberGroupView redraw when it arrives.
 * The list is loaded once, in onCreate.
 */
package com.android.chat.ouge.ui.chat.groupmember

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.view.TitleBar

/** All members of a group; a tap opens the member's detail. */
class GroupMemberActivity : AppCompatActivity() {
    private val members = mutableStateListOf<GroupNumberResult>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        // A failed request only toasts, which leaves the list empty.
        loadGroupMembers(groupId) { members.addAll(it) }
        setContent {
            Column(Modifier.fillMaxSize().background(Color(0xFFF5F5F5)).statusBarsPadding()) {
                // Reads members.size on each composition, so the title shows (0) until the request
                // succeeds.
                TitleBar(text = "群成员(${members.size})", finish = { finish() })
                Column(Modifier.padding(12.dp)) {
                    // If no user info is available, getUserInfo()?.id.toString() gives the string
                    // "null", not an empty id.
                    MemberGroupView(members, getUserInfo()?.id.toString(), groupId, this@GroupMemberActivity)
                }
            }
        }
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, GroupMemberActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
