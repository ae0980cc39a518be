/*
 * Loads one group invitation by its id and shows who invited which users into which group. The
 * viewer can agree for the ticked invitees or ignore the invitation. The invite and the ticked
 * user ids are Compose state, so the fetch result and each tick redraw the page. Every invitee is
 * ticked when the invitation loads, and the bottom bar can tick or clear all. Both actions post to
 * the same process path with status 1 or 2 and close the screen on success.
 */
package com.android.chat.ouge.ui.chat.grouphelper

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.custommsg.grouphelper.CustomGroupHelperInvite
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** A member's group invitation: the owner or an administrator agrees to the ticked users or ignores it. */
class GroupHelperActivity : AppCompatActivity() {
    /**
     * This is null until the request succeeds. Until then the header is skipped and the list is
     * empty.
     */
    private var invite by mutableStateOf<CustomGroupHelperInvite?>(null)
    private val selected = mutableStateListOf<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("id") ?: ""
        RxHttp.get("/api/group/invite/info").add("id", id).toObservableResponse<CustomGroupHelperInvite>()
            .handleNetworkErrors({
                invite = it
                // Invitees without a user id cannot be ticked, so they are left out here.
                selected.addAll(it.users.orEmpty().mapNotNull { user -> user.userId })
            }, { Toaster.show(it.message) })
            .subscribe()
        setContent {
            val users = invite?.users.orEmpty()
            Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
                TitleBar(text = "群助手", finish = { finish() })
                Column(Modifier.padding(horizontal = 16.dp)) {
                    invite?.let { GroupHelperApplyPageTitle(it.head ?: "", it.username ?: "", it.groupName ?: "") }
                    LazyColumn(Modifier.weight(1f)) {
                        items(users) { user ->
                            GroupHelperApplyPageItem(user.head ?: "", user.username ?: "", user.userId in selected) {
                                // remove returns false when the id was not ticked, so one tap
                                // ticks and the next one unticks.
                                if (!selected.remove(user.userId)) user.userId?.let { selected.add(it) }
                            }
                        }
                    }
                    GroupHelperApplyPageBottom(
                        isSelectAll = users.isNotEmpty() && selected.size == users.size,
                        selectAll = { all ->
                            selected.clear()
                            if (all) selected.addAll(users.mapNotNull { it.userId })
                        },
                        agreed = { process(id, 1) },
                        ignore = { process(id, 2) }
                    )
                }
            }
        }
    }

    private fun process(id: String, status: Int) {
        // Agreeing needs at least one ticked user. Ignoring is sent even with none, and then
        // userIds is an empty string.
        if (status == 1 && selected.isEmpty()) {
            Toaster.show("请选择要同意的用户")
            return
        }
        // The ids go as one comma list, so [5, 9] becomes "5,9".
        RxHttp.postForm("/api/group/invite/process").add("id", id).add("userIds", selected.joinToString(","))
            .add("status", status).toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show(if (status == 1) "已同意" else "已忽略")
                finish()
            }, { Toaster.show(it.message) })
            .subscribe()
    }

    companion object {
        fun launch(context: Context, id: String) {
            context.startActivity(Intent(context, GroupHelperActivity::class.java).putExtra("id", id))
        }
    }
}
