package com.android.chat.ouge.ext

import com.android.chat.ouge.bean.UserInfoResultBean
import com.google.gson.Gson

fun Any.toJson(): String = Gson().toJson(this)

/** Caches the logged-in user's info (JSON of UserInfoResultBean). */
fun setUserInfo(json: String) = putMmkvValue("userInfo", json)

fun Any.getUserInfo(): UserInfoResultBean? =
    getMmkvValue("userInfo").takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, UserInfoResultBean::class.java) }

/** Stores the IM userSig. */
fun setUserSig(sig: String) = putMmkvValue("userSig", sig)
