/*
 * Shows a confirmation dialog for unbinding a bank card, with the layout handled by
 * ImDialogContent.
 */
package com.android.chat.ouge.ui.wallet.bankcard.bankcardadd

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import com.android.chat.ouge.ui.chat.dialog.ImDialogContent

@Composable
fun DeleteBankCardDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // The outer Dialog and the inner content both receive the same onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认将该银行卡解绑？",
            leftText = "取消",
            rightText = "确认",
            true
        )
    }
}
