// Part of the backend stand-in: the classroom (categories, class lists with search, a class's
// detail and recommendations, buying a class with diamonds, collecting, the classes a user bought)
// and the live classes with their enrolment check.
package stubserver;

import static stubserver.Backend.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KetangRoutes {

    static void register() {
        Backend.route("/get_classroom_videos", req -> {
            String cat = req.get("cat");
            List<JsonObject> found = Store.where("classroom_videos", v -> (cat.isEmpty() || cat.equals("all")
                    || Store.str(v, "cat").equals(cat)) && Store.str(v, "title").contains(req.get("serch")));
            return Backend.answer(200, "", Store.page(found, req.num("page", 1) - 1, req.num("num", 10)));
        });
        Backend.route("/get_classroom_video", req -> {
            JsonObject video = Store.find("classroom_videos", "id", req.get("id"));
            if (video == null) return Backend.answer(404, "课程不存在", null);
            JsonObject detail = video.deepCopy();
            detail.addProperty("pay_status", bought(req.get("users_id"), req.get("id")) ? 1 : 0);
            return Backend.answer(200, "", detail);
        });
        Backend.route("/get_recommend_videos", req -> {
            JsonObject video = Store.find("classroom_videos", "id", req.get("id"));
            String cat = video == null ? "" : Store.str(video, "cat");
            List<JsonObject> same = Store.where("classroom_videos", v -> Store.str(v, "cat").equals(cat)
                    && !Store.str(v, "id").equals(req.get("id")));
            return Backend.answer(200, "", Store.page(same, 0, 4));
        });
        Backend.route("/pay_classroom_video", req -> {
            String user = req.get("users_id");
            synchronized (Store.class) {
                JsonObject video = Store.find("classroom_videos", "id", req.get("id"));
                if (video == null) return message(404, "课程不存在");
                if (user.isEmpty()) return message(400, "请先登录");
                if (bought(user, req.get("id"))) return message(201, "您已购买过该课程");
                JsonObject wallet = Store.find("diamonds", "users_id", user);
                int coin = wallet == null ? 0 : wallet.get("coin").getAsInt();
                int price = video.get("price").getAsInt();
                if (coin < price) return message(402, "钻石不足，请先充值");
                if (wallet != null) wallet.addProperty("coin", coin - price);
                JsonObject order = new JsonObject();
                order.addProperty("users_id", user);
                order.addProperty("video_id", req.get("id"));
                order.addProperty("time", System.currentTimeMillis() / 1000);
                Store.insert("classroom_orders", order);
                return message(200, "购买成功");
            }
        });
        Backend.route("/zan_classroom", req -> {
            String user = req.get("users_id");
            if (user.isEmpty() || Store.find("classroom_videos", "id", req.get("id")) == null) return message(400, "收藏失败");
            synchronized (Store.class) {
                if (Store.delete("classroom_zans", z -> Store.str(z, "users_id").equals(user)
                        && Store.str(z, "video_id").equals(req.get("id")))) {
                    return message(200, "已取消收藏");
                }
                JsonObject zan = new JsonObject();
                zan.addProperty("users_id", user);
                zan.addProperty("video_id", req.get("id"));
                Store.insert("classroom_zans", zan);
                return message(200, "收藏成功");
            }
        });
        Backend.route("/own_classroom_video", req -> {
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject order : Store.where("classroom_orders", o -> Store.str(o, "users_id").equals(req.get("users_id")))) {
                JsonObject video = Store.find("classroom_videos", "id", Store.str(order, "video_id"));
                if (video != null) own.add(video);
            }
            Collections.reverse(own);
            return Backend.answer(200, "", Store.page(own, req.num("page", 1) - 1, req.num("num", 10)));
        });
        Backend.route("/exam_check_apply", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("isapply", Store.find("exam_applies", "uid", req.get("uid")) == null ? 0 : 1);
            JsonObject answer = message(200, "");
            answer.add("data", data);
            return answer;
        });
        Backend.service("Home.getKeTangLive", req -> {
            JsonArray lives = new JsonArray();
            for (JsonObject live : Store.where("ketang_lives", l -> Store.str(l, "title").contains(req.get("keyword")))) {
                lives.add(live);
            }
            JsonObject info = new JsonObject();
            info.add("list", lives);
            return api(info);
        });
    }

    private static boolean bought(String user, String video) {
        return !Store.where("classroom_orders", o -> Store.str(o, "users_id").equals(user)
                && Store.str(o, "video_id").equals(video)).isEmpty();
    }

    /** The classroom's answers: code and message. */
    private static JsonObject message(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
