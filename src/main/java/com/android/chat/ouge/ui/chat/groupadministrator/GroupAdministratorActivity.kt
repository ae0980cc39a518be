/*
 * Lists the group's administrators, each with a remove action, and links to the screen for adding
 * more. The rows come from GroupAdministratorViewModel. onResume asks it to fetch, and the
 * composed UI observes its LiveData, so every return to this screen refreshes the rows, including
 * the return from the add screen. Removal also goes through the view model, which fetches the list
 * again after the server confirms.
 */
package com.android.chat.ouge.ui.chat.groupadministrator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelLazy
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.chat.groupmember.GroupMemberItem
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage
import com.android.chat.ouge.view.DefaultDivider
import com.android.chat.ouge.view.TitleBar

/** The group's administrators: add (owner), or remove one. */
class GroupAdministratorActivity : AppCompatActivity() {
    /**
     * The view model is built with the activity's own store and default factory, so it lives as
     * long as the activity's view model store.
     */
    val viewModel: GroupAdministratorViewModel by ViewModelLazy(
        GroupAdministratorViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory },
        GroupAdministratorActivityExtrasProducer(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        setContent {
            val list by viewModel.list.observeAsState(emptyList())
            Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
                TitleBar(text = "群管理员", finish = { finish() }) {
                    Text(
                        "添加", Modifier.clickableNoRipper { AddGroupAdministratorActivity.launch(this@GroupAdministratorActivity, groupId) }
                            .padding(12.dp), color = Color(0xFF5027A9), fontSize = 15.sp
                    )
                }
                LazyColumn {
                    // This item takes the place of rows, so an empty list shows the empty-data
                    // page, as does the first frame before any fetch completes.
                    if (list.isEmpty()) item { GlobalEmptyDataPage() }
                    items(list) { admin ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                // selfUserId is passed empty, and the click does nothing. A null
                                // rank falls back to 2, which GroupMemberItem draws with the
                                // administrator badge.
                                GroupMemberItem(admin.userId.toString(), "", admin.head ?: "", admin.username ?: "", admin.rank ?: 2) {}
                            }
                            Text(
                                "移除", Modifier.clickableNoRipper {
                                    // There is no confirmation step. The row stays until the
                                    // refreshed list arrives from the server.
                                    viewModel.deleteAdministrator(groupId, admin.userId.toString())
                                }.padding(16.dp), color = Color(0xFFFE3E3D), fontSize = 14.sp
                            )
                        }
                        DefaultDivider(1.dp)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The group id is read from the intent again here, not taken from onCreate's local value.
        // Both fall back to an empty string.
        viewModel.getAdministratorList(intent.getStringExtra("groupId") ?: "")
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, GroupAdministratorActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
