/*
 * Shows a new-version prompt: a bold title with the version name above ImDialogContent, which
 * holds the release notes and the cancel and update buttons. Dismissing by tapping outside or
 * pressing back goes to onDismissRequest, which is separate from onCancel, so a caller can treat
 * the two differently.
 */
package com.android.chat.ouge.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.android.chat.ouge.bean.ApkMsgResultBean
import com.android.chat.ouge.ui.chat.dialog.ImDialogContent

/**
 * A newer version is offered: its name and notes. [onConfirm] is meant to be a
 * [VersionCheckConfirmAction] (asks the storage permission first), [onCancel] a [VersionCheckCancelAction].
 */
@Composable
fun VersionCheckDialog(bean: ApkMsgResultBean, onDismissRequest: () -> Unit, onCancel: () -> Unit, onConfirm: () -> Unit) {
    Dialog(onDismissRequest = onDismissRequest) {
        Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp))) {
            // A null verName leaves only the prefix and its trailing space.
            Text(
                text = "发现新版本 ${bean.verName.orEmpty()}",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF232228),
                modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp)
            )
            // A null content shows an empty body rather than failing.
            ImDialogContent(onCancel, onConfirm, bean.content.orEmpty(), "取消", "立即更新", false)
        }
    }
}

@Preview
@Composable
private fun VersionCheckDialogPreview() {
    // Every callback is the same no-op object, so clicks in the preview do nothing.
    VersionCheckDialog(
        ApkMsgResultBean(verName = "1.0.5", content = "修复已知问题"),
        VersionCheckPreviewAction, VersionCheckPreviewAction, VersionCheckPreviewAction
    )
}
