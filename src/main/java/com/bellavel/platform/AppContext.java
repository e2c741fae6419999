/*
 * Holds app-wide state: the Application instance set in onCreate and reached through getInstance,
 * the logged-in user kept in a private SharedPreferences file, free key-value strings, location
 * results, and the short-video list shared between screens with its paging. Login state comes only
 * from whether a uid is stored, so saveUserInfo logs a user in and cleanLoginInfo logs them out.
 * The static toast helpers use the stored instance, so they need onCreate to have run first.
 */
package com.bellavel.platform;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.bellavel.platform.bean.ActiveBean;
import com.bellavel.platform.bean.UserBean;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：登录状态、键值存储、定位信息
 */
public class AppContext extends Application {
    private static final String PREFS = "app_user";
    /**
     * Assigned only in onCreate; getInstance and the static toast helpers read it.
     */
    private static AppContext instance;

    // 定位结果（LocationUtil / BdLocationUtil 写入）
    public static String lat = "";
    public static String lng = "";
    public static String province = "";
    public static String district = "";

    // 短视频翻页播放共用的列表与上次播放的位置（后台每页 VIDEO_PAGE_SIZE 条）
    public static List<ActiveBean> mUserList = new ArrayList<>();
    public static int mPosition;
    private static final int VIDEO_PAGE_SIZE = 10;

    /** 为 1 时可购买仅主播与管理员可买的商品 */
    public int I_Am_Admin;

    /** 进入农资店时显示团购页（1） */
    public int enterShop;

    /** 评选：“换一批”页显示的评选活动 id（空为全部）；为 1 时菜价页先打开评选页，计数记下已打开 */
    public String showPingXuanID = "";
    public int showPingXuanInSub;
    public int showPingXuanInSubCount;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in startup, so code reached through getInstance during later
        // initialisation already sees this object.
        instance = this;
        ToastUtil.init(this);
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 保存登录用户 */
    public void saveUserInfo(UserBean user) {
        // apply writes to disk in the background, but the new values are visible to getLoginUser,
        // isLogin and getToken straight away, because SharedPreferences updates its in-memory copy
        // first.
        prefs().edit()
                .putString("uid", String.valueOf(user.id))
                .putString("token", user.token)
                .putString("user_nicename", user.user_nicename)
                .putString("avatar", user.avatar)
                .apply();
    }

    /** 登录用户（未登录时为 null） */
    public UserBean getLoginUser() {
        if (!isLogin()) return null;
        UserBean user = new UserBean();
        // The uid comes back as the stored text; getLoginUser returns null before this point when
        // that text is empty.
        user.id = getLoginUid();
        user.token = getToken();
        user.user_nicename = prefs().getString("user_nicename", "");
        user.avatar = prefs().getString("avatar", "");
        return user;
    }

    /** 退出登录 */
    public void cleanLoginInfo() {
        // Only the four login keys are removed; "map_" entries in the same file outlive a logout.
        prefs().edit().remove("uid").remove("token").remove("user_nicename").remove("avatar").apply();
    }

    public boolean isLogin() {
        // A missing uid reads as the empty default, so any non-empty stored uid counts as logged
        // in.
        return !getLoginUid().isEmpty();
    }

    public String getLoginUid() {
        return prefs().getString("uid", "");
    }

    public String getToken() {
        return prefs().getString("token", "");
    }

    public void SetStrMap(String key, String value) {
        // The "map_" prefix keeps these keys apart from the login keys in the same preferences
        // file. An unknown key later reads back as "".
        prefs().edit().putString("map_" + key, value).apply();
    }

    public String GetStrMap(String key) {
        return prefs().getString("map_" + key, "");
    }

    public static void showToast(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(int resId) {
        Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String msg) {
        showToast(msg);
    }

    /**
     * Uses the caller's context instead of the stored instance.
     */
    public static void showToastAppMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 短视频：追加一页 */
    public static void AddVideoList(List<ActiveBean> list) {
        // Appends without checking for duplicates. The list is not cleared here, so its size keeps
        // counting every page loaded.
        mUserList.addAll(list);
    }

    /** 短视频：下一页的页码（从 1 起） */
    public int CheckLoadNewPage() {
        // Rounds the list size up to whole pages and adds one. For example, size 0 gives
        // (0+9)/10+1 = 1, size 10 gives 19/10+1 = 2, and size 15 gives 24/10+1 = 3, so a partly
        // filled page still counts as loaded.
        return (mUserList.size() + VIDEO_PAGE_SIZE - 1) / VIDEO_PAGE_SIZE + 1;
    }

    /** 我的积分（积分商城读取后记下） */
    private int jifen;

    public int getJifen() {
        return jifen;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }
}
