// Stand-in for the ShareSDK WechatMoments platform: its name (only the members this app calls).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
