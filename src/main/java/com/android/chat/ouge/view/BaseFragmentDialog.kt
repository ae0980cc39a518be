/*
 * Base DialogFragment that fixes the dialog's style and window and splits view setup into two
 * subclass hooks. onCreateView calls createView to inflate the layout. onViewCreated then passes
 * the same view to init, so init only runs after a non-null view exists.
 */
package com.android.chat.ouge.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

/** Dialog base: subclasses inflate in [createView] and wire views in [init]. */
abstract class BaseFragmentDialog : DialogFragment() {

    /**
     * Read once in onCreate, so a different answer later does not change this dialog.
     */
    open fun cancelable(): Boolean = true

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    abstract fun init(savedInstanceState: Bundle?, contentView: View?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar; theme 0 keeps the style's default theme.
        setStyle(STYLE_NO_TITLE, 0)
        isCancelable = cancelable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Makes the window background transparent so the layout's own shape shows. Nothing happens
        // if dialog or window is null.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return createView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(savedInstanceState, view)
    }

    /**
     * Does nothing while dialog is null, so call it after the dialog exists.
     */
    fun setAnimID(@StyleRes styleRes: Int) {
        dialog?.window?.setWindowAnimations(styleRes)
    }
}
