// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

public class V2TIMConversationListFilter {
    private int conversationType;

    /** 0 = all, else V2TIMConversation.V2TIM_C2C / V2TIM_GROUP. */
    public int getConversationType() { return conversationType; }

    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
}
