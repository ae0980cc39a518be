/*
 * Acts as a CreationExtras producer: it calls the supplied producer when one exists, and otherwise
 * uses the activity's default extras.
 */
package com.android.chat.ouge.ui.setting.about

class AboutUsActivityExtras(
    private val extrasProducer: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
    private val activity: androidx.activity.ComponentActivity
) : () -> androidx.lifecycle.viewmodel.CreationExtras {
    /**
     * The producer returns non-null extras, so the fallback applies only when no producer was
     * given.
     */
    override operator fun invoke(): androidx.lifecycle.viewmodel.CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
