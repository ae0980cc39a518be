/*
 * Holds the settings screen's state and talks to three back ends. The app's HTTP API, through
 * RxHttp, serves group info, members, mute, edits and leaving. The Tencent IM SDK handles pinning,
 * reading the pinned state and clearing history. A Room table mirrors the member list. groupId
 * must be set before any call, since every request sends it, and results land in LiveData the
 * activity turns into Compose state. Every group info response goes through setGroup, which keeps
 * the mute switch in step with muteAll.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.database.bean.GroupMemberBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.openAlbum
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp

class GroupSettingViewModel : BaseViewModel() {
    /**
     * Set by the activity in onCreate; a request made before that would carry an empty id.
     */
    var groupId = ""

    /**
     * Compose state rather than LiveData, so the body and action objects read and write these
     * flags directly and recompose on change.
     */
    var showCleanHistoryDialog by mutableStateOf(false)
    var showInputGroupNameDialog by mutableStateOf(false)
    var showInputGroupIntroDialog by mutableStateOf(false)
    var showQuitGroupDialog by mutableStateOf(false)
    var showRemoveGroupDialog by mutableStateOf(false)

    private val _groupInfo = MutableLiveData<MyGroupResultBean?>()
    val groupInfo: LiveData<MyGroupResultBean?> get() = _groupInfo
    /**
     * Starts as an empty list rather than null, so observers never receive a null list.
     */
    private val _memberList = MutableLiveData<List<GroupNumberResult>>(emptyList())
    val memberList: LiveData<List<GroupNumberResult>> get() = _memberList
    private val _selfInfo = MutableLiveData<GroupNumberResult?>()
    val selfInfo: LiveData<GroupNumberResult?> get() = _selfInfo
    private val _isTop = MutableLiveData<Boolean?>()
    val isTop: LiveData<Boolean?> get() = _isTop
    private val _isMute = MutableLiveData<Boolean?>()
    val isMute: LiveData<Boolean?> get() = _isMute

    /** True once the user has left or dissolved the group. */
    private val _finish = MutableLiveData(false)
    /**
     * Exposed read-only. Only leave sets it, and nothing sets it back to false.
     */
    val finish: LiveData<Boolean> get() = _finish

    /** Pins or unpins the group conversation. */
    var top: Boolean
        get() = _isTop.value == true
        set(value) {
            // The setter does not touch _isTop itself. The switch flips only after the IM SDK
            // confirms, and a failed pin leaves it unchanged and shows the SDK's error text. The
            // conversation id is the group id prefixed with group_, the same form getGroupInfo
            // matches.
            V2TIMManager.getConversationManager().pinConversation("group_$groupId", value, object : V2TIMCallback {
                override fun onSuccess() { _isTop.value = value }
                override fun onError(code: Int, desc: String?) { Toaster.show(desc) }
            })
        }

    /** Mutes or unmutes the whole group (managers only). */
    var mute: Boolean
        get() = _isMute.value == true
        set(value) {
            // Like top, this setter changes nothing locally. The server's updated group comes back
            // through setGroup, which sets isMute from muteAll, so the switch follows the server's
            // answer.
            mDispose.add(RxHttp.postForm("/api/group/mute").add("groupId", groupId).add("mute", value)
                .toObservableResponse<MyGroupResultBean>()
                .handleNetworkErrors({ setGroup(it) }, { Toaster.show(it.message) }).subscribe())
        }

    private fun setGroup(group: MyGroupResultBean) {
        _groupInfo.value = group
        // A null muteAll counts as not muted.
        _isMute.value = group.muteAll == true
    }

    fun getGroupInfo() {
        mDispose.add(RxHttp.get("/api/group/info").add("groupId", groupId)
            .toObservableResponse<MyGroupResultBean>()
            .handleNetworkErrors({ setGroup(it) }, { Toaster.show(it.message) }).subscribe())
        // Fetches conversations from 0 with count Int.MAX_VALUE, only to find whether this group's
        // conversation is pinned. Errors are ignored and leave isTop as it was.
        V2TIMManager.getConversationManager().getConversationList(0, Int.MAX_VALUE,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(t: V2TIMConversationResult) {
                    // If this group's conversation is not in the list, any returns false and the
                    // switch shows off.
                    _isTop.value = t.conversationList.any { it.conversationID == "group_$groupId" && it.isPinned }
                }

                override fun onError(code: Int, desc: String?) {}
            })
    }

    /** Loads all members and replaces this group's rows in Room. */
    fun getGroupMembers() {
        mDispose.add(RxHttp.get("/api/group/user/list").add("groupId", groupId).add("current", -1)
            .toObservableResponsePageList<GroupNumberResult>()
            .handleNetworkErrors({ page ->
                val self = getUserInfo()?.id
                // Both values come from the same records. selfInfo stays null when the current
                // user is not among them, and the body then treats the user as rank 3.
                _memberList.value = page.records
                _selfInfo.value = page.records.find { it.userId == self }
                // The Room copy is refreshed on every successful load, with the same records the
                // screen shows.
                saveMembers(groupId, page.records)
            }, { Toaster.show(it.message) }).subscribe())
    }

    private fun saveMembers(groupId: String, list: List<GroupNumberResult>) {
        // Launched in viewModelScope on the IO dispatcher, so the database work leaves the main
        // thread and is cancelled if the view model is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            val dao = MyAppDatabase.getDatabase(MyApplication.getInstance().applicationContext).groupMember()
            // Deleting before inserting replaces the group's rows, so members no longer in the
            // response do not linger.
            dao.deleteGroupMembers(groupId)
            dao.insertGroupMembers(list.map {
                // Null head and username become empty strings, and a null rank becomes 3, the
                // member default used elsewhere.
                GroupMemberBean(groupId, it.userId.toString(), it.head ?: "", it.username ?: "", it.rank ?: 3)
            })
        }
    }

    /**
     * Sends each map entry as a form field next to groupId. The returned group replaces the local
     * one through setGroup, then a toast reports success.
     */
    fun updateGroupInfo(map: Map<String, String>) {
        mDispose.add(RxHttp.postForm("/api/group/update").add("groupId", groupId).addAll(map)
            .toObservableResponse<MyGroupResultBean>()
            .handleNetworkErrors({ setGroup(it); Toaster.show("修改成功") }, { Toaster.show(it.message) }).subscribe())
    }

    fun openAlbums(activity: GroupSettingActivity) {
        openAlbum(activity, SelectMimeType.ofImage(), maxSelectNum = 1) {
            // A cancelled or empty pick returns without sending anything.
            val media = it?.firstOrNull() ?: return@openAlbum
            // Uses the cropped path when cutPath is non-empty, otherwise realPath. Example:
            // cutPath "" falls through to realPath, and that path string is what goes out as img.
            updateGroupInfo(mapOf("img" to (media.cutPath?.takeIf(String::isNotEmpty) ?: media.realPath)))
        }
    }

    fun cleanHistoryMessage() {
        // Clears this group's history through the IM SDK, not through the server API.
        V2TIMManager.getMessageManager().clearGroupHistoryMessage(groupId, object : V2TIMCallback {
            override fun onSuccess() { Toaster.show("清除成功") }
            override fun onError(code: Int, desc: String?) { Toaster.show(desc) }
        })
    }

    fun quitGroup() = leave("/api/group/quit")

    fun removeGroup() = leave("/api/group/dismiss")

    /**
     * Shared by quit and dismiss, which differ only in path. Success sets finish, which the
     * activity watches to close itself and the chat screens.
     */
    private fun leave(path: String) {
        mDispose.add(RxHttp.postForm(path).add("groupId", groupId).toObservableResponse<String>()
            .handleNetworkErrors({ _finish.value = true }, { Toaster.show(it.message) }).subscribe())
    }
}
