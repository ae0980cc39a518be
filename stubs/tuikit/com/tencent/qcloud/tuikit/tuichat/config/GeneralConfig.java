// Stand-in for TUIKit (TUIChat): general chat page switches.
package com.tencent.qcloud.tuikit.tuichat.config;

public class GeneralConfig {
    private boolean enableWelcomeCustomMessage = true;
    private boolean enableMainPageInputBar = true;
    private boolean enableFile = true;

    /**
     * These switches are stored but never read in this stub, unlike TUIKit, whose chat page
     * applies them.
     */
    public void setEnableWelcomeCustomMessage(boolean enable) { enableWelcomeCustomMessage = enable; }
    public void setEnableMainPageInputBar(boolean enable) { enableMainPageInputBar = enable; }
    public boolean isEnableMainPageInputBar() { return enableMainPageInputBar; }
    public void setEnableFile(boolean enable) { enableFile = enable; }
}
