/*
 * Cancels the remove-group dialog by clearing its view model flag, and does nothing else.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class HideRemoveGroupDialogAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showRemoveGroupDialog = false
    }
}
