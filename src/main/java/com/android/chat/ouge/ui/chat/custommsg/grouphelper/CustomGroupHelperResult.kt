package com.android.chat.ouge.ui.chat.custommsg.grouphelper

/** IM:GroupHelper data: an invitation a member made, waiting for the owner or an administrator. */
data class CustomGroupHelperResult(val data: CustomGroupHelperInvite?)

data class CustomGroupHelperInvite(
    val id: Long?,
    val groupId: Long?,
    val groupName: String?,
    val head: String?,
    val username: String?,
    val users: List<CustomGroupHelperUser>?,
    val status: Int?
)

data class CustomGroupHelperUser(val userId: Long?, val head: String?, val username: String?)
