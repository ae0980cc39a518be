// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
