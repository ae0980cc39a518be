/*
 * Holds the switch-account screen's state. The saved accounts are LiveData, while the delete
 * dialog's visibility and its target account are Compose state.
 */
package com.android.chat.ouge.ui.setting.switchuser

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.chat.ouge.database.SwitchUserManager
import com.android.chat.ouge.database.bean.SwitchUserBean
import kotlinx.coroutines.launch

class SwitchUserViewModel : ViewModel() {
    /**
     * Starts as an empty list, so observers never see null before the first load.
     */
    private val _list = MutableLiveData<List<SwitchUserBean>>(emptyList())
    val list: LiveData<List<SwitchUserBean>> get() = _list

    var showSwitchAccountDeleteDialog by mutableStateOf(false)

    /** The account the delete dialog acts on. */
    var currentAccount by mutableStateOf<SwitchUserBean?>(null)

    /** Reads the saved accounts of this device. */
    fun getListData() {
        // viewModelScope runs on the main thread and is cancelled when the view model is cleared.
        viewModelScope.launch { _list.value = SwitchUserManager.getUserList() }
    }
}
