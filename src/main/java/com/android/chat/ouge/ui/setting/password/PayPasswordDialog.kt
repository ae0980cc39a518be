/*
 * Builds a modal pay-password dialog with a title row and close icon, the amount, a row of six
 * masked password cells, and a three-column keypad. Both grids read the same remembered state
 * lists, so when a key handler changes passwordList, the matching cell recomposes.
 * PayPasswordDialogPassword and PayPasswordDialogKeyboardItem each draw a single cell or key on
 * their own.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.android.chat.ouge.ext.clickableNoRipper

/**
 * The keypad list and the key item share this string. The key label and the delete check must use
 * the same value, or the delete key would reach onClick as if it were a digit.
 */
private const val DELETE_KEY = "删除"

/** Six-digit pay password pad for paying [money]; the sixth digit hands the password to [resultCallback]. */
@Composable
fun PayPasswordDialog(money: String, resultCallback: (String) -> Unit, onDismiss: () -> Unit) {
    // Holds six empty strings, one per slot. remember keeps the entered digits across
    // recompositions, and because it is a state list, each change recomposes the cells.
    val passwordList = remember { mutableStateListOf("", "", "", "", "", "") }
    // Twelve keys fill four rows of three: digits 1 to 9, then a blank at index 9 whose click is
    // disabled, then 0, then the delete key.
    val keyboardList = remember { mutableStateListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE_KEY) }
    // One instance serves both the outside or back dismissal and the close icon, so both paths run
    // the same callback.
    val dismiss = PayPasswordDialogDismiss(onDismiss)
    Dialog(onDismissRequest = dismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Box(modifier = Modifier.align(Alignment.CenterStart).size(20.dp).clickableNoRipper(onClick = dismiss)) {
                    PayPasswordDialogComposables.closeIcon()
                }
                Text(text = "请输入支付密码", fontSize = 16.sp, color = Color(0xFF2F2F2F), modifier = Modifier.align(Alignment.Center))
            }
            Text(text = "¥$money", fontSize = 28.sp, fontWeight = FontWeight.Bold, color = Color(0xFF2F2F2F),
                modifier = Modifier.padding(vertical = 16.dp))
            // Six columns put all six slots in a single row, and scrolling is turned off so the
            // grid stays fixed.
            LazyVerticalGrid(columns = GridCells.Fixed(6), userScrollEnabled = false) {
                items(passwordList.size) { PayPasswordItemContent(passwordList)(this, it) }
            }
            LazyVerticalGrid(columns = GridCells.Fixed(3), userScrollEnabled = false, modifier = Modifier.padding(top = 16.dp)) {
                items(keyboardList.size) { PayPasswordKeyboardItemContent(keyboardList, passwordList, resultCallback)(this, it) }
            }
        }
    }
}

/** One slot of the password: a dot once filled. */
@Composable
fun PayPasswordDialogPassword(text: String) {
    Box(
        modifier = Modifier.padding(3.dp).height(44.dp).border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center
    ) {
        // A filled slot shows only a dot, so the digit itself never appears on screen.
        if (text.isNotEmpty()) Text(text = "●", fontSize = 16.sp, color = Color(0xFF2F2F2F))
    }
}

/** One key: a digit goes to [onClick], "删除" to [onDelete]; the blank key does nothing. */
@Composable
fun PayPasswordDialogKeyboardItem(text: String, onClick: (String) -> Unit, onDelete: () -> Unit) {
    Box(
        modifier = Modifier.height(52.dp).clickableNoRipper(enabled = text.isNotEmpty()) {
            if (text == DELETE_KEY) onDelete() else onClick(text)
        },
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, fontSize = if (text == DELETE_KEY) 15.sp else 22.sp, color = Color(0xFF2F2F2F))
    }
}

@Preview
@Composable
private fun PayPasswordDialogPreview() {
    // With money "100", the amount line reads "¥100".
    PayPasswordDialog("100", PayPasswordPreviewConfirm, PayPasswordPreviewDismiss)
}
