/*
 * Lets the user pick one group member from a scrolling list and hands the choice back through
 * EventBus instead of an activity result. The activity reads the group id from its launch intent
 * and asks GroupNumberListViewModel to fetch the members once in onCreate. The Compose list
 * observes the view model's LiveData, which starts empty and fills when the response arrives.
 * Tapping a row posts that member object on the default EventBus and closes the screen, so
 * whichever subscriber takes GroupNumberResult receives it.
 */
package com.android.chat.ouge.ui.chat.groupnumberlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import coil.compose.AsyncImage
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.wallet.WalletScreen
import com.android.chat.ouge.view.DefaultDivider
import com.android.chat.ouge.view.SpacerWidth
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Holds the fetched members. Each successful call replaces the whole list rather than adding to
 * it, and the request's disposable goes into mDispose from BaseViewModel.
 */
class GroupNumberListViewModel : BaseViewModel() {
    private val _list = MutableLiveData<List<GroupNumberResult>>()
    val list: LiveData<List<GroupNumberResult>> = _list

    /**
     * Sends groupId with each request. The first handler publishes the page's records. The
     * trailing failure handler is empty, so on error the list keeps its previous value (empty on
     * first load) and no message is shown.
     */
    fun getGroupNumberList(groupId: String) {
        RxHttp.get("/api/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)
            .toObservableResponsePageList(GroupNumberResult::class.java)
            .handleNetworkErrors({ _list.value = it.records }) { }
            .subscribe().let { mDispose.add(it) }
    }
}

/** Members of a group; the tapped one is posted (EventBus) to the screen that opened this one. */
class GroupNumberListActivity : AppCompatActivity() {

    companion object {
        /**
         * Puts the group id under the "groupId" extra, which is the key onCreate reads back.
         */
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, GroupNumberListActivity::class.java).putExtra("groupId", groupId))
        }
    }

    private val viewModel: GroupNumberListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty id, which is still sent. The fetch sits in onCreate, so
        // a configuration change requests again, while the surviving view model keeps showing the
        // old list in the meantime.
        viewModel.getGroupNumberList(intent.getStringExtra("groupId") ?: "")
        setContent {
            // observeAsState starts from an empty list, so the LazyColumn draws nothing until the
            // first response lands.
            val list by viewModel.list.observeAsState(emptyList())
            WalletScreen("选择群成员", { finish() }) {
                LazyColumn {
                    items(list) {
                        Row(
                            Modifier.fillMaxWidth().background(Color.White).clickableNoRipper {
                                // The posted event is the tapped GroupNumberResult itself, not a
                                // wrapper, so subscribers must accept exactly that type. It is
                                // posted before finish so the opener receives it as this screen
                                // closes.
                                EventBus.getDefault().post(it)
                                finish()
                            }.padding(16.dp, 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null head or username falls back to an empty string, so the image
                            // and the text always get a non-null value.
                            AsyncImage(it.head ?: "", "", Modifier.size(40.dp).clip(RoundedCornerShape(6.dp)), contentScale = ContentScale.Crop)
                            SpacerWidth(12.dp)
                            Text(it.username ?: "", color = Color(0xFF212121), fontSize = 15.sp)
                        }
                        DefaultDivider(1.dp)
                    }
                }
            }
        }
    }
}
