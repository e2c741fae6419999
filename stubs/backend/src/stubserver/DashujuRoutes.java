// Part of the backend stand-in: the data hub. Market prices by category with their pages and
// comments (a user deletes only his own), appraisals (the county agents' appraisals, stored by
// DaiLiRoutes in "appraises") with their contestants, sign-ups and votes (one vote a day for a
// contestant per user), and specialties by category with their pages.
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

public class DashujuRoutes {

    static void register() {
        Backend.route("/goods_prices", req -> {
            String cat = req.get("cat");
            List<JsonObject> rows = Store.where("goods_prices", p -> cat.isEmpty() || Store.str(p, "cat").equals(cat));
            rows.sort(newestFirst());
            return answer(200, "", Store.page(rows, req.num("page", 1) - 1, req.num("num", 10)));
        });
        Backend.route("/goods_price", req -> page(Store.find("goods_prices", "id", req.get("id")), "价格不存在"));
        Backend.route("/comments_price", req -> {
            List<JsonObject> rows = Store.where("price_comments", c -> Store.str(c, "articles_id").equals(req.get("articles_id")));
            rows.sort(newestFirst());
            JsonArray shown = new JsonArray();
            for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 10))) {
                shown.add(CommunityRoutes.author(row.getAsJsonObject()));
            }
            return answer(200, "", shown);
        });
        Backend.route("/create_price_comment", req -> {
            if (Store.find("users", "id", req.get("users_id")) == null || Store.find("goods_prices", "id", req.get("articles_id")) == null
                    || req.get("content").trim().isEmpty()) {
                return answer(400, "评论失败", null);
            }
            return answer(200, "评论成功", Store.insert("price_comments", DaiLiRoutes.fields(req, "users_id", "articles_id", "content")));
        });
        Backend.service("Price.deleteComment", req -> Store.delete("price_comments", c -> Store.str(c, "id").equals(req.get("id"))
                && !req.get("uid").isEmpty() && Store.str(c, "users_id").equals(req.get("uid")))
                ? answer(200, "删除成功", null) : answer(400, "只能删除自己的评论", null));

        Backend.route("/appraises", req -> {
            String area = req.get("area");
            List<JsonObject> rows = Store.where("appraises", a -> Store.str(a, "city").contains(area));
            rows.sort(newestFirst());
            JsonArray shown = new JsonArray();
            for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 10))) shown.add(show(row.getAsJsonObject()));
            return answer(200, "", shown);
        });
        Backend.route("/appraise_infos", req -> {
            String id = req.get("id");
            List<JsonObject> rows = Store.where("appraises", a -> id.isEmpty() || Store.str(a, "id").equals(id));
            rows.sort(newestFirst());
            JsonArray shown = new JsonArray();
            for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, 1)) shown.add(show(row.getAsJsonObject()));
            JsonObject answer = answer(200, "", shown);
            answer.addProperty("total_num", rows.size());
            return answer;
        });
        Backend.route("/appraise", req -> {
            JsonObject appraise = Store.find("appraises", "id", req.get("id"));
            if (appraise == null) return answer(404, "评选不存在", null);
            String search = req.get("serch");
            if (req.num("page", 1) == 1 && search.isEmpty()) {
                synchronized (Store.class) {
                    appraise.addProperty("read_num", appraise.has("read_num") ? appraise.get("read_num").getAsInt() + 1 : 1);
                }
            }
            List<JsonObject> rows = Store.where("appraise_users", u -> Store.str(u, "appraises_id").equals(req.get("id"))
                    && (Store.str(u, "name").contains(search) || Store.str(u, "sortId").equals(search)));
            rows.sort(Comparator.comparingInt(u -> u.get("sortId").getAsInt()));
            JsonArray users = new JsonArray();
            for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 10))) {
                JsonObject user = row.getAsJsonObject(), shown = new JsonObject();
                for (String field : new String[]{"id", "name", "avatar", "sortId"}) shown.add(field, user.get(field));
                users.add(shown);
            }
            JsonObject data = new JsonObject();
            data.add("appraise", show(appraise));
            data.add("users", users);
            return answer(200, "", data);
        });
        Backend.route("/user_show", req -> {
            JsonObject user = Store.find("appraise_users", "id", req.get("id"));
            if (user == null) return answer(404, "选手不存在", null);
            JsonObject shown = user.deepCopy();
            int votes = votes(user);
            shown.addProperty("vote_num", votes);
            shown.addProperty("sort", 1 + Store.where("appraise_users", u -> Store.str(u, "appraises_id").equals(Store.str(user, "appraises_id"))
                    && votes(u) > votes).size());
            return answer(200, "", shown);
        });
        Backend.route("/vote", req -> {
            JsonObject result = new JsonObject();
            String user = req.get("users_id"), contestant = req.get("appraises_users_id"), today = LocalDate.now().toString();
            synchronized (Store.class) {
                if (Store.find("users", "id", user) == null || Store.find("appraise_users", "id", contestant) == null) {
                    result.addProperty("code", 1);
                } else if (!Store.where("appraise_votes", v -> Store.str(v, "users_id").equals(user)
                        && Store.str(v, "appraises_users_id").equals(contestant) && Store.str(v, "day").equals(today)).isEmpty()) {
                    result.addProperty("code", 2);
                } else {
                    JsonObject vote = DaiLiRoutes.fields(req, "users_id", "appraises_users_id");
                    vote.addProperty("day", today);
                    Store.insert("appraise_votes", vote);
                    result.addProperty("code", 0);
                }
            }
            return answer(200, "", result);
        });
        Backend.route("/appraise_sign", req -> {
            String appraise = req.get("appraises_id"), user = req.get("users_id");
            JsonArray pics = DaiLiRoutes.saved(req, "pic");
            if (Store.find("users", "id", user) == null || Store.find("appraises", "id", appraise) == null) return answer(400, "报名失败", null);
            if (req.get("name").trim().isEmpty() || pics.size() == 0) return answer(400, "请填写姓名并上传照片", null);
            synchronized (Store.class) {
                List<JsonObject> signed = Store.where("appraise_users", u -> Store.str(u, "appraises_id").equals(appraise));
                if (signed.stream().anyMatch(u -> Store.str(u, "users_id").equals(user))) return answer(400, "您已报名", null);
                JsonObject row = DaiLiRoutes.fields(req, "appraises_id", "users_id", "name", "description");
                row.add("avatar", pics.get(0));
                row.add("pic", pics);
                row.addProperty("sortId", signed.size() + 1);
                return answer(200, "报名成功", Store.insert("appraise_users", row));
            }
        });

        Backend.route("/goods_specialty", req -> answer(200, "",
                Store.page(Store.where("specialty_cats", c -> true), req.num("page", 1) - 1, req.num("num", 10))));
        Backend.route("/good_specialty", req -> {
            List<JsonObject> rows = Store.where("specialties", s -> Store.str(s, "cat").equals(req.get("cat")));
            rows.sort(newestFirst());
            return answer(200, "", Store.page(rows, req.num("page", 1) - 1, req.num("num", 10)));
        });
        Backend.route("/one_specialty", req -> page(Store.find("specialties", "id", req.get("id")), "特产不存在"));
    }

    /** An appraisal as the lists show it: its text and times under the app's names, and its counts. */
    private static JsonObject show(JsonObject appraise) {
        JsonObject shown = new JsonObject();
        for (String field : new String[]{"id", "title", "pic", "city"}) shown.add(field, appraise.get(field));
        shown.addProperty("description", Store.str(appraise, "explain"));
        shown.addProperty("start_time", Store.str(appraise, "startTime"));
        shown.addProperty("end_time", Store.str(appraise, "endTime"));
        List<JsonObject> users = Store.where("appraise_users", u -> Store.str(u, "appraises_id").equals(Store.str(appraise, "id")));
        shown.addProperty("people_num", users.size());
        shown.addProperty("vote_num", users.stream().mapToInt(DashujuRoutes::votes).sum());
        shown.addProperty("read_num", appraise.has("read_num") ? appraise.get("read_num").getAsInt() : 0);
        return shown;
    }

    private static int votes(JsonObject contestant) {
        return Store.where("appraise_votes", v -> Store.str(v, "appraises_users_id").equals(Store.str(contestant, "id"))).size();
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingInt((JsonObject row) -> row.get("id").getAsInt()).reversed();
    }

    /** A price's or a specialty's web page: its title and text. */
    private static String page(JsonObject row, String missing) {
        if (row == null) return "<html><body><p>" + missing + "</p></body></html>";
        return "<html><body><h3>" + Store.str(row, "title") + "</h3><p>" + Store.str(row, "content") + "</p></body></html>";
    }
}
