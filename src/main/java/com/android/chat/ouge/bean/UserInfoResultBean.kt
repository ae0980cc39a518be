package com.android.chat.ouge.bean

/**
 * The user's profile from /api/user/my and /api/user/info; cached as JSON by setUserInfo.
 */
data class UserInfoResultBean(
    val id: Int? = null,
    val loginName: String? = null,
    val username: String? = null,
    val head: String? = null,
    val no: String? = null,
    val noBeautiful: Boolean? = null,
    val qr: String? = null,
    val hasPayPassword: Boolean? = null,
    val realnameAuth: Boolean? = null,
    val isFriend: Int? = null,
    val remark: String? = null,
    val inBlack: Boolean? = null
)
