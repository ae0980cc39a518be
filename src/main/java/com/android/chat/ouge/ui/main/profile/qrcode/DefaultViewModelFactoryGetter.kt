/*
 * Supplies the activity's default view model factory, read from the activity on each call rather
 * than when this object is constructed.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryGetter(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
