/*
 * Carries the configured website, an empty string by default.
 */
package com.android.chat.ouge.bean

data class ConfigResultBean(
    val website: String = ""
)
