/*
 * Turns a custom IM message into notice data for the chat list. onProcessMessage decodes the
 * custom element's bytes as JSON wrapped in CustomResponse and keeps its data, and
 * onGetDisplayString gives a fixed summary text.
 */
package com.android.chat.ouge.ui.chat.custommsg.notice

import com.android.chat.ouge.ui.chat.custommsg.CustomResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

class CustomImNoticeBean:TUIMessageBean() {
    companion object{
        const val BUSINESS_ID="IM:Notice"
    }

    var customImNoticeResult:CustomImNoticeResult?=null
        private set
    override fun onGetDisplayString(): String {
        return  "你有新的公告"
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage?) {
        //解析系统通知信息
        val body=v2TIMMessage?.customElem?.data?: ByteArray(0)
        val rspTxt=String(body)
       // The anonymous TypeToken keeps the generic argument, so Gson builds data as
       // CustomImNoticeResult.
       val customImNoticeResultType=object:TypeToken<CustomResponse<CustomImNoticeResult>>(){}.type
        val customImNoticeResultResponse:CustomResponse<CustomImNoticeResult>?
        =Gson().fromJson(rspTxt,customImNoticeResultType)
        customImNoticeResult=customImNoticeResultResponse?.data
    }

}
