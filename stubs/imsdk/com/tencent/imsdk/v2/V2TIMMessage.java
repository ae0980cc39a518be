// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class V2TIMMessage implements Serializable {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    private String msgID;
    private long seq;
    private String sender;
    private String nickName;
    private String faceUrl;
    private String userID;
    private String groupID;
    private long timestamp;
    /**
     * A message here carries a single element of one type, where the IM SDK lets a message chain
     * further elements.
     */
    private int elemType;
    private String text;
    private String customData;
    private int tipsType;
    private transient boolean self;

    V2TIMMessage() {}

    static V2TIMMessage create(int elemType, String text, String customData, String loginUser) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = UUID.randomUUID().toString();
        m.elemType = elemType;
        m.text = text;
        m.customData = customData;
        m.sender = loginUser;
        m.timestamp = System.currentTimeMillis() / 1000;
        m.self = true;
        return m;
    }

    /** Sets the fields the server does not send as the client sees them: isSelf, and userID = the c2c peer. */
    V2TIMMessage settle(String loginUser) {
        if (groupID != null && groupID.isEmpty()) groupID = null;
        self = sender != null && sender.equals(loginUser);
        if (groupID == null && !self) userID = sender;
        return this;
    }

    void target(String receiver, String group) {
        userID = group == null || group.isEmpty() ? receiver : null;
        groupID = group == null || group.isEmpty() ? null : group;
    }

    /** Takes the server's copy of a message this client sent. */
    void copyFrom(V2TIMMessage m) {
        msgID = m.msgID;
        seq = m.seq;
        sender = m.sender;
        nickName = m.nickName;
        faceUrl = m.faceUrl;
        userID = m.userID;
        groupID = m.groupID;
        timestamp = m.timestamp;
        tipsType = m.tipsType;
    }

    public String getMsgID() { return msgID; }

    public long getSeq() { return seq; }

    public String getSender() { return sender; }

    public String getNickName() { return nickName; }

    public String getFaceUrl() { return faceUrl; }

    public String getUserID() { return userID; }

    public String getGroupID() { return groupID; }

    public long getTimestamp() { return timestamp; }

    public int getElemType() { return elemType; }

    public boolean isSelf() { return self; }

    public V2TIMTextElem getTextElem() {
        return elemType == V2TIM_ELEM_TYPE_TEXT ? new V2TIMTextElem(text) : null;
    }

    public V2TIMCustomElem getCustomElem() {
        if (elemType != V2TIM_ELEM_TYPE_CUSTOM) return null;
        // The IM SDK keeps custom data as raw bytes; here it is held as a string and handed back
        // as its UTF-8 bytes, or an empty array when absent.
        return new V2TIMCustomElem(customData == null ? new byte[0] : customData.getBytes(StandardCharsets.UTF_8));
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elemType == V2TIM_ELEM_TYPE_GROUP_TIPS ? new V2TIMGroupTipsElem(tipsType) : null;
    }

    String text() { return text; }

    String customData() { return customData; }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID=" + msgID + ", seq=" + seq + ", sender=" + sender + ", userID=" + userID
                + ", groupID=" + groupID + ", elemType=" + elemType + ", text=" + text + ", customData=" + customData + "}";
    }
}
