package com.android.chat.ouge.ui.wallet.withdraw

import android.app.Activity
import android.app.AlertDialog
import com.android.chat.ouge.bean.WithdrawCityResult

/**
 * Picks province, then city, then county from the nested list, one list dialog per level; the
 * listener gets the three picks (county null when the city has none).
 */
class WithdrawCityPicker(private val activity: Activity, private val list: List<WithdrawCityResult>) {

    private var listener: ((Any, Any, Any?) -> Unit)? = null

    fun setOnLinkagePickedListener(listener: (province: Any, city: Any, county: Any?) -> Unit) {
        this.listener = listener
    }

    fun show() {
        if (list.isNotEmpty()) pick(list, emptyList())
    }

    private fun pick(items: List<WithdrawCityResult>, path: List<WithdrawCityResult>) {
        if (items.isEmpty() || path.size == 3) {
            listener?.invoke(path[0], path.getOrElse(1) { path[0] }, path.getOrNull(2))
            return
        }
        AlertDialog.Builder(activity)
            .setItems(items.map { it.toString() }.toTypedArray()) { _, i -> pick(items[i].children.orEmpty(), path + items[i]) }
            .show()
    }
}
