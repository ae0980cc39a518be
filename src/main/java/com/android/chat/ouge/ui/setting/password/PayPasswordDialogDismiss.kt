/*
 * Wraps a dismiss callback in a function object that forwards each call unchanged.
 */
package com.android.chat.ouge.ui.setting.password

internal class PayPasswordDialogDismiss(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
