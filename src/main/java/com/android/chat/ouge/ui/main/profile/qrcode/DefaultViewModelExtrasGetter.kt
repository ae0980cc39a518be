/*
 * Supplies view model creation extras, taking them from the given producer when one exists and
 * otherwise from the activity's default extras.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class DefaultViewModelExtrasGetter(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) :
    () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
