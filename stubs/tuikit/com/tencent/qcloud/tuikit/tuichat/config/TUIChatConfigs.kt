// Stand-in for TUIKit (TUIChat): custom message registry and general config.
package com.tencent.qcloud.tuikit.tuichat.config

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TextMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TextMessageHolder

object TUIChatConfigs {
    /** A message row: its bean, the holder class and whether the row has no avatar or bubble. */
    class MessageRow(val bean: TUIMessageBean, val holderClass: Class<*>, val emptyViewGroup: Boolean)

    private class CustomMessage(
        val beanClass: Class<out TUIMessageBean>,
        val holderClass: Class<out RecyclerView.ViewHolder>,
        val emptyViewGroup: Boolean
    )

    private val customMessages = HashMap<String, CustomMessage>()
    private val generalConfig = GeneralConfig()

    @JvmStatic
    fun registerCustomMessage(
        businessID: String, beanClass: Class<out TUIMessageBean>, holderClass: Class<out RecyclerView.ViewHolder>
    ) = registerCustomMessage(businessID, beanClass, holderClass, 1, false)

    /** Only the classic style exists here, so styleType is not read. */
    @JvmStatic
    fun registerCustomMessage(
        businessID: String, beanClass: Class<out TUIMessageBean>, holderClass: Class<out RecyclerView.ViewHolder>,
        styleType: Int, isUseEmptyViewGroup: Boolean
    ) {
        customMessages[businessID] = CustomMessage(beanClass, holderClass, isUseEmptyViewGroup)
    }

    @JvmStatic
    fun getGeneralConfig(): GeneralConfig = generalConfig

    /** Text rows and registered custom messages (by the payload's "businessID"); null for any other message. */
    @JvmStatic
    fun createMessageRow(msg: V2TIMMessage): MessageRow? {
        val data = msg.customElem?.data
        val row = if (data != null) {
            val id = try {
                JsonParser.parseString(String(data)).asJsonObject.get("businessID")?.asString
            } catch (e: Exception) {
                null
            }
            val custom = id?.let { customMessages[it] } ?: return null
            MessageRow(custom.beanClass.getDeclaredConstructor().newInstance(), custom.holderClass, custom.emptyViewGroup)
        } else if (msg.textElem != null) {
            MessageRow(TextMessageBean(), TextMessageHolder::class.java, false)
        } else return null
        row.bean.v2TIMMessage = msg
        row.bean.onProcessMessage(msg)
        return row
    }
}
