/*
 * Supplies the activity's view model store, read from the activity on each call rather than
 * captured at construction.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class DefaultViewModelStoreGetter(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
