/*
 * Holds one friend entry bound to server JSON keys through Gson's SerializedName, with every
 * server field nullable so that absent keys stay null.
 */
package com.android.chat.ouge.bean

import com.google.gson.annotations.SerializedName

/**
 * isEnableSelect is transient, so Gson skips it both ways, while isSelect has no annotation and is
 * written under its own field name.
 */
data class MyFriendResultBean(
    @SerializedName("head")
    val head: String?,
    @SerializedName("no")
    val no: String?,
    @SerializedName("offlineTime")
    val offlineTime: String?,
    @SerializedName("offlineTime2")
    val offlineTime2: Int?,
    @SerializedName("onlineStatus")
    val onlineStatus: Int?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("sex")
    val sex: Int?,
    @SerializedName("signature")
    val signature: String?,
    @SerializedName("source")
    val source: Int?,
    @SerializedName("userId")
    val userId: Int?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("vip")
    val vip: Int?,
    var isSelect:Boolean,
    @Transient
    var isEnableSelect:Boolean =true
)
