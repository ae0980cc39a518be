/*
 * A dialog fragment that cannot be cancelled, with one message and one button. Its text and label
 * come from arguments set in newInstance. The Compose content reads them with requireArguments,
 * which throws without arguments, so create it through newInstance.
 */
package com.android.chat.ouge.ui.chat.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import com.android.chat.ouge.view.BaseFragmentDialog

/** A message with one button; it cannot be cancelled, the button closes it and calls the listener. */
class CommonSingleButtonDialog : BaseFragmentDialog() {
    /**
     * Set after newInstance. While it is null, the button only dismisses.
     */
    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun cancelable() = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                ImDialogSingleButton({
                    // Dismiss is requested before the listener runs.
                    dismiss()
                    listener?.invoke()
                }, requireArguments().getString("content") ?: "", requireArguments().getString("buttonText") ?: "")
            }
        }

    override fun init(savedInstanceState: Bundle?, contentView: View?) {}

    override fun onStart() {
        super.onStart()
        // The width is 4/5 of the screen, so 1080px gives 864px. It is set in onStart, once the
        // dialog's window exists.
        dialog?.window?.setLayout(resources.displayMetrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun newInstance(content: String, buttonText: String) = CommonSingleButtonDialog().apply {
            arguments = bundleOf("content" to content, "buttonText" to buttonText)
        }
    }
}
