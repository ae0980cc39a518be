/*
 * Builds the chat app's confirmation and notice dialogs in Jetpack Compose. Each public wrapper
 * opens a Dialog and fills it with one of two shared layouts: ImDialogContent, a prompt above a
 * pair of buttons, or ImDialogSingleButton, a prompt above one button. ImDialogDisableGroupDialog
 * draws its own body instead. The wrappers only fix the texts, weight, alignment and dialog
 * properties, and route the caller's callbacks to the buttons. No state is held here, so nothing
 * closes a dialog by itself: the caller must stop composing it, typically from inside
 * onDismissRequest or onConfirm.
 */
package com.android.chat.ouge.ui.chat.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.util.harmonyBlackFontFamily
import com.android.chat.ouge.view.CommonButton

/**
 * With usePlatformDefaultWidth false, the content is not held to the platform's default dialog
 * width, so the fillMaxWidth card inside can stretch wider. decorFitsSystemWindows false is passed
 * along with it.
 */
@Composable
fun RemoveFriendDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest, properties = DialogProperties(
            usePlatformDefaultWidth = false, decorFitsSystemWindows = false
        )
    ) {
        // A back press, a tap outside and the left button all lead to the same onDismissRequest,
        // so the caller sees one cancel path. Only the right button calls onConfirm.
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认删除吗？",
            leftText = "取消",
            rightText = "确认",
            isBoldContent = false
        )
    }
}

/**
 * Same properties and layout as RemoveFriendDialog, but with a bold prompt.
 */
@Composable
fun CleanHistoryDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest, properties = DialogProperties(
            usePlatformDefaultWidth = false, decorFitsSystemWindows = false
        )
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "是否清消息记录？",
            leftText = "取消",
            rightText = "确认",
            isBoldContent = true
        )
    }
}

/**
 * Unlike the dialogs above, this one uses default DialogProperties, so the platform default dialog
 * width applies to the card.
 */
@Composable
fun BlackFriendDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "拉黑对方将无法再给你发送消息",
            leftText = "取消",
            rightText = "拉黑",
            isBoldContent = true
        )
    }
}

/**
 * Wide dialog whose prompt is start-aligned rather than centered, so a short prompt sits against
 * the left padding.
 */
@Composable
fun RemoveGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest, properties = DialogProperties(
            usePlatformDefaultWidth = false, decorFitsSystemWindows = false
        )
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认将该群聊解散？",
            leftText = "取消",
            rightText = "确认",
            isBoldContent = true, textAlign = TextAlign.Start
        )
    }
}

/**
 * Same form as RemoveGroupDialog; only the prompt text differs.
 */
@Composable
fun QuitGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest, properties = DialogProperties(
            usePlatformDefaultWidth = false, decorFitsSystemWindows = false
        )
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认将该群聊退出？",
            leftText = "取消",
            rightText = "确认",
            isBoldContent = true, textAlign = TextAlign.Start
        )
    }
}

/**
 * Default-width dialog. Passing TextAlign.Center gives the same result as leaving the parameter at
 * its default.
 */
@Composable
fun TransferGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认转让该群？",
            leftText = "取消",
            rightText = "确认",
            isBoldContent = true, textAlign = TextAlign.Center
        )
    }
}

/**
 * Default-width dialog with a bold, centered prompt.
 */
@Composable
fun LogOffDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确定要退出登录吗？",
            leftText = "取消",
            rightText = "确定",
            isBoldContent = true
        )
    }
}

/**
 * username is interpolated unchanged between angle brackets in the prompt. A long name wraps
 * inside the 20dp padded text area rather than widening the card.
 */
@Composable
fun ShareFriendsCardDialog(username: String, onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确定分享<${username}>的名片？",
            leftText = "取消",
            rightText = "确定",
            isBoldContent = true
        )
    }
}

@Preview
@Composable
private fun ImDialogContentPreview() {
    // Positional arguments follow the parameter order: two no-op callbacks, the prompt, the left
    // label, the right label and isBoldContent true. textAlign keeps its Center default.
    ImDialogContent(
        {}, {},
        "删除好友会失去和TA的联系哦",
        "考虑一下",
        "删除好友", true,
    )
}

/**
 * Shared two-button body for every two-choice wrapper above. It draws only the card, not the
 * Dialog window, so it can be previewed on its own. isBoldContent switches only the prompt between
 * Bold and Medium; the button labels always stay Medium.
 */
@Composable
fun ImDialogContent(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    content: String,
    leftText: String,
    rightText: String,
    isBoldContent: Boolean,
    textAlign: TextAlign = TextAlign.Center
) {
    // The white rounded background is applied with no padding before it, so the 8dp corners belong
    // to the whole card and the dividers reach its edges.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
    ) {
        // fillMaxWidth gives textAlign room to act. Without it, the Text would wrap its content
        // and Start and Center would look the same.
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            textAlign = textAlign,
            style = TextStyle(
                color = Color(0xFF2F2F2F),
                fontSize = 16.sp,
                fontWeight = if (isBoldContent) FontWeight.Bold else FontWeight.Medium
            )
        )
        HorizontalDivider(
            color = Color(0xFFEEEEEE),
        )
        // Fixed 55dp button bar. Each Box has weight 1f, so the two split the width left after the
        // divider. For example, a 300dp row with the 1dp default divider gives each box 149.5dp.
        Row(
            Modifier
                .fillMaxWidth()
                .height(55.dp)
        ) {
            // The whole left half of the bar is the tap target, not just the label, because the
            // Box fills its weighted width and the full height.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickableNoRipper {
                        onDismissRequest()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = leftText, style = TextStyle(
                        color = Color(0xFF999999),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }

            // Because the Row has a fixed height, the divider's full-height line spans exactly the
            // 55dp bar.
            VerticalDivider(
                color = Color(0xFFEEEEEE)
            )

            // Red right half. This is the only place onConfirm is called, and it does not also
            // call onDismissRequest, so the caller closes the dialog from onConfirm if needed.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickableNoRipper {
                        onConfirm()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = rightText, style = TextStyle(
                        color = Color(0xFFFE3E3D),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}

/**
 * Back press and outside taps are turned off, so neither triggers onDismissRequest. The button,
 * which calls onConfirm, is the way out this dialog offers.
 */
@Composable
fun GroupNotInGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest, properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        )
    ) {
        // onDismissRequest is not handed to the body, so the caller has to end the dialog from
        // onConfirm.
        ImDialogSingleButton(onConfirm, "你不在当前群聊内", "确定")
    }
}

/**
 * Same blocking setup as GroupNotInGroupDialog, showing a different notice.
 */
@Composable
fun GroupDissolvedDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest, properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        )
    ) {
        ImDialogSingleButton(onConfirm, "当前群聊已解散", "确定")
    }
}

/**
 * One-button variant with the same card, prompt size and 55dp bar as ImDialogContent. Here the
 * prompt is always bold and centered, and the single Box takes the whole bar width because it is
 * the only weighted child.
 */
@Composable
fun ImDialogSingleButton(
    onConfirm: () -> Unit,
    content: String,
    singleButtonText: String
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
    ) {
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = Color(0xFF2F2F2F),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
        HorizontalDivider(
            color = Color(0xFFEEEEEE),
        )
        Row(
            Modifier
                .fillMaxWidth()
                .height(55.dp)
        ) {
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickableNoRipper {
                        onConfirm()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = singleButtonText, style = TextStyle(
                        color = Color(0xFFFE3E3D),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}

/**
 * Preview with placeholder text. The no-op callback means tapping the button does nothing.
 */
@Preview
@Composable
private fun ImDialogSingleButtonPreview() {
    ImDialogSingleButton({}, "xxxx", "确定")
}


/**
 * Ban notice that draws its own layout instead of using the shared bodies. Back press and outside
 * taps are disabled, so the button, which calls onConfirm, is the visible way out.
 */
@Composable
fun ImDialogDisableGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest, properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // Padding follows background here, so the 20dp inset lies inside the white card. spacedBy
        // places 16dp between the title, the message and the button.
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "封禁提示", style = TextStyle(
                    color = Color(0xFF2F2F2F),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = harmonyBlackFontFamily
                )
            )
            Text(
                text = "监测到该群聊涉嫌违规内容，为维护平台环境安全，此群聊已被封禁。", style = TextStyle(
                    color = Color(0xFF2F2F2F),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            // The button's width is fixed at 170dp whatever the card width, and the column's
            // CenterHorizontally alignment centers it.
            CommonButton(
                modifier = Modifier.width(170.dp),
                text = "退出该群聊",
                onClick = {
                    onConfirm()
                }
            )
        }
    }
}

/**
 * Preview with no-op callbacks. Since the dialog blocks back and outside taps, it has no working
 * exit in preview.
 */
@Preview
@Composable
private fun ImDialogDisableGroupDialogPreview() {
    ImDialogDisableGroupDialog({}, {})
}
