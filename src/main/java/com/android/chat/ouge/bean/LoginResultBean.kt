package com.android.chat.ouge.bean

/** Answer of login, verify and register; token is null while the new-device check is pending. */
data class LoginResultBean(val token: String? = null, val userId: Long? = null, val question: String? = null)

/** One security question of /api/user/login/securityQuestion/list. */
data class QuestionResultBean(val id: Int = 0, val question: String = "")
