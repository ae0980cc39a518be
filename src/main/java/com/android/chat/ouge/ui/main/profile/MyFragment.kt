/*
 * Shows the signed-in user's profile screen, built in Compose inside an inflated layout, and
 * routes its taps to other screens. The Compose content observes the view model's LiveData for
 * user info, wallet amount, visibility flag, config and customer-service contact result, and
 * redraws when they change. User data is refreshed on resume, on the fragment's own resume and on
 * two EventBus events, so several of these refreshes can fire together. The scan launcher must be
 * registered in onCreate before any scan tap. EventBus registration is tied to the view lifecycle,
 * running from onCreateView to onDestroyView.
 */
package com.android.chat.ouge.ui.main.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.android.chat.ouge.R
import com.android.chat.ouge.eventbean.EventGoodNumberBuySuccessBean
import com.android.chat.ouge.eventbean.EventUserInfoModifyBean
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendViewModel
import com.android.chat.ouge.ui.main.profile.editinfo.EditUserInfoActivity
import com.android.chat.ouge.ui.main.profile.qrcode.MyQrCodeActivity
import com.android.chat.ouge.ui.main.profile.qrcode.QRCodeScanActivity
import com.android.chat.ouge.ui.setting.AccountManagerActivity
import com.android.chat.ouge.ui.setting.SettingActivity
import com.android.chat.ouge.ui.wallet.WalletActivity
import com.android.chat.ouge.util.CopyUtils
import com.android.chat.ouge.view.SpacerHeight
import com.hjq.toast.Toaster
import com.king.camera.scan.CameraScan

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyFragment : Fragment() {
    companion object {
        /**
         * The arguments bundle is always empty, so the fragment reads nothing from it.
         */
        fun newInstance(): MyFragment {
            val args = Bundle()

            val fragment = MyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The view model is scoped to this fragment, so it lives across view re-creation but not past
     * the fragment itself.
     */
    private val viewModel: MyViewMode by viewModels()
    /**
     * The launcher stays null until onCreate runs; scanClick uses a safe call, so a tap before
     * then does nothing.
     */
    var startActivitylaunch: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注意，结果回调需要在onCreat时注册
        startActivitylaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Only an OK result is parsed; any other result code ends the callback with no
                // message.
                if (it.resultCode == Activity.RESULT_OK) {
                    //通过Activity回调，接收解析二维码的结果
                    CameraScan.parseScanResult(it.data)?.let { result ->
                        if (result.contains("p=")) {
                            // Any text containing "p=" is accepted, so a result whose query holds
                            // p=abc sends "abc". Text where "p=" is not a query parameter sends an
                            // empty string through orEmpty.
                            val uri = Uri.parse(result)

                            AddFriendActivity.launch(
                                requireContext(),
                                uri.getQueryParameter("p").orEmpty(),
                                AddFriendViewModel.SOUCREW_QR

                            )
                        } else Toaster.show("请扫描正确的二维码")
                    } ?: kotlin.run {
                        // Shown when no scan result could be parsed; a non-OK result code is
                        // ignored silently.
                        Toaster.show("请扫描正确的二维码")
                    }
                }
            }
    }

    /**
     * This runs on every resume, alongside the ON_RESUME observer in the Compose content that also
     * calls setUserInfo.
     */
    override fun onResume() {
        super.onResume()
        viewModel.setUserInfo()
    }

    /**
     * EventBus delivers this only while the fragment is registered, which lasts from onCreateView
     * until onDestroyView.
     */
    @Subscribe
    fun onEvent(event: EventUserInfoModifyBean) {
        viewModel.setUserInfo()
    }

    @Subscribe
    fun onEvent(event: EventGoodNumberBuySuccessBean) {
        viewModel.setUserInfo()
    }

    /**
     * Unregistering here balances the registration in onCreateView, so a re-created view registers
     * again without a duplicate subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain a ComposeView with this id, or findViewById returns null and
        // setContent throws.
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            val contactIntoResult by viewModel.contactIntoResult.observeAsState()
            val context = LocalContext.current
            // The effect restarts each time the contact result changes. Values that are null or
            // not Success are ignored.
            LaunchedEffect(contactIntoResult) {
                val result = contactIntoResult ?: return@LaunchedEffect
                if (result is ResultState.Success) {
                    val item = result.data
                    TuiManagerUtil.startGroup(
                        context,
                        item.id,
                        item.name,
                        item.img
                    )
                    // Resetting to Loading clears the Success value, so a restarted effect does
                    // not open the group chat a second time.
                    viewModel.setContactIntoResult(ResultState.Loading)
                }
            }
            // These defaults are shown until the LiveData emits: the amount is hidden and reads
            // "0.0".
            val showMoney by viewModel.isShowMoney.observeAsState(false)
            val money by viewModel.money.observeAsState("0.0")
            val userInfo by viewModel.userInfo.observeAsState()

            val owner = LocalLifecycleOwner.current
            val config by viewModel.config.observeAsState()
            //监听 页面的生命周期
            DisposableEffect(key1 = owner, effect = {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // These calls refresh the server user info, the local user info, the
                        // wallet amount and the config that the website button depends on.
                        viewModel.getHttpUserInfo()
                        viewModel.setUserInfo()
                        viewModel.getWallet()
                        viewModel.getConfig()
                    }
                }
                owner.lifecycle.addObserver(observer)
                onDispose {
                    owner.lifecycle.removeObserver(observer)
                }
            })

            // The background image is drawn first and cropped to fill the whole box, so the list
            // scrolls over it.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Image(
                    painter = painterResource(id = R.mipmap.bg_user),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentScale = ContentScale.Crop,
                )

                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item {
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                        ) {
                            ProfileTitle {
                            }
                        }
                        SpacerHeight(12.dp)
                        // The local copy is read once per composition for display. onCopyClick
                        // instead reads userInfo when it is tapped.
                        val info = userInfo
                        // lianghaoClick casts the host to MainActivity, so this fragment must be
                        // hosted there or the click throws ClassCastException.
                        ProfileHeadInfo(
                            head = info?.head ?: "",
                            username = info?.username ?: "",
                            id = info?.no ?: "",
                            lianghao = info?.noBeautiful ?: false,
                            lianghaoClick = {
                                (activity as MainActivity)
                                    .selectedIndexTab(2)
                            },
                            onHeadClick = {
                                EditUserInfoActivity.launch(requireContext())
                            },
                            onCopyClick = {
                                CopyUtils.copyText(userInfo?.no ?: "")
                                Toaster.show("复制成功")
                            },
                            scanClick = {
                                val intent = Intent(context, QRCodeScanActivity::class.java)
                                startActivitylaunch?.launch(intent)
                            },
                            qrcodeClick = {
                                MyQrCodeActivity.launch(requireContext())
                            }
                        )
                    }
                    item {
                        SpacerHeight(15.dp)
                        // The lambda captures showMoney from the current composition, so each tap
                        // stores the opposite of what is on screen.
                        ProfileWallet(showMoney, money, clickShowMoney = {
                            viewModel.setShowMoney(!showMoney)
                        }, topupClick = {
                            WalletActivity.launch(requireContext())
                        })
                    }
                    item {
                        SpacerHeight(15.dp)
                        // Same tab switch as lianghaoClick, with the same MainActivity host
                        // requirement.
                        GoodNumber {
                            (activity as MainActivity).selectedIndexTab(2)
                        }
                    }
                    // The service block and bottom spacer share one list item, so they scroll as a
                    // single unit.
                    item {
                        SpacerHeight(15.dp)
                        ProfileMyService(
                            wallet = {
                                WalletActivity.launch(requireContext())
                            },
                            userManager = {
                                AccountManagerActivity.launch(requireContext())
                            },
                            server = {
                                viewModel.contactInto()
                            },
                            weboffical = {
                                // Nothing opens until the config has loaded.
                                val websiteIntent =
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(config?.website ?: return@ProfileMyService)
                                    );
                                startActivity(websiteIntent);
                            },
                            settings = {
                                SettingActivity.launch(requireContext())
                            }
                        )
                        // Extra space at the end so the last row can scroll clear of the screen's
                        // bottom edge.
                        SpacerHeight(50.dp)
                    }
                }
            }
        }
    }
}
