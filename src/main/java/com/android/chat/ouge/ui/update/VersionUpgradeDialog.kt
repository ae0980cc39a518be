/*
 * Starts an update download once and shows its progress in a modal dialog. VersionUpgradeDialog
 * starts the download through the view model on first composition, guarded by the model's
 * isDownloading flag. It then observes the model's progress LiveData and passes the fraction to
 * CustomProgressBar, which draws a rounded track with an inset fill on a Canvas. onSuccess and
 * onFailed are only handed on to the download call; nothing here invokes them.
 */
package com.android.chat.ouge.ui.update

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.android.chat.ouge.R

@Composable
fun VersionUpgradeDialog(url: String, onSuccess: () -> Unit, onFailed: () -> Unit, viewModel: VersionUpgradeDialogViewModel) {
    val context = LocalContext.current

    // 尚未下载时开始下载
    if (!viewModel.isDownloading) {
        // The flag is set before download runs and lives in the view model, so later
        // recompositions, such as one per progress update, skip this block and don't start a
        // second download. Nothing here resets it.
        viewModel.isDownloading = true
        viewModel.download(url, context, onSuccess, onFailed)
    }

    // Until the LiveData emits, the state reads 0f and the dialog shows 0%. Each emission
    // recomposes the dialog. The value is treated as a 0 to 1 fraction.
    val progress = viewModel.progress.observeAsState(0f)

    // onDismissRequest is empty, so back press and outside taps only raise a request. The dialog
    // stays until the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        ),
    ) {
        // The Box stacks its children: the header image, then the title image over it, then the
        // white card. The card is pushed 80dp down so it overlaps the lower part of the header.
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(painter = painterResource(id = R.drawable.icon_version_check_title) ,
                contentDescription = "",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier.fillMaxWidth(),
            )

            Image(painter = painterResource(id = R.drawable.icon_version_check_title_text) ,
                contentDescription = "",
                contentScale = ContentScale.Fit,
                modifier = Modifier.padding(start = 20.dp, top = 30.dp),
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 80.dp)
                    .background(Color.White, RoundedCornerShape(15.dp)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(25.dp))

                Text(
                    text = "正在下载中...",
                    style = TextStyle(
                        color = Color(0xFF232228),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    Modifier.fillMaxWidth()
                ) {
                    Spacer(modifier = Modifier.width(70.dp))
                    // toInt truncates, so a progress of 0.999 is shown as 99% rather than 100%.
                    Text(
                        text = "${(progress.value * 100).toInt()}%",
                        style = TextStyle(color = Color(0xFF6473FF))
                    )
                }

                // The arguments are positional, so the purple colour becomes backgroundColor (the
                // track). foregroundColor keeps its white default, giving a white fill on a purple
                // track.
                CustomProgressBar(
                    progress.value,
                    Modifier
                        .padding(horizontal = 30.dp)
                        .fillMaxWidth()
                        .height(32.dp),
                    Color(0xFF6473FF)
                )

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = "版本正在更新请稍等...",
                    style = TextStyle(
                        color = Color(0xFF777777),
                        fontSize = 12.sp,
                    )
                )

                Spacer(modifier = Modifier.height(20.dp))
            }

        }
    }
}

@Composable
fun CustomProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Blue,
    foregroundColor: Color = Color.White
) {
    val density = LocalDensity.current // 获取本地密度信息

    Box(modifier = modifier.fillMaxWidth()) {
        // matchParentSize makes the Canvas take the Box's measured size, which here comes from the
        // caller's modifier height and width.
        Canvas(modifier = Modifier.matchParentSize()) {
            // The 3dp inset keeps a rim of track visible around the fill on all sides.
            val padding = with(density) { 3.dp.toPx() } // 使用 density 转换 dp 到 px
            val verticalPadding = with(density) { 3.dp.toPx() }

            // 画背景
            drawRoundRect(
                color = backgroundColor,
                topLeft = Offset(0f, 0f),
                size = Size(size.width, size.height),
                cornerRadius = CornerRadius(size.height)
            )

            // 计算进度部分的宽度
            val progressWidth = (size.width - padding * 2) * progress

            // 画前景进度条，不覆盖两端的背景区域
            drawRoundRect(
                color = foregroundColor,
                topLeft = Offset(padding, verticalPadding),
                size = Size(progressWidth, size.height - verticalPadding * 2),
                cornerRadius = CornerRadius(size.height)
            )
        }
    }
}

/**
 * Renders the bar at half progress with its default blue track and white fill at 22dp high, so the
 * inset drawing can be checked without a view model.
 */
@Preview(showSystemUi = true)
@Composable
fun CustomProgressBarPreview() {
    CustomProgressBar(
        progress = 0.5f,
        modifier = Modifier
            .fillMaxWidth()
            .height(22.dp)
    )
}
