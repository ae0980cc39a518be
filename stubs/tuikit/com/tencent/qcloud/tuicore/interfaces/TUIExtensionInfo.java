// Stand-in for TUIKit (TUICore): one entry offered by an extension.
package com.tencent.qcloud.tuicore.interfaces;

/**
 * Plain getter-setter holder of an entry's text, icon, weight and click listener.
 */
public class TUIExtensionInfo {
    private String text;
    private Object icon;
    private int weight;
    private TUIExtensionEventListener extensionListener;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Object getIcon() { return icon; }
    public void setIcon(Object icon) { this.icon = icon; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public TUIExtensionEventListener getExtensionListener() { return extensionListener; }
    public void setExtensionListener(TUIExtensionEventListener listener) { this.extensionListener = listener; }
}
