/*
 * Confirms the group name dialog: hides the dialog, then sends the typed name to the view model as
 * a one-entry update map keyed "name".
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class RenameGroupAction(
    private val activity: GroupSettingActivity,
) : Function1<String, Unit> {
    override fun invoke(name: String) {
        activity.viewModel.showInputGroupNameDialog = false
        activity.viewModel.updateGroupInfo(
            mapOf(
                "name" to name,
            ),
        )
    }
}
