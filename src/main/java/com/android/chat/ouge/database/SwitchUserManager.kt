package com.android.chat.ouge.database

import android.content.Intent
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.database.bean.SwitchUserBean
import com.android.chat.ouge.ext.getMmkvValue
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.setUserSig
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Accounts signed in on this device, kept in the switch_user table. All table work runs one job at
 * a time, in call order, so a list read after delete() no longer holds the deleted account.
 */
object SwitchUserManager {
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val dao get() = MyAppDatabase.getDatabase(MyApplication.getInstance()).switchUserDao()

    suspend fun getUserList(): List<SwitchUserBean> = withContext(dispatcher) { dao.getAll() }

    /** Saves the current account (the stored login token) with this profile. */
    fun updateUserInfo(info: UserInfoResultBean) {
        val token = getMmkvValue("token").orEmpty()
        scope.launch { save(info, token, null) }
    }

    /** Saves the IM token of the current account. */
    fun updateImToken(imToken: String) {
        val info = getUserInfo() ?: return
        val token = getMmkvValue("token").orEmpty()
        scope.launch { save(info, token, imToken) }
    }

    private suspend fun save(info: UserInfoResultBean, token: String, imToken: String?) {
        val userId = info.id.toString()
        val old = dao.getByUserId(userId)
        dao.insert(SwitchUserBean(userId, info.username ?: "", info.head, token, imToken ?: old?.imToken ?: "", true))
        dao.setLogin(userId)
    }

    fun delete(bean: SwitchUserBean) {
        scope.launch { dao.delete(bean) }
    }

    /** Makes the saved account current and restarts the app from its launcher screen. */
    fun switchAccount(userId: String, token: String) {
        putMmkvValue("token", token)
        setUserInfo("")
        scope.launch {
            dao.setLogin(userId)
            setUserSig(dao.getByUserId(userId)?.imToken ?: "")
            withContext(Dispatchers.Main) {
                V2TIMManager.getInstance().logout(object : V2TIMCallback {
                    override fun onSuccess() = restart()
                    override fun onError(code: Int, desc: String?) = restart()
                })
            }
        }
    }

    private fun restart() {
        val app = MyApplication.getInstance()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        app.startActivity(intent)
    }
}
