/*
 * Supplies the activity's default ViewModelProvider.Factory, read from the activity on each call.
 */
package com.android.chat.ouge.ui.setting.about

class AboutUsActivityFactory(
    private val activity: androidx.activity.ComponentActivity
) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    override operator fun invoke(): androidx.lifecycle.ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
