/*
 * Supplies CreationExtras for building a ViewModel, using the given producer when one exists and
 * otherwise the activity's defaults.
 */
package com.android.chat.ouge.ui.chat.groupadministrator

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Because it implements () -> CreationExtras, an instance can be passed wherever an
 * extras-producer lambda is expected.
 */
class GroupAdministratorActivityExtrasProducer(
    val extrasProducer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : () -> CreationExtras {

    /**
     * 返回 extrasProducer 提供的 [CreationExtras]；
     * 若未提供或结果为空，则使用 activity 默认的 ViewModel 创建参数。
     */
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
