/*
 * Compose building blocks for a money-transfer screen: an amount entry row, a remark entry field
 * and a header showing a user's avatar and name. Both input composables hold no state of their
 * own. They pass `value` and `onChangeValue` straight into MyTextFiled, so the caller owns the
 * text and must store each new value for edits to appear. The previews feed fixed values with
 * empty callbacks.
 */
package com.android.chat.ouge.ui.chat.transfer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight

@Composable
fun TranferInputMoney(value: String, onChangeValue: (String) -> Unit) {
    Column (modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
        Text(
            text = "转账金额",
            modifier = Modifier.padding(horizontal = 30.dp),
            style = TextStyle(color = Color(0xff010101), fontSize = 14.sp)
        )
        SpacerHeight(height = 36.dp)
        // Top alignment lines the 25sp currency sign up with the top of the 40sp amount text
        // instead of centring it.
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "￥", modifier = Modifier.padding(start = 30.dp), style = TextStyle(
                    color = Color(0xff010101), fontSize = 25.sp, fontWeight = FontWeight.Bold
                )
            )
            MyTextFiled(
                value = value, onChangeValue = onChangeValue,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = Color(0xff000000),
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Medium
                ),
                placeholder = {},
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                contentAlignment = Alignment.CenterStart
            )
        }

        // The 30dp horizontal inset matches the padding of the label and the currency sign, so the
        // underline spans the same width as the text above it.
        HorizontalDivider(modifier = Modifier.padding(horizontal = 30.dp), color = Color(0xffE7E7E7))

    }

}


@Preview(showBackground = true)
@Composable
private fun TranferInputMoneyPreview() {

    // The trailing lambda is `onChangeValue`. It is empty, so typing in the preview does not
    // change the shown "1".
    TranferInputMoney(value = "1") {
    }
}


@Composable
fun TransferInputRemark(value: String, onChangeValue: (String) -> Unit) {
    Column (verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // `weight(1f)` gives the field all the row width left after its siblings. Since it is
            // the only child, it fills the padded row.
            MyTextFiled(
                value = value, onChangeValue = onChangeValue,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                textStyle = TextStyle(
                    color = Color(0xff2F2F2F),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                placeholder = {},
                contentPadding = PaddingValues(0.dp),
                contentAlignment = Alignment.CenterStart
            )
        }

    }

}


@Preview(showBackground = true)
@Composable
private fun TransferInputRemarkPreview() {
    TransferInputRemark(value = "") {
    }
}


@Composable
fun TransferUserInfoView(userInfo: UserInfoResultBean?) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // A null `userInfo` or a null `head` falls back to an empty-string model instead of null.
        // The 8dp clip rounds the cropped 44dp square.
        AsyncImage(model = userInfo?.head?:"", contentDescription = "", modifier = Modifier.size(44.dp).clip(
            RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop)
        SpacerHeight(height = 16.dp)
        // A null `userInfo` or `username` shows as empty text. Full width plus `TextAlign.Center`
        // centres the name across the column.
        Text(userInfo?.username?:"", modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = TextStyle(color = Color(0xff1A1A1A), fontSize = 18.sp))
    }

}
