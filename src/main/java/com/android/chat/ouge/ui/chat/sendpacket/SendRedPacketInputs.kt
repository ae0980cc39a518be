/*
 * Shared Compose rows for the red packet forms: an amount or count field with a unit, a remark
 * field, and a recipient picker row. All three rows draw on the same rounded light background from
 * rowModifier. The field rows are stateless: they show the value passed in and report each edit
 * through onChange, so the calling screen owns the text.
 */
package com.android.chat.ouge.ui.chat.sendpacket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerWidth

/**
 * Top-level, so every row in this file gets the same full width and rounded background. Callers
 * add their own padding.
 */
private val rowModifier = Modifier.fillMaxWidth().background(Color(0xFFF7F7F7), RoundedCornerShape(8.dp))

/** Row "title [value] unit"; [type] 1 = amount (元), 2 = number of packets (个), 3 = private amount. */
@Composable
fun SendGroupRedPacketInputMoney(title: String, type: Int, value: String, onChange: (String) -> Unit) {
    // The field takes the remaining width between the title and the unit, so the value stays
    // right-aligned whatever the title length.
    Row(rowModifier.padding(horizontal = 12.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = Color(0xFF2F2F2F), fontSize = 15.sp)
        // Type selects the placeholder: 1 and 2 each have their own, and any other value falls
        // back to the private-amount label. Only type 2 gets a number-only keyboard, and the rest
        // allow decimals.
        MyTextFiled(
            value = value, onChangeValue = onChange, modifier = Modifier.weight(1f),
            textStyle = TextStyle(color = Color(0xFF2F2F2F), fontSize = 15.sp, textAlign = TextAlign.End),
            placeholder = when (type) { 1 -> zeroAmountLabel; 2 -> numberOfPacketsLabel; else -> privateAmountLabel },
            keyboardOptions = KeyboardOptions(keyboardType = if (type == 2) KeyboardType.Number else KeyboardType.Decimal),
            contentAlignment = Alignment.CenterEnd
        )
        // Type 3, or any value other than 1 and 2, shows an empty suffix.
        Text(if (type == 2) "个" else if (type == 1) "元" else "", Modifier.padding(start = 6.dp), color = Color(0xFF2F2F2F), fontSize = 15.sp)
    }
}

@Composable
fun SendPrivateRedPacketInputRemark(value: String, onChange: (String) -> Unit) {
    // Single-line remark field, left-aligned, filling the shared row background.
    MyTextFiled(
        value = value, onChangeValue = onChange, modifier = rowModifier.padding(horizontal = 12.dp, vertical = 14.dp),
        textStyle = TextStyle(color = Color(0xFF2F2F2F), fontSize = 15.sp),
        placeholder = congratulationsLabel,
        contentAlignment = Alignment.CenterStart
    )
}

/** The chosen member of an exclusive packet (or "请选择" until one is picked). */
@Composable
fun SendGroupRedPacketReceivePerson(head: String, username: String, onClick: () -> Unit) {
    // The whole row is clickable, and the padding applied after the click modifier stays inside
    // the tap area.
    Row(rowModifier.clickableNoRipper(onClick = onClick).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("发给谁", Modifier.weight(1f), color = Color(0xFF2F2F2F), fontSize = 15.sp)
        // The avatar is drawn only once a member name is set, so the row shows just the prompt
        // until one is picked.
        if (username.isNotEmpty()) {
            AsyncImage(head, "", Modifier.size(28.dp).clip(RoundedCornerShape(4.dp)), contentScale = ContentScale.Crop)
            SpacerWidth(6.dp)
        }
        Text(username.ifEmpty { "请选择" }, color = Color(0xFF2F2F2F), fontSize = 15.sp)
    }
}
