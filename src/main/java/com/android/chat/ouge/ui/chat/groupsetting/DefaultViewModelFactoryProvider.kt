/*
 * Supplies the given activity's default ViewModel factory through a function, so the factory is
 * read only when invoked.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
