// Part of the backend stand-in: a user's notices, system ones (title, text, the screen and item
// they point at) and interaction ones (each points at a forum post and is shown as that post),
// read status, deleting one or all interaction notices, and a short video by id.
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class MessageRoutes {
    static void register() {
        Backend.route("/get_msgs", req -> {
            String user = req.get("users_id");
            List<JsonObject> rows = Store.where("msgs", m -> Store.str(m, "users_id").equals(user)
                    && Store.str(m, "type").equals(req.get("type"))
                    && (Store.str(m, "type").equals("system") || Store.find("forums", "id", Store.str(m, "forum_id")) != null));
            rows.sort(Comparator.comparingInt((JsonObject m) -> m.get("id").getAsInt()).reversed());
            JsonArray shown = new JsonArray();
            for (JsonElement row : Store.page(rows, req.num("page", 1) - 1, req.num("num", 20))) {
                shown.add(show(row.getAsJsonObject(), user));
            }
            return answer(200, "", shown);
        });
        // opening a notice: its page, and the notice is read from then on
        Backend.route("/lookmsg", req -> {
            JsonObject msg = find(req.get("users_id"), req.get("type"), req.get("msgid"));
            if (msg == null) return "<html><body><p>通知不存在</p></body></html>";
            msg.addProperty("status", 0);
            JsonObject shown = show(msg, req.get("users_id"));
            return "<html><body><h3>" + Store.str(shown, "title") + "</h3><p>" + Store.str(shown, "content") + "</p></body></html>";
        });
        Backend.route("/del_msg", req -> {
            JsonObject msg = find(req.get("users_id"), "dynamic", req.get("id"));
            if (msg == null) return answer(404, "通知不存在", null);
            Store.delete("msgs", m -> m == msg);
            return answer(200, "删除成功", null);
        });
        Backend.route("/del_allmsge", req -> {
            JsonObject answer = new JsonObject();
            boolean deleted = Store.delete("msgs", m -> Store.str(m, "users_id").equals(req.get("users_id"))
                    && Store.str(m, "type").equals("dynamic"));
            answer.addProperty("code", deleted ? 200 : 404);
            answer.addProperty("message", deleted ? "删除成功" : "没有可删除的互动通知");
            return answer;
        });
        Backend.service("Video.getVideoInfo", req -> {
            JsonObject video = Store.find("short_videos", "id", req.get("videoid"));
            return video == null ? Backend.apiAnswer(1001, "视频不存在", new JsonArray()) : Backend.api(video);
        });
    }

    /** The user's notice of this type: a system notice by its id, an interaction notice by its post's id. */
    private static JsonObject find(String user, String type, String id) {
        List<JsonObject> found = Store.where("msgs", m -> Store.str(m, "users_id").equals(user) && Store.str(m, "type").equals(type)
                && Store.str(m, type.equals("system") ? "id" : "forum_id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A system notice as it is; an interaction notice as its post, with the notice's read status. */
    private static JsonObject show(JsonObject msg, String user) {
        if (Store.str(msg, "type").equals("system")) return msg;
        JsonObject shown = CommunityRoutes.show(Store.find("forums", "id", Store.str(msg, "forum_id")), user);
        shown.add("status", msg.get("status"));
        shown.add("title", msg.get("title"));
        shown.addProperty("datas", Store.str(msg, "forum_id"));
        return shown;
    }
}
