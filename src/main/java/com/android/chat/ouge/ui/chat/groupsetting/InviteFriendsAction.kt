/*
 * Opens the invite-friends screen for the current group, using the settings activity as context
 * and passing its group id.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import com.android.chat.ouge.ui.chat.groupmember.InviteFriendsActivity

internal class InviteFriendsAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        InviteFriendsActivity.launch(activity, activity.groupId)
    }
}
