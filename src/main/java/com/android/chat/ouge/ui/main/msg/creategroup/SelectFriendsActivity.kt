/*
 * Loads the friend list through ContactFragmentViewModel and shows each friend with a checkbox in
 * a Compose list. The picked user ids live in a Compose state list. Tapping the checkbox or the
 * friend row toggles the same id. The 完成 button refuses an empty pick with a toast. Otherwise it
 * posts the ids on the default EventBus as EventSelectFriendsByCreateGroupBean and finishes the
 * activity. The picks are held with remember, not saved state.
 */
package com.android.chat.ouge.ui.main.msg.creategroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.eventbean.EventSelectFriendsByCreateGroupBean
import com.android.chat.ouge.ui.main.contact.CommunityFriendItem
import com.android.chat.ouge.ui.main.contact.ContactFragmentViewModel
import com.android.chat.ouge.ui.main.contact.ContactFriendEmptyCard
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus

/** Picks friends for a new group; the picked ids go out as EventSelectFriendsByCreateGroupBean. */
class SelectFriendsActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SelectFriendsActivity::class.java))
        }
    }

    /**
     * The contact view model, scoped to this activity.
     */
    private val viewModel: ContactFragmentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load starts before composition. Until the result arrives friendList is empty, so the
        // empty card shows in the meantime.
        viewModel.getFriendList()
        setContent {
            val friends by viewModel.friendList.observeAsState(emptyList())
            // Ids are kept as strings made from friend.userId.
            val selected = remember { mutableStateListOf<String>() }
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    TitleBar(text = "选择好友", finish = { finish() })
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        // The empty card is an extra item placed ahead of the friend items.
                        if (friends.isEmpty()) item { ContactFriendEmptyCard() }
                        items(friends) { friend ->
                            val id = friend.userId.toString()
                            // remove returns false when the id was not picked, so this one lambda
                            // either unpicks or picks, and the same id can never be added twice.
                            val toggle = { if (!selected.remove(id)) selected.add(id) }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Checkbox(checked = id in selected, onCheckedChange = { toggle() })
                                CommunityFriendItem(
                                    friend.head ?: "",
                                    if (friend.remark.isNullOrEmpty()) friend.username ?: "" else friend.remark,
                                    friend.no ?: ""
                                ) { toggle() }
                            }
                        }
                    }
                    CommonButton(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        text = "完成(${selected.size})"
                    ) {
                        if (selected.isEmpty()) {
                            Toaster.show("请选择好友")
                        } else {
                            // toList copies the picks, so the posted event holds a plain list and
                            // not the Compose state list.
                            EventBus.getDefault().post(EventSelectFriendsByCreateGroupBean(selected.toList()))
                            finish()
                        }
                    }
                }
            }
        }
    }
}
