/*
 * A group management menu. It links to the black list and administrator screens for the intent's
 * group, and it has a switch that mutes everyone but the owner and administrators. muteAll starts
 * false and is set from the group info request. After a toggle it is set only from the server's
 * answer, so it holds the value the server reports, not the tap.
 */
package com.android.chat.ouge.ui.chat.groupmanage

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.groupadministrator.GroupAdministratorActivity
import com.android.chat.ouge.ui.chat.groupblacklist.GroupBlackListActivity
import com.android.chat.ouge.ui.chat.groupsetting.GroupSettingItem
import com.android.chat.ouge.ui.chat.groupsetting.GroupSettingSwitchItem
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** Group management for owner and administrators: black list, administrators, mute all. */
class GroupManageActivity : AppCompatActivity() {
    private var muteAll by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty id, which is still sent with every request below.
        val groupId = intent.getStringExtra("groupId") ?: ""
        RxHttp.get("/api/group/info").add("groupId", groupId).toObservableResponse<MyGroupResultBean>()
            .handleNetworkErrors({ muteAll = it.muteAll == true }, { Toaster.show(it.message) }).subscribe()
        setContent {
            Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
                TitleBar(text = "群管理", finish = { finish() })
                Column(Modifier.padding(horizontal = 12.dp)) {
                    // Both menu entries pass the same group id on, and each target screen loads
                    // its own data.
                    GroupSettingItem("群黑名单", "", true) { GroupBlackListActivity.launch(this@GroupManageActivity, groupId) }
                    GroupSettingItem("群管理员", "", true) { GroupAdministratorActivity.launch(this@GroupManageActivity, groupId) }
                    // If the mute request fails, muteAll keeps its old value and the error is
                    // toasted.
                    GroupSettingSwitchItem("全员禁言", muteAll, "开启后仅群主和管理员可发言") { mute ->
                        RxHttp.postForm("/api/group/mute").add("groupId", groupId).add("mute", mute)
                            .toObservableResponse<MyGroupResultBean>()
                            .handleNetworkErrors({ muteAll = it.muteAll == true }, { Toaster.show(it.message) }).subscribe()
                    }
                }
            }
        }
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, GroupManageActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
