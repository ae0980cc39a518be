/*
 * Opens the add-administrator screen for the current group, using the settings activity as context
 * and passing its group id.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import com.android.chat.ouge.ui.chat.groupadministrator.AddGroupAdministratorActivity

internal class AddAdministratorAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        AddGroupAdministratorActivity.launch(activity, activity.groupId)
    }
}
