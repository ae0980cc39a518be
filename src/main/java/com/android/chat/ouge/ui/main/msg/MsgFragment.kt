/*
 * Hosts the message tab: it embeds the conversation list fragment held by MsgFragmentViewModel,
 * shows an app notice banner, and wires buttons for search, new friends, system notices and a
 * pop-up menu to create groups, add friends or scan QR codes. Scan results return through an
 * activity-result launcher registered in onCreate and open AddFriendActivity with the scanned user
 * id. An EventBus event carrying selected friends opens CreateGroupDialog. EventBus registration
 * spans onCreate to onDestroy, while views, observers and the menu are set up in onViewCreated and
 * the Rx subscriptions are cleared in onDestroyView.
 */
package com.android.chat.ouge.ui.main.msg

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.android.chat.ouge.R
import com.android.chat.ouge.bean.ContactDataResultBean
import com.android.chat.ouge.eventbean.EventSelectFriendsByCreateGroupBean
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.ui.chat.chat.CustomTUIC2CChatActivity
import com.android.chat.ouge.ui.chat.search.CustomSearchMainActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendSearchActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendViewModel
import com.android.chat.ouge.ui.main.msg.creategroup.CreateGroupDialog
import com.android.chat.ouge.ui.main.msg.creategroup.SelectFriendsActivity
import com.android.chat.ouge.ui.main.profile.qrcode.MyQrCodeActivity
import com.android.chat.ouge.ui.main.profile.qrcode.QRCodeScanActivity
import com.android.chat.ouge.ui.newfriends.NewFriendsMsgActivity
import com.hjq.toast.Toaster
import com.king.camera.scan.CameraScan
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListFilter
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.component.action.PopActionClickListener
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * 消息
 */
class MsgFragment : Fragment() {
    /**
     * Stays null until onViewCreated builds it, so the add-button click handler checks for null
     * before toggling it.
     */
    private var menu: Menu? = null
    private lateinit var ivMsgAdd: ImageView
    /**
     * Scoped to this fragment, so it outlives view recreation and keeps the same embedded
     * conversation fragment.
     */
    private val viewModel: MsgFragmentViewModel by viewModels()
    private lateinit var clAppNoice: View
    private lateinit var tv_app_noice: TextView
    private var handler: Handler? = null
    /**
     * Collects the observers created in loadNewMessage so that onDestroyView can dispose them
     * together.
     */
    private val mCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so events keep arriving while the view is
        // torn down and rebuilt.
        EventBus.getDefault().register(this)
        // Registration happens in onCreate because activity-result launchers must be registered
        // before the fragment reaches the STARTED state.
        startActivitylaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == RESULT_OK) {
                    //扫描二维码成功
                    val result: String? = CameraScan.parseScanResult(it.data)
                    result?.let { resultData ->
                        if (resultData.contains("p=")) {
                            val uri = Uri.parse(resultData)
                            val userId = uri.getQueryParameter("p") ?: ""
                            AddFriendActivity.launch(
                                requireContext(),
                                userId,
                                AddFriendViewModel.SOUCREW_QR
                            )
                        } else Toaster.show("请扫描正确的二维码")
                    }
                    // The toast also appears when parseScanResult returns null.
                    result ?: let {
                        Toaster.show("请扫描正确的二维码")
                    }
                }
            }
    }



    /**
     * Asks for group conversations from index 0, at most 50 of them, and then requests the last 20
     * history messages of each group on the io scheduler.
     */
    private fun loadNewMessage() {
        val filter = V2TIMConversationListFilter()

        //只获取群聊会话（2 为群聊类型）
        filter.conversationType = V2TIMConversation.V2TIM_GROUP
        V2TIMManager.getConversationManager()
            .getConversationListByFilter(filter,
                0,
                50,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(data: V2TIMConversationResult?) {
                        //拉取每个群聊会话的历史消息
                        try {
                            // The `!!` throws if the callback passes null data, and the
                            // surrounding catch only prints that exception.
                            for (v2TimConversation in data!!.conversationList) {
                                val disposableObserver = object : DisposableObserver<Any>() {
                                    override fun onNext(t: Any) {}
                                    override fun onError(e: Throwable) {}
                                    override fun onComplete() {}
                                }
                                // The history request starts when the observer subscribes, on an
                                // io thread, so the loop over conversations does not wait for any
                                // request.
                                Observable.create { emitter: ObservableEmitter<Any> ->
                                    V2TIMManager.getMessageManager()
                                        .getGroupHistoryMessageList(v2TimConversation.groupID,
                                            20,
                                            null,
                                            object : V2TIMValueCallback<List<V2TIMMessage>> {
                                                override fun onSuccess(v2TIMMessages: List<V2TIMMessage>) {

                                                }

                                                override fun onError(code: Int, desc: String) {}
                                            })
                                }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(disposableObserver)
                                // Adding each observer here lets it be disposed in onDestroyView
                                // even if its request is still running.
                                mCompositeDisposable.add(disposableObserver)
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                    override fun onError(code: Int, desc: String) {
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun newInstance(): MsgFragment {
            // The bundle is empty, so the fragment reads no arguments.
            val args = Bundle()
            val fragment = MsgFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var startActivitylaunch: ActivityResultLauncher<Intent>? = null

    /**
     * Runs on the main thread, as the dialog must be shown there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSelectFriendsByCreateGroupBean) {
        // Posting through ivMsgAdd delays showing the dialog by 200 ms after the event arrives.
        // This needs the view to exist, because ivMsgAdd is only assigned in onViewCreated.
        ivMsgAdd.postDelayed({
                   // The user ids are copied into a new ArrayList, which is the type passed to
                   // CreateGroupDialog.newInstance.
                   val friendsList = ArrayList<String>()
                   friendsList.addAll(event.userIds)
                   CreateGroupDialog.newInstance(friendsList)
                       .show(childFragmentManager, "CreateGroupDialog")
               }, 200)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Assigning the flag replaces every other system UI flag on the whole activity window,
            // not only this fragment's area. This is done only on API 26 and above.
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        return inflater.inflate(R.layout.fragment_msg, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The app notice is fetched again on each resume, so the banner can change after the user
        // returns to this tab.
        viewModel.getAppNotice()
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //监听入群
         viewModel._contactIntoResult.observe(viewLifecycleOwner){
             val result = (it as ResultState.Success<ContactDataResultBean>).data
             val groupId = result.id
             val groupName = result.name
             val groupImg = result.img
             TuiManagerUtil.startGroup(requireContext(),groupId,groupName,groupImg)
         }
        clAppNoice = view.findViewById(R.id.clAppNoice)
        tv_app_noice = view.findViewById(R.id.tv_app_noice)
        // The banner starts hidden, so it appears only after a notice with content arrives.
        clAppNoice.visibility = View.GONE
        viewModel.appNoticeResultBean.observe(viewLifecycleOwner) {
            // Any non-Success result gives null content, which hides the banner. An empty string
            // hides it too.
            val content = if (it is ResultState.Success) it.data.content else null
            tv_app_noice.text = content
            clAppNoice.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        handler = Handler()
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setReorderingAllowed(true)
        // The conversation fragment comes from the ViewModel, so a rebuilt view reattaches the
        // same instance instead of creating a new one.
        fragmentTransaction.replace(R.id.container, viewModel.customTUIConversationFragment)
        fragmentTransaction.commit()

        ivMsgAdd = view.findViewById<ImageView>(R.id.ivMsgAdd)
        ivMsgAdd.setOnClickListener {
            menu?.let { menu ->
                if (menu.isShowing) {
                    menu.hide()
                } else menu.show()
            }
        }


        view.findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            val intent = Intent(requireContext(), CustomSearchMainActivity::class.java)
            requireContext().startActivity(intent)
        }

        view.findViewById<ImageView>(R.id.iv_new_friends).setOnClickListener {
            NewFriendsMsgActivity.launch(requireContext())
        }

        // Opens a one-to-one chat with a fixed chat id and the title "系统通知", not with a contact
        // the user chose.
        view.findViewById<ImageView>(R.id.iv_msg_notice).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("chatType", V2TIMConversation.V2TIM_C2C)
            bundle.putString("chatId", "7")
            bundle.putString("chatName", "系统通知")
            CustomTUIC2CChatActivity.launch(requireContext(),bundle)
        }


        // The menu is anchored to ivMsgAdd, so it can only be built after that view has been
        // looked up.
        menu = Menu(requireActivity(), ivMsgAdd)

        val onMenuItemClickListener =
            PopActionClickListener { _, data ->
                when ((data as PopMenuAction).actionName) {
                    "我的二维码" -> {
                        MyQrCodeActivity.launch(requireContext())
                    }
                    "扫一扫" -> {
                        val intent = Intent(context, QRCodeScanActivity::class.java)
                        // The scanner result is handled by the launcher registered in onCreate.
                        startActivitylaunch?.launch(intent)
                    }
                    "创建群聊" -> {
                        SelectFriendsActivity.launch(requireContext())
                    }
                    "添加好友" -> {
                        AddFriendSearchActivity.launch(requireContext())
                    }
                }
                // The menu is hidden after any item is tapped, whichever branch ran.
                menu?.hide()
            }



        // The menu lists creating a group chat first, then adding a friend, then scanning.
        val list: ArrayList<PopMenuAction> = ArrayList()
        val createGroupAction = PopMenuAction()
        createGroupAction.actionName = "创建群聊"
        createGroupAction.actionClickListener = onMenuItemClickListener
        createGroupAction.iconResId = R.mipmap.icon_create
        list.add(createGroupAction)

        val addFriendAction = PopMenuAction()
        addFriendAction.actionName = "添加好友"
        addFriendAction.iconResId = R.mipmap.icon_add
        addFriendAction.actionClickListener = onMenuItemClickListener
        list.add(addFriendAction)

        val scanAction = PopMenuAction()
        scanAction.actionName = "扫一扫"
        scanAction.iconResId = R.mipmap.icon_scan
        scanAction.actionClickListener = onMenuItemClickListener
        list.add(scanAction)

        menu?.setMenuAction(list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes every held subscription but leaves the container usable, so
        // loadNewMessage can add observers again after the view is recreated.
        mCompositeDisposable.clear()
    }

}
