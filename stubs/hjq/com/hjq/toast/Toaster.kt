// Stand-in for Toaster (com.hjq.toast): shows text as an android.widget.Toast on the main thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object Toaster {
    private lateinit var application: Application
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Always a plain short system toast, not Toaster's own styled view.
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show()
        } else {
            handler.post { Toast.makeText(application, text, Toast.LENGTH_SHORT).show() }
        }
    }
}
