// Part of the backend stand-in: accounts (SMS codes, login, registration, third-party login, bind
// phone, find password), the app's settings and the banners and static pages.
package stubserver;

import static stubserver.Backend.api;
import static stubserver.Backend.apiAnswer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AccountRoutes {
    /** The SMS codes sent, by phone number: the stand-in's outbox (also printed, and at /stub/sms). */
    private static final Map<String, String> CODES = new HashMap<>();
    /** Phones whose code was just checked by Login.userLoginReg, waiting for Login.userLogins. */
    private static final Set<String> VERIFIED = new HashSet<>();
    private static final Random RANDOM = new Random();

    static void register() {
        Backend.service("Login.getCode", req -> {
            String mobile = req.get("mobile");
            if (!mobile.matches("1\\d{10}")) return apiAnswer(1001, "手机号码错误", new JsonArray());
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (CODES) {
                CODES.put(mobile, code);
            }
            System.out.println("[backend stand-in] SMS to " + mobile + ": code " + code);
            return api();
        });
        Backend.route("/stub/sms", req -> {
            synchronized (CODES) {
                return CODES.getOrDefault(req.get("mobile"), "");
            }
        });
        Backend.service("Login.userLoginReg", req -> {
            String mobile = req.get("mobile");
            if (!checkCode(mobile, req.get("code"))) return apiAnswer(1002, "验证码错误", new JsonArray());
            if (Store.find("users", "user_login", mobile) == null) {
                newUser(mobile, "用户" + mobile.substring(7), "", "1").addProperty("invite", req.get("invite"));
            }
            synchronized (VERIFIED) {
                VERIFIED.add(mobile);
            }
            return api();
        });
        Backend.service("Login.userLogins", req -> {
            synchronized (VERIFIED) {
                if (!VERIFIED.remove(req.get("mobile"))) return apiAnswer(1003, "请先验证手机号", new JsonArray());
            }
            return api(login(Store.find("users", "user_login", req.get("mobile"))));
        });
        Backend.service("Login.userLogin", req -> {
            JsonObject user = Store.find("users", "user_login", req.get("user_login"));
            if (user == null || !Store.str(user, "user_pass").equals(req.get("user_pass")) || req.get("user_pass").isEmpty()) {
                return apiAnswer(1001, "账号或密码错误", new JsonArray());
            }
            return api(login(user));
        });
        Backend.service("Login.userReg", req -> {
            String mobile = req.get("user_login");
            if (Store.find("users", "user_login", mobile) != null) return apiAnswer(1004, "该手机号已注册", new JsonArray());
            if (!req.get("user_pass").equals(req.get("user_pass2"))) return apiAnswer(1005, "密码不一致", new JsonArray());
            if (!checkCode(mobile, req.get("code"))) return apiAnswer(1002, "验证码错误", new JsonArray());
            JsonObject user = newUser(mobile, req.get("user_nicename"), req.get("user_pass"), "1");
            user.addProperty("upper", req.get("upper"));
            JsonObject id = new JsonObject();
            id.add("id", user.get("id"));
            return api(id);
        });
        Backend.service("Login.userFindPass", req -> {
            JsonObject user = Store.find("users", "user_login", req.get("user_login"));
            if (user == null) return apiAnswer(1001, "该手机号未注册", new JsonArray());
            if (!req.get("user_pass").equals(req.get("user_pass2"))) return apiAnswer(1005, "密码不一致", new JsonArray());
            if (!checkCode(req.get("user_login"), req.get("code"))) return apiAnswer(1002, "验证码错误", new JsonArray());
            user.addProperty("user_pass", req.get("user_pass"));
            return api();
        });
        Backend.service("Login.userLoginByThird", req -> {
            String openid = req.get("type") + ":" + req.get("openid");
            JsonObject user = Store.find("users", "openid", openid);
            if (user == null) {
                user = newUser("", req.get("nicename"), "", "0");
                user.addProperty("openid", openid);
                user.addProperty("avatar", req.get("avatar"));
            }
            return api(login(user));
        });
        Backend.service("Login.bindPhone", req -> {
            JsonObject user = Store.find("users", "id", req.get("uid"));
            if (user == null) return apiAnswer(1001, "用户不存在", new JsonArray());
            if (!checkCode(req.get("mobile"), req.get("code"))) return apiAnswer(1002, "验证码错误", new JsonArray());
            user.addProperty("user_login", req.get("mobile"));
            user.addProperty("bandPhoneStatus", "1");
            return api(login(user));
        });
        Backend.service("Home.getConfig", req -> api(Store.rows("config").get(0)));
        Backend.route("/get_module_banners", AccountRoutes::banners);
        Backend.route("/carousel", AccountRoutes::banners);
        for (JsonObject page : Store.rows("pages")) {
            Backend.route("/" + Store.str(page, "path"), req -> Store.str(page, "html"));
        }
    }

    /** A module's banners ("interface" names the module). */
    private static JsonObject banners(Backend.Req req) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : Store.where("banners", b -> Store.str(b, "interface").equals(req.get("interface")))) {
            rows.add(row);
        }
        return Backend.answer(200, "", rows);
    }

    private static boolean checkCode(String mobile, String code) {
        synchronized (CODES) {
            if (code.isEmpty() || !code.equals(CODES.get(mobile))) return false;
            CODES.remove(mobile);
            return true;
        }
    }

    private static JsonObject newUser(String mobile, String nicename, String pass, String bound) {
        JsonObject user = new JsonObject();
        user.addProperty("user_login", mobile);
        user.addProperty("user_nicename", nicename);
        user.addProperty("user_pass", pass);
        user.addProperty("avatar", "");
        user.addProperty("bandPhoneStatus", bound);
        return Store.insert("users", user);
    }

    /** The user as the app receives it at login, with a new session token. */
    private static JsonObject login(JsonObject user) {
        user.addProperty("token", Long.toHexString(RANDOM.nextLong()));
        JsonObject shown = user.deepCopy();
        shown.remove("user_pass");
        return shown;
    }
}
