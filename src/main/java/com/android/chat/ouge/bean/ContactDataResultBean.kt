package com.android.chat.ouge.bean

/**
 * The customer-service group.
 */
data class ContactDataResultBean(
    val id: String = "",
    val name: String = "",
    val img: String = ""
)
