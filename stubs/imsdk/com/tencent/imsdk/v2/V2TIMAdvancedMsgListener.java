// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {}

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {}

    public void onRecvMessageModified(V2TIMMessage msg) {}

    public void onRecvMessageReadReceipts(List<V2TIMMessageReceipt> receiptList) {}
}
