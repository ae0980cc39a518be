/*
 * Hands out the activity's ViewModelStore through a function, so the store is read at call time
 * rather than at construction.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
