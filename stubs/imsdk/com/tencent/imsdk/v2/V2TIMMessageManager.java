// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each message call to the stub server's /api/im paths through V2TIMManager and reports
 * back through the given callback, keying a conversation as c2c_ or group_ plus the user or group
 * id.
 */
public class V2TIMMessageManager {
    V2TIMMessageManager() {}

    private static V2TIMManager im() { return V2TIMManager.getInstance(); }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) { im().msgListeners.addIfAbsent(listener); }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) { im().msgListeners.remove(listener); }

    public V2TIMMessage createTextMessage(String text) {
        return V2TIMMessage.create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, im().getLoginUser());
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return V2TIMMessage.create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null,
                new String(data, StandardCharsets.UTF_8), im().getLoginUser());
    }

    /** Returns the message's local id; on success the message holds the server's id, seq and time. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // Priority, onlineUserOnly and offlinePushInfo are ignored in this stub, while the IM SDK
        // uses them; there, onlineUserOnly delivers only to online users and keeps the message out
        // of the history the receiver pulls.
        String id = message.getMsgID();
        message.target(receiver, groupID);
        V2TIMManager.value(callback, () -> {
            message.copyFrom(im().message(im().call("POST", "/api/im/send",
                    "receiver", receiver == null ? "" : receiver, "groupId", groupID == null ? "" : groupID,
                    "elemType", String.valueOf(message.getElemType()), "text", message.text(),
                    "customData", message.customData())));
            im().changed();
            return message;
        });
        return id;
    }

    /** Messages oldest first, as the server gives them; lastMsg (the oldest one shown) pages back. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.value(callback, () -> im().messages(im().call("GET", "/api/im/history", "conversationId", conversationID,
                "count", String.valueOf(count), "beforeSeq", String.valueOf(lastMsg == null ? 0 : lastMsg.getSeq()))));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) { read("c2c_" + userID, callback); }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) { read("group_" + groupID, callback); }

    private void read(String conversationID, V2TIMCallback callback) {
        V2TIMManager.plain(callback, () -> {
            im().call("POST", "/api/im/read", "conversationId", conversationID);
            im().changed();
            return null;
        });
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        V2TIMManager.plain(callback, () -> {
            im().call("POST", "/api/im/clear", "conversationId", "group_" + groupID);
            im().changed();
            return null;
        });
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        List<String> ids = new ArrayList<>();
        for (V2TIMMessage m : messages) ids.add(m.getMsgID());
        V2TIMManager.plain(callback, () -> {
            im().call("POST", "/api/im/delete", "msgIds", V2TIMManager.join(ids));
            im().changed();
            return null;
        });
    }
}
