/*
 * A group of the user: name, image, introduction, all-mute flag.
 */
package com.android.chat.ouge.bean

data class MyGroupResultBean(
    val id: Int? = null,
    val name: String? = null,
    val img: String? = null,
    val introduce: String? = null,
    val muteAll: Boolean? = null
)
