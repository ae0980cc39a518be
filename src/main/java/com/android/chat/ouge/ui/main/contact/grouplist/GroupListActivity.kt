/*
 * Lists the user's groups on a full-screen page and opens a group chat on tap. It creates its own
 * ContactFragmentViewModel, fetches the groups once in onCreate and renders groupList; since
 * nothing here sets the group search text, the filter keeps every fetched group.
 */
package com.android.chat.ouge.ui.main.contact.grouplist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.ui.main.contact.ContactEmptyGroup
import com.android.chat.ouge.ui.main.contact.ContactFragmentViewModel
import com.android.chat.ouge.ui.main.contact.ExpandableListItem
import com.android.chat.ouge.view.TitleBar

/** My groups; a tap opens the group chat. */
class GroupListActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, GroupListActivity::class.java))
        }
    }

    private val viewModel: ContactFragmentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before setContent; until the response arrives groupList is empty and the
        // placeholder shows.
        viewModel.getMyGroupList()
        setContent {
            val groups by viewModel.groupList.observeAsState(emptyList())
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    TitleBar(text = "群聊", finish = { finish() })
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // An empty list shows only the placeholder; otherwise items adds one row
                        // per group.
                        if (groups.isEmpty()) item { ContactEmptyGroup() }
                        items(groups) { group ->
                            ExpandableListItem(group.img ?: "", group.name ?: "", group.introduce ?: "") {
                                // The group's id, name and image go to the chat launcher, with a
                                // null name or image passed as an empty string.
                                TuiManagerUtil.startGroup(this@GroupListActivity, group.id.toString(), group.name ?: "", group.img ?: "")
                            }
                        }
                    }
                }
            }
        }
    }
}
