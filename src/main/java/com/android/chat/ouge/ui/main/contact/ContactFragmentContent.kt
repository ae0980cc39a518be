/*
 * Draws the contact tab: a friends/groups switcher, one search field and a lazy list, all
 * switching on the tab index the caller passes as State. Tab taps and typed text go back to
 * ContactFragmentViewModel, whose filtered friendList and groupList come back here as State and
 * are handed to the list builders. ContactRow is the shared row layout behind both the group and
 * the friend item, and the two empty placeholders wrap GlobalEmptyDataPage.
 */
package com.android.chat.ouge.ui.main.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.publicpage.GlobalEmptyDataPage
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerWidth

/** Friends and groups tabs, each with a search field over its list. */
@Composable
fun ContactFragmentContent(fragment: ContactFragment, selectTabIndex: State<Int>) {
    // The fragment supplies the ViewModel, so these states follow that fragment's ViewModel
    // instance.
    val viewModel = fragment.viewModel
    // Kept as State objects rather than read with by, so the builders below receive the State and
    // read its value themselves.
    val friendList = viewModel.friendList.observeAsState(emptyList())
    val groupList = viewModel.groupList.observeAsState(emptyList())
    val searchText by viewModel.searchText.observeAsState("")
    val groupSearchText by viewModel.groupSearchText.observeAsState("")
    // Reading selectTabIndex.value here makes the whole content recompose on a tab switch; 0 means
    // friends and any other value the groups view.
    val isFriends = selectTabIndex.value == 0
    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // The label order fixes the indices: the first label writes 0 and the second writes 1,
            // matching the ViewModel's 0 for friends and 1 for groups.
            listOf("好友", "群聊").forEachIndexed { index, title ->
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(end = 24.dp)
                        .clickableNoRipper(onClick = { viewModel.setSelectIndex(index) }),
                    color = if (selectTabIndex.value == index) Color(0xFF5027A9) else Color(0xFF7C7C7C),
                    fontSize = 16.sp,
                    fontWeight = if (selectTabIndex.value == index) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
        // Each tab keeps its own query: switching tabs swaps both the text shown and the handler
        // that receives edits, so typing in the groups view never changes the friend filter.
        MyTextFiled(
            value = if (isFriends) searchText else groupSearchText,
            onChangeValue = if (isFriends) FriendSearchTextHandler(fragment) else GroupSearchTextHandler(fragment),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(Color(0xFFF5F5F5), RoundedCornerShape(18.dp))
                .padding(horizontal = 14.dp, vertical = 8.dp),
            placeholder = { Text(text = "搜索", color = Color(0xFFA3A3A3), fontSize = 14.sp) }
        )
        // The content lambda is chosen by tab, so a switch replaces the whole list content.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            content = if (isFriends) FriendListBuilder(friendList, fragment) else ContactGroupList(groupList, fragment)
        )
    }
}

@Composable
private fun ContactRow(avatar: String, title: String, subtitle: String, onClick: () -> Unit) {
    // The whole row, padding included, is the click target, because the click modifier comes
    // before the padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipper(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RoundedCornerShape(50) is a 50 percent corner radius, which makes the 44dp avatar a
        // circle; the grey background shows wherever the image has not drawn.
        AsyncImage(
            model = avatar,
            contentDescription = "",
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(50))
                .background(Color(0xFFEEEEEE)),
            contentScale = ContentScale.Crop
        )
        SpacerWidth(12.dp)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title is limited to one line with no ellipsis, so a long name is cut at the
            // edge, while the subtitle below ends in an ellipsis.
            Text(text = title, color = Color(0xFF1A1A1A), fontSize = 15.sp, maxLines = 1)
            Text(
                text = subtitle, color = Color(0xFF9A9A9A), fontSize = 12.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Used for group rows; the introduction becomes the grey subtitle.
 */
@Composable
fun ExpandableListItem(avartar: String, title: String, introduce: String, onClick: () -> Unit) {
    ContactRow(avartar, title, introduce, onClick)
}

/**
 * Friend rows share the same layout, with the custom information as subtitle.
 */
@Composable
fun CommunityFriendItem(urlString: String, name: String, selfDefinedInformation: String, onClick: () -> Unit) {
    ContactRow(urlString, name, selfDefinedInformation, onClick)
}

@Composable
fun ContactEmptyGroup() {
    GlobalEmptyDataPage("暂无群聊")
}

@Composable
fun ContactFriendEmptyCard() {
    GlobalEmptyDataPage("暂无好友")
}
