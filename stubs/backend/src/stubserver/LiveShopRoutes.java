// Part of the backend stand-in: the live-shop platform's wallet (earnings, withdrawal requests and
// the money records), the sellers' live goods, buying a good (order, contact, payment parameters)
// and the buyers' and sellers' orders (shipping, accepting a return).
package stubserver;

import static stubserver.ShopRoutes.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveShopRoutes {

    static void register() {
        Backend.service("User.getProfit", req -> {
            JsonObject wallet = wallet(req.get("uid"));
            JsonObject data = new JsonObject();
            for (String field : new String[]{"total_money", "money", "rate", "cash_txt"}) data.add(field, wallet.get(field));
            return Backend.answer(200, "", data);
        });
        Backend.service("User.setCash", LiveShopRoutes::withdraw);
        Backend.service("User.getMoneyList", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject w : page(newestFirst("withdrawals", req.get("uid")), req)) {
                JsonObject row = new JsonObject();
                row.add("addtime", w.get("addtime"));
                row.addProperty("explain", String.valueOf(Long.parseLong(Store.str(w, "money")) / 100.0));
                rows.add(row);
            }
            return Backend.api(Backend.answer(200, "", rows));
        });
        Backend.service("User.getWithdrawList", req -> Backend.api(Backend.answer(200, "",
                array(page(newestFirst("withdrawals", req.get("uid")), req)))));
        Backend.service("User.getCashList", req -> Backend.api(Backend.answer(200, "",
                array(page(newestFirst("cashouts", req.get("uid")), req)))));

        Backend.service("Shop.shopList", req -> {
            List<JsonObject> goods = Store.where("live_goods", g -> Store.str(g, "uid").equals(req.get("uid")));
            return ret(Backend.answer(200, "", Store.page(goods, req.num("p", 1) - 1, 10)));
        });
        Backend.service("Shop.delLivesGood", req -> Store.delete("live_goods", g -> Store.str(g, "id").equals(req.get("id"))
                && Store.str(g, "uid").equals(req.get("uid"))) ? message(200, "已删除") : message(404, "商品不存在"));
        Backend.service("Shop.showHideProduct", req -> {
            JsonObject good = Store.find("live_goods", "id", req.get("id"));
            if (good == null || !Store.str(good, "uid").equals(req.get("uid"))) return message(404, "商品不存在");
            good.addProperty("is_hide", req.get("is_hide"));
            return message(200, req.get("is_hide").equals("1") ? "商品已隐藏" : "商品已显示");
        });
        Backend.service("Shop.shopDetails", req -> {
            JsonObject good = Store.find("live_goods", "id", req.get("id"));
            if (good == null) return ret(404, "商品不存在");
            JsonObject data = good.deepCopy();
            data.addProperty("good_price", Math.round(good.get("good_price").getAsDouble() * 100));
            return ret(data);
        });
        Backend.service("Shop.livesOrderDetail", LiveShopRoutes::orderFor);
        Backend.service("Shop.livesOrderAddressInfo", req -> {
            JsonObject contact = new JsonObject();
            contact.addProperty("phone", "");
            contact.addProperty("address", "");
            for (JsonObject order : Store.where("live_orders", o -> Store.str(o, "uid").equals(req.get("uid"))
                    && !Store.str(o, "address").isEmpty())) {
                contact.add("phone", order.get("phone"));
                contact.add("address", order.get("address"));
            }
            return Backend.answer(200, "", contact);
        });
        Backend.service("Shop.buyShop", req -> {
            JsonObject order = Store.find("live_orders", "order", req.get("order"));
            if (order == null || !Store.str(order, "uid").equals(req.get("uid"))) return message(404, "订单不存在");
            if (!Store.str(order, "status").equals("7")) return message(400, "订单已支付");
            order.addProperty("phone", req.get("phone"));
            order.addProperty("address", req.get("address"));
            JsonObject pay = ShopRoutes.payParams();
            order.add("prepayid", pay.get("prepayid"));
            return Backend.answer(200, "", pay);
        });

        Backend.route("/index.php", req -> req.get("m").equals("Contribute") ? LiveRoutes.contributions(req) : walletPage(req));
        Backend.route("/lives_order", req -> orders(req, "seller"));
        Backend.route("/lives_buy_order", req -> orders(req, "uid"));
        Backend.route("/shipments_order", req -> {
            JsonObject order = sellersOrder(req, "1");
            if (order == null) return message(400, "订单不能发货");
            if (req.get("tracking_number").isEmpty()) return message(400, "请输入订单号");
            order.addProperty("tracking_number", req.get("tracking_number"));
            order.addProperty("status", 2);
            return message(200, "发货成功");
        });
        Backend.route("/agree_order", req -> {
            JsonObject order = sellersOrder(req, "4");
            if (order == null) return message(400, "订单不在退货中");
            order.addProperty("status", 5);
            return message(200, "已同意退货");
        });
    }

    /** The wallet's web pages: common questions, and the bank account verification that withdrawing needs. */
    private static String walletPage(Backend.Req req) {
        if (req.get("a").equals("newslist")) {
            return "<html><body><h3>常见问题</h3><p>提现前需完成银行卡认证；每次提现全部可提现金额，"
                    + "审核通过后3个工作日内到账。</p></body></html>";
        }
        if (!req.get("a").equals("authbank")) return "<html><body><p>页面不存在</p></body></html>";
        if (req.get("card").isEmpty()) {
            return "<html><body><h3>提现认证</h3><form method=\"post\" action=\"/index.php?g=Appapi&m=auth&a=authbank&uid="
                    + req.get("uid") + "\">姓名 <input name=\"name\"><br>银行卡号 <input name=\"card\"><br>"
                    + "<button type=\"submit\">提交</button></form></body></html>";
        }
        JsonObject wallet = wallet(req.get("uid"));
        wallet.addProperty("bank_name", req.get("name"));
        wallet.addProperty("bank_card", req.get("card"));
        wallet.addProperty("bank_auth", true);
        return "<html><body><p>认证成功，可以提现了</p></body></html>";
    }

    /** A withdrawal of all that can be withdrawn: needs a verified bank account and no request waiting. */
    private static JsonObject withdraw(Backend.Req req) {
        JsonObject wallet = wallet(req.get("uid"));
        if (!Store.str(wallet, "bank_auth").equals("true")) return message(401, "请先完成提现认证");
        if (!Store.where("withdrawals", w -> Store.str(w, "uid").equals(req.get("uid"))
                && Store.str(w, "status").equals("0")).isEmpty()) {
            return message(402, "您的申请正在审核");
        }
        double can = wallet.get("total_money").getAsDouble() - wallet.get("money").getAsDouble();
        if (can <= 0) return message(400, "没有可提现的金额");
        JsonObject record = new JsonObject();
        record.addProperty("uid", req.get("uid"));
        record.addProperty("money", String.valueOf(Math.round(can * 100)));
        record.addProperty("status", "0");
        record.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        record.addProperty("uptime", "");
        Store.insert("withdrawals", record);
        wallet.addProperty("money", wallet.get("total_money").getAsDouble());
        return message(200, "提现申请已提交");
    }

    /** The buyer's unpaid order of this good, made when first asked for. */
    private static JsonObject orderFor(Backend.Req req) {
        if (req.get("uid").isEmpty()) return message(401, "请先登录");
        JsonObject good = Store.find("live_goods", "id", req.get("good_id"));
        if (good == null || Store.str(good, "is_hide").equals("1")) return message(404, "商品不存在");
        List<JsonObject> open = Store.where("live_orders", o -> Store.str(o, "uid").equals(req.get("uid"))
                && Store.str(o, "good_id").equals(req.get("good_id")) && Store.str(o, "status").equals("7"));
        JsonObject order;
        if (open.isEmpty()) {
            order = new JsonObject();
            order.addProperty("order", "L" + System.currentTimeMillis());
            order.addProperty("good_id", req.get("good_id"));
            order.addProperty("uid", req.get("uid"));
            order.add("seller", good.get("uid"));
            for (String field : new String[]{"good_name", "good_pic", "good_price"}) order.add(field, good.get(field));
            order.addProperty("num", "1");
            order.addProperty("phone", "");
            order.addProperty("address", "");
            order.addProperty("status", 7);
            order.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            Store.insert("live_orders", order);
        } else {
            order = open.get(0);
        }
        return Backend.answer(200, "", order);
    }

    /** The orders of a seller or of a buyer (who: "seller" or "uid") in one status, one page. */
    private static JsonObject orders(Backend.Req req, String who) {
        List<JsonObject> rows = Store.where("live_orders", o -> Store.str(o, who).equals(req.get("users_id"))
                && Store.str(o, "status").equals(req.get("type")));
        return Backend.answer(200, "", Store.page(rows, req.num("page", 1) - 1, req.num("num", 10)));
    }

    private static JsonObject sellersOrder(Backend.Req req, String status) {
        JsonObject order = Store.find("live_orders", "id", req.get("order_id"));
        return order != null && Store.str(order, "seller").equals(req.get("users_id"))
                && Store.str(order, "status").equals(status) ? order : null;
    }

    /** The user's wallet (an empty one for a user who has none yet). */
    private static JsonObject wallet(String uid) {
        synchronized (Store.class) {
            JsonObject wallet = Store.find("wallets", "uid", uid);
            if (wallet != null) return wallet;
            wallet = new JsonObject();
            wallet.addProperty("uid", uid);
            wallet.addProperty("total_money", 0);
            wallet.addProperty("money", 0);
            wallet.addProperty("rate", 0.006);
            wallet.addProperty("cash_txt", "提现将在3个工作日内到账");
            wallet.addProperty("bank_auth", false);
            return Store.insert("wallets", wallet);
        }
    }

    private static List<JsonObject> newestFirst(String table, String uid) {
        List<JsonObject> rows = new ArrayList<>(Store.where(table, r -> Store.str(r, "uid").equals(uid)));
        Collections.reverse(rows);
        return rows;
    }

    private static List<JsonObject> page(List<JsonObject> rows, Backend.Req req) {
        List<JsonObject> page = new ArrayList<>();
        Store.page(rows, req.num("p", 1) - 1, req.num("num", 10)).forEach(row -> page.add(row.getAsJsonObject()));
        return page;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** The live platform's newer envelope: ret 200 and the answer in data (read by ApiUtils.newchecksuccess). */
    private static JsonObject ret(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 200);
        answer.add("data", data);
        answer.addProperty("msg", "");
        return answer;
    }

    private static JsonObject ret(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
