// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

public class V2TIMGroupTipsElem {
    private final int type;

    V2TIMGroupTipsElem(int type) { this.type = type; }

    public int getType() { return type; }

    @Override
    public String toString() { return "V2TIMGroupTipsElem{type=" + type + "}"; }
}
