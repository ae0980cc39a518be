/*
 * Hosts the group black list screen. It stores the group id in GroupBlackListViewModel and hands
 * the composable content the view model's search text and grouped list as observed State. It
 * reloads the list on every resume, so additions made on the add screen show on return.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy

/** The group's black list, searchable; add or remove people. */
class GroupBlackListActivity : AppCompatActivity() {
    val viewModel: GroupBlackListViewModel by ViewModelLazy(
        GroupBlackListViewModel::class, ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this), CreationExtrasProvider(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window draw under the system bars, so the content has to apply the insets
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // This must run before onResume, since getBlackList sends viewModel.groupId.
        viewModel.groupId = intent.getStringExtra("groupId") ?: ""
        setContent {
            GroupBlackListContent(
                this,
                viewModel.searchText.observeAsState(""),
                viewModel.showNumberList.observeAsState(emptyMap())
            )
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getBlackList()
    }

    companion object {
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, GroupBlackListActivity::class.java).putExtra("groupId", groupId))
        }
    }
}
