package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static stubserver.PageHandler.esc;
import static stubserver.PageHandler.page;

/**
 * Web pages of the Shop module: the order form paid with cash (store coupons "C", delivery goods
 * "D"), the order-finish page that hands over to the app's order history through the JavaScript
 * bridge, an order's detail and a product page for ad and product-box links.
 */
final class ShopPages {
    private final Store store;
    private final ShopCatalog cat;

    ShopPages(Store store, ShopCatalog cat) {
        this.store = store;
        this.cat = cat;
    }

    static String orderDetailUrl(Store store, Map<String, String> order) {
        return store.baseUrl() + "/web/order_detail?order_idx=" + order.get("order_idx")
                + "&dt_nick_idx=" + order.get("dt_nick_idx");
    }

    private static String cash(int amount) {
        return String.format("%,d", amount);
    }

    private static String error(String title, String msg) {
        return page(title, "<h2>" + esc(title) + "</h2><p class=\"err\">" + esc(msg) + "</p>");
    }

    /** GET shows the order form; POST with order=Y spends the cash, records the order and moves on to order_finish. */
    String order(Request r, String gubun) {
        boolean delivery = "D".equals(gubun);
        String nick = r.param("dt_nick_idx");
        Map<String, String> u = store.user(nick);
        if (u == null) return error("Order", "Your login has expired. Please log in again.");
        if (!"MEMBER".equalsIgnoreCase(u.get("USER_TYPE"))) return error("Order", "Only members can order. Please log in.");
        Map<String, String> p = cat.product(r.param("store_idx"));
        if (p == null || delivery != "2".equals(cat.goodsType(p))) return error("Order", "This product was not found.");

        int price = Store.toInt(p.get("price"));
        int deliveryPrice = delivery ? Math.max(0, Store.toInt(p.get("delivery_price"))) : 0;
        int total = price + deliveryPrice;
        String receiver = r.param("receiver").trim();
        String phone = r.param("phone").trim();
        String address = r.param("address").trim();
        String err = "";

        if ("POST".equalsIgnoreCase(r.method()) && "Y".equals(r.param("order"))) {
            if (delivery && (receiver.isEmpty() || phone.isEmpty() || address.isEmpty())) {
                err = "Please enter the receiver, phone number and address.";
            } else {
                List<Map<String, String>> orders = store.table("orders");
                synchronized (orders) {
                    int balance = store.cash(nick);
                    if (balance < total) {
                        err = "Not enough cash: this order needs " + cash(total) + " cash and you have " + cash(balance) + ".";
                    } else {
                        String orderIdx = store.nextId();
                        LocalDate today = LocalDate.now();
                        int days = Store.toInt(p.get("expiry_days"));
                        store.addCash(nick, -total, "ORDER", p.get("title"));
                        orders.add(Store.row("order_idx", orderIdx, "dt_nick_idx", nick, "gubun", gubun,
                                "store_idx", p.get("store_idx"), "cate_idx", p.get("cate_idx"),
                                "price", String.valueOf(total), "goods_price", String.valueOf(price),
                                "delivery_price", String.valueOf(deliveryPrice),
                                "title", p.get("title"), "brand", p.get("brand"), "img", p.get("img"),
                                "state", delivery ? "Order received" : "Coupon issued",
                                "coupon_no", delivery ? "" : couponNumber(orderIdx),
                                "expiry", delivery || days <= 0 ? "" : today.plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE),
                                "receiver", receiver, "phone", phone, "address", address,
                                "adid", r.param("adid"), "regday", Store.today(), "regdate", Store.now()));
                        return paid(store.baseUrl() + "/web/order_finish?type=" + gubun + "&order_idx=" + orderIdx
                                + "&dt_nick_idx=" + nick);
                    }
                }
            }
        }

        int balance = store.cash(nick);
        boolean enough = balance >= total;
        String self = "/web/" + (delivery ? "webview_url_order_delivery" : "webview_url_order_store");
        StringBuilder b = new StringBuilder();
        b.append("<h2>Order</h2>");
        b.append("<img src=\"").append(esc(ShopCatalog.url(store, p.get("img")))).append("\" width=\"96\" height=\"96\" alt=\"\">");
        b.append("<p><b>").append(esc(p.get("brand"))).append("</b><br>").append(esc(p.get("title"))).append("</p>");
        b.append("<table>");
        b.append("<tr><td>Price</td><td id=\"price\">").append(cash(price)).append(" cash</td></tr>");
        if (delivery) b.append("<tr><td>Delivery</td><td>").append(deliveryPrice > 0 ? cash(deliveryPrice) + " cash" : "Free").append("</td></tr>");
        b.append("<tr><td>Total</td><td id=\"total\">").append(cash(total)).append(" cash</td></tr>");
        b.append("<tr><td>My cash</td><td id=\"balance\">").append(cash(balance)).append(" cash</td></tr>");
        if (enough) b.append("<tr><td>After the order</td><td>").append(cash(balance - total)).append(" cash</td></tr>");
        b.append("</table>");
        if (!err.isEmpty()) b.append("<p class=\"err\" id=\"error\">").append(esc(err)).append("</p>");
        else if (!enough) b.append("<p class=\"err\" id=\"error\">Not enough cash for this order.</p>");
        b.append("<form method=\"post\" action=\"").append(self).append("\">");
        b.append(hidden("store_idx", p.get("store_idx"))).append(hidden("dt_nick_idx", nick))
                .append(hidden("adid", r.param("adid"))).append(hidden("order", "Y"));
        if (delivery) {
            b.append("<label>Receiver<input type=\"text\" name=\"receiver\" maxlength=\"30\" required value=\"").append(esc(receiver)).append("\"></label>");
            b.append("<label>Phone<input type=\"text\" name=\"phone\" maxlength=\"20\" required value=\"").append(esc(phone)).append("\"></label>");
            b.append("<label>Address<input type=\"text\" name=\"address\" maxlength=\"200\" required value=\"").append(esc(address)).append("\"></label>");
        }
        b.append("<button type=\"submit\" id=\"pay\"").append(enough ? "" : " disabled").append(">Pay ")
                .append(cash(total)).append(" cash</button>");
        b.append("</form>");
        return page("Order", b.toString());
    }

    /**
     * After paying: a client-side move to the finish page (not an HTTP redirect, so the web view's
     * original URL becomes the finish page, which the app's Back handling looks for).
     */
    private static String paid(String finishUrl) {
        String u = esc(finishUrl);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + u + "\"><title>Order</title></head><body>"
                + "<p>Payment done. <a id=\"finish\" href=\"" + u + "\">Continue</a></p>"
                + "<script>location.replace(document.getElementById('finish').href);</script></body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + esc(name) + "\" value=\"" + esc(value) + "\">";
    }

    /** A 16-digit coupon number derived from the order id. */
    private static String couponNumber(String orderIdx) {
        long n = Math.floorMod((Long.parseLong(orderIdx) * 7919L + 104729L) * 2654435761L, 10000000000000000L);
        String s = String.format("%016d", n);
        return s.substring(0, 4) + "-" + s.substring(4, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12);
    }

    /** Order finished: shows the order and hands over to the app's order history (type C or D). */
    String finish(Request r) {
        String type = "D".equalsIgnoreCase(r.param("type")) ? "D" : "C";
        Map<String, String> o = findOrder(r.param("order_idx"), r.param("dt_nick_idx"));
        StringBuilder b = new StringBuilder("<h2>Your order is complete</h2>");
        if (o != null) {
            b.append("<p>").append(esc(o.get("brand"))).append(" ").append(esc(o.get("title"))).append("<br>")
                    .append(cash(Store.toInt(o.get("price")))).append(" cash paid</p>");
        }
        b.append("<button type=\"button\" onclick=\"goHistory()\">View my orders</button>");
        b.append("<script>function goHistory(){try{if(window.AndroidBridge&&window.AndroidBridge.goOrderHistory)")
                .append("{window.AndroidBridge.goOrderHistory('").append(type).append("');}}catch(e){}}")
                .append("window.onload=goHistory;</script>");
        return page("Order complete", b.toString());
    }

    private Map<String, String> findOrder(String orderIdx, String nick) {
        if (orderIdx.isEmpty()) return null;
        List<Map<String, String>> rows = store.select("orders", "order_idx", orderIdx, "dt_nick_idx", nick);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One order of the user (LINK_URL of api_my_order). */
    String orderDetail(Request r) {
        Map<String, String> o = findOrder(r.param("order_idx"), r.param("dt_nick_idx"));
        if (o == null) return error("Order", "This order was not found.");
        boolean delivery = "D".equals(o.get("gubun"));
        StringBuilder b = new StringBuilder("<h2>Order ").append(esc(o.get("order_idx"))).append("</h2>");
        b.append("<img src=\"").append(esc(ShopCatalog.url(store, o.get("img")))).append("\" width=\"96\" height=\"96\" alt=\"\">");
        b.append("<p><b>").append(esc(o.get("brand"))).append("</b><br>").append(esc(o.get("title"))).append("</p><table>");
        b.append(tr("State", o.get("state")));
        b.append(tr("Ordered", formatDate(o.get("regdate"))));
        b.append(tr("Paid", cash(Store.toInt(o.get("price"))) + " cash"));
        if (delivery) {
            b.append(tr("Receiver", o.get("receiver"))).append(tr("Phone", o.get("phone"))).append(tr("Address", o.get("address")));
        } else {
            b.append(tr("Coupon number", o.get("coupon_no")));
            if (o.get("expiry") != null && !o.get("expiry").isEmpty()) b.append(tr("Valid until", formatDate(o.get("expiry"))));
        }
        b.append("</table>");
        return page("Order", b.toString());
    }

    private static String tr(String k, String v) {
        return "<tr><td>" + esc(k) + "</td><td>" + esc(v) + "</td></tr>";
    }

    /** yyyyMMdd[HHmmss] as yyyy-MM-dd[ HH:mm]. */
    private static String formatDate(String s) {
        if (s == null || s.length() < 8) return s == null ? "" : s;
        String d = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
        return s.length() >= 12 ? d + " " + s.substring(8, 10) + ":" + s.substring(10, 12) : d;
    }

    /** A catalogue product (target of ad and product-box links). */
    String goods(Request r) {
        Map<String, String> p = cat.product(r.param("store_idx"));
        if (p == null) return error("Product", "This product was not found.");
        Map<String, String> c = cat.category(p.get("cate_idx"));
        StringBuilder b = new StringBuilder("<h2>").append(esc(p.get("title"))).append("</h2>");
        b.append("<img src=\"").append(esc(ShopCatalog.url(store, p.get("detail_img")))).append("\" width=\"160\" height=\"160\" alt=\"\">");
        b.append("<p><b>").append(esc(p.get("brand"))).append("</b>");
        if (c != null) b.append(" &middot; ").append(esc(c.get("cate_name")));
        b.append("</p><p>").append(cash(Store.toInt(p.get("price")))).append(" cash in the app's cash shop</p>");
        b.append("<p>").append(esc(p.get("information"))).append("</p>");
        return page(p.get("title"), b.toString());
    }
}
