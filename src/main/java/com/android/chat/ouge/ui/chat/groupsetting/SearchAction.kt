/*
 * Opens the custom search screen with a plain explicit intent; unlike the group-screen actions, it
 * passes no group id or extras.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import android.content.Intent

import com.android.chat.ouge.ui.chat.search.CustomSearchMainActivity

internal class SearchAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, CustomSearchMainActivity::class.java)
        activity.startActivity(intent)
    }
}
