/*
 * Error callback that shows the throwable's message as a toast.
 */
package com.android.chat.ouge.ui.chat.custommsg.businesscard

import com.hjq.toast.Toaster

object CustomBusinessCardErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        Toaster.show(throwable.message)
    }
}
