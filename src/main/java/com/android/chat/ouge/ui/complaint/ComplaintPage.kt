/*
 * Composables for a complaint form: an image upload row, a contact field and a detail text box
 * with a character counter. None of them holds state; each takes the current value or list from
 * its caller and reports taps and edits through callbacks. ReportUpload draws one
 * ReportUploadImgItem per LocalMedia, passing each item's position to the delete and preview
 * callbacks, and adds a ReportUploadImgAdd tile while the list has fewer than three entries. Each
 * public composable has a private preview with empty inputs.
 */
package com.android.chat.ouge.ui.complaint

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.android.chat.ouge.R
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth
import com.luck.picture.lib.entity.LocalMedia

// 上传组
@Composable
fun ReportUpload(
    list: List<LocalMedia>,
    onAddClick: () -> Unit,
    onItemDelete: (Int) -> Unit,
    onItemPreview: (Int) -> Unit
) {
    // The label column is aligned to the bottom of the row, so it lines up with the lower edge of
    // the 64dp thumbnails rather than their top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
    ) {
        Column(
            modifier = Modifier.align(Alignment.Bottom),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "上传图片",
                style = TextStyle(
                    color = Color(0xFF2F2F2F),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                text = "(最多三张)",
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                )
            )
        }
        SpacerWidth(width = 16.dp)
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The index is the item's position in the current list, so the caller can tell which
            // entry to delete or preview. After a delete, later items move down one position on
            // the next recomposition.
            list.forEachIndexed { index, localMedia ->
                ReportUploadImgItem(index, localMedia.path, onItemDelete, onItemPreview)
            }
            // The add tile is shown only below three items. With 2 items the row shows two
            // thumbnails plus the add tile; with 3 it shows three thumbnails and no tile. A longer
            // list is still drawn in full, with no tile.
            if (list.size < 3) {
                ReportUploadImgAdd(onAddClick)
            }
        }
    }
}

@Preview
@Composable
private fun ReportUploadPreview() {
    // With an empty list this preview shows only the labels and the add tile.
    ReportUpload(
        list = listOf(),
        onAddClick = {},
        onItemDelete = {},
        onItemPreview = {}
    )
}

// 联系方式
@Composable
fun ReportContactMode(value: String, onValueChange: (String) -> Unit) {
    // The row has a fixed 80dp height, and SpaceBetween puts the label at the start and the input
    // at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = "联系方式",
            style = TextStyle(
                color = Color(0xFF2F2F2F),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        )
        // The value and the change callback are passed straight through, so the text shown is
        // whatever the caller holds. CenterEnd keeps the text against the end of the row.
        MyTextFiled(
            value = value,
            onChangeValue = onValueChange,
            placeholder = {
                Text(
                    text = "方便我们及时与您联系,更快地处理您的问题", style = TextStyle(
                        color = Color(0xFFC1C9D9),
                        fontSize = 15.sp
                    )
                )
            },
            contentAlignment = Alignment.CenterEnd
        )
    }
}

@Preview
@Composable
private fun ReportContactModePreview() {
    ReportContactMode(value = "") {}
}

@Composable
fun ReportContent(value: String, onValueChange: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "投诉详情",
            style = TextStyle(
                color = Color(0xFF2F2F2F),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The background is drawn with rounded corners on a 200dp tall box. The text field fills
        // the whole box, so taps anywhere inside reach it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF7F7F7), RoundedCornerShape(10.dp))
                .height(200.dp)
        ) {
            MyTextFiled(
                modifier = Modifier.fillMaxSize(),
                value = value,
                onChangeValue = onValueChange,
                placeholder = {
                    Text(
                        text = "请输入您的投拆内容 ", style = TextStyle(
                            color = Color(0xFF343740),
                            fontSize = 15.sp
                        )
                    )
                },
                contentAlignment = Alignment.TopStart,
                contentPadding = PaddingValues(10.dp, 12.dp)
            )
        }
        SpacerHeight(height = 8.dp)
        // The count comes from value.length and the 200 is fixed text. For example, a 37 character
        // value shows "37/200".
        Text(
            modifier = Modifier
                .align(Alignment.End)
                .padding(end = 12.dp, bottom = 8.dp),
            text = "${value.length}/200",
            style = TextStyle(
                color = Color(0xFF333333),
                fontSize = 14.sp
            ) 
        )
    }
}

@Preview
@Composable
private fun ReportContentPreview() {
    ReportContent(value = "") {}
}

@Composable
fun ReportUploadImgItem(
    index: Int,
    item: String,
    onItemDelete: (Int) -> Unit,
    onItemPreview: (Int) -> Unit
) {
    // The thumbnail is padded 4dp inside the 64dp box, so the 16dp close icon at TopEnd overlaps
    // its corner.
    Box(Modifier.size(64.dp)) {
        // The model is the media path string, which Coil's AsyncImage loads. Crop fills the square
        // without distortion, and a tap reports this index to onItemPreview.
        AsyncImage(
            modifier = Modifier
                .size(64.dp)
                .padding(4.dp)
                .clip(RoundedCornerShape(3.dp))
                .clickableNoRipper { onItemPreview(index) },
            model = item,
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        // The icon is declared after the image, so it is drawn above it. A tap on it reports the
        // same index to onItemDelete.
        Image(
            modifier = Modifier
                .size(16.dp)
                .align(Alignment.TopEnd)
                .clickableNoRipper { onItemDelete(index) },
            painter = painterResource(id = R.drawable.icon_close_img),
            contentDescription = ""
        )
    }
}

@Preview
@Composable
private fun ReportUploadImgItemPreview() {
    // The empty path gives the image no source, so only the close icon is sure to appear.
    ReportUploadImgItem(0, "", { }) {

    }
}

@Composable
fun ReportUploadImgAdd(onAddClick: () -> Unit) {
    // The tile uses the same 64dp size as a thumbnail, so it lines up with the thumbnails in the
    // row.
    Box(Modifier.size(64.dp)) {
        Image(
            modifier = Modifier
                .size(64.dp)
                .clickableNoRipper { onAddClick() },
            painter = painterResource(id = R.drawable.icong_add_img),
            contentDescription = "",
            contentScale = ContentScale.FillBounds
        )
    }
}
