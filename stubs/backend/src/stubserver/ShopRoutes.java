// Part of the backend stand-in: the agri shops (list by distance or stars with search and area,
// a shop's page), the group-buy page and its order payment, shop owners' own products, and the
// seedling agents' stores with their banners and products.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ShopRoutes {
    private static final Random RANDOM = new Random();

    static void register() {
        Backend.route("/shops", ShopRoutes::shops);
        Backend.route("/shop", req -> {
            JsonObject shop = Store.find("shops", req.get("type").equals("users_id") ? "users_id" : "id", req.get("id"));
            if (shop == null) return "<html><body><p>店铺不存在</p></body></html>";
            return "<html><body><h3>" + Store.str(shop, "title") + "</h3><p>星级 " + Store.str(shop, "star")
                    + "</p><p>主营 " + Store.str(shop, "business") + "</p><p>电话 " + Store.str(shop, "mobile")
                    + "</p><p>" + Store.str(shop, "city") + Store.str(shop, "district") + Store.str(shop, "address")
                    + "</p></body></html>";
        });
        Backend.route("/group/", req -> groupPage());
        Backend.service("Shop.buyShopWebGroup", ShopRoutes::groupPay);
        Backend.route("/own_good", req -> {
            JsonObject good = Store.find("own_goods", "id", req.get("id"));
            return good == null ? message(404, "商品不存在") : Backend.answer(200, "", good);
        });
        Backend.route("/sold_out_own_good", req -> {
            JsonObject good = ownGood(req);
            if (good == null) return message(404, "商品不存在");
            boolean onSale = Store.str(good, "status").equals("0");
            good.addProperty("status", onSale ? 2 : 0);
            return message(200, onSale ? "下架成功" : "上架成功");
        });
        Backend.route("/upload_good", req -> {
            if (req.files.get("pic") == null) return message(400, "产品图片不能为空");
            JsonObject good = new JsonObject();
            good.addProperty("users_id", req.get("users_id"));
            good.addProperty("status", 0);
            good.addProperty("create_time", System.currentTimeMillis() / 1000);
            editGood(good, req);
            Store.insert("own_goods", good);
            return message(200, "发布成功");
        });
        Backend.route("/up_own_good", req -> {
            JsonObject good = ownGood(req);
            if (good == null) return message(404, "商品不存在");
            editGood(good, req);
            return message(200, "修改成功");
        });
        Backend.route("/show_germchit", req -> {
            List<JsonObject> stores = Store.where("agent_stores", s ->
                    (req.get("category").isEmpty() || Store.str(s, "category").equals(req.get("category")))
                            && (req.get("area").isEmpty() || Store.str(s, "area").equals(req.get("area"))));
            if (stores.isEmpty()) return Backend.answer(404, "附近没有代理店", null);
            JsonObject store = stores.get(0);
            JsonArray banners = new JsonArray();
            for (JsonObject b : Store.where("agent_banners", b -> Store.str(b, "uid").equals(Store.str(store, "uid")))) {
                banners.add(b);
            }
            JsonObject answer = Backend.answer(200, "", banners);
            answer.add("other", store);
            return answer;
        });
        Backend.route("/store_product", req -> {
            List<JsonObject> goods = Store.where("agent_goods", g -> Store.str(g, "uid").equals(req.get("storeUid")));
            JsonArray page = Store.page(goods, req.num("page", 1) - 1, req.num("limit", 6));
            for (int i = 0; i < page.size(); i++) {
                JsonObject good = page.get(i).getAsJsonObject().deepCopy();
                good.add("goodsId", good.get("id"));
                page.set(i, good);
            }
            return Backend.answer(200, "", page);
        });
    }

    /** Shops of an area (tags: city or district), matching the search, by distance or by stars, one page. */
    private static JsonObject shops(Backend.Req req) {
        String tags = req.get("tags");
        String search = req.get("search");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : Store.where("shops", s -> (tags.isEmpty() || Store.str(s, "city").equals(tags)
                || Store.str(s, "district").equals(tags))
                && (Store.str(s, "title").contains(search) || Store.str(s, "business").contains(search)))) {
            JsonObject row = new JsonObject();
            row.add("shop_id", shop.get("id"));
            for (String field : new String[]{"title", "business", "city", "district", "address", "star"}) {
                row.add(field, shop.get(field));
            }
            row.addProperty("distance", distance(req.get("latitude"), req.get("longitude"), shop));
            JsonObject image = new JsonObject();
            image.addProperty("big", "http://admin.farmshop.example/" + Store.str(shop, "image"));
            row.add("image", image);
            rows.add(row);
        }
        if (req.get("type").equals("star")) {
            rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("star").getAsInt()).reversed());
        } else {
            rows.sort(Comparator.comparingDouble(r -> r.get("distance").getAsDouble()));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("contents", Store.page(rows, req.num("page_index", 1) - 1, req.num("page_size", 6)));
        return answer;
    }

    /** Metres between the caller and the shop (0 when the caller sent no location). */
    private static long distance(String lat, String lng, JsonObject shop) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat));
            double la2 = Math.toRadians(shop.get("lat").getAsDouble());
            double dLa = la2 - la1;
            double dLo = Math.toRadians(shop.get("lng").getAsDouble() - Double.parseDouble(lng));
            double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
            return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The group-buy page: its goods, each bought through the app's bridge (Android.orderPay). */
    private static String groupPage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>"
                + "function buy(id){Android.orderPay('G'+Android.getUID()+'-'+Date.now(),String(id));}"
                + "window.PayCallBack=function(c){document.getElementById('msg').innerText="
                + "c==0?'支付成功':c==-2?'未支付':'支付失败';};"
                + "window.vueIsback=function(){return 1;};"
                + "</script></head><body><h3>团购优惠</h3><p id=\"msg\"></p>");
        for (JsonObject good : Store.rows("group_goods")) {
            html.append("<p>").append(Store.str(good, "name")).append(" 团购价 ").append(Store.str(good, "price"))
                    .append("元 <button onclick=\"buy(").append(Store.str(good, "id")).append(")\">参团</button></p>");
        }
        return html.append("</body></html>").toString();
    }

    /** Keeps the page's order as unpaid and gives the signed prepay parameters the pay service needs. */
    private static JsonObject groupPay(Backend.Req req) throws Exception {
        JsonObject good = Store.find("group_goods", "id", req.get("good_id"));
        if (good == null) return message(404, "商品不存在");
        if (req.get("order_id").isEmpty()) return message(400, "订单号不能为空");
        JsonObject order = Store.find("group_orders", "order_id", req.get("order_id"));
        if (order != null && Store.str(order, "status").equals("1")) return message(400, "订单已支付");
        if (order == null) {
            order = new JsonObject();
            order.addProperty("order_id", req.get("order_id"));
            order.addProperty("good_id", req.get("good_id"));
            order.addProperty("users_id", req.get("uid"));
            order.add("price", good.get("price"));
            order.addProperty("status", 0);
            Store.insert("group_orders", order);
        }
        JsonObject pay = payParams();
        order.add("prepayid", pay.get("prepayid"));
        return Backend.answer(200, "", pay);
    }

    /** A prepaid order's parameters for the pay service, signed with an MD5 of them. */
    static JsonObject payParams() throws Exception {
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "wxstubapp");
        pay.addProperty("partnerid", "1900000109");
        // This prepayid is a random value made up here. WeChat Pay issues real prepayids through
        // its unified-order call, so an app that passes this one to the WeChat SDK will not get a
        // real payment.
        pay.addProperty("prepayid", "wx" + Long.toHexString(RANDOM.nextLong()));
        pay.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + Store.str(pay, "appid") + "&noncestr=" + Store.str(pay, "noncestr")
                + "&package=Sign=WXPay&partnerid=" + Store.str(pay, "partnerid") + "&prepayid="
                + Store.str(pay, "prepayid") + "&timestamp=" + Store.str(pay, "timestamp");
        // WeChat Pay's MD5 signing appends "&key=" and the merchant's API key to this string
        // before hashing. The stub hashes the string without any key, so WeChat would not accept
        // this sign.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        pay.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
        return pay;
    }

    /** The caller's own product, or null. */
    private static JsonObject ownGood(Backend.Req req) {
        JsonObject good = Store.find("own_goods", "id", req.get("id"));
        return good != null && Store.str(good, "users_id").equals(req.get("users_id")) ? good : null;
    }

    private static void editGood(JsonObject good, Backend.Req req) {
        good.addProperty("good_name", req.get("good_name"));
        good.addProperty("description", req.get("description"));
        good.addProperty("is_hot", req.num("is_hot", 0));
        if (req.files.get("pic") != null) good.addProperty("pic", Store.save(req.files.get("pic").get(0)));
    }

    /** The shop endpoints' envelope: code and message. */
    static JsonObject message(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
