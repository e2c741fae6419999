// Part of the backend stand-in: articles and videos (lists by category with search, an article's
// page, comments, collecting, likes, the most-read recommendations and what a user collected).
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ArticleRoutes {

    static void register() {
        Backend.route("/articles", req -> list("articles", req, req.get("cat")));
        Backend.route("/videos", req -> list("videos", req, req.get("cat").equals("allyule") ? "" : req.get("cat")));
        Backend.route("/article", req -> {
            JsonObject article = Store.find("articles", "id", req.get("id"));
            if (article == null) return "<html><body><p>文章不存在</p></body></html>";
            read(article);
            return "<html><head><title>" + Store.str(article, "title") + "</title></head><body><h3>" + Store.str(article, "title")
                    + "</h3><p>" + Store.str(article, "content") + "</p><p>浏览量 " + Store.str(article, "read_num") + "</p></body></html>";
        });
        Backend.route("/video", req -> {
            JsonObject video = Store.find("videos", "id", req.get("id"));
            if (video == null) return answer(404, "视频不存在", null);
            read(video);
            JsonObject detail = video.deepCopy();
            detail.addProperty("zans_num", marks("video_likes", req.get("id"), null));
            detail.addProperty("like_status", marks("video_likes", req.get("id"), req.get("users_id")));
            detail.addProperty("zans_status", marks("video_zans", req.get("id"), req.get("users_id")));
            return answer(200, "", detail);
        });
        Backend.route("/comment", req -> comments("article_comments", req));
        Backend.route("/get_video_comment", req -> comments("video_comments", req));
        Backend.service("Video.getComments", req -> comments("video_comments", req));
        Backend.route("/create_article_comment", req -> comment("article_comments", "articles", req));
        Backend.route("/create_video_comment", req -> comment("video_comments", "videos", req));
        Backend.route("/article_zan", req -> toggle("article_zans", "articles", req.get("users_id"), req.get("articles_id")));
        Backend.route("/zan_videos", req -> toggle("video_zans", "videos", req.get("users_id"), req.get("id")));
        Backend.route("/video_like", req -> toggle("video_likes", "videos", req.get("users_id"), req.get("videos_id")));
        Backend.route("/zan_article_status", req -> {
            JsonObject status = new JsonObject();
            status.addProperty("zans_status", marks("article_zans", req.get("articles_id"), req.get("users_id")));
            return answer(200, "", status);
        });
        Backend.route("/top_articles", req -> {
            List<JsonObject> rows = Store.where(req.get("type").equals("videos") ? "videos" : "articles", r -> true);
            rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("read_num").getAsInt()).reversed());
            return answer(200, "", Store.page(rows, 0, 4));
        });
        Backend.myZans("2", req -> collected("articles", "article_zans", req));
        Backend.myZans("6", req -> collected("videos", "video_zans", req));
    }

    /** One page of a table's rows in a category ("" for all) whose title holds the search, newest first. */
    private static JsonObject list(String table, Backend.Req req, String cat) {
        List<JsonObject> rows = Store.where(table, r -> (cat.isEmpty() || Store.str(r, "cat").equals(cat))
                && Store.str(r, "title").contains(req.get("serch")));
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
        return answer(200, "", Store.page(rows, req.num("page", 1) - 1, req.num("num", 10)));
    }

    private static void read(JsonObject row) {
        synchronized (Store.class) {
            row.addProperty("read_num", row.get("read_num").getAsInt() + 1);
        }
    }

    /** How many marks (likes, collections) an item has, or with a user given, 1 if that user marked it. */
    private static int marks(String table, String item, String user) {
        int count = Store.where(table, m -> Store.str(m, "item").equals(item) && (user == null || Store.str(m, "users_id").equals(user))).size();
        return user == null ? count : Math.min(count, 1);
    }

    /** Marks the item for the user, or takes the mark away if it was there. */
    private static JsonObject toggle(String table, String items, String user, String item) {
        if (Store.find("users", "id", user) == null || Store.find(items, "id", item) == null) return answer(400, "操作失败", null);
        synchronized (Store.class) {
            if (Store.delete(table, m -> Store.str(m, "users_id").equals(user) && Store.str(m, "item").equals(item))) {
                return answer(200, "已取消", null);
            }
            JsonObject mark = new JsonObject();
            mark.addProperty("users_id", user);
            mark.addProperty("item", item);
            Store.insert(table, mark);
            return answer(200, "成功", null);
        }
    }

    private static JsonObject comments(String table, Backend.Req req) {
        List<JsonObject> rows = Store.where(table, c -> Store.str(c, "articles_id").equals(req.get("id")));
        rows.sort(Comparator.comparingInt((JsonObject c) -> c.get("id").getAsInt()).reversed());
        JsonArray shown = new JsonArray();
        for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 10))) {
            shown.add(CommunityRoutes.author(row.getAsJsonObject()));
        }
        return answer(200, "", shown);
    }

    /** A comment by a known user with some text on an article or video that exists. */
    private static JsonObject comment(String table, String items, Backend.Req req) {
        if (Store.find("users", "id", req.get("users_id")) == null || req.get("content").trim().isEmpty()
                || Store.find(items, "id", req.get("articles_id")) == null) {
            return answer(400, "评论失败", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("users_id", req.num("users_id", 0));
        row.addProperty("articles_id", req.get("articles_id"));
        row.addProperty("content", req.get("content").trim());
        row.addProperty("create_time", System.currentTimeMillis() / 1000);
        return answer(200, "评论成功", Store.insert(table, row));
    }

    /** One page of the items the user collected, latest first. */
    private static JsonObject collected(String items, String marks, Backend.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject mark : Store.where(marks, m -> Store.str(m, "users_id").equals(req.get("users_id")))) {
            JsonObject item = Store.find(items, "id", Store.str(mark, "item"));
            if (item != null) rows.add(0, item);
        }
        return answer(200, "", Store.page(rows, req.num("page", 1) - 1, req.num("num", 10)));
    }
}
