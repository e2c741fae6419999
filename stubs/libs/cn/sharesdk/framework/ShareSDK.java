// Stand-in for the ShareSDK sign-in and share service: no network; every platform answers as for a
// user who authorised (only the members this app calls).
package cn.sharesdk.framework;

public final class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
