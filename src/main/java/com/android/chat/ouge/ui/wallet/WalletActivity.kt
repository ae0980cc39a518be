/*
 * Shows the wallet screen: it loads wallet data on creation, reloads it when a withdraw-success
 * event arrives on the default EventBus, and draws Compose content from the view model's LiveData.
 * The click callback classes in this package reach the public viewModel through this activity.
 * When contactIntoResult becomes Success, a group chat opens and the result goes back to Loading.
 */
package com.android.chat.ouge.ui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import com.android.chat.ouge.eventbean.EventWithdrawSuccessBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WalletActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }

    val viewModel: WalletViewModel by viewModels()

    /**
     * EventBus calls this only between register in onCreate and unregister in onDestroy.
     */
    @Subscribe
    fun onEvent(event: EventWithdrawSuccessBean) {
        viewModel.getWallet()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with register in onCreate so a destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        EventBus.getDefault().register(this)
        viewModel.getWallet()
        getUserInfo()
        setContent {
            val contactIntoResult = viewModel.contactIntoResult.observeAsState()

            val context = LocalContext.current
            // Open the group chat once the contact request succeeds
            LaunchedEffect(contactIntoResult.value) {
                val result = contactIntoResult.value
                if (result is ResultState.Success) {
                    val data = result.data
                    TuiManagerUtil.startGroup(
                        context,
                        data.id,
                        data.name,
                        data.img
                    )
                    // The LiveData keeps its last value, so a Success left in it would open the
                    // chat again when this content is set up anew; Loading changes the effect key
                    // and is ignored.
                    viewModel.setContactIntoResult(ResultState.Loading)
                }
            }

            // These initial values apply until the LiveData emits: empty money text, and see true.
            val money = viewModel.money.observeAsState("")
            val see = viewModel.see.observeAsState(true)
            MaterialTheme {
                walletContent(
                    this, true,
                    see, money
                )
            }
        }
    }

}
