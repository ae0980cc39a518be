/*
 * Lists friend applications fetched from the server and lets the user accept pending ones.
 * NewFriendsMsgViewModel owns the list LiveData, filled by a GET request. A separate view model
 * sends the acceptance. The activity reloads the whole list whenever that view model's
 * applyProcess LiveData emits, so a row's status changes only through a fresh server response,
 * never by local editing. The list composable shows one shared empty-data item when there are no
 * entries, and each row draws an accept button or a status label from the application's status.
 */
package com.android.chat.ouge.ui.newfriends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import coil.compose.AsyncImage
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** Friend applications sent to the user; a pending one can be accepted. */
class NewFriendsMsgActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, NewFriendsMsgActivity::class.java))
        }
    }

    private val viewModel: NewFriendsMsgViewModel by viewModels()
    private val agreedViewModel: NewFriendsMsgAgreedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first fetch starts before any UI exists. Until it answers, or if it fails, the list
        // stays empty and the empty page shows.
        viewModel.getApplyList()
        // Every emission triggers a full reload, whatever value it carries.
        agreedViewModel.applyProcess.observe(this) { viewModel.getApplyList() }
        setContent {
            // The emptyList initial value means the first frame always renders the empty item.
            val list by viewModel.list.observeAsState(emptyList())
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        TitleBar(text = "新的朋友", finish = { finish() })
                        LazyColumn(
                            contentPadding = PaddingValues(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // items(0) adds nothing, so an empty list yields exactly one entry,
                            // the placeholder.
                            if (list.isEmpty()) {
                                item(content = NewFriendsMsgComposables.emptyListItem)
                            }
                            // Rows are addressed by index with no key, so after a reload they are
                            // matched by position.
                            items(list.size) {
                                val apply = list[it]
                                // Each row captures its own apply, so a tap sends that row's id.
                                NewFriendsMsgItem(apply) { agreedViewModel.applyProcess(apply.id) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** One application of GET /api/friend/apply/list; status 0 pending, 1 agreed, 2 refused. */
data class FriendApplyResultBean(
    val id: Int = 0,
    val userId: Long = 0,
    val username: String? = null,
    val head: String? = null,
    val reason: String? = null,
    val status: Int = 0
)

/**
 * The list stays unset until the first successful response. A failure only shows a toast, so the
 * previous list remains.
 */
class NewFriendsMsgViewModel : BaseViewModel() {
    val list = MutableLiveData<List<FriendApplyResultBean>>()

    fun getApplyList() {
        // The subscription is added to BaseViewModel's mDispose.
        RxHttp.get("/api/friend/apply/list")
            .toObservableResponse<List<FriendApplyResultBean>>()
            .handleNetworkErrors({ list.value = it }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }
}

@Composable
private fun NewFriendsMsgItem(apply: FriendApplyResultBean, onAgree: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A null head gives no image, leaving the grey circular background visible.
        AsyncImage(
            model = apply.head,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(44.dp).clip(CircleShape).background(Color(0xFFE0E0E0))
        )
        SpacerWidth(12.dp)
        // weight(1f) lets the name and reason column take the leftover width, pushing the status
        // or button to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // A null username or reason renders as an empty line rather than failing.
            Text(text = apply.username.orEmpty(), fontSize = 16.sp, color = Color(0xFF2F2F2F))
            Text(text = apply.reason.orEmpty(), fontSize = 13.sp, color = Color(0xFF999999), maxLines = 1)
        }
        // Only status 0 gets the tappable button. The else branch checks only for 1, so 2 or any
        // unexpected value, for example 5, shows the refused label.
        if (apply.status == 0) {
            Text(
                text = "同意",
                fontSize = 14.sp,
                color = Color.White,
                modifier = Modifier.background(Color(0xFF5027A9), RoundedCornerShape(14.dp))
                    .clickableNoRipper(onClick = onAgree).padding(horizontal = 14.dp, vertical = 5.dp)
            )
        } else {
            Text(text = if (apply.status == 1) "已添加" else "已拒绝", fontSize = 14.sp, color = Color(0xFF999999))
        }
    }
}
