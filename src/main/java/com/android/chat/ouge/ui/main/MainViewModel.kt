/*
 * Holds main-screen state (selected bottom tab, message count, version-upgrade flags) and runs its
 * network loads. Profile, IM token and version requests write to LiveData or local storage. The
 * group sync fetches all groups, then each group's members in parallel on the IO scheduler, and
 * only after every request succeeds rewrites the local group and member tables. Each Rx
 * subscription is added to mDispose. Setters assign LiveData through value, so they must be called
 * on the main thread.
 */
package com.android.chat.ouge.ui.main

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.bean.ApkMsgResultBean
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.database.SwitchUserManager
import com.android.chat.ouge.database.bean.GroupBean
import com.android.chat.ouge.database.bean.GroupMemberBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.setUserSig
import com.android.chat.ouge.ext.toJson
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.RxHttp

class MainViewModel : BaseViewModel() {

    /**
     * The list order is the tab order, so index 0, the default of selectIndex, is MSG.
     */
    val bottomList = mutableListOf<HomeSections>().apply {
        add(HomeSections.MSG)
        add(HomeSections.COMMUNITY)
        add(HomeSections.NICENUMBE)
        add(HomeSections.PROFILE)
    }

    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> get() = _selectIndex

    fun setSelectIndex(value: Int) {
        _selectIndex.value = value
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // On success the profile is saved as JSON through setUserInfo and also handed to
        // SwitchUserManager; errors are ignored.
        val disposable = RxHttp.get("/api/user/my")
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors(
                onResponse = {
                    val json = it.toJson()
                    setUserInfo(json)
                    //缓存当前账号信息到本地
                    SwitchUserManager.updateUserInfo(it)
                },
                onError = {
                }
            ).subscribe()
        mDispose.add(disposable)
    }

    private val _refreshTokenStatus = MutableLiveData<String>()
    val refreshTokenStatus: LiveData<String> get() = _refreshTokenStatus

    /**
     * 获取IMToken
     */
    fun getIMToken() {
        // With this cache mode the network is tried first, and a cached token is read only if that
        // request fails.
        val disposable = RxHttp.get("/api/user/refresh/token")
            .setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onResponse = {
                    _refreshTokenStatus.value = it
                    setUserSig(it)
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()
        // The token is published to refreshTokenStatus and stored with setUserSig; a failure shows
        // its message as a toast.
        mDispose.add(disposable)
    }

    private var _isShowApkVersion = MutableLiveData<Boolean>(false)
    val isShowApkVersion: LiveData<Boolean> get() = _isShowApkVersion

    fun setIsShowApkVersion(isShow: Boolean) {
        _isShowApkVersion.value = isShow
    }

    private val _isShowVersionUpgradeDialog = MutableLiveData<Boolean>(false)
    val isShowVersionUpgradeDialog: LiveData<Boolean> get() = _isShowVersionUpgradeDialog

    fun setIsShowVersionUpgradeDialog(isShow: Boolean) {
        _isShowVersionUpgradeDialog.value = isShow
    }

    private val _apkMsgResultBean = MutableLiveData<ApkMsgResultBean>()
    val apkMsgResultBean: LiveData<ApkMsgResultBean> get() = _apkMsgResultBean

    /**
     * 获取apk版本信息
     */
    fun getVersion() {
        // The result is observed on the main thread because the callback assigns LiveData values
        // directly.
        val disposable = RxHttp.get("/api/app/version")
            .add("remark", "android")
            .toObservableResponse(ApkMsgResultBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _apkMsgResultBean.value = it
                // The dialog flag is raised only when updateState is not 3 and verNumber exceeds
                // 104. For example, verNumber 105 with updateState 1 sets it true, while verNumber
                // 104 leaves it unchanged. Nothing here resets it to false.
                if (it.updateState != 3 && it.verNumber > 104) {
                    _isShowApkVersion.value = true
                }
            }, {
                //错误时不做处理
            })
        mDispose.add(disposable)
    }

    private val _msgCount = MutableLiveData(0L)
    val msgCount: LiveData<Long> get() = _msgCount

    fun setMsgCount(value: Long) {
        _msgCount.value = value
    }

    fun getMyGroupList() {
        val grouplist = RxHttp.get("/api/group/my")
            .toObservableResponseList<MyGroupResultBean>()

        // Member requests run concurrently, so pairs can arrive in a different order than the
        // groups. toList waits for all of them, and one failed member request fails the whole
        // chain, so no tables are touched.
        val observable = grouplist.flatMap { groupList ->
            Observable.fromIterable(groupList)
                .flatMap { group ->
                    getGroupNumber(group.id.toString())
                        .subscribeOn(Schedulers.io())
                        .map { users -> Pair(group, users) }
                }.toList().toObservable()
        }

        val disposable = observable.handleNetworkErrors(
            onResponse = { groupWithMembersList -> viewModelScope.launch(Dispatchers.IO) {
                // Both tables are cleared first, so groups and members absent from this response
                // do not remain locally.
                deleteAllGroup()
                deleteAllGroupMembers()
                groupWithMembersList.forEach { (group, members) ->
                    Log.d(
                        "Group: ${group.id}, Members: ${members.size}",
                        "xxxxxxxxxxxxx"
                    )
                    // A null group name is stored as an empty string.
                    insertGroup(group.id.toString(), group.name ?: "")
                    insertGroupMembers(group.id.toString(), members)
                }
            } },
            onError = {
            }
        ).subscribe()
        mDispose.add(disposable)
    }

    /**
     * Each helper looks up the database through the application context on every call, not through
     * a held reference.
     */
    private suspend fun deleteAllGroup() {
        // Runs in the caller's coroutine, so the deletes finish before the inserts start.
            val groupDao =
                MyAppDatabase.getDatabase(MyApplication.getInstance().applicationContext).groupDao()
            groupDao.deleteAllGroups()
    }

    private suspend fun deleteAllGroupMembers() {
            val memberDao =
                MyAppDatabase.getDatabase(MyApplication.getInstance().applicationContext)
                    .groupMember()
            memberDao.deleteAllGroupMembers()
    }

    private suspend fun insertGroup(groupId: String, groupName: String) {
            val groupDao =
                MyAppDatabase.getDatabase(MyApplication.getInstance().applicationContext).groupDao()
            val group = GroupBean(groupId = groupId, groupName = groupName)
            groupDao.insertGroup(group)
    }

    private suspend fun insertGroupMembers(groupId: String, list: List<GroupNumberResult>) {
            // Each server record becomes one member row tied to groupId; a missing rank defaults
            // to 3.
            val users = list.map { user ->
                GroupMemberBean(
                    groupId = groupId,
                    userid = user.userId.toString(),
                    head = user.head.toString(),
                    nick = user.username.toString(),
                    rank = user.rank ?: 3
                )
            }
            val memberDao =
                MyAppDatabase.getDatabase(MyApplication.getInstance().applicationContext)
                    .groupMember()
            memberDao.insertGroupMembers(users)
    }

    /**
     * Only the records of the paged response are emitted; its paging fields are dropped. The
     * caller chooses the scheduler for this request.
     */
    fun getGroupNumber(groupId: String): Observable<List<GroupNumberResult>> {
        return RxHttp.get("/api/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)
            .toObservableResponsePageList<GroupNumberResult>()
            .map { it.records }
    }

}
