/*
 * A dialog fragment that reads the picked user ids from its arguments, lets the user type a group
 * name in a Compose form, and posts both to the group-create endpoint. On success it opens the new
 * group's chat through TuiManagerUtil and closes itself. On failure it shows the error message in
 * a toast. Each request's subscription goes into a CompositeDisposable that is cleared in
 * onDestroy. Build it with newInstance, because create reads the "userIds" argument through
 * requireArguments.
 */
package com.android.chat.ouge.ui.main.msg.creategroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rxhttp.wrapper.param.RxHttp

/** Names the new group of the picked friends, creates it and opens its chat. */
class CreateGroupDialog : DialogFragment() {

    companion object {
        /**
         * Stores the ids under "userIds", the same key create reads, so the two must match.
         */
        fun newInstance(userIds: ArrayList<String>) = CreateGroupDialog().apply {
            arguments = Bundle().apply { putStringArrayList("userIds", userIds) }
        }
    }

    /**
     * Holds the create request's subscription until onDestroy clears it.
     */
    private val dispose = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // rememberSaveable keeps the typed name when the view is recreated.
                var name by rememberSaveable { mutableStateOf("") }
                Column(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(20.dp)
                ) {
                    Text(text = "创建群聊", fontSize = 17.sp)
                    SpacerHeight(16.dp)
                    MyTextFiled(
                        value = name,
                        onChangeValue = { name = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                            .padding(12.dp),
                        placeholder = { Text(text = "请输入群名称", color = Color(0xFFA3A3A3)) }
                    )
                    SpacerHeight(20.dp)
                    // The name is trimmed before sending, so "  Team  " becomes "Team".
                    CommonButton(modifier = Modifier.fillMaxWidth(), text = "创建") { create(name.trim()) }
                }
            }
        }

    private fun create(name: String) {
        // A missing list is treated as empty, which sends an empty userIds field.
        val userIds = requireArguments().getStringArrayList("userIds").orEmpty()
        RxHttp.postForm("/api/group/create")
            .add("userIds", userIds.joinToString(","))
            .add("name", name.ifEmpty { null })
            .toObservableResponse<MyGroupResultBean>()
            .handleNetworkErrors({
                // The id is passed as text, and a null name or image becomes an empty string.
                TuiManagerUtil.startGroup(requireContext(), it.id.toString(), it.name ?: "", it.img ?: "")
                // The dialog closes only after success, so a failed create leaves the form open
                // for another try.
                dismiss()
            }, { Toaster.show(it.message) })
            .subscribe().let { dispose.add(it) }
    }

    override fun onDestroy() {
        // clear disposes the pending request but leaves the container usable.
        dispose.clear()
        super.onDestroy()
    }
}
