/*
 * Closes the QR code screen by finishing the activity when invoked as a plain callback.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

class CloseQrAction(private val activity: MyQrCodeActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
