// Part of the backend stand-in: the points mall (a user's points, the products of a category, a
// product's page, redeeming a product, which takes its points from the user).
package stubserver;

import static stubserver.Backend.answer;

import com.google.gson.JsonObject;

public class JifenRoutes {
    static void register() {
        Backend.route("/integral_num", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("integral", points(req.get("user_id")));
            return answer(200, "", data);
        });
        Backend.route("/integral_products", req -> answer(200, "", Store.page(
                Store.where("integral_products", p -> Store.str(p, "cat").equals(req.get("cat"))),
                req.num("page", 1) - 1, req.num("num", 10))));
        Backend.route("/integral_product", req -> {
            JsonObject product = Store.find("integral_products", "id", req.get("id"));
            if (product == null) return "<html><body><p>商品不存在</p></body></html>";
            return "<html><body><h3>" + Store.str(product, "title") + "</h3><p>" + Store.str(product, "price")
                    + "积分</p><p>" + Store.str(product, "content") + "</p></body></html>";
        });
        Backend.route("/pay_integral_product", req -> {
            JsonObject product = Store.find("integral_products", "id", req.get("integral_id"));
            if (product == null) return message(404, "商品不存在");
            if (req.get("name").isEmpty() || req.get("tel").isEmpty() || req.get("address").isEmpty()) {
                return message(400, "请填写姓名、电话和地址");
            }
            int price = product.get("price").getAsInt();
            synchronized (Store.class) {
                JsonObject account = Store.find("integrals", "users_id", req.get("userid"));
                int have = points(req.get("userid"));
                if (account == null || have < price) return message(400, "积分不足");
                account.addProperty("integral", have - price);
            }
            JsonObject order = new JsonObject();
            for (String field : new String[]{"userid", "integral_id", "name", "tel", "address", "remarks"}) {
                order.addProperty(field, req.get(field));
            }
            order.addProperty("price", price);
            order.addProperty("create_time", System.currentTimeMillis() / 1000);
            Store.insert("integral_orders", order);
            return message(200, "兑换成功");
        });
    }

    private static int points(String user) {
        JsonObject account = Store.find("integrals", "users_id", user);
        return account == null ? 0 : account.get("integral").getAsInt();
    }

    /** This module's answers carry their text in "message". */
    private static JsonObject message(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
