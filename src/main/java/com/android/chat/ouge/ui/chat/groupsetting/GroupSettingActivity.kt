/*
 * Hosts the group settings screen. It reads the group id from the intent, gives it to
 * GroupSettingViewModel, and renders GroupSettingScreen from the view model's LiveData. Group info
 * and members are reloaded on every onResume, so edits made on screens opened from here show up on
 * return. An EventBus subscription reloads only the members when a refresh event for this group
 * arrives. When the view model reports that the user has left, every open CustomGroupChatActivity
 * closes along with this screen.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.eventbean.EventRefreshGroupNumberInfoBean
import com.android.chat.ouge.ui.chat.chat.CustomGroupChatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Group chat settings: info, members, switches, leave or dissolve. */
class GroupSettingActivity : AppCompatActivity() {
    /**
     * Read from the intent on each access; a missing extra yields an empty string.
     */
    val groupId: String get() = intent.getStringExtra("groupId") ?: ""

    /**
     * Public, so the composables and action objects that receive this activity all reach the same
     * view model instance.
     */
    val viewModel: GroupSettingViewModel by ViewModelLazy(
        GroupSettingViewModel::class, ViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this), ActivityDefaultExtras(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Must be set before onResume, because the loads there send groupId and the view model
        // starts with an empty id.
        viewModel.groupId = groupId
        EventBus.getDefault().register(this)
        // finish only turns true after a successful quit or dissolve. The group chat screens are
        // closed too, since this user no longer belongs to the group they show.
        viewModel.finish.observe(this) { left ->
            if (left) {
                MyApplication.getInstance().activityStack.filterIsInstance<CustomGroupChatActivity>().forEach { it.finish() }
                finish()
            }
        }
        setContent {
            GroupSettingScreen(
                this,
                viewModel.groupInfo.observeAsState(),
                viewModel.memberList.observeAsState(emptyList()),
                viewModel.selfInfo.observeAsState(),
                viewModel.isTop.observeAsState(),
                viewModel.isMute.observeAsState(),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again each time the screen returns to the foreground, so both
        // loads repeat on every return.
        viewModel.getGroupInfo()
        viewModel.getGroupMembers()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to this activity once it
        // is being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Events carrying another group's id are ignored. A matching event reloads only the members,
     * never the group info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventRefreshGroupNumberInfoBean) {
        if (event.groupId == groupId) viewModel.getGroupMembers()
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, GroupSettingActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
