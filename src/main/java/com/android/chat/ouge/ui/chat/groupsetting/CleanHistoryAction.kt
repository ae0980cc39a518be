/*
 * Confirms clearing history: hides the dialog flag first, then has the view model clean the
 * group's messages.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class CleanHistoryAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showCleanHistoryDialog = false
        activity.viewModel.cleanHistoryMessage()
    }
}
