/*
 * Dismiss handler object whose invocation has no effect at all.
 */
package com.android.chat.ouge.ui.setting.password

internal object PayPasswordPreviewDismiss : () -> Unit {
    override fun invoke() {

    }
}
