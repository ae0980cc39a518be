/*
 * Returns the activity's ViewModelStore on each call, so ViewModels come from the activity's
 * scope.
 */
package com.android.chat.ouge.ui.setting.about

import androidx.lifecycle.ViewModelStore

class AboutUsActivityStore(
    private val activity: androidx.activity.ComponentActivity
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
