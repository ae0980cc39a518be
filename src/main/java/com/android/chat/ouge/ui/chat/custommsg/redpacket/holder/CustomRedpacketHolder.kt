/*
 * Renders a custom red-packet chat message. A bind first writes the bean's remark, send time and
 * amount into the bubble views. It then looks the packet id up in the local database on an IO
 * coroutine tied to the host's lifecycle. Back on the main thread it picks one of four looks:
 * opened or unopened, by whether a local record exists, and plain or appointed, by whether the
 * bean lists appointed user ids. The views are found once and reused, while appointUserIdList and
 * lookupJob hold per-bind state that each bind resets before the lookup starts.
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
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpSendBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomRedpacketHolder @Inject constructor(itemView: View?) :
    MessageContentHolder<CustomImGrpSendBean>(itemView) {
    /**
     * Turns createTime into local date and time to the second; a missing createTime of 0 shows the
     * epoch start in the device's time zone.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private var tvType: TextView? = null
    private var imBg: ImageView? = null
    private var tvMoney: TextView? = null
    private var tvRemark: TextView? = null
    private var tvSendName: TextView? = null
    private var tvTime: TextView? = null
    private var im_redpack_icon: ImageView? = null
    private var tv_left_bottom: TextView? = null
    private var tv_red_money_new: TextView? = null

    /**
     * Holds the appointed user ids of the bound bean.
     */
    val appointUserIdList = mutableListOf<String>()
    /**
     * Fixes amounts to two decimals, so "12.5" shows as "12.50" and a missing money, read as
     * "0.0", shows as "0.00".
     */
    val decimalFormat = DecimalFormat("0.00")

    /** The local record lookup of the last bind; a new bind cancels it. */
    private var lookupJob: Job? = null

    /**
     * Runs once per holder; an id absent from the layout leaves its field null, and the safe calls
     * later skip every update to it.
     */
    init {
        imBg = itemView?.findViewById(R.id.ivBg)
        im_redpack_icon = itemView?.findViewById(R.id.im_redpack_icon)
        tvMoney = itemView?.findViewById(R.id.tvMoney)
        tvRemark = itemView?.findViewById(R.id.tvRemark)
        tvTime = itemView?.findViewById(R.id.tvTime)
        tvType = itemView?.findViewById(R.id.tvType)
        tvSendName = itemView?.findViewById(R.id.tvSendName)
        tv_left_bottom = itemView?.findViewById(R.id.tv_left_bottom)
        tv_red_money_new = itemView?.findViewById(R.id.tv_red_money_new)
    }

    override fun getVariableLayout() = R.layout.tui_im_custom_grp_send

    /**
     * Text that needs no lookup is set at once; icons, backgrounds and labels wait for the
     * database result.
     */
    override fun layoutVariableViews(bean: CustomImGrpSendBean?, position: Int) {
        setMessageBubbleBackground(0)
        setMessageBubbleZeroPadding()
        // Holders are recycled, so without this clear the ids of an earlier message would make a
        // plain packet look appointed.
        appointUserIdList.clear()
        bean?.customGrpSendResult?.appointUserId?.let {
            it.forEach { userId ->
                appointUserIdList.add(userId)
            }
        }
        val remark = bean?.customGrpSendResult?.remark ?: ""
        // A missing or empty remark shows a fixed default greeting instead.
        tvRemark?.text = remark.ifEmpty { "恭喜发财，大吉大利" }
        val createTime = bean?.customGrpSendResult?.createTime ?: 0L
        tvTime?.text = sdf.format(Date(createTime))
        // The raw money string is shown as is; a missing value leaves only the currency sign.
        tvMoney?.text = "￥" + (bean?.customGrpSendResult?.money ?: "")


        // If the context is not a LifecycleOwner, no lookup runs and the images and labels keep
        // whatever a previous bind set.
        val lifecycleOwner = itemView.context as? LifecycleOwner
        // Cancelling stops a slow lookup for the previous message from restyling this holder after
        // it is rebound.
        lookupJob?.cancel()
        lookupJob = lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            val redPacketDao =
                MyAppDatabase.getDatabase(MyApplication.instance).redPacketDao()
            //红包 先对比本地
            val redPacket =
                redPacketDao.getRedPacketById(bean?.customGrpSendResult?.id ?: "")
            // All view changes below must run on the main thread, so the result is handed back
            // from IO here.
            withContext(Dispatchers.Main) {
                if (redPacket != null) {
                    //本地已有记录，显示已打开样式
                    if (appointUserIdList.isNullOrEmpty()) {
                        im_redpack_icon?.setImageResource(R.mipmap.im_redpack_small_opened)
                        if (bean!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_opened_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_opened_bg)
                        }
                        tvType?.text = "红包"
                        setRedTheme(true)
                        // The bottom label is the app name followed by a type suffix; plain
                        // packets show it in white.
                        tv_left_bottom?.text =
                            itemView.context.resources.getString(R.string.app_name) + "红包"
                        tv_left_bottom?.setTextColor(itemView.context.resources.getColor(R.color.white))
                        tv_red_money_new?.let {
                            // Plain packets show the formatted amount in tv_red_money_new, e.g.
                            // money "8" becomes "8.00".
                            it.setText("" + decimalFormat.format((bean?.customGrpSendResult?.money ?: "0.0").toDouble()))
                        }
                    } else {
                        //定向红包
                        im_redpack_icon?.setImageResource(R.mipmap.im_trans_small_opened)
                        if (bean!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_opened_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_opened_bg)
                        }
                        // When appointed usernames exist, the remark becomes the first name plus a
                        // fixed suffix; otherwise the remark set earlier stays.
                        if (!bean.customGrpSendResult?.appointUsername.isNullOrEmpty()) {
                            tvRemark?.let {
                                it.text =
                                    "${bean?.customGrpSendResult?.appointUsername?.get(0)}" + "的专属红包"
                            }
                        }
                        // Appointed packets put the formatted amount in tvType instead and blank
                        // tv_red_money_new, so the amount appears in only one place.
                        tvType?.let {
                            it.text =
                                "" + decimalFormat.format((bean?.customGrpSendResult?.money ?: "0.0").toDouble())
                        }
                        setRedTheme(false)
                        tv_left_bottom?.text =
                            itemView.context.resources.getString(R.string.app_name) + "定向红包"
                        // Appointed packets use a grey bottom label instead of white.
                        tv_left_bottom?.setTextColor(itemView.context.resources.getColor(R.color.color_b4b4b4))
                        tv_red_money_new?.text = ""
                    }
                } else {
                    //本地没有记录，显示未打开样式
                    if (appointUserIdList.isNullOrEmpty()) {
                        im_redpack_icon?.setImageResource(R.mipmap.im_redpack_small)
                        if (bean!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_bg)
                        }
                        tvType?.text = "红包"
                        setRedTheme(true)
                        tv_left_bottom?.text =
                            itemView.context.resources.getString(R.string.app_name) + "红包"
                        tv_left_bottom?.setTextColor(itemView.context.resources.getColor(R.color.white))
                        tv_red_money_new?.let {
                            it.setText("" + decimalFormat.format((bean?.customGrpSendResult?.money ?: "0.0").toDouble()))
                        }
                    } else {
                        //定向红包
                        im_redpack_icon?.setImageResource(R.mipmap.im_trans_small)
                        if (bean!!.isSelf) {
                            imBg?.setImageResource(R.mipmap.im_redpacket_right_bg)
                        } else {
                            imBg?.setImageResource(R.mipmap.im_redpacket_left_bg)
                        }
                        if (!bean.customGrpSendResult?.appointUsername.isNullOrEmpty()) {
                            tvRemark?.let {
                                it.text =
                                    "${bean?.customGrpSendResult?.appointUsername?.get(0)}" + "的专属红包"
                            }
                        }
                        tvType?.let {
                            it.text =
                                "" + decimalFormat.format((bean?.customGrpSendResult?.money ?: "0.0").toDouble())
                        }
                        setRedTheme(false)
                        tv_left_bottom?.text =
                            itemView.context.resources.getString(R.string.app_name) + "定向红包"
                        tv_left_bottom?.setTextColor(itemView.context.resources.getColor(R.color.color_b4b4b4))
                        tv_red_money_new?.text = ""
                    }
                }
            }
        }
    }

    internal fun setRedTheme(isLuck: Boolean) {

    }
}
