// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

public class V2TIMFriendCheckResult {
    private String userID;
    private int resultType;

    public String getUserID() { return userID; }

    /** 3 = both way friends, 0 = none. */
    public int getResultType() { return resultType; }
}
