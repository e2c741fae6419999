// Part of the backend stand-in: agents. County and province agent applications, province agents'
// posts go to the forum (CommunityRoutes), and a county agent's store: its info, its three
// banners with texts, its appraisals, goods and specialty posts.
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DaiLiRoutes {
    /** The tables /stub/daili shows (what the backend's operators would see). */
    private static final List<String> TABLES = Arrays.asList("agent_applies", "agent_stores",
            "agent_banners", "appraises", "agent_goods", "yields");

    static void register() {
        Backend.route("/apply_agent", req -> {
            JsonObject row = fields(req, "uid", "name", "mobile", "explain", "shop_address", "category", "classify",
                    "province", "lat", "lon");
            row.add("pictures", saved(req, "pictures"));
            return answer(200, "申请已提交", Store.insert("agent_applies", row));
        });
        Backend.route("/myagent_store", req -> {
            JsonObject store = Store.find("agent_stores", "uid", req.get("uid"));
            return store == null ? answer(1001, "店铺不存在", null) : answer(200, "", store);
        });
        Backend.route("/edit_storeinfo", req -> {
            if (Store.find("users", "id", req.get("uid")) == null) return answer(400, "请先登录", null);
            JsonArray photo = saved(req, "photo");
            synchronized (Store.class) {
                JsonObject store = Store.find("agent_stores", "uid", req.get("uid"));
                if (store == null) store = Store.insert("agent_stores", fields(req, "uid"));
                store.addProperty("intro", req.get("intro"));
                if (photo.size() > 0) store.add("photo", photo.get(0));
                return answer(200, "保存成功", store);
            }
        });
        Backend.route("/getagent_banner", req -> answer(200, "", banners(req.get("uid"))));
        Backend.route("/setagent_banner", req -> {
            String uid = req.get("uid");
            if (Store.find("users", "id", uid) == null) return answer(400, "请先登录", null);
            synchronized (Store.class) {
                for (int slot = 1; slot <= 3; slot++) {
                    final int k = slot;
                    List<JsonObject> found = Store.where("agent_banners",
                            row -> uid.equals(Store.str(row, "uid")) && Store.str(row, "slot").equals("" + k));
                    JsonObject banner = found.isEmpty() ? null : found.get(0);
                    if (banner == null) {
                        banner = fields(req, "uid");
                        banner.addProperty("slot", k);
                        banner.addProperty("url", "");
                        Store.insert("agent_banners", banner);
                    }
                    banner.addProperty("intro", req.get("intro" + k));
                    JsonArray image = saved(req, "banner" + k);
                    if (image.size() > 0) banner.add("url", image.get(0));
                }
            }
            return answer(200, "保存成功", banners(uid));
        });
        Backend.route("/issue_appraise", req -> {
            JsonObject row = fields(req, "uid", "title", "explain", "city", "startTime", "endTime");
            JsonArray img = saved(req, "img");
            row.add("pic", img.size() > 0 ? img.get(0) : null);
            return answer(200, "发布成功", Store.insert("appraises", row));
        });
        Backend.route("/agent_goods", req -> {
            List<JsonObject> goods = Store.where("agent_goods", row -> req.get("uid").equals(Store.str(row, "uid")));
            Collections.reverse(goods);
            return answer(200, "", Store.page(goods, req.num("page", 1) - 1, 10));
        });
        Backend.route("/addagent_goods", req -> {
            JsonObject row = fields(req, "uid", "name", "price", "explain");
            JsonArray img = saved(req, "img");
            row.add("img", img.size() > 0 ? img.get(0) : null);
            synchronized (Store.class) {
                Store.insert("agent_goods", row).add("goodsId", row.get("id"));
            }
            return answer(200, "发布成功", row);
        });
        Backend.service("Agent.deleteGoods", req -> Store.delete("agent_goods",
                row -> Store.str(row, "goodsId").equals(req.get("goodsId")))
                ? answer(200, "删除成功", null) : answer(1001, "商品不存在", null));
        Backend.route("/issue_yield", req -> {
            JsonObject row = fields(req, "uid", "title", "content");
            JsonArray img = saved(req, "img");
            row.add("img", img.size() > 0 ? img.get(0) : null);
            row.add("pictures", saved(req, "pictures"));
            return answer(200, "发布成功", Store.insert("yields", row));
        });
        Backend.route("/stub/daili", req -> {
            JsonArray rows = new JsonArray();
            if (!TABLES.contains(req.get("table"))) return rows;
            for (JsonObject row : Store.where(req.get("table"), r -> req.get("uid").equals(
                    Store.str(r, r.has("userid") ? "userid" : "uid")))) {
                rows.add(row);
            }
            return rows;
        });
    }

    /** A new row of the request's fields that it sent, with the time it came (seconds). */
    static JsonObject fields(Backend.Req req, String... names) {
        JsonObject row = new JsonObject();
        for (String name : names) {
            if (req.params.containsKey(name)) row.addProperty(name, req.get(name));
        }
        row.addProperty("create_time", System.currentTimeMillis() / 1000);
        return row;
    }

    /** Keeps the files sent under this part name ("name[]" or "name[ ]") and returns their paths. */
    static JsonArray saved(Backend.Req req, String name) {
        JsonArray paths = new JsonArray();
        for (Map.Entry<String, List<Backend.Upload>> part : req.files.entrySet()) {
            if (!part.getKey().replaceAll("\\[ ?\\]$", "").equals(name)) continue;
            for (Backend.Upload upload : part.getValue()) paths.add(Store.save(upload));
        }
        return paths;
    }

    /** A user's banners in slot order. */
    private static JsonArray banners(String uid) {
        List<JsonObject> rows = new ArrayList<>(Store.where("agent_banners", row -> uid.equals(Store.str(row, "uid"))));
        rows.sort(Comparator.comparing(row -> Store.str(row, "slot")));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) list.add(row);
        return list;
    }
}
