/*
 * Draws the black list screen from two State values and routes every action back to the activity's
 * view model. Typing calls setSearchText, which rebuilds the grouped map. The change flows into
 * searchText and showNumberList, and reading their values here makes Compose redraw. The add
 * button opens AddGroupBlackListActivity with the view model's group id. Remove calls removeBlack,
 * which refetches the list after the server succeeds.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.bean.GroupBlackListResultBean
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.DefaultDivider
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar

@Composable
internal fun GroupBlackListSurfaceContent(
    activity: GroupBlackListActivity,
    searchText: State<String>,
    showNumberList: State<Map<String, List<GroupBlackListResultBean>>>
) {
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        TitleBar(text = "群黑名单", finish = { activity.finish() }) {
            Text(
                "添加", Modifier.clickableNoRipper { AddGroupBlackListActivity.launch(activity, activity.viewModel.groupId) }
                    .padding(12.dp), color = Color(0xFF5027A9), fontSize = 15.sp
            )
        }
        // The field is controlled: it shows searchText.value and changes only when the view model
        // updates its LiveData, so every keystroke goes through setSearchText.
        MyTextFiled(
            value = searchText.value,
            onChangeValue = { activity.viewModel.setSearchText(it) },
            modifier = Modifier.padding(16.dp, 8.dp).fillMaxWidth()
                .background(Color(0xFFF5F5F5), RoundedCornerShape(18.dp)).padding(16.dp, 9.dp),
            textStyle = TextStyle(color = Color(0xFF2F2F2F), fontSize = 14.sp),
            placeholder = { Text("搜索", color = Color(0xFFA2A8BB), fontSize = 14.sp) },
        )
        LazyColumn {
            // An empty map means either no black-listed users or a search that matches no one.
            // Both cases show the empty-data page.
            if (showNumberList.value.isEmpty()) item(content = GroupBlackListComposables.emptyListItem)
            // Keys arrive sorted, so sections run in String order, and '#' for nameless users
            // sorts before 'A'. Each section is a header item followed by one item per user.
            showNumberList.value.forEach { (key, users) ->
                item { Text(key, Modifier.fillMaxWidth().background(Color(0xFFF5F5F5)).padding(16.dp, 4.dp), color = Color(0xFF999999), fontSize = 13.sp) }
                items(users) { user ->
                    Row(Modifier.fillMaxWidth().padding(16.dp, 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        AsyncImage(
                            user.head, "", Modifier.size(40.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEEEEE)),
                            contentScale = ContentScale.Crop
                        )
                        SpacerWidth(12.dp)
                        // A null name shows as blank. The view model files the same user under
                        // '#'.
                        Text(user.username ?: "", Modifier.weight(1f), color = Color(0xFF2F2F2F), fontSize = 16.sp)
                        Text(
                            "移除", Modifier.clickableNoRipper { activity.viewModel.removeBlack(user.userId.toString()) },
                            color = Color(0xFFFE3E3D), fontSize = 14.sp
                        )
                    }
                    DefaultDivider(1.dp)
                }
            }
        }
    }
}
