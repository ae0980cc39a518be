/*
 * Stores and reads simple values in one private SharedPreferences file. Each call reaches the file
 * through the application instance, so it works only after MyApplication.onCreate has set that
 * instance.
 */
package com.android.chat.ouge.ext

import android.content.Context
import android.content.SharedPreferences
import com.android.chat.ouge.app.MyApplication

// Key-value store of the app (kept in SharedPreferences).
private val prefs: SharedPreferences
    get() = MyApplication.getInstance().getSharedPreferences("ouge", Context.MODE_PRIVATE)

fun putMmkvValue(key: String, value: Any) {
    val editor = prefs.edit()
    // Types without a matching setter, strings included, are saved as their toString() text.
    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, value.toString())
    }
    editor.apply()
}

@JvmName("putMmkvValueByKey")
fun String.putMmkvValue(value: Any) = putMmkvValue(this, value)

/**
 * A missing key reads as an empty string, never null.
 */
fun getMmkvValue(key: String): String = prefs.getString(key, "") ?: ""

fun getMmkvBooleanValue(key: String): Boolean = prefs.getBoolean(key, false)
