/*
 * Shows a notice message in the chat list with Compose inside a TUIKit message holder. layoutViews
 * reads the result parsed by CustomImNoticeBean and passes its image, title and explain text to
 * CustomImNoticeHolderContent. A click opens CustomImNoticeDetailActivity with those fields plus
 * the release time.
 */
package com.android.chat.ouge.ui.chat.custommsg.notice

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.android.chat.ouge.R
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder

/**
 * 自定义嵌入IM系统消息消息通知
 */
class CustomImNoticeHolder constructor(itemView:View?):MessageBaseHolder<CustomImNoticeBean>(itemView)
  {
     /**
      * Looked up once for each holder; if the view is absent, layoutViews draws nothing.
      */
     private  val composeView: ComposeView?=itemView?.findViewById(R.id.compose_view)
      override fun getVariableLayout(): Int {
          return R.layout.tui_im_custom_system_notice
      }

      override fun layoutViews(msg: CustomImNoticeBean?, position: Int) {
          super.layoutViews(msg, position)
          composeView?.setContent {
              //解析系统消息
              val data=msg?.customImNoticeResult
              // Missing fields become empty strings, so the content still renders when parsing
              // gave no data.
              val img=data?.img?:""
              val title=data?.title?:""
              val explain=data?.explain?:""
              CustomImNoticeHolderContent(img,title,explain) {
                  //跳转公告详情
                  itemView.context?.let {
                      val releaseTime=data?.releaseTime?:""
                      CustomImNoticeDetailActivity.launch(it,img,title,explain,releaseTime)
                  }
              }

          }
      }

  }
