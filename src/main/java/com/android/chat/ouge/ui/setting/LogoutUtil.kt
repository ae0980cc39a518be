package com.android.chat.ouge.ui.setting

import android.app.Activity
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ui.login.LoginByPasswordActivity
import com.tencent.imsdk.v2.V2TIMManager

/** Ends the session: forgets the login, signs out of IM, closes every page and opens the login page. */
object LogoutUtil {
    fun logout(activity: Activity) {
        "login".putMmkvValue(false)
        putMmkvValue("token", "")
        V2TIMManager.getInstance().logout(null)
        for (page in ArrayList(MyApplication.getInstance().activityStack)) {
            page.finish()
        }
        LoginByPasswordActivity.launch(activity)
    }
}
