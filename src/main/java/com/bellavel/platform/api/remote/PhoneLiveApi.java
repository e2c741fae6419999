package com.bellavel.platform.api.remote;

import com.bellavel.platform.AppContext;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import cn.sharesdk.framework.PlatformDb;

/**
 * 直播平台接口：/api/public/ 加 service 名称，结果交给 StringCallback
 */
public class PhoneLiveApi {
    public static final String API_URL = "http://www.farmplatform.example/api/public/";

    private static PostFormBuilder api(String service) {
        return OkHttpUtils.post().url(API_URL).addParams("service", service);
    }

    /** 发送短信验证码，service 由调用者给出 */
    public static void getMessageCode(String phone, String service, StringCallback callback) {
        api(service).addParams("mobile", phone).build().execute(callback);
    }

    /** 验证码登录第一步：校验验证码，新号码自动注册 */
    public static void userLoginreg(String phone, String code, String invite, StringCallback callback) {
        api("Login.userLoginReg").addParams("mobile", phone).addParams("code", code)
                .addParams("invite", invite).build().execute(callback);
    }

    /** 验证码登录第二步：取用户信息 */
    public static void userLogins(String phone, StringCallback callback) {
        api("Login.userLogins").addParams("mobile", phone).build().execute(callback);
    }

    /** 密码登录 */
    public static void login(String phone, String pass, StringCallback callback) {
        api("Login.userLogin").addParams("user_login", phone).addParams("user_pass", pass).build().execute(callback);
    }

    /** 注册 */
    public static void reg(String phone, String nickname, String pass, String pass2, String code, String upper,
                           StringCallback callback) {
        api("Login.userReg").addParams("user_login", phone).addParams("user_nicename", nickname)
                .addParams("user_pass", pass).addParams("user_pass2", pass2).addParams("code", code)
                .addParams("upper", upper).build().execute(callback);
    }

    /** 找回密码 */
    public static void findPass(String phone, String pass, String pass2, String code, StringCallback callback) {
        api("Login.userFindPass").addParams("user_login", phone).addParams("user_pass", pass)
                .addParams("user_pass2", pass2).addParams("code", code).build().execute(callback);
    }

    /** 第三方登录方式 */
    public static void requestOtherLoginStatus(StringCallback callback) {
        api("Home.getConfig").build().execute(callback);
    }

    /** 第三方登录 */
    public static void otherLogin(String type, PlatformDb db, StringCallback callback) {
        api("Login.userLoginByThird").addParams("type", type).addParams("openid", db.getUserId())
                .addParams("nicename", db.getUserName()).addParams("avatar", db.getUserIcon())
                .build().execute(callback);
    }

    /** 第三方账号绑定手机 */
    public static void bindPhone(String uid, String phone, String code, StringCallback callback) {
        api("Login.bindPhone").addParams("uid", uid).addParams("mobile", phone).addParams("code", code)
                .build().execute(callback);
    }

    /** 团购页订单支付：取微信支付参数 */
    public static void buyshopwebgroup(String orderId, String goodId, StringCallback callback) {
        api("Shop.buyShopWebGroup").addParams("uid", AppContext.getInstance().getLoginUid())
                .addParams("order_id", orderId).addParams("good_id", goodId).build().execute(callback);
    }
}
