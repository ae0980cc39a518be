// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private String conversationID;
    private int type;
    private String userID;
    private String groupID;
    private String showName;
    private String faceUrl;
    private int unreadCount;
    private boolean isPinned;
    private V2TIMMessage lastMessage;

    V2TIMConversation() {}

    public String getConversationID() { return conversationID; }

    public int getType() { return type; }

    public String getUserID() { return userID; }

    public String getGroupID() { return groupID; }

    public String getShowName() { return showName; }

    public String getFaceUrl() { return faceUrl; }

    public int getUnreadCount() { return unreadCount; }

    public boolean isPinned() { return isPinned; }

    public V2TIMMessage getLastMessage() { return lastMessage; }

    /** What the change listener compares between two polls. */
    String state() {
        return unreadCount + "|" + isPinned + "|" + showName + "|" + (lastMessage == null ? "" : lastMessage.getMsgID());
    }
}
