/*
 * Supplies the activity's default view model factory as a plain function value, reading it on each
 * call.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
