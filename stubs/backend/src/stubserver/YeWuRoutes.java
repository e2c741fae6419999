// Part of the backend stand-in: business posts (forum rows of module "yewu": list by category,
// search and the sender's location, publishing with photos), business verification uploads,
// supply/demand posts, and local specialties (list by province, class and search, detail with its
// read count, collecting, publishing with a cover and photos). Comments on business posts and on
// specialties go through the forum comment routes (CommunityRoutes).
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class YeWuRoutes {

    static void register() {
        Backend.route("/art_business_business", req -> {
            String cat = req.get("cat"), search = req.get("serch");
            List<JsonObject> rows = Store.where("forums", f -> Store.str(f, "module").equals("yewu")
                    && (cat.isEmpty() || Store.str(f, "cat").equals(cat)) && Store.str(f, "content").contains(search));
            rows.sort(Comparator.comparingInt((JsonObject f) -> -f.get("top_status").getAsInt())
                    .thenComparingDouble(f -> distance(req.get("lat"), req.get("lon"), f))
                    .thenComparingInt(f -> -f.get("id").getAsInt()));
            JsonArray shown = new JsonArray();
            for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 10))) {
                shown.add(CommunityRoutes.show(row.getAsJsonObject(), req.get("uid")));
            }
            return answer(200, "", shown);
        });
        Backend.route("/art_business_release", req -> {
            JsonObject user = Store.find("users", "id", req.get("uid"));
            if (user == null) return message(400, "请先登录", null);
            if (req.get("content").trim().isEmpty()) return message(400, "请输入内容", null);
            JsonObject post = DaiLiRoutes.fields(req, "cat", "title", "content", "lat", "lon");
            post.addProperty("module", "yewu");
            post.addProperty("msg_type", "yewu");
            post.addProperty("users_id", user.get("id").getAsInt());
            post.add("pic", DaiLiRoutes.saved(req, "image"));
            post.addProperty("top_status", 0);
            return message(200, "发布成功", Store.insert("forums", post));
        });
        Backend.route("/art_business_upload", req -> {
            if (Store.find("users", "id", req.get("uid")) == null) return answer(400, "请先登录", null);
            JsonObject row = DaiLiRoutes.fields(req, "uid");
            row.add("img", DaiLiRoutes.saved(req, "img"));
            return answer(200, "提交成功", Store.insert("business_uploads", row));
        });
        Backend.route("/create_other", req -> {
            if (Store.find("users", "id", req.get("userid")) == null) return answer(400, "请先登录", null);
            JsonObject row = DaiLiRoutes.fields(req, "userid", "cat", "content", "demand", "price");
            row.add("pic", DaiLiRoutes.saved(req, "image"));
            return answer(200, "发布成功", Store.insert("others", row));
        });
        Backend.route("/stub/yewu", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject row : Store.where(req.get("table").equals("others") ? "others" : "business_uploads",
                    r -> req.get("uid").equals(Store.str(r, r.has("userid") ? "userid" : "uid")))) {
                rows.add(row);
            }
            return rows;
        });

        Backend.route("/eature_record", req -> {
            String province = req.get("province"), classify = req.get("classify"), search = req.get("search");
            List<JsonObject> rows = Store.where("features", f -> (province.isEmpty() || Store.str(f, "province").equals(province))
                    && (classify.isEmpty() || Store.str(f, "classify").equals(classify))
                    && (Store.str(f, "title") + Store.str(f, "content")).contains(search));
            rows.sort(Comparator.comparingInt((JsonObject f) -> -f.get("id").getAsInt()));
            JsonArray shown = new JsonArray();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("limit", 10))) {
                JsonObject feature = row.getAsJsonObject(), item = new JsonObject();
                for (String field : new String[]{"featureId", "img", "path", "read_num", "title"}) {
                    item.addProperty(field, Store.str(feature, field));
                }
                item.addProperty("time", day.format(new Date(feature.get("create_time").getAsLong() * 1000)));
                shown.add(item);
            }
            return answer(200, "", shown);
        });
        Backend.route("/feature_info", req -> {
            JsonObject feature = Store.find("features", "featureId", req.get("featureId"));
            if (feature == null) return answer(404, "特色不存在", null);
            synchronized (Store.class) {
                feature.addProperty("read_num", feature.get("read_num").getAsInt() + 1);
            }
            JsonObject shown = CommunityRoutes.author(feature);
            shown.add("pic", feature.get("pictures"));
            shown.addProperty("address", Store.str(feature, "province"));
            shown.addProperty("zans_status", collected(req.get("users_id"), req.get("featureId")) ? 1 : 0);
            return answer(200, "", shown);
        });
        Backend.route("/forums_zan", req -> {
            String user = req.get("users_id"), id = req.get("id");
            if (Store.find("users", "id", user) == null
                    || Store.find("features", "featureId", id) == null && Store.find("forums", "id", id) == null) {
                return answer(400, "参数错误", null);
            }
            if (!Store.delete("forum_likes", l -> Store.str(l, "users_id").equals(user) && Store.str(l, "problems_id").equals(id))) {
                JsonObject like = new JsonObject();
                like.addProperty("users_id", user);
                like.addProperty("problems_id", id);
                Store.insert("forum_likes", like);
            }
            return answer(200, "", null);
        });
        Backend.route("/issue_feature", req -> {
            JsonObject user = Store.find("users", "id", req.get("uid"));
            JsonArray cover = DaiLiRoutes.saved(req, "img");
            if (user == null) return message(400, "请先登录", null);
            if (cover.size() == 0 || req.get("title").trim().isEmpty() || req.get("content").trim().isEmpty()) {
                return message(400, "请填写标题、内容和封面", null);
            }
            JsonObject feature = DaiLiRoutes.fields(req, "title", "content", "classify", "province", "path");
            feature.addProperty("users_id", user.get("id").getAsInt());
            feature.addProperty("area", req.get("province"));
            feature.add("img", cover.get(0));
            feature.add("pictures", DaiLiRoutes.saved(req, "pictures"));
            feature.addProperty("read_num", 0);
            synchronized (Store.class) {
                Store.insert("features", feature);
                feature.addProperty("featureId", "F" + feature.get("id").getAsInt());
            }
            return message(200, "发布成功", feature);
        });
    }

    /** Whether this user collected this specialty (or forum post). */
    private static boolean collected(String user, String id) {
        return !Store.where("forum_likes", l -> Store.str(l, "users_id").equals(user) && Store.str(l, "problems_id").equals(id)).isEmpty();
    }

    /** The envelope these publishing screens read: code and "message" (and msg). */
    private static JsonObject message(int code, String text, JsonElement data) {
        JsonObject answer = answer(code, text, data);
        answer.addProperty("message", text);
        return answer;
    }

    /** Rough distance (squared degrees) from the sender to the post; posts without a place, or no sender place, sort last. */
    private static double distance(String lat, String lon, JsonObject post) {
        try {
            double dLat = Double.parseDouble(lat) - Double.parseDouble(Store.str(post, "lat"));
            double dLon = Double.parseDouble(lon) - Double.parseDouble(Store.str(post, "lon"));
            return dLat * dLat + dLon * dLon;
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
