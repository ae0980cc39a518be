/*
 * A Compose dialog where the user types a nice-number level and confirms. The input is kept to
 * digits only. The button accepts only a whole number of at least 1 and then looks it up in the
 * view model's loaded list. The lookup result and the level go to itemClick, and the caller
 * decides what happens next, including how dismissal via resultCallback is handled.
 */
package com.android.chat.ouge.ui.main.nicenumber

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight
import com.hjq.toast.Toaster

/**
 * Asks for a nice-number level; [itemClick] gets (index of the first number of that level in the
 * list, or null, and the level). Closing calls [resultCallback].
 */
@Composable
fun ExchangeNiceNumberDialog(
    viewModel: NiceNumberViewModel,
    resultCallback: () -> Unit,
    itemClick: (Int?, Int) -> Unit
) {
    // Held with plain remember, so the typed level is lost when the dialog leaves composition.
    var level by remember { mutableStateOf("") }
    // Tapping outside or pressing back calls resultCallback; hiding the dialog is left to the
    // caller.
    Dialog(onDismissRequest = resultCallback) {
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(20.dp)
        ) {
            Text(text = "靓号兑换", fontSize = 17.sp)
            SpacerHeight(16.dp)
            MyTextFiled(
                value = level,
                onChangeValue = { level = it.filter(Char::isDigit) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                    .padding(12.dp),
                placeholder = { Text(text = "请输入靓号等级", color = Color(0xFFA3A3A3)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            SpacerHeight(20.dp)
            CommonButton(modifier = Modifier.fillMaxWidth(), text = "兑换") {
                // Empty text, or a number too large for Int, gives null.
                val value = level.toIntOrNull()
                // Both null and 0 count as missing input, so "0" or "000" shows the prompt.
                if (value == null || value < 1) {
                    Toaster.show("请输入靓号等级")
                } else {
                    // Null when the list is not loaded or no entry has that level, because the -1
                    // from indexOfFirst is turned into null. For example, a level that first
                    // matches the third entry gives 2.
                    val index = viewModel.list.value?.indexOfFirst { it.level == value }?.takeIf { it >= 0 }
                    itemClick(index, value)
                }
            }
        }
    }
}
