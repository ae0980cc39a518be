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
import com.android.chat.ouge.ext.toJson
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Accounts signed in on this device, kept in the switch_user table. All table work holds one lock,
 * taken in call order (Room's suspend calls leave the calling thread, so a serial dispatcher alone
 * would let a later read pass an earlier write), so a list read after delete() no longer holds the
 * deleted account.
 */
object SwitchUserManager {
    private val lock = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dao get() = MyAppDatabase.getDatabase(MyApplication.getInstance()).switchUserDao()

    /** Queues [block] behind the table work already asked for. */
    private fun queue(block: suspend () -> Unit) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { lock.withLock { block() } }
    }

    suspend fun getUserList(): List<SwitchUserBean> = lock.withLock { dao.getAll() }

    /** Saves the current account (the stored login token) with this profile. */
    fun updateUserInfo(info: UserInfoResultBean) {
        val token = getMmkvValue("token").orEmpty()
        queue { save(info, token, null) }
    }

    /** Saves the IM token of the current account. */
    fun updateImToken(imToken: String) {
        val info = getUserInfo() ?: return
        val token = getMmkvValue("token").orEmpty()
        queue { save(info, token, imToken) }
    }

    private suspend fun save(info: UserInfoResultBean, token: String, imToken: String?) {
        val userId = info.id.toString()
        val old = dao.getByUserId(userId)
        dao.insert(SwitchUserBean(userId, info.username ?: "", info.head, token, imToken ?: old?.imToken ?: "", true))
        dao.setLogin(userId)
    }

    fun delete(bean: SwitchUserBean) {
        queue { dao.delete(bean) }
    }

    /** Makes the saved account current and restarts the app from its launcher screen. */
    fun switchAccount(userId: String, token: String) {
        putMmkvValue("token", token)
        queue {
            dao.setLogin(userId)
            val saved = dao.getByUserId(userId)
            // The saved account stands as the user until the main screen has its whole profile, so
            // the IM login there is the new account's whichever answer comes first.
            setUserInfo(UserInfoResultBean(userId.toInt(), username = saved?.userName, head = saved?.userHead).toJson())
            setUserSig(saved?.imToken ?: "")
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
