/*
 * Renders a one-to-one red packet or transfer bubble. layoutVariableViews fills the time and money
 * text at once. It then looks the packet up in the local database on an IO coroutine and switches
 * to the main thread to choose the icons, background and labels. A stored row for the packet id
 * picks the opened images, effect 2 picks the transfer wording, and isSelf picks the right or left
 * background. Each bind cancels the previous lookup through lookupJob.
 */
package com.android.chat.ouge.ui.chat.custommsg.redpacket.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.android.chat.ouge.R
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomPrivateSendBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder

import java.text.SimpleDateFormat
import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomPrivateSendHolder @Inject constructor(itemView: View?) :
    MessageContentHolder<CustomPrivateSendBean>(itemView) {
    override fun getVariableLayout(): Int {
        return R.layout.tui_im_custom_grp_send
    }

    private var tvMoney: TextView? = null
    private var tvTime: TextView? = null
    private var tvSendName: TextView? = null
    var tvRemark: TextView? = null
    var tvType: TextView? = null
    var imBg: ImageView? = null
    var im_redpack_icon: ImageView? = null
    var tv_left_bottom: TextView? = null

    /**
     * Uses the default locale and time zone, so a missing createTime of 0 formats as the start of
     * the epoch in the device's zone.
     */
    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /** The stored red packet lookup of the last bind; a new bind cancels it. */
    private var lookupJob: Job? = null
    override fun layoutVariableViews(msg: CustomPrivateSendBean?, position: Int) {
        // Background 0 and zero padding leave the bubble's look to the custom layout's own images.
        setMessageBubbleBackground(0)
        setMessageBubbleZeroPadding()
        val customPrivateSendResult = msg?.customPrivateSendResult
        val remark = customPrivateSendResult?.remark ?: ""
        val createTime = customPrivateSendResult?.createTime ?: 0L
        tvTime?.text = sdf.format(Date(createTime))
        tvMoney?.text = customPrivateSendResult?.money ?: ""
        // tvMoney receives the amount but stays hidden; for transfers the amount appears in
        // tvRemark instead.
        tvMoney?.visibility = View.INVISIBLE
        // Look up the stored red packet off the main thread
        lookupJob?.cancel()
        // The lookup runs only when the item's context is a LifecycleOwner. Otherwise lookupJob is
        // null, and the icons, background and labels keep whatever an earlier bind set.
        // lifecycleScope also cancels the job when that owner is destroyed.
        lookupJob = (itemView.context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.IO) {
            val redPacketDao = MyAppDatabase.getDatabase(MyApplication.instance).redPacketDao()
            // A missing id is looked up as an empty string, and a null result means no stored
            // packet.
            val redPacket = redPacketDao.getRedPacketById(customPrivateSendResult?.id ?: "")
            //回到主线程，展示数据
            withContext(Dispatchers.Main) {
                // effect 2 is shown as a transfer; every other value, null included, falls through
                // to the red packet branch.
                if (customPrivateSendResult?.effect == 2) {
                    tvRemark?.text = "￥" + (customPrivateSendResult?.money ?: "")
                    tvType?.text = "发起了一笔转账"
                    if (redPacket!=null){
                        im_redpack_icon?.setImageResource(R.mipmap.im_trans_small_opened)

                        // msg is asserted non-null here; isSelf selects the right-side background,
                        // otherwise the left.
                        if (msg!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_opened_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_opened_bg)
                        }
                    }else{
                        im_redpack_icon?.setImageResource(R.mipmap.im_trans_small)

                        if (msg!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_bg)
                        }
                    }
                    tv_left_bottom?.text = itemView.context.resources.getString(R.string.app_name) + "转账"
                    tv_left_bottom?.setTextColor(itemView.context.resources.getColor(R.color.white))
                } else {
                    //红包
                    tvRemark?.text =
                        if (remark.isEmpty()) "恭喜发财，大吉大利" else remark

                    if (redPacket!=null){
                        im_redpack_icon?.setImageResource(R.mipmap.im_redpack_small_opened)
                        if (msg!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_opened_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_opened_bg)
                        }

                        tvType?.text = ""
                    }else{
                        im_redpack_icon?.setImageResource(R.mipmap.im_redpack_small)
                        if (msg!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_bg)
                        }
                        tvType?.text = ""
                    }
                    tv_left_bottom?.text = itemView.context.resources.getString(R.string.app_name) + "红包"
                    tv_left_bottom?.setTextColor(itemView.context.resources.getColor(R.color.white))
                }
            }
        }
    }

    /**
     * Views come from the variable layout. Ids missing there leave the fields null, and the
     * null-checked calls in layoutVariableViews skip them.
     */
    init {
        imBg = itemView?.findViewById(R.id.ivBg)
        im_redpack_icon = itemView?.findViewById(R.id.im_redpack_icon)
        tvMoney = itemView?.findViewById(R.id.tvMoney)
        tvRemark = itemView?.findViewById(R.id.tvRemark)
        tvTime = itemView?.findViewById(R.id.tvTime)
        tvType = itemView?.findViewById(R.id.tvType)
        tv_left_bottom = itemView?.findViewById(R.id.tv_left_bottom)
    }
}
