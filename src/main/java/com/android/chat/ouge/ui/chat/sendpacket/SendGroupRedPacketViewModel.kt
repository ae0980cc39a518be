/*
 * Holds the form state for red packets and submits them. The screens write inputs through the set*
 * methods, and these are exposed as LiveData. A group screen sets type and, for exclusive packets,
 * the recipient through setAppoint. getWallet fills the balance, and send posts the whole form.
 * Which optional fields send fills depends on whether a group id is given and on type. success
 * turning true is the signal the screens use to close.
 */
package com.android.chat.ouge.ui.chat.sendpacket

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.bean.WalletBeanBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** Red packet form (group: type 1 normal, 2 exclusive to one member; also used by the private packet screen). */
class SendGroupRedPacketViewModel : BaseViewModel() {

    /**
     * Compose state rather than LiveData, so screens read and write it directly during
     * composition: 1 is normal, 2 is exclusive.
     */
    var type by mutableIntStateOf(1)

    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money
    fun setMoney(value: String) {
        _money.value = value
    }

    private val _count = MutableLiveData("")
    val count: LiveData<String> = _count
    fun setCount(value: String) {
        _count.value = value
    }

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> = _remark
    fun setRemark(value: String) {
        _remark.value = value
    }

    /** The member an exclusive packet goes to. */
    private var appointUserId: String? = null
    private val _head = MutableLiveData("")
    val head: LiveData<String> = _head
    private val _username = MutableLiveData("")
    val username: LiveData<String> = _username
    /**
     * A null userId leaves appointUserId null, and null head or username become "". The recipient
     * row shows "请选择" while username is empty.
     */
    fun setAppoint(member: GroupNumberResult) {
        appointUserId = member.userId?.toString()
        _head.value = member.head ?: ""
        _username.value = member.username ?: ""
    }

    /**
     * Starts at "0.00" and stays there if the wallet request fails, because its error handler does
     * nothing.
     */
    private val _balance = MutableLiveData("0.00")
    val balance: LiveData<String> = _balance

    private val _showPayPasswordDialog = MutableLiveData(false)
    val showPayPasswordDialog: LiveData<Boolean> = _showPayPasswordDialog
    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value = value
    }

    /**
     * Set only on a successful send and never reset, so observers see true at most once per view
     * model.
     */
    private val _success = MutableLiveData(false)
    val success: LiveData<Boolean> = _success

    fun getWallet() {
        RxHttp.get("/api/user/wallet")
            .toObservableResponse<WalletBeanBean>()
            .handleNetworkErrors({ _balance.value = it.money.toPlainString() }) { }
            .subscribe().let { mDispose.add(it) }
    }

    /** Sends to the friend [userId] or into the group [groupId]. */
    fun send(userId: String?, groupId: String?, payPassword: String) {
        // Fields are filled by case. For a private packet (groupId null), count and appointUserId
        // are null. For a group with type 1, count is sent and appointUserId is null. For a group
        // with type 2, appointUserId is sent and count is null. So send(null, "g1", pw) with type
        // 2 sends appointUserId and a null count.
        RxHttp.postForm("/api/redPacket/send")
            .add("userId", userId)
            .add("groupId", groupId)
            .add("count", if (groupId != null && type == 1) count.value else null)
            .add("appointUserId", if (groupId != null && type == 2) appointUserId else null)
            .add("money", money.value)
            .add("remark", remark.value)
            .add("payPassword", payPassword)
            .toObservableResponse<Any>()
            .handleNetworkErrors({ _success.value = true }) { Toaster.show(it.message) }
            .subscribe().let { mDispose.add(it) }
    }
}
