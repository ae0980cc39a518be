/*
 * Looks up the user named by a business card's userId through /api/user/info, passing the parsed
 * user to CustomBusinessCardUserHandler and any failure to CustomBusinessCardErrorHandler.
 */
package com.android.chat.ouge.ui.chat.custommsg.businesscard

import android.content.Context
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import rxhttp.wrapper.param.RxHttp

class CustomBusinessCardRequest(private val data: CustomBusinessCardResult?, private val context: Context) :
    Function0<Unit> {
    override fun invoke() {
        // With a null card, toString() on the nullable userId sends the text "null" as the
        // parameter.
        RxHttp.get("/api/user/info")
            .add("userId",data?.userId.toString())
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors(
                CustomBusinessCardUserHandler(context,data),
                CustomBusinessCardErrorHandler
            )
            .subscribe()
    }
}
