// Stand-in for the ShareSDK QQ platform: its name (only the members this app calls).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
