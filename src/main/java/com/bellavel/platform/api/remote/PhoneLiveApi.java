/*
 * Sends every server call as a form POST to one base URL, with a service parameter choosing the
 * operation and the operation's fields added after it. Replies go unparsed to the caller's
 * StringCallback, for example to be checked with ApiUtils. Calls that need the logged-in user take
 * uid and token as arguments, read the uid from AppContext, or start from asLoginUser, which reads
 * both when the request is built. Only sendTongZhiRead differs: it sends a GET to a full URL.
 */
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
    /**
     * The single POST endpoint; the operation is chosen by the service field and never by the
     * path.
     */
    public static final String API_URL = "http://www.farmplatform.example/api/public/";

    /**
     * Each call starts a new builder, so fields never carry over between requests. Callers chain
     * their fields, then build and execute, which runs asynchronously and reports to the callback.
     */
    private static PostFormBuilder api(String service) {
        return OkHttpUtils.post().url(API_URL).addParams("service", service);
    }

    /** 发送短信验证码，service 由调用者给出 */
    public static void getMessageCode(String phone, String service, StringCallback callback) {
        // The caller names the service, so this one method serves every kind of SMS code request.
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
        // openid, nickname and avatar are read from db when the request is built.
        api("Login.userLoginByThird").addParams("type", type).addParams("openid", db.getUserId())
                .addParams("nicename", db.getUserName()).addParams("avatar", db.getUserIcon())
                .build().execute(callback);
    }

    /** 第三方账号绑定手机 */
    public static void bindPhone(String uid, String phone, String code, StringCallback callback) {
        api("Login.bindPhone").addParams("uid", uid).addParams("mobile", phone).addParams("code", code)
                .build().execute(callback);
    }

    /** 删除代理店铺的商品 */
    public static void delete_daili_product(String goodsId, StringCallback callback) {
        api("Agent.deleteGoods").addParams("goodsId", goodsId).build().execute(callback);
    }

    /** 删除自己发布的帖子，结果为 {"code":200,...} */
    public static void delete_mess(String id, StringCallback callback) {
        // The uid is read from AppContext at call time; with no login it is sent as an empty
        // string.
        api("Forum.deleteMess").addParams("id", id).addParams("uid", AppContext.getInstance().getLoginUid())
                .build().execute(callback);
    }

    /** 店铺电话：type 为 id 的种类（如 users_id），结果 data.shop_phone */
    public static void phone(String type, String id, StringCallback callback) {
        // For example, type "users_id" with a user id asks for that user's shop phone.
        api("Shop.getPhone").addParams("type", type).addParams("id", id).build().execute(callback);
    }

    /** 直播课堂列表，keyword 为搜索词（空为全部） */
    public static void requestKeTangData(String keyword, StringCallback callback) {
        api("Home.getKeTangLive").addParams("keyword", keyword).build().execute(callback);
    }

    /** 直播首页列表 */
    public static void requestShopData(StringCallback callback) {
        api("Home.getHot").build().execute(callback);
    }

    /** 直播分类（首页的分类图标） */
    public static void requestShopTypes(StringCallback callback) {
        api("Home.getLiveClass").build().execute(callback);
    }

    /** 某个直播分类下的直播 */
    public static void requestTypeList(String liveclassid, StringCallback callback) {
        api("Home.getClassLive").addParams("liveclassid", liveclassid).build().execute(callback);
    }

    /** 短视频，第 page 页（从 1 起） */
    public static void getVideo(int page, StringCallback callback) {
        // The page number is sent as text under p; AppContext.CheckLoadNewPage gives the next page
        // from how many videos are already loaded.
        api("Video.getVideoList").addParams("p", String.valueOf(page)).build().execute(callback);
    }

    /** 发红包：金额、个数、开抢时间、结束时间 */
    public static void RedPackAdd(String uid, String token, String roomnum, String gold, String number,
                                  String starttime, String endtime, StringCallback callback) {
        // All values are sent as the caller's text, unchanged; the room chat then carries the red
        // packet as "id,starttime,endtime".
        api("Live.redPackAdd").addParams("uid", uid).addParams("token", token).addParams("roomnum", roomnum)
                .addParams("gold", gold).addParams("number", number).addParams("starttime", starttime)
                .addParams("endtime", endtime).build().execute(callback);
    }

    /** 红包的发送者与对当前用户的状态 */
    public static void RedPackInfo(String uid, String redbagid, StringCallback callback) {
        api("Live.redPackInfo").addParams("uid", uid).addParams("redbagid", redbagid).build().execute(callback);
    }

    /** 抢红包 */
    public static void RedPackGet(String uid, String token, String redbagid, StringCallback callback) {
        api("Live.redPackGet").addParams("uid", uid).addParams("token", token).addParams("redbagid", redbagid)
                .build().execute(callback);
    }

    /** 主播（uid）的直播商品 */
    public static void heshoplist(String uid, StringCallback callback) {
        api("Shop.heShopList").addParams("uid", uid).build().execute(callback);
    }

    /** 主播向用户 touid 下商品订单：价格与数量 */
    public static void create_shop_buy_order(String goodid, String price, String num, String touid,
                                             StringCallback callback) {
        api("Shop.createBuyOrder").addParams("goodid", goodid).addParams("price", price).addParams("num", num)
                .addParams("touid", touid).build().execute(callback);
    }

    /** 上传直播商品（带图片）；ispublic 1 公开 2 私有 */
    public static void uplodshop(String uid, String name, String price, String details, String des, File pic,
                                 String specs, String ispublic, StringCallback callback) {
        // pic.getName() is called at once, so pic must not be null. The file goes up as multipart
        // field "file" named after the local file.
        api("Shop.upShop").addParams("uid", uid).addParams("good_name", name).addParams("good_price", price)
                .addParams("good_description", details).addParams("keyword", des).addParams("specs", specs)
                .addParams("ispublic", ispublic).addFile("file", pic.getName(), pic).build().execute(callback);
    }

    /** 搜索在线音乐 */
    public static void getMusicList(String keyword, String page, String num, StringCallback callback) {
        api("Music.searchMusic").addParams("keyword", keyword).addParams("page", page).addParams("num", num)
                .build().execute(callback);
    }

    /** 直播间（主播 liveuid）的观众 */
    public static void getRoomUsers(String liveuid, StringCallback callback) {
        api("Live.getUserLists").addParams("liveuid", liveuid).build().execute(callback);
    }

    /** 可关注的用户 */
    public static void getPhoneList(String uid, StringCallback callback) {
        api("User.getPhoneList").addParams("uid", uid).build().execute(callback);
    }

    /** 团购页订单支付：取微信支付参数 */
    public static void buyshopwebgroup(String orderId, String goodId, StringCallback callback) {
        api("Shop.buyShopWebGroup").addParams("uid", AppContext.getInstance().getLoginUid())
                .addParams("order_id", orderId).addParams("good_id", goodId).build().execute(callback);
    }

    /**
     * Reads uid and token when each request is built, so a call made after logout sends empty
     * strings for both.
     */
    private static PostFormBuilder asLoginUser(String service) {
        AppContext app = AppContext.getInstance();
        return api(service).addParams("uid", app.getLoginUid()).addParams("token", app.getToken());
    }

    /** 我的钱包：收益与提现金额 */
    public static void zhibo_shouyi(StringCallback callback) {
        // No arguments: the user comes only from the uid and token that asLoginUser adds.
        asLoginUser("User.getProfit").build().execute(callback);
    }

    /** 申请提现 */
    public static void tixian(StringCallback callback) {
        asLoginUser("User.setCash").build().execute(callback);
    }

    /** 资金记录 */
    public static void getMoneyList2(String uid, String page, String num, StringCallback callback) {
        api("User.getMoneyList").addParams("uid", uid).addParams("p", page).addParams("num", num)
                .build().execute(callback);
    }

    /** 提现记录 */
    public static void getMoneyList(String uid, String token, String page, String num, StringCallback callback) {
        api("User.getWithdrawList").addParams("uid", uid).addParams("token", token).addParams("p", page)
                .addParams("num", num).build().execute(callback);
    }

    /** 田园币兑现记录 */
    public static void getList(String uid, String token, String page, String num, StringCallback callback) {
        api("User.getCashList").addParams("uid", uid).addParams("token", token).addParams("p", page)
                .addParams("num", num).build().execute(callback);
    }

    /** 我的直播商品 */
    public static void shoplist(int page, StringCallback callback) {
        // The int page is turned into text under p, as in the other paged calls.
        asLoginUser("Shop.shopList").addParams("p", String.valueOf(page)).build().execute(callback);
    }

    /** 删除直播商品 */
    public static void del_lives_good(String id, String uid, StringCallback callback) {
        api("Shop.delLivesGood").addParams("id", id).addParams("uid", uid).build().execute(callback);
    }

    /** 隐藏（1）或显示（0）直播商品 */
    public static void showhideproduct(String id, String isHide, StringCallback callback) {
        asLoginUser("Shop.showHideProduct").addParams("id", id).addParams("is_hide", isHide).build().execute(callback);
    }

    /** 直播商品详情 */
    public static void shopdetails(String id, StringCallback callback) {
        api("Shop.shopDetails").addParams("id", id).build().execute(callback);
    }

    /** 购买直播商品：取（或生成）当前用户的待付款订单 */
    public static void lives_order_detail(String id, String userid, StringCallback callback) {
        // Sends both the logged-in uid and the separate userid field, plus the product id as
        // good_id.
        asLoginUser("Shop.livesOrderDetail").addParams("good_id", id).addParams("userid", userid).build().execute(callback);
    }

    /** 上次下单的电话与地址 */
    public static void lives_order_getAddressInfo(StringCallback callback) {
        asLoginUser("Shop.livesOrderAddressInfo").build().execute(callback);
    }

    /** 提交订单的电话与地址，取微信支付参数 */
    public static void buyshop(String order, String id, String userid, String phone, String address,
                               StringCallback callback) {
        // The order, phone and address go with the login uid and token. The calls fit together as
        // lives_order_detail for the pending order, lives_order_getAddressInfo to prefill the
        // form, then this one.
        asLoginUser("Shop.buyShop").addParams("order", order).addParams("good_id", id).addParams("userid", userid)
                .addParams("phone", phone).addParams("address", address).build().execute(callback);
    }

    /** 技术员详情 */
    public static void getpingqing(String id, StringCallback callback) {
        api("Technician.getInfo").addParams("id", id).build().execute(callback);
    }

    /** 短视频（通知所指的视频 id） */
    public static void getVideoInfo(String videoid, StringCallback callback) {
        api("Video.getVideoInfo").addParams("videoid", videoid).build().execute(callback);
    }

    /** 打开通知：请求它的 lookmsg 地址，后台记为已读 */
    public static void sendTongZhiRead(String url, StringCallback callback) {
        // GET to the complete URL the caller gives; neither API_URL nor a service field is used.
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    /** 视频的评论，page 为页码（每页 10 条），结果 {"code":200,"data":[评论]} */
    public static void shipin(String id, String page, StringCallback callback) {
        // page goes as text; the reply's data array holds one page of comments.
        api("Video.getComments").addParams("id", id).addParams("page", page).build().execute(callback);
    }

    /** 删除自己对市场价格的评论，结果为 {"code":200,...} */
    public static void delete_messPricePL(String id, StringCallback callback) {
        // As with delete_mess, the uid comes from AppContext when the call is made.
        api("Price.deleteComment").addParams("id", id).addParams("uid", AppContext.getInstance().getLoginUid())
                .build().execute(callback);
    }
}
