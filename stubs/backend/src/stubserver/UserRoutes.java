// Part of the backend stand-in: the user centre (following a user and the lists of follows and
// fans, the referral code and its picture, the daily sign-in and its records).
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class UserRoutes {

    static void register() {
        Backend.route("/zansstar", req -> {
            String user = req.get("users_id"), star = req.get("star_id");
            if (Store.find("users", "id", user) == null) return message(400, "请先登录");
            if (Store.find("users", "id", star) == null || user.equals(star)) return message(400, "不能关注该用户");
            synchronized (Store.class) {
                if (Store.delete("follows", f -> Store.str(f, "users_id").equals(user) && Store.str(f, "star_id").equals(star))) {
                    return message(200, "已取消关注");
                }
                JsonObject follow = new JsonObject();
                follow.addProperty("users_id", user);
                follow.addProperty("star_id", star);
                Store.insert("follows", follow);
                return message(200, "关注成功");
            }
        });
        Backend.route("/myzansstar", req -> users(req, "users_id", "star_id"));
        Backend.route("/myfans", req -> users(req, "star_id", "users_id"));
        Backend.route("/get_code", req -> {
            JsonObject user = Store.find("users", "id", req.get("users_id"));
            JsonObject code = new JsonObject();
            if (user == null) {
                code.addProperty("content", "请先登录");
                return answer(400, "请先登录", code);
            }
            String invite = Store.str(user, "user_login");
            String share = "http://admin.farmplatform.example/share?type=invite&invite=" + invite;
            int invited = Store.where("users", u -> Store.str(u, "invite").equals(invite)).size();
            code.addProperty("code_url", "http://admin.farmplatform.example/qrcode.png?text=" + URLEncoder.encode(share, StandardCharsets.UTF_8));
            code.addProperty("content", "我的邀请码：" + invite + "，已推广 " + invited + " 人");
            code.addProperty("shareurl", share);
            return answer(200, "", code);
        });
        Backend.route("/qrcode.png", req -> picture(req.get("text")));
        Backend.route("/sign_records", req -> {
            String month = LocalDate.now().toString().substring(0, 8);
            JsonArray days = new JsonArray();
            for (JsonObject sign : Store.where("signs", s -> Store.str(s, "users_id").equals(req.get("uid"))
                    && Store.str(s, "date").startsWith(month))) {
                JsonObject day = new JsonObject();
                day.addProperty("date", Store.str(sign, "date"));
                days.add(day);
            }
            return answer(200, "", days);
        });
        Backend.route("/login_sign", req -> {
            String user = req.get("users_id"), today = LocalDate.now().toString();
            if (Store.find("users", "id", user) == null) return message(400, "请先登录");
            synchronized (Store.class) {
                if (!Store.where("signs", s -> Store.str(s, "users_id").equals(user) && Store.str(s, "date").equals(today)).isEmpty()) {
                    return message(201, "今日已签到");
                }
                JsonObject sign = new JsonObject();
                sign.addProperty("users_id", user);
                sign.addProperty("date", today);
                Store.insert("signs", sign);
                return message(200, "签到成功");
            }
        });
    }

    /** One page of the users on the other side of the user's follows (whom they follow, or who follows them). */
    private static JsonObject users(Backend.Req req, String mine, String theirs) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject follow : Store.where("follows", f -> Store.str(f, mine).equals(req.get("userid")))) {
            JsonObject user = Store.find("users", "id", Store.str(follow, theirs));
            if (user != null) found.add(0, CommunityRoutes.author(user));
        }
        return answer(200, "", Store.page(found, req.num("page", 1) - 1, req.num("num", 10)));
    }

    /** The QR code of the text, drawn by ZXing. */
    private static byte[] picture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 210, 210);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The user centre's answers: code and message. */
    private static JsonObject message(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
