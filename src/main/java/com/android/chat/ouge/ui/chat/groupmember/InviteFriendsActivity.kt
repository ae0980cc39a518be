/*
 * Offers the viewer's friends who are not yet in the group as a pick list and posts the ticked ids
 * to the group invite path. The member list is loaded first, and the friend list is requested
 * inside its success callback, so friends can be filtered against it. If the member request fails,
 * no friends are requested and the list stays empty.
 */
package com.android.chat.ouge.ui.chat.groupmember

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateListOf
import com.android.chat.ouge.bean.MyFriendResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** Picks friends who are not in the group yet and invites them. */
class InviteFriendsActivity : AppCompatActivity() {
    private val users = mutableStateListOf<SelectUser>()
    private val selected = mutableStateListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        loadGroupMembers(groupId) { members ->
            val ids = members.map { it.userId.toString() }.toSet()
            RxHttp.get("/api/friend/list").toObservableResponseList<MyFriendResultBean>()
                .handleNetworkErrors({ friends ->
                    users.addAll(friends.filter { it.userId.toString() !in ids }.map {
                        // An empty remark falls back to the username.
                        SelectUser(it.userId.toString(), it.head, it.remark?.takeIf(String::isNotEmpty) ?: it.username)
                    })
                }, { Toaster.show(it.message) }).subscribe()
        }
        setContent {
            SelectUserPage("邀请好友", users, selected, "邀请", { finish() }) {
                postGroupUsers("/api/group/invite", groupId, selected.toList()) {
                    // The toast shows whatever text the server returned.
                    Toaster.show(it)
                    finish()
                }
            }
        }
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, InviteFriendsActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
