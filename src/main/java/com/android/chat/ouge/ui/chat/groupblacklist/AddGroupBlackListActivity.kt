/*
 * Shows the group's ordinary members, without the signed-in user, as a pick list and sends the
 * ticked ids to the server's black-list add path. Members arrive from loadGroupMembers into the
 * users state list, and SelectUserPage toggles ids in selected. Confirm posts a copy of the
 * selection and closes the screen on success.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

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

/** Picks ordinary members and puts them on the group's black list (they leave the group). */
class AddGroupBlackListActivity : AppCompatActivity() {
    private val users = mutableStateListOf<SelectUser>()
    private val selected = mutableStateListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        loadGroupMembers(groupId) { members ->
            users.addAll(members.filter { (it.rank ?: 3) == 3 && it.userId != getUserInfo()?.id }
                .map { SelectUser(it.userId.toString(), it.head, it.username) })
        }
        setContent {
            SelectUserPage(
                "添加黑名单", users, selected, "确定", { finish() }, AddGroupBlackListComposables.emptyListItem
            ) {
                postGroupUsers("/api/group/black/add", groupId, selected.toList()) {
                    Toaster.show("添加成功")
                    finish()
                }
            }
        }
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, AddGroupBlackListActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
