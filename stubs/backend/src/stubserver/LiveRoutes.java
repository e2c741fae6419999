// Part of the backend stand-in: the live-shop platform (the live home list and its categories,
// short videos, red packs in a live room, an anchor's goods and the orders the anchor makes out to
// a viewer, uploading goods with a photo, music search, a room's viewers, the contribution ranking
// page) and following a user from the list of users.
package stubserver;

import static stubserver.Backend.api;
import static stubserver.Backend.apiAnswer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiveRoutes {

    static void register() {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject row : Store.rows("contributions")) {
            if (row.has("ago")) row.addProperty("time", now - row.remove("ago").getAsLong());
        }
        Backend.service("Home.getHot", req -> {
            JsonObject info = new JsonObject();
            info.add("list", array(Store.rows("lives")));
            return api(info);
        });
        Backend.service("Home.getLiveClass", req -> apiAnswer(0, "", array(Store.rows("live_classes"))));
        Backend.service("Home.getClassLive", req -> {
            JsonArray lives = new JsonArray();
            for (JsonObject live : Store.where("lives", l -> Store.str(l, "liveclassid").equals(req.get("liveclassid")))) {
                JsonObject item = new JsonObject();
                item.add("name", live.get("title"));
                item.add("thumb", live.get("thumb"));
                lives.add(item);
            }
            return apiAnswer(0, "", lives);
        });
        Backend.service("Video.getVideoList", req ->
                apiAnswer(0, "", Store.page(Store.rows("short_videos"), req.num("p", 1) - 1, 10)));
        Backend.service("Live.redPackAdd", LiveRoutes::redPackAdd);
        Backend.service("Live.redPackInfo", req -> {
            JsonObject pack = Store.find("red_packs", "id", req.get("redbagid"));
            if (pack == null) return apiAnswer(1001, "红包不存在", new JsonArray());
            JsonObject sender = Store.find("users", "id", Store.str(pack, "uid"));
            JsonObject info = new JsonObject();
            info.addProperty("avatar", sender == null ? "" : Store.str(sender, "avatar"));
            info.addProperty("nickname", sender == null ? "" : Store.str(sender, "user_nicename"));
            info.addProperty("state", String.valueOf(state(pack, req.get("uid"))));
            return api(info);
        });
        Backend.service("Live.redPackGet", req -> {
            synchronized (Store.class) {
                JsonObject pack = Store.find("red_packs", "id", req.get("redbagid"));
                if (pack == null) return apiAnswer(1001, "红包不存在", new JsonArray());
                int state = state(pack, req.get("uid"));
                if (state != 1) return apiAnswer(1002, STATES.get(state), new JsonArray());
                int leftGold = pack.get("left_gold").getAsInt();
                int leftNumber = pack.get("left_number").getAsInt();
                int amount = leftGold / leftNumber;
                if (leftNumber == 1) amount = leftGold;
                pack.addProperty("left_gold", leftGold - amount);
                pack.addProperty("left_number", leftNumber - 1);
                JsonObject grab = new JsonObject();
                grab.addProperty("redbagid", req.get("redbagid"));
                grab.addProperty("uid", req.get("uid"));
                grab.addProperty("amount", amount);
                Store.insert("red_pack_grabs", grab);
                JsonObject info = new JsonObject();
                info.addProperty("amount", String.valueOf(amount));
                return api(info);
            }
        });
        Backend.service("Shop.heShopList", req ->
                Backend.answer(200, "", array(Store.where("live_goods", g -> Store.str(g, "uid").equals(req.get("uid"))))));
        Backend.service("Shop.createBuyOrder", req -> {
            JsonObject good = Store.find("live_goods", "id", req.get("goodid"));
            JsonObject answer = new JsonObject();
            if (good == null || req.get("touid").isEmpty()) {
                answer.addProperty("code", "404");
                answer.addProperty("message", "商品或用户不存在");
                return answer;
            }
            JsonObject order = new JsonObject();
            order.addProperty("good_id", req.get("goodid"));
            order.addProperty("anchor", Store.str(good, "uid"));
            order.addProperty("uid", req.get("touid"));
            order.addProperty("price", req.get("price"));
            order.addProperty("num", req.get("num"));
            order.addProperty("status", "0");
            JsonObject stored = Store.insert("live_orders", order);
            answer.addProperty("code", "200");
            answer.addProperty("message", "订单" + Store.str(stored, "id") + "已生成");
            return answer;
        });
        Backend.service("Shop.upShop", req -> {
            List<Backend.Upload> pics = req.files.get("file");
            if (pics == null || req.get("good_name").isEmpty()) return apiAnswer(1001, "请上传商品名与图片", new JsonArray());
            JsonObject good = new JsonObject();
            good.addProperty("uid", req.get("uid"));
            good.addProperty("good_name", req.get("good_name"));
            good.addProperty("good_pic", Store.save(pics.get(0)));
            good.addProperty("good_price", req.get("good_price"));
            good.addProperty("auction_good_price", "0");
            good.addProperty("keyword", req.get("keyword"));
            good.addProperty("good_description", req.get("good_description"));
            good.addProperty("specs", req.get("specs"));
            good.addProperty("type", "1");
            good.addProperty("is_hide", "0");
            good.addProperty("is_show", req.get("ispublic"));
            return api(Store.insert("live_goods", good));
        });
        Backend.service("Music.searchMusic", req -> {
            String keyword = req.get("keyword");
            List<JsonObject> found = Store.where("music", m -> Store.str(m, "musicName").contains(keyword)
                    || Store.str(m, "musicAuthor").contains(keyword));
            JsonObject data = new JsonObject();
            data.addProperty("code", 200);
            data.add("data", Store.page(found, req.num("page", 1) - 1, req.num("num", 10)));
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", 200);
            answer.add("data", data);
            answer.addProperty("msg", "");
            return answer;
        });
        Backend.service("Live.getUserLists", req -> {
            JsonArray users = new JsonArray();
            for (JsonObject viewer : Store.where("live_viewers", v -> Store.str(v, "liveuid").equals(req.get("liveuid")))) {
                JsonObject user = viewer.deepCopy();
                user.add("id", viewer.get("uid"));
                users.add(user);
            }
            return apiAnswer(0, "", users);
        });
        Backend.service("User.getPhoneList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject user : Store.where("users", u -> !Store.str(u, "id").equals(req.get("uid")))) {
                JsonObject item = new JsonObject();
                item.add("id", user.get("id"));
                item.add("name", user.get("user_login"));
                item.add("avatar", user.get("avatar"));
                item.add("user_nicename", user.get("user_nicename"));
                list.add(item);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return api(info);
        });
        Backend.service("User.SetAttent", req -> {
            String uid = req.get("uid"), touid = req.get("touid");
            if (uid.isEmpty()) return apiAnswer(700, "请先登录", new JsonArray());
            if (uid.equals(touid)) return apiAnswer(1001, "不能关注自己", new JsonArray());
            synchronized (Store.class) {
                if (!Store.where("follows", f -> Store.str(f, "users_id").equals(uid) && Store.str(f, "star_id").equals(touid)).isEmpty()) {
                    return apiAnswer(1002, "您已关注过该用户", new JsonArray());
                }
                JsonObject follow = new JsonObject();
                follow.addProperty("users_id", uid);
                follow.addProperty("star_id", touid);
                Store.insert("follows", follow);
            }
            return api();
        });
    }

    private static final Map<Integer, String> STATES = Map.of(2, "红包已被抢光", 3, "红包已过期", 4, "红包未到开抢时间",
            5, "您已经领取过该红包了");

    /** 1 can be grabbed, 2 all taken, 3 expired, 4 not yet open, 5 this user has one already. */
    private static int state(JsonObject pack, String uid) {
        long now = System.currentTimeMillis();
        if (!Store.where("red_pack_grabs", g -> Store.str(g, "redbagid").equals(Store.str(pack, "id"))
                && Store.str(g, "uid").equals(uid)).isEmpty()) return 5;
        if (pack.get("left_number").getAsInt() <= 0) return 2;
        if (now > pack.get("end_time").getAsLong()) return 3;
        if (now < pack.get("start_time").getAsLong()) return 4;
        return 1;
    }

    private static Object redPackAdd(Backend.Req req) {
        long start, end;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            start = format.parse(req.get("starttime").trim()).getTime();
            end = format.parse(req.get("endtime").trim()).getTime();
        } catch (ParseException e) {
            return apiAnswer(1001, "时间格式应为 年-月-日 时:分", new JsonArray());
        }
        int gold = req.num("gold", 0), number = req.num("number", 0);
        if (gold < number || number <= 0) return apiAnswer(1002, "每个红包至少 1", new JsonArray());
        JsonObject pack = new JsonObject();
        pack.addProperty("uid", req.get("uid"));
        pack.addProperty("roomnum", req.get("roomnum"));
        pack.addProperty("gold", gold);
        pack.addProperty("number", number);
        pack.addProperty("left_gold", gold);
        pack.addProperty("left_number", number);
        pack.addProperty("start_time", start);
        pack.addProperty("end_time", end);
        Store.insert("red_packs", pack);
        JsonObject info = new JsonObject();
        info.addProperty("redbagId", Store.str(pack, "id"));
        info.addProperty("start_time", String.valueOf(start));
        info.addProperty("end_time", String.valueOf(end));
        return api(info);
    }

    /**
     * The contribution ranking page (/index.php with m=Contribute and a=order, served with
     * LiveShopRoutes' pages): who gave the anchor uid most, by day, week or all.
     */
    static Object contributions(Backend.Req req) {
        if (!req.get("m").equals("Contribute") || !req.get("a").equals("order")) return "no such page";
        String type = req.get("type");
        long from = type.equals("day") ? 86400 : type.equals("week") ? 7 * 86400 : Long.MAX_VALUE / 2;
        long since = System.currentTimeMillis() / 1000 - from;
        Map<String, Integer> sums = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (JsonObject row : Store.where("contributions", c -> Store.str(c, "touid").equals(req.get("uid"))
                && c.get("time").getAsLong() >= since)) {
            sums.merge(Store.str(row, "uid"), row.get("amount").getAsInt(), Integer::sum);
            names.put(Store.str(row, "uid"), Store.str(row, "user_nicename"));
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder html = new StringBuilder("<html><body><h3>贡献榜</h3><ol>");
        for (Map.Entry<String, Integer> e : ranked) {
            html.append("<li>").append(names.get(e.getKey())).append(" 贡献 ").append(e.getValue()).append("</li>");
        }
        if (ranked.isEmpty()) html.append("<li>暂无贡献</li>");
        return html.append("</ol></body></html>").toString();
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }
}
