/*
 * Shows the nice-number list from NiceNumberViewModel in a Compose view hosted inside an inflated
 * layout, with a row of two buttons above it. Once the view exists, the fragment asks the view
 * model to load the list. It then observes the view model's LiveData for the list and for two
 * dialog flags, so the view model decides when the pay-password and exchange dialogs appear, and
 * each dialog's callbacks clear its own flag. Buying always calls changeSelect first, then either
 * continues in the view model or opens the screen for setting a pay password.
 */
package com.android.chat.ouge.ui.main.nicenumber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.android.chat.ouge.R
import com.android.chat.ouge.ext.formatZeroMoney
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ui.WebViewActivity
import com.android.chat.ouge.ui.setting.password.PayPasswordDialog
import com.android.chat.ouge.ui.setting.password.SetPayPasswordActivity
import com.hjq.toast.Toaster

class NiceNumberFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Obtained with viewModels(), so it is scoped to this fragment and survives configuration
     * changes while the fragment lives.
     */
    val viewModel: NiceNumberViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load is requested on every view creation, so coming back from the back stack
        // triggers a fresh load.
        viewModel.getGoodNumberList()

        // The inflated layout must contain a ComposeView with this id, or the call to setContent
        // fails.
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            // Starts as an empty list until the LiveData emits, so the LazyColumn shows no rows at
            // first.
            val list = viewModel.list.observeAsState(arrayListOf())
            var showPayPasswordDialog = viewModel.showPayPasswordDialog.observeAsState(false)
            if (showPayPasswordDialog.value) {
                // The amount comes from the item held in noItem; if there is no such item or its
                // price is null, the dialog gets an empty string.
                var money = viewModel.noItem.value?.let {
                    it.price?.formatZeroMoney() ?: ""
                } ?: ""
                // On a result, the flag is cleared before the entered value goes to
                // buyGoodNumberRequest, so the dialog leaves composition whatever the request then
                // does.
                PayPasswordDialog(
                    money = money,
                    resultCallback = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.buyGoodNumberRequest(it)
                    },
                    onDismiss = {
                        viewModel.setShowPayPasswordDialog(false)
                    })
            }

            var showExcangeDialog = viewModel.showExcangeDialog.observeAsState(false)
            if (showExcangeDialog.value) {
                // resultCallback only hides the dialog; itemClick receives the index found for the
                // chosen level (or null) together with that level.
                ExchangeNiceNumberDialog(
                    viewModel = viewModel,
                    resultCallback = {
                        viewModel.setShowExcangeDialog(false)
                    },
                    itemClick = { index, level ->
                        if (index == null) {
                            Toaster.show("没有此靓号等级")
                        } else {
                            // index is the first number of that level in the list. The dialog closes
                            // only when that level exists; otherwise it stays open and a toast is
                            // shown.
                            NiceNumberDetailActivity.launch(requireContext(), list.value[index], index)
                            viewModel.setShowExcangeDialog(false)
                        }
                    })
            }

            viewModel.searchText.observeAsState("")
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // This only raises the flag; the dialog block above reacts on the next
                        // recomposition.
                        TextButton(onClick = {
                            viewModel.setShowExcangeDialog(true)
                        }) {
                            Text(text = "靓号兑换")
                        }
                        // Opens the draw page in WebViewActivity with a fixed title and url.
                        TextButton(onClick = {
                            WebViewActivity.launch(
                                context = requireContext(),
                                title = "靓号抽奖",
                                url = "http://203.0.113.10:8000/"
                            )
                        }) {
                            Text(text = "靓号抽奖")
                        }
                    }
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Rows are addressed by position in the current list value; the item read
                        // here is captured by clickCallback, so a tap opens the details of the
                        // number shown in that row.
                        items(list.value.size) { index ->
                            val item = list.value[index]
                            GoodNumberItem(
                                result = item,
                                viewModel = viewModel,
                                isHome = true,
                                buyCallback = {
                                    viewModel.changeSelect(it)
                                    var userInfo = getUserInfo()
                                    if (userInfo?.hasPayPassword == true) {
                                        // What happens next is up to the view model; the pay
                                        // dialog above appears only once showPayPasswordDialog
                                        // becomes true.
                                        viewModel.buyGoodNumber()
                                    } else {
                                        SetPayPasswordActivity.launch(requireContext())
                                    }
                                },
                                clickCallback = {
                                    NiceNumberDetailActivity.launch(requireContext(), item)
                                }
                            )
                        }
                        // Adds a 20 dp gap after the last row.
                        item {
                            Spacer(modifier = Modifier.height(20.dp))
                        }
                    }
                }
            }

        }
    }

    companion object {
        /**
         * The arguments are an empty Bundle, and the fragment reads none of them.
         */
        fun newInstance() = NiceNumberFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
