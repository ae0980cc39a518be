/*
 * Lets the user pick group members ranked below them and removes the picks through the kick
 * endpoint. Members load once and are filtered to those ranked strictly lower than the current
 * user. The results go into Compose state lists that SelectUserPage reads and edits. Confirming
 * posts the selected ids, then shows a toast and closes on success.
 */
package com.android.chat.ouge.ui.chat.removemember

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateListOf
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ui.chat.groupmember.SelectUser
import com.android.chat.ouge.ui.chat.groupmember.SelectUserPage
import com.android.chat.ouge.ui.chat.groupmember.loadGroupMembers
import com.android.chat.ouge.ui.chat.groupmember.postGroupUsers
import com.hjq.toast.Toaster

/** Picks members ranked below me and removes them from the group. */
class RemoveGroupMemberActivity : AppCompatActivity() {
    private val users = mutableStateListOf<SelectUser>()
    private val selected = mutableStateListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        loadGroupMembers(groupId) { members ->
            val myRank = members.find { it.userId == getUserInfo()?.id }?.rank ?: 3
            // Lower rank numbers mean higher standing, so > keeps only members below the user.
            // Example: an administrator (2) sees only rank-3 members, while the owner (1) sees
            // administrators and members. A user missing from the list gets 3, and null ranks also
            // count as 3.
            users.addAll(members.filter { (it.rank ?: 3) > myRank }.map { SelectUser(it.userId.toString(), it.head, it.username) })
        }
        setContent {
            SelectUserPage("移除群成员", users, selected, "移除", { finish() }) {
                // selected is copied with toList, so the request gets a fixed snapshot of the
                // chosen ids.
                postGroupUsers("/api/group/kick", groupId, selected.toList()) {
                    Toaster.show("移除成功")
                    finish()
                }
            }
        }
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, RemoveGroupMemberActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
