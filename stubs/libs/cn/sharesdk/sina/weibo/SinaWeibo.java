// Stand-in for the ShareSDK SinaWeibo platform: its name (only the members this app calls).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
