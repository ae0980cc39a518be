// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {}

    /** checkType is always "both ways" here: resultType 3 = both way friends, 0 = none. */
    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        V2TIMManager.value(callback, () -> new Gson().fromJson(
                V2TIMManager.getInstance().call("GET", "/api/im/friendCheck", "userIds", V2TIMManager.join(userIDList)),
                new TypeToken<List<V2TIMFriendCheckResult>>() {}.getType()));
    }
}
