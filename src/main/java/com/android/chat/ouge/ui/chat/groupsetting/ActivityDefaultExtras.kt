package com.android.chat.ouge.ui.chat.groupsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 该类用于表示当 extrasProducer 为 null 的时候，返回 activity 中的 CreationExtras
 *
 * @property extrasProducer 可选的 CreationExtras 提供者
 * @property activity 提供默认 CreationExtras 的 activity
 */
class ActivityDefaultExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    /**
     * The producer runs on every call; the activity's default extras are read only when no
     * producer is given.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
