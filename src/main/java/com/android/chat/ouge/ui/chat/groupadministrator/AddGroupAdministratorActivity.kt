/*
 * Shows the group's ordinary members as a pick list and sends the ticked ids to the server to make
 * them administrators. loadGroupMembers fills users after its request returns, while
 * SelectUserPage reads users and toggles ids in selected. Both are Compose state lists, so the
 * page redraws when the members arrive and on every tick.
 */
package com.android.chat.ouge.ui.chat.groupadministrator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateListOf
import com.android.chat.ouge.ui.chat.groupmember.SelectUser
import com.android.chat.ouge.ui.chat.groupmember.SelectUserPage
import com.android.chat.ouge.ui.chat.groupmember.loadGroupMembers
import com.android.chat.ouge.ui.chat.groupmember.postGroupUsers
import com.hjq.toast.Toaster

/** Picks ordinary members and makes them administrators (owner only). */
class AddGroupAdministratorActivity : AppCompatActivity() {
    private val users = mutableStateListOf<SelectUser>()
    private val selected = mutableStateListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        // A missing rank counts as 3, so such members are offered too. Ranks 1 and 2 are filtered
        // out, which keeps the owner and the current administrators off the list.
        loadGroupMembers(groupId) { members ->
            users.addAll(members.filter { (it.rank ?: 3) == 3 }.map { SelectUser(it.userId.toString(), it.head, it.username) })
        }
        setContent {
            SelectUserPage("添加管理员", users, selected, "确定", { finish() }) {
                // selected.toList() sends a copy of the ticks as they are at the tap. The screen
                // closes only after the server succeeds.
                postGroupUsers("/api/group/admin/add", groupId, selected.toList()) {
                    Toaster.show("设置成功")
                    finish()
                }
            }
        }
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, AddGroupAdministratorActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
