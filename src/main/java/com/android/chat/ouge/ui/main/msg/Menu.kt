/*
 * Builds a pop-up list of PopMenuAction entries, each drawn as a TextView inside a vertical
 * LinearLayout, and shows it as a drop-down under the anchor view. setMenuAction fills the list
 * and can be called again to replace the entries. show and hide only open and close the one
 * PopupWindow, which keeps the same content view for its whole life.
 */
package com.android.chat.ouge.ui.main.msg

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction

/** Pop-up menu under [anchor]; a tap on an entry calls its click listener with (index, action). */
class Menu(private val activity: Activity, private val anchor: View) {

    /**
     * Content view of the popup. setMenuAction rebuilds its children, so the entries change
     * without creating a new window.
     */
    private val list = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    /**
     * The last argument, true, makes the window focusable. The transparent background drawable
     * leaves the list's own white background visible.
     */
    private val popup = PopupWindow(
        list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
    ).apply { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }

    val isShowing: Boolean get() = popup.isShowing

    fun setMenuAction(actions: List<PopMenuAction>) {
        // Old entries are cleared first, so a repeated call replaces the rows instead of adding to
        // them.
        list.removeAllViews()
        val density = activity.resources.displayMetrics.density
        // 12 dp in pixels. At density 3.0 this is 36 px, so each row gets 72 px of side padding
        // and 36 px of top and bottom padding.
        val pad = (12 * density).toInt()
        actions.forEachIndexed { index, action ->
            list.addView(TextView(activity).apply {
                text = action.actionName
                textSize = 15f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = pad
                setPadding(pad * 2, pad, pad * 2, pad)
                // An iconResId of 0 means the entry has no icon; any other value puts the icon
                // left of the label.
                if (action.iconResId != 0) setCompoundDrawablesWithIntrinsicBounds(action.iconResId, 0, 0, 0)
                // index is the entry's position in the list passed to setMenuAction, captured
                // separately for each row.
                setOnClickListener { action.actionClickListener?.onActionClick(index, action) }
            })
        }
    }

    fun show() {
        popup.showAsDropDown(anchor)
    }

    fun hide() {
        popup.dismiss()
    }
}
