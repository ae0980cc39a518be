/*
 * Opens the group name input dialog; RenameGroupAction or HideGroupNameDialogAction close it
 * again.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class ShowGroupNameDialogAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showInputGroupNameDialog = true
    }
}
