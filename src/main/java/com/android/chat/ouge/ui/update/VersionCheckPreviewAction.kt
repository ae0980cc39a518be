package com.android.chat.ouge.ui.update

// Preview 需要 Function
internal object VersionCheckPreviewAction: () -> Unit {
    /**
     * Does nothing, so invoking it from a preview has no effect.
     */
    override fun invoke() {}
}
