// Part of the backend stand-in: the community (forum and Q&A posts with photos, categories, likes,
// comments and replies, deleting one's own post) and the profile data the posts' authors show.
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class CommunityRoutes {

    static void register() {
        Backend.route("/cats", req -> answer(200, "", array(Store.where("cats", c -> Store.str(c, "module").equals(req.get("module"))))));
        Backend.route("/forums", req -> {
            String cat = req.get("cat"), search = req.get("serch");
            List<JsonObject> rows = Store.where("forums", f -> Store.str(f, "module").equals(req.get("module"))
                    && (cat.isEmpty() || Store.str(f, "cat").equals(cat))
                    && Store.str(f, "content").contains(search));
            return page(rows, req, req.get("users_id"));
        });
        for (String module : new String[]{"12", "13", "17"}) {
            Backend.myZans(module, req -> {
                String user = req.get("users_id");
                return page(Store.where("forums", f -> Store.str(f, "module").equals(req.get("module")) && liked(user, f)), req, user);
            });
        }
        Backend.route("/user_forums", req -> page(Store.where("forums", f -> Store.str(f, "module").equals(req.get("module"))
                && Store.str(f, "users_id").equals(req.get("userid"))), req, ""));
        Backend.route("/forum", req -> {
            JsonObject post = Store.find("forums", "id", req.get("id"));
            return post == null ? answer(404, "帖子不存在", null) : answer(200, "", show(post, req.get("users_id")));
        });
        Backend.route("/problem_like", req -> {
            String user = req.get("users_id"), post = req.get("problems_id");
            if (Store.find("users", "id", user) == null || Store.find("forums", "id", post) == null) return answer(400, "参数错误", null);
            if (!Store.delete("forum_likes", l -> Store.str(l, "users_id").equals(user) && Store.str(l, "problems_id").equals(post))) {
                JsonObject like = new JsonObject();
                like.addProperty("users_id", user);
                like.addProperty("problems_id", post);
                Store.insert("forum_likes", like);
            }
            return answer(200, "", null);
        });
        Backend.route("/create_article", req -> {
            JsonObject user = Store.find("users", "id", req.get("userid"));
            if (user == null) return answer(400, "请先登录", null);
            JsonObject cat = Store.find("cats", "id", req.get("cat"));
            JsonObject post = new JsonObject();
            post.addProperty("module", cat == null ? "" : Store.str(cat, "module"));
            post.addProperty("cat", req.get("cat"));
            post.addProperty("cat_name", cat == null ? "" : Store.str(cat, "cat_name"));
            post.addProperty("users_id", user.get("id").getAsInt());
            for (String field : new String[]{"type", "content", "address", "area", "msg_type"}) post.addProperty(field, req.get(field));
            post.addProperty("times", req.num("times", 0));
            JsonArray pics = new JsonArray();
            for (Backend.Upload upload : req.files.getOrDefault("image[]", List.of())) pics.add(Store.save(upload));
            post.add("pic", pics);
            post.addProperty("top_status", 0);
            post.addProperty("create_time", System.currentTimeMillis() / 1000);
            return answer(200, "发布成功", Store.insert("forums", post));
        });
        Backend.route("/get_forum_comment", req -> {
            List<JsonObject> comments = Store.where("forum_comments", c -> Store.str(c, "articles_id").equals(req.get("id")));
            JsonArray shown = new JsonArray();
            for (JsonElement row : Store.page(comments, req.num("page", 1) - 1, req.num("num", 10))) {
                JsonObject comment = author(row.getAsJsonObject());
                JsonArray replies = new JsonArray();
                for (JsonObject reply : Store.where("comment_replies", r -> Store.str(r, "comments_id").equals(Store.str(comment, "id")))) {
                    replies.add(author(reply));
                }
                comment.add("reply_list", replies);
                shown.add(comment);
            }
            return answer(200, "", shown);
        });
        Backend.route("/create_forum_comment", req -> comment("forum_comments", req, null));
        Backend.route("/create_comment_comment", req -> comment("comment_replies", req, Store.find("forum_comments", "id", req.get("comments_id"))));
        Backend.route("/people_info", req -> {
            JsonObject user = Store.find("users", "id", req.get("userid"));
            if (user == null) return answer(404, "用户不存在", null);
            JsonObject info = author(user);
            String id = Store.str(user, "id");
            info.addProperty("description", Store.str(user, "description"));
            info.addProperty("user_grade", "LV" + Store.str(info, "identity_grade"));
            info.addProperty("star_num", Store.where("follows", f -> Store.str(f, "users_id").equals(id)).size());
            info.addProperty("fans_num", Store.where("follows", f -> Store.str(f, "star_id").equals(id)).size());
            info.addProperty("referral_num", Store.where("users", u -> Store.str(u, "invite").equals(Store.str(user, "user_login"))).size());
            info.addProperty("zans_status", Store.where("follows", f -> Store.str(f, "users_id").equals(req.get("my_id"))
                    && Store.str(f, "star_id").equals(id)).isEmpty() ? 0 : 1);
            return answer(200, "", info);
        });
        Backend.service("Forum.deleteMess", req -> {
            JsonObject post = Store.find("forums", "id", req.get("id"));
            if (post == null || req.get("uid").isEmpty() || !Store.str(post, "users_id").equals(req.get("uid"))) {
                return answer(400, "只能删除自己的帖子", null);
            }
            Store.delete("forums", f -> f == post);
            return answer(200, "删除成功", null);
        });
        Backend.service("Shop.getPhone", req -> {
            JsonObject user = Store.find("users", req.get("type").equals("users_id") ? "id" : req.get("type"), req.get("id"));
            if (user == null) return answer(404, "店铺不存在", null);
            JsonObject phone = new JsonObject();
            phone.addProperty("shop_phone", Store.str(user, "shop_phone").isEmpty() ? Store.str(user, "user_login") : Store.str(user, "shop_phone"));
            return answer(200, "", phone);
        });
    }

    /** A comment (parent null) or a reply to the parent comment, by a known user with some text, on a forum post or a specialty (YeWuRoutes). */
    private static JsonObject comment(String table, Backend.Req req, JsonObject parent) {
        if (Store.find("users", "id", req.get("users_id")) == null || req.get("content").trim().isEmpty()
                || Store.find("forums", "id", req.get("articles_id")) == null && Store.find("features", "featureId", req.get("articles_id")) == null
                || parent == null && table.equals("comment_replies")) {
            return answer(400, "评论失败", null);
        }
        JsonObject row = new JsonObject();
        for (String field : new String[]{"users_id", "content", "articles_id", "comments_id"}) {
            if (!req.get(field).isEmpty()) row.addProperty(field, req.get(field));
        }
        row.addProperty("create_time", System.currentTimeMillis() / 1000);
        return answer(200, "评论成功", Store.insert(table, row));
    }

    private static JsonObject page(List<JsonObject> rows, Backend.Req req, String viewer) {
        rows.sort(Comparator.comparingInt((JsonObject f) -> f.get("top_status").getAsInt())
                .thenComparingInt(f -> f.get("id").getAsInt()).reversed());
        JsonArray shown = new JsonArray();
        for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 10))) shown.add(show(row.getAsJsonObject(), viewer));
        return answer(200, "", shown);
    }

    /** A post as the app shows it: its author, its comment count and whether the viewer liked it. */
    static JsonObject show(JsonObject post, String viewer) {
        JsonObject shown = author(post);
        shown.addProperty("comment_num", Store.where("forum_comments", c -> Store.str(c, "articles_id").equals(Store.str(post, "id"))).size());
        int liked = liked(viewer, post) ? 1 : 0;
        shown.addProperty("like_status", liked);
        shown.addProperty("zans_status", liked);
        return shown;
    }

    private static boolean liked(String user, JsonObject post) {
        return !Store.where("forum_likes", l -> Store.str(l, "users_id").equals(user) && Store.str(l, "problems_id").equals(Store.str(post, "id"))).isEmpty();
    }

    /** A copy of the row with its author's name, avatar, identity (1 to 4) and grade; a user row is its own author. */
    static JsonObject author(JsonObject row) {
        JsonObject user = row.has("user_login") ? row : Store.find("users", "id", Store.str(row, "users_id"));
        JsonObject shown = row.deepCopy();
        shown.remove("user_pass");
        shown.remove("token");
        shown.addProperty("nickname", user == null ? "" : Store.str(user, "user_nicename"));
        shown.addProperty("avatar", user == null ? "" : Store.str(user, "avatar"));
        shown.addProperty("identity", user == null || Store.str(user, "identity").isEmpty() ? 1 : user.get("identity").getAsInt());
        shown.addProperty("identity_grade", user == null || Store.str(user, "identity_grade").isEmpty() ? "1" : Store.str(user, "identity_grade"));
        shown.addProperty("area", row.has("area") ? Store.str(row, "area") : user == null ? "" : Store.str(user, "area"));
        return shown;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }
}
