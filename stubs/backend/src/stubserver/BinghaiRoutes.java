// Part of the backend stand-in: crop diseases (crops by category with their diseases, collecting a
// crop, a disease's page and its medicaments, users' tips), technicians for hire and experts.
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class BinghaiRoutes {

    static void register() {
        Backend.route("/illness", req -> crops(Store.where("illness", c -> Store.str(c, "cat").equals(req.get("cat"))), req));
        for (String module : new String[]{"10", "11"}) {
            Backend.myZans(module, req -> crops(Store.where("illness", c -> {
                JsonObject cat = Store.find("cats", "id", Store.str(c, "cat"));
                return cat != null && Store.str(cat, "module").equals(req.get("module")) && collected(req.get("users_id"), c);
            }), req));
        }
        Backend.route("/zan_illness", req -> {
            String user = req.get("users_id"), crop = req.get("id");
            if (Store.find("users", "id", user) == null || Store.find("illness", "id", crop) == null) return answer(400, "收藏失败", null);
            synchronized (Store.class) {
                if (Store.delete("illness_zans", z -> Store.str(z, "users_id").equals(user) && Store.str(z, "illness_id").equals(crop))) {
                    return answer(200, "取消收藏", null);
                }
                JsonObject zan = new JsonObject();
                zan.addProperty("users_id", user);
                zan.addProperty("illness_id", crop);
                Store.insert("illness_zans", zan);
                return answer(200, "收藏成功", null);
            }
        });
        Backend.route("/illness_list", req -> answer(200, "", array(diseases(req.get("id")))));
        Backend.route("/illness_ones", req -> page(Store.find("illness_list", "id", req.get("id")), "content"));
        Backend.route("/illness_medicament", req -> page(Store.find("illness_list", "id", req.get("id")), "medicament"));
        Backend.route("/illness_math", req -> {
            List<JsonObject> tips = Store.where("illness_tips", t -> Store.str(t, "illness_list_id").equals(req.get("id")));
            tips.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            JsonArray shown = new JsonArray();
            for (JsonElement tip : Store.page(tips, req.num("page", 1) - 1, req.num("num", 10))) {
                shown.add(CommunityRoutes.author(tip.getAsJsonObject()));
            }
            return answer(200, "", shown);
        });
        Backend.route("/create_illness_math", req -> {
            if (Store.find("users", "id", req.get("users_id")) == null || Store.find("illness_list", "id", req.get("illness_list_id")) == null
                    || req.get("content").trim().isEmpty()) {
                return answer(400, "评论失败", null);
            }
            JsonObject tip = new JsonObject();
            for (String field : new String[]{"users_id", "illness_list_id", "content"}) tip.addProperty(field, req.get(field));
            tip.addProperty("create_time", System.currentTimeMillis() / 1000);
            return answer(200, "评论成功", Store.insert("illness_tips", tip));
        });
        Backend.route("/technicians", req -> answer(200, "", Store.page(Store.where("technicians", t -> Store.str(t, "cat").equals(req.get("cat"))
                && (Store.str(t, "name") + Store.str(t, "tech") + Store.str(t, "work")).contains(req.get("serch"))),
                req.num("page", 1) - 1, req.num("num", 10))));
        Backend.service("Technician.getInfo", req -> {
            JsonObject technician = Store.find("technicians", "id", req.get("id"));
            return technician == null ? answer(404, "技术员不存在", null) : answer(200, "", technician);
        });
        Backend.route("/get_experts", req -> {
            JsonArray shown = new JsonArray();
            List<JsonObject> experts = Store.where("users", u -> Store.str(u, "expert_cat").equals(req.get("cat"))
                    && (Store.str(u, "user_nicename") + Store.str(u, "expert_tab")).contains(req.get("serch")));
            for (JsonElement user : Store.page(experts, req.num("page", 1) - 1, req.num("num", 10))) {
                shown.add(CommunityRoutes.author(user.getAsJsonObject()));
            }
            return answer(200, "", shown);
        });
        Backend.route("/get_expert", req -> {
            JsonObject user = Store.find("users", "id", req.get("users_id"));
            if (user == null || Store.str(user, "expert_cat").isEmpty()) return "<html><body><p>专家不存在</p></body></html>";
            return "<html><body><h3>" + Store.str(user, "user_nicename") + "</h3><p>" + Store.str(user, "expert_tab")
                    + "</p><p>" + Store.str(user, "description") + "</p></body></html>";
        });
    }

    /** One page of crops as the lists show them: how many diseases each has and whether the user collected it. */
    private static JsonObject crops(List<JsonObject> rows, Backend.Req req) {
        JsonArray shown = new JsonArray();
        for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 10))) {
            JsonObject crop = row.getAsJsonObject().deepCopy();
            crop.addProperty("num", diseases(Store.str(crop, "id")).size());
            crop.addProperty("zan_status", collected(req.get("users_id"), crop) ? 1 : 0);
            shown.add(crop);
        }
        return answer(200, "", shown);
    }

    private static List<JsonObject> diseases(String crop) {
        return Store.where("illness_list", d -> Store.str(d, "illness_id").equals(crop));
    }

    private static boolean collected(String user, JsonObject crop) {
        return !Store.where("illness_zans", z -> Store.str(z, "users_id").equals(user)
                && Store.str(z, "illness_id").equals(Store.str(crop, "id"))).isEmpty();
    }

    /** A disease's web page: its name and one of its texts. */
    private static String page(JsonObject disease, String field) {
        if (disease == null) return "<html><body><p>病害不存在</p></body></html>";
        return "<html><body><h3>" + Store.str(disease, "title") + "</h3>" + Store.str(disease, field) + "</body></html>";
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }
}
