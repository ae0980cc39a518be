/*
 * Confirm handler that accepts a password string and does nothing with it.
 */
package com.android.chat.ouge.ui.setting.password

internal object PayPasswordPreviewConfirm : (String) -> Unit {
    override fun invoke(password: String) {

    }
}
