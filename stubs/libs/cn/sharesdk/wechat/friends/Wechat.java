// Stand-in for the ShareSDK Wechat platform: its name (only the members this app calls).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
