// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {}

    private static V2TIMManager im() { return V2TIMManager.getInstance(); }

    public void addConversationListener(V2TIMConversationListener listener) { im().convListeners.addIfAbsent(listener); }

    public void removeConversationListener(V2TIMConversationListener listener) { im().convListeners.remove(listener); }

    /** nextSeq is the index of the first conversation to return. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        getConversationListByFilter(new V2TIMConversationListFilter(), nextSeq, count, callback);
    }

    public void getConversationListByFilter(V2TIMConversationListFilter filter, long nextSeq, int count,
                                            V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager.value(callback, () -> {
            List<V2TIMConversation> list = new ArrayList<>();
            for (V2TIMConversation c : im().conversations()) {
                if (filter.getConversationType() == 0 || filter.getConversationType() == c.getType()) list.add(c);
            }
            int from = (int) Math.min(nextSeq, list.size());
            // Unlike the IM SDK, where nextSeq is a cursor read back from the previous result,
            // here it is a plain offset, and the result gives no next cursor or end flag.
            return new V2TIMConversationResult(new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + (long) count))));
        });
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMManager.plain(callback, () -> {
            im().call("POST", "/api/im/pin", "conversationId", conversationID, "pin", String.valueOf(isPinned));
            im().changed();
            return null;
        });
    }
}
