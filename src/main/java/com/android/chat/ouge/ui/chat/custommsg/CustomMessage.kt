package com.android.chat.ouge.ui.chat.custommsg

import android.view.View
import android.widget.TextView
import com.android.chat.ouge.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder

/** The "data" of a custom message's payload {"businessID":…,"data":{…}}. */
inline fun <reified T> customData(msg: V2TIMMessage?): T? {
    val body = msg?.customElem?.data ?: return null
    val response: CustomResponse<T>? = Gson().fromJson(String(body), object : TypeToken<CustomResponse<T>>() {}.type)
    return response?.data
}

/** Payload of the notices that carry one line of text. */
data class CustomContentResult(val content: String?)

/** A custom message shown by its content text. */
abstract class CustomContentBean : TUIMessageBean() {
    var result: CustomContentResult? = null
        private set

    override fun onGetDisplayString() = result?.content ?: ""

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        result = customData(v2TIMMessage)
    }
}

/** Shows the message's display text as a centred grey line. */
abstract class CustomTipsHolder<T : TUIMessageBean>(itemView: View?) : MessageBaseHolder<T>(itemView) {
    protected val tvContent: TextView? = itemView?.findViewById(R.id.tvContent)

    override fun getVariableLayout() = R.layout.tui_im_custom_grp_rob

    override fun layoutViews(msg: T?, position: Int) {
        super.layoutViews(msg, position)
        tvContent?.visibility = View.VISIBLE
        tvContent?.text = msg?.onGetDisplayString()
    }
}
