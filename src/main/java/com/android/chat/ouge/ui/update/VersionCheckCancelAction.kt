/*
 * Adapts a cancel callback into a function object that simply runs it.
 */
package com.android.chat.ouge.ui.update

internal class VersionCheckCancelAction(private val onCancel: () -> Unit) : () -> Unit {
    override fun invoke() {
        this.onCancel()
    }
}
