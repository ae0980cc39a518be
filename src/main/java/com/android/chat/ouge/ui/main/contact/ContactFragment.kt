/*
 * Shows the contacts screen: an inflated layout with a pop-up add menu, plus a Compose area fed by
 * ContactFragmentViewModel. onCreate registers a result launcher for the QR scanner. onViewCreated
 * builds the menu and sets the Compose content, and onResume reloads groups and friends each time
 * the screen comes back. Menu choices open other screens, and a scan result carrying a p query
 * parameter opens the add-friend screen with that id. Helper classes in this package reach the
 * view model and the context through the fragment instance.
 */
package com.android.chat.ouge.ui.main.contact

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.android.chat.ouge.R
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ui.main.addfriend.AddFriendActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendSearchActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendViewModel
import com.android.chat.ouge.ui.main.contact.grouplist.GroupListActivity
import com.android.chat.ouge.ui.main.msg.Menu
import com.android.chat.ouge.ui.main.msg.creategroup.SelectFriendsActivity
import com.android.chat.ouge.ui.main.profile.qrcode.MyQrCodeActivity
import com.android.chat.ouge.ui.main.profile.qrcode.QRCodeScanActivity
import com.hjq.toast.Toaster
import com.king.camera.scan.CameraScan
import com.tencent.qcloud.tuikit.timcommon.component.action.PopActionClickListener
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction

class ContactFragment : Fragment(){

    /**
     * Stays null until initMenu runs; the click handlers treat a null menu as nothing to toggle.
     */
    private var menu: Menu? = null
    private lateinit var ivMsgAdd: ImageView
    /**
     * Registered in onCreate because result launchers must be registered before the fragment
     * starts; only the scan menu entry launches it.
     */
    private var startActivitylaunch: ActivityResultLauncher<Intent>? = null
    private lateinit var ivGotoGroupList: ImageView

    /**
     * Public so the search-text handlers in this package can push queries into it; it is scoped to
     * this fragment.
     */
    val viewModel: ContactFragmentViewModel by viewModels()

    companion object {
        fun newInstance() = ContactFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivitylaunch = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> // 在通道收到结果后回调
            if (result.resultCode == Activity.RESULT_OK) { // 处理二维码扫码结果
                // A null scan result, or one without "p=", shows the hint toast.
                val resultString: String? = CameraScan.parseScanResult(result.data)
                if (resultString != null) {
                    // Example: a scan text ending in ?p=1024 passes user id 1024 with the QR
                    // source tag.
                    if(resultString.contains("p=")){
                        // If "p=" appears outside the query part, getQueryParameter returns null
                        // and an empty user id is passed on.
                        val userId = Uri.parse(resultString).getQueryParameter("p")
                        //链接到添加好友页面
                        AddFriendActivity.launch(
                            requireContext(),
                            userId?:"",
                            AddFriendViewModel.SOUCREW_QR
                        )
                    } else Toaster.show("请扫描正确的二维码")
                } else {
                    Toaster.show("请扫描正确的二维码")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both lists are reloaded on every resume, so changes made on screens opened from here
        // appear when the user returns.
        viewModel.getMyGroupList()
        viewModel.getFriendList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    fun initMenu(view: View) {
        ivMsgAdd = view.findViewById(R.id.ivMsgAdd)
        ivGotoGroupList = view.findViewById(R.id.ivGotoGroupList)


        ivMsgAdd.setOnClickListener {
            // The Elvis return makes the click do nothing while the menu is unbuilt; otherwise the
            // click toggles visibility.
            if (menu?.isShowing ?: return@setOnClickListener) {
                menu?.hide()
            } else {
                menu?.show()
            }
        }

        ivGotoGroupList.setOnClickListener {
            GroupListActivity.launch(
                requireContext()
            )
        }



        // The listeners above read menu only when clicked, so creating it after them works as long
        // as initMenu finishes before any tap.
        menu = Menu(requireActivity(), ivMsgAdd)
        val clickListener = PopActionClickListener { position, data ->
            val actionTitle = (data as PopMenuAction).getActionName()
            if (actionTitle != null) {
                // Choices are matched by their display title, so each title set below must equal a
                // branch string exactly; a title with no branch only closes the menu.
                when(actionTitle){
                    "我的二维码"-> MyQrCodeActivity.launch(requireContext())
                    "创建群聊"-> SelectFriendsActivity.launch(
                        requireContext()
                    )
                    "扫一扫"->{
                        val intent = Intent(context, QRCodeScanActivity::class.java)
                        // The result is delivered to the callback registered in onCreate.
                        startActivitylaunch?.launch(intent)
                    }
                    "添加好友"->AddFriendSearchActivity.launch(requireContext())
                }
            }
            // Runs for every tapped action, matched or not.
            menu?.hide()
        }

        val actions = ArrayList<PopMenuAction>()
        // The variable is reassigned to a fresh PopMenuAction for each entry, so the list holds
        // distinct objects in the order create group, add friend, scan.
        var action = PopMenuAction()

        action.setActionName("创建群聊")
        action.setActionClickListener(clickListener)
        action.setIconResId(R.mipmap.icon_create)
        actions.add(action)
        action = PopMenuAction()
        action.setActionName("添加好友")
        action.setIconResId(R.mipmap.icon_add)
        action.setActionClickListener(clickListener)
        actions.add(action)

        action = PopMenuAction()
        action.setActionName("扫一扫")
        action.setIconResId(R.mipmap.icon_scan)
        action.setActionClickListener(clickListener)
        actions.add(action)

        menu?.setMenuAction(actions)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initMenu(view)

        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            // Starts at tab 0 until the LiveData emits, and recomposes the content whenever the
            // selected index changes.
            val selectTabIndex = viewModel.selectIndex.observeAsState(initial = 0)
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.Transparent
            ) {
                ContactFragmentContent(this@ContactFragment, selectTabIndex)
            }
        }
    }


    /**
     * Builds a GroupOpenAction for the tapped group and invokes it at once.
     */
    fun click(item: MyGroupResultBean) = GroupOpenAction(this, item)()
}
