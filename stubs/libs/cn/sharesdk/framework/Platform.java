// Stand-in for the ShareSDK sign-in and share service: a platform whose user always authorises;
// answers are posted to the main thread, as the service answers later (only the members this app
// calls).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb(null);

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored here, so sign-in always goes the same way; in ShareSDK it chooses
     * between the client app's single sign-on and web authorisation.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb(null);
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs the user in and answers with action 8 (user info). */
    public void showUser(String account) {
        answer(8);
    }

    /** Answers with action 9 (share). */
    public void share(ShareParams params) {
        answer(9);
    }

    private void answer(int action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            db = new PlatformDb(name);
            HashMap<String, Object> user = new HashMap<>();
            user.put("id", db.getUserId());
            user.put("nickname", db.getUserName());
            if (listener != null) {
                listener.onComplete(this, action, user);
            }
        });
    }

    public static class ShareParams {
        String title, text, url;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
