// Stand-in for the ShareSDK sign-in service: the signed-in user of a platform, derived from the
// platform's name, e.g. "qq-user", with no icon; all null before sign-in (only the members this app
// calls).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platform;

    PlatformDb(String platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return platform == null ? null : platform.toLowerCase() + "-user";
    }

    public String getUserName() {
        return platform == null ? null : platform + "用户";
    }

    public String getUserIcon() {
        return platform == null ? null : "";
    }
}
