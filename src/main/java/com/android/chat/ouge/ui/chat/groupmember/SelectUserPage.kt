/*
 * A reusable pick list plus the two network helpers the group screens build on. SelectUserPage
 * only reads users and toggles ids in the caller's selected list. The caller owns both lists and
 * decides what confirm does. loadGroupMembers asks for the member list as one page-list response
 * and passes its records to onResult, and a failure toasts without calling it. postGroupUsers
 * joins the ids with commas, so ["7", "12"] is sent as "7,12", and passes the server's string to
 * onSuccess. Both helpers return the subscription's Disposable.
 */
package com.android.chat.ouge.ui.chat.groupmember

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.R
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage
import com.android.chat.ouge.view.DefaultDivider
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.disposables.Disposable
import rxhttp.wrapper.param.RxHttp

/** A person in a pick list. */
data class SelectUser(val userId: String, val head: String?, val username: String?)

/** Pick list with ticks; the title bar's button confirms the ticked ids in [selected]. */
@Composable
fun SelectUserPage(
    title: String,
    users: List<SelectUser>,
    selected: SnapshotStateList<String>,
    confirmText: String,
    finish: () -> Unit,
    empty: @Composable LazyItemScope.() -> Unit = { GlobalEmptyDataPage() },
    onConfirm: () -> Unit,
) {
    Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
        TitleBar(text = title, finish = finish) {
            // Shows the count after the label, so two ticks show as "邀请(2)". With nothing ticked
            // the text is grey and the click gets enabled = false.
            Text(
                "$confirmText(${selected.size})",
                Modifier.clickableNoRipper(enabled = selected.isNotEmpty(), onClick = onConfirm).padding(12.dp),
                color = if (selected.isEmpty()) Color(0xFFBBBBBB) else Color(0xFF5027A9), fontSize = 15.sp
            )
        }
        // No item keys are given, so rows are tracked by position.
        LazyColumn {
            // The empty item appears only while users is empty. The callers here pass state lists,
            // so it goes away when their data loads.
            if (users.isEmpty()) item(content = empty)
            items(users) { user ->
                Row(
                    Modifier.fillMaxWidth().clickableNoRipper {
                        // This is a toggle: remove returns false when the id was not there, and
                        // then it is added. This path never holds one id twice.
                        if (!selected.remove(user.userId)) selected.add(user.userId)
                    }.padding(16.dp, 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The check image follows selected, so a tick redraws the row without any
                    // other state.
                    Image(
                        painterResource(if (user.userId in selected) R.mipmap.bth_check_selected else R.mipmap.bth_check_normal),
                        "", Modifier.size(20.dp)
                    )
                    SpacerWidth(12.dp)
                    AsyncImage(
                        user.head, "", Modifier.size(40.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEEEEE)),
                        contentScale = ContentScale.Crop
                    )
                    SpacerWidth(12.dp)
                    // A null name shows as blank.
                    Text(user.username ?: "", color = Color(0xFF2F2F2F), fontSize = 16.sp)
                }
                // A 1 dp divider follows each row, the last one included.
                DefaultDivider(1.dp)
            }
        }
    }
}

/** Every member of the group, owner first. */
fun loadGroupMembers(groupId: String, onResult: (List<GroupNumberResult>) -> Unit): Disposable =
    RxHttp.get("/api/group/user/list").add("groupId", groupId).add("current", -1)
        .toObservableResponsePageList<GroupNumberResult>()
        .handleNetworkErrors({ onResult(it.records) }, { Toaster.show(it.message) }).subscribe()

/** Posts groupId and userIds (comma list) to [path]; the server's answer goes to [onSuccess]. */
fun postGroupUsers(path: String, groupId: String, userIds: List<String>, onSuccess: (String) -> Unit): Disposable =
    RxHttp.postForm(path).add("groupId", groupId).add("userIds", userIds.joinToString(","))
        .toObservableResponse<String>()
        .handleNetworkErrors({ onSuccess(it) }, { Toaster.show(it.message) }).subscribe()
