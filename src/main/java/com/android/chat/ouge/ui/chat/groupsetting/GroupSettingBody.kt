/*
 * Builds the group settings UI from state handed in by the activity. Taps become small action
 * objects built around the activity, and those drive GroupSettingViewModel. The caller's own rank,
 * read from selfGroupNumberInfo, decides what is editable or visible. Owners and administrators
 * may edit name, avatar and intro, manage the group and mute everyone. Only the owner may add
 * administrators, and the owner sees dissolve where others see quit. Dialogs are drawn after the
 * page and toggled by mutableStateOf flags on the view model, so setting a flag from any action
 * recomposes this function with the dialog shown or hidden.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.android.chat.ouge.R
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ui.chat.dialog.CleanHistoryDialog
import com.android.chat.ouge.ui.chat.dialog.QuitGroupDialog
import com.android.chat.ouge.ui.chat.dialog.RemoveGroupDialog
import com.android.chat.ouge.ui.chat.groupmember.GroupMemberActivity
import com.android.chat.ouge.ui.chat.groupuserdetail.GroupUserDetailActivity
import com.android.chat.ouge.view.DefaultDivider
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar

/** The settings list with its dialogs; rank 1 owner, 2 administrator, 3 member. */
@Composable
fun GroupSettingBody(
    activity: GroupSettingActivity,
    groupInfo: State<MyGroupResultBean?>,
    list: State<List<GroupNumberResult>>,
    selfGroupNumberInfo: State<GroupNumberResult?>,
    isTop: State<Boolean?>,
    isMute: State<Boolean?>,
) {
    // Taken from the activity rather than passed in, so the dialog flags read below are the same
    // state the action objects write.
    val viewModel = activity.viewModel
    val group = groupInfo.value
    // Until members load, or if the current user is not found among them, rank falls back to 3.
    // The screen therefore first renders with member rights and gains owner or admin items once
    // selfInfo arrives. Example: rank 2 makes rank < 3 true and rank == 1 false, so an
    // administrator can edit and mute but cannot add administrators and sees quit.
    val rank = selfGroupNumberInfo.value?.rank ?: 3
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        TitleBar(text = "聊天信息", finish = { activity.finish() })
        // Everything below the title scrolls as one column, so a long member grid pushes the
        // settings rows down instead of scrolling on its own.
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            GroupTitleInfo(group)
            GroupSettingManager(
                list.value, rank < 3,
                onHeadClick = {
                    if (it.userId != activity.getUserInfo()?.id) {
                        // Tapping your own head does nothing. Any other member opens their
                        // profile, passing the group id and the member id as text.
                        GroupUserDetailActivity.launch(activity, activity.groupId, it.userId.toString())
                    }
                },
                onIntoManager = { GroupMemberActivity.launch(activity, activity.groupId) },
                inviteFriends = InviteFriendsAction(activity),
                deleteMembers = RemoveMemberAction(activity),
            )
            DefaultDivider(8.dp)
            Column(Modifier.padding(horizontal = 12.dp)) {
                // The third argument is rank < 3, so name, avatar and intro are editable only for
                // owner and administrators. Members still see the values, shown as empty strings
                // while group info is null.
                GroupSettingItem("群聊名称", group?.name ?: "", rank < 3, ShowGroupNameDialogAction(activity))
                GroupSettingHeadItem("群头像", group?.img ?: "", rank < 3, OpenAlbumsAction(activity))
                GroupSettingNoiceItem("群介绍", group?.introduce ?: "", rank < 3, ShowGroupIntroDialogAction(activity))
                // Group management is listed only for owner and administrators; adding
                // administrators is listed only for the owner.
                if (rank < 3) GroupSettingItem("群管理", "", true, GroupManageAction(activity))
                if (rank == 1) GroupSettingItem("添加管理员", "", true, AddAdministratorAction(activity))
                GroupSettingItem("查找聊天记录", "", true, SearchAction(activity))
            }
            DefaultDivider(8.dp)
            Column(Modifier.padding(horizontal = 12.dp)) {
                // isTop and isMute stay null until their first load, and == true treats that null
                // as switched off.
                GroupSettingSwitchItem("置顶聊天", isTop.value == true, onSwitchChange = SetTopAction(activity))
                if (rank < 3) {
                    // Shown only to owner and administrators. The switch shows isMute, which
                    // changes only after the server answers, so a tap does not move the switch by
                    // itself.
                    GroupSettingSwitchItem("全员禁言", isMute.value == true, "开启后仅群主和管理员可发言", SetMuteAction(activity))
                }
                GroupSettingItem("清空聊天记录", "", true, ShowCleanHistoryAction(activity))
            }
            DefaultDivider(8.dp)
            // The same red row dissolves the group for the owner and quits it for everyone else.
            // Its action also receives the self-info state.
            Text(
                text = if (rank == 1) "解散群聊" else "退出群聊",
                modifier = Modifier.fillMaxWidth().clickableNoRipper(onClick = ShowRemoveOrQuitDialogAction(activity, selfGroupNumberInfo))
                    .padding(vertical = 18.dp),
                color = Color(0xFFFE3E3D), fontSize = 16.sp, textAlign = TextAlign.Center
            )
        }
    }
    // Dialogs sit outside the scrolling Column, so they are never laid out inside the list. Each
    // one appears while its flag on the view model is true.
    if (viewModel.showCleanHistoryDialog) {
        CleanHistoryDialog(HideCleanHistoryDialogAction(activity), CleanHistoryAction(activity))
    }
    if (viewModel.showRemoveGroupDialog) {
        RemoveGroupDialog(HideRemoveGroupDialogAction(activity), RemoveGroupAction(activity))
    }
    if (viewModel.showQuitGroupDialog) {
        QuitGroupDialog(HideQuitGroupDialogAction(activity), QuitGroupAction(activity))
    }
    if (viewModel.showInputGroupNameDialog) {
        GroupInputDialog("修改群聊名称", group?.name ?: "", HideGroupNameDialogAction(activity), RenameGroupAction(activity))
    }
    if (viewModel.showInputGroupIntroDialog) {
        // Unlike the name dialog, the intro dialog is wired inline. Dismiss clears the flag.
        // Confirm clears the flag before sending the text under the key introduce, so the dialog
        // closes at once whatever the server answers.
        GroupInputDialog("修改群介绍", group?.introduce ?: "", { viewModel.showInputGroupIntroDialog = false }) {
            viewModel.showInputGroupIntroDialog = false
            viewModel.updateGroupInfo(mapOf("introduce" to it))
        }
    }
}

/** A text input with cancel and confirm; confirm hands over the text. */
@Composable
fun GroupInputDialog(title: String, value: String, onDismissRequest: () -> Unit, onConfirm: (String) -> Unit) {
    // The starting value is captured once by remember, so a later change to value does not
    // overwrite what the user is typing. Because the dialog leaves composition when closed,
    // reopening it starts again from the current value.
    var text by remember { mutableStateOf(value) }
    Dialog(onDismissRequest = onDismissRequest) {
        Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp))) {
            Text(
                title, Modifier.fillMaxWidth().padding(20.dp), textAlign = TextAlign.Center,
                style = TextStyle(color = Color(0xFF2F2F2F), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            )
            MyTextFiled(
                value = text,
                onChangeValue = { text = it },
                modifier = Modifier.padding(horizontal = 20.dp).fillMaxWidth()
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(6.dp)).padding(12.dp),
                textStyle = TextStyle(color = Color(0xFF2F2F2F), fontSize = 15.sp),
            )
            SpacerHeight(20.dp)
            Row(Modifier.fillMaxWidth().height(50.dp)) {
                // Both buttons take weight 1f, splitting the 50 dp row into two equal halves.
                Box(Modifier.weight(1f).height(50.dp).clickableNoRipper(onClick = onDismissRequest), contentAlignment = Alignment.Center) {
                    Text("取消", color = Color(0xFF999999), fontSize = 16.sp)
                }
                // Confirm hands over the text as typed, including empty or unchanged text; any
                // checking is up to onConfirm.
                Box(Modifier.weight(1f).height(50.dp).clickableNoRipper { onConfirm(text) }, contentAlignment = Alignment.Center) {
                    Text("确认", color = Color(0xFFFE3E3D), fontSize = 16.sp)
                }
            }
        }
    }
}

/** One member cell of the grid: head over name. */
@Composable
fun groupMemberHeadItem(item: GroupNumberResult, onHeadClick: (GroupNumberResult) -> Unit) {
    // The whole cell is the click target and passes back the item it shows.
    Column(
        Modifier.padding(vertical = 8.dp).clickableNoRipper { onHeadClick(item) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // item.head may be null. The grey background fills the 46 dp square behind the image
        // whether or not one loads.
        AsyncImage(
            model = item.head, contentDescription = "",
            modifier = Modifier.size(46.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEEEEE)),
            contentScale = ContentScale.Crop
        )
        // Names are cut to one line with an ellipsis, so every cell in the grid keeps the same
        // height.
        Text(
            item.username ?: "", Modifier.padding(top = 4.dp), color = Color(0xFF7C7C7C), fontSize = 12.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Invite cell: a plus icon inside the shared bordered action frame.
 */
@Composable
fun inviteFriendsItem(onClick: () -> Unit) {
    GridActionCell("邀请", onClick) {
        Image(painterResource(R.mipmap.icon_add), "", Modifier.size(20.dp))
    }
}

/**
 * Remove cell: a minus sign drawn as text rather than as an image.
 */
@Composable
fun deleteMembersItem(onClick: () -> Unit) {
    GridActionCell("移除", onClick) {
        Text("－", color = Color(0xFF999999), fontSize = 20.sp)
    }
}

/**
 * Uses the same sizes as groupMemberHeadItem (46 dp box, 8 dp vertical padding, 4 dp label gap),
 * so action cells line up with the member heads beside them.
 */
@Composable
private fun GridActionCell(label: String, onClick: () -> Unit, icon: @Composable () -> Unit) {
    Column(
        Modifier.padding(vertical = 8.dp).clickableNoRipper(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            Modifier.size(46.dp).border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) { icon() }
        Text(label, Modifier.padding(top = 4.dp), color = Color(0xFF7C7C7C), fontSize = 12.sp)
    }
}
