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
        if (u == null) return error("주문하기", "로그인이 만료되었습니다. 다시 로그인해 주세요.");
        if (!"MEMBER".equalsIgnoreCase(u.get("USER_TYPE"))) return error("주문하기", "회원만 주문할 수 있습니다. 로그인해 주세요.");
        Map<String, String> p = cat.product(r.param("store_idx"));
        if (p == null || delivery != "2".equals(cat.goodsType(p))) return error("주문하기", "상품을 찾을 수 없습니다.");

        int price = Store.toInt(p.get("price"));
        int deliveryPrice = delivery ? Math.max(0, Store.toInt(p.get("delivery_price"))) : 0;
        int total = price + deliveryPrice;
        String receiver = r.param("receiver").trim();
        String phone = r.param("phone").trim();
        String address = r.param("address").trim();
        String err = "";

        if ("POST".equalsIgnoreCase(r.method()) && "Y".equals(r.param("order"))) {
            if (delivery && (receiver.isEmpty() || phone.isEmpty() || address.isEmpty())) {
                err = "받는 분, 연락처, 주소를 입력해 주세요.";
            } else {
                List<Map<String, String>> orders = store.table("orders");
                synchronized (orders) {
                    int balance = store.cash(nick);
                    if (balance < total) {
                        err = "캐시가 부족합니다. 이 주문에는 " + cash(total) + " 캐시가 필요하며 보유 캐시는 " + cash(balance) + " 캐시입니다.";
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
                                "state", delivery ? "주문 접수" : "쿠폰 발급",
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
        b.append("<h2>주문하기</h2>");
        b.append("<img src=\"").append(esc(ShopCatalog.url(store, p.get("img")))).append("\" width=\"96\" height=\"96\" alt=\"\">");
        b.append("<p><b>").append(esc(p.get("brand"))).append("</b><br>").append(esc(p.get("title"))).append("</p>");
        b.append("<table>");
        b.append("<tr><td>상품 금액</td><td id=\"price\">").append(cash(price)).append(" 캐시</td></tr>");
        if (delivery) b.append("<tr><td>배송비</td><td>").append(deliveryPrice > 0 ? cash(deliveryPrice) + " 캐시" : "무료").append("</td></tr>");
        b.append("<tr><td>결제 금액</td><td id=\"total\">").append(cash(total)).append(" 캐시</td></tr>");
        b.append("<tr><td>보유 캐시</td><td id=\"balance\">").append(cash(balance)).append(" 캐시</td></tr>");
        if (enough) b.append("<tr><td>결제 후 잔액</td><td>").append(cash(balance - total)).append(" 캐시</td></tr>");
        b.append("</table>");
        if (!err.isEmpty()) b.append("<p class=\"err\" id=\"error\">").append(esc(err)).append("</p>");
        else if (!enough) b.append("<p class=\"err\" id=\"error\">캐시가 부족해 주문할 수 없습니다.</p>");
        b.append("<form method=\"post\" action=\"").append(self).append("\">");
        b.append(hidden("store_idx", p.get("store_idx"))).append(hidden("dt_nick_idx", nick))
                .append(hidden("adid", r.param("adid"))).append(hidden("order", "Y"));
        if (delivery) {
            b.append("<label>받는 분<input type=\"text\" name=\"receiver\" maxlength=\"30\" required value=\"").append(esc(receiver)).append("\"></label>");
            b.append("<label>연락처<input type=\"text\" name=\"phone\" maxlength=\"20\" required value=\"").append(esc(phone)).append("\"></label>");
            b.append("<label>주소<input type=\"text\" name=\"address\" maxlength=\"200\" required value=\"").append(esc(address)).append("\"></label>");
        }
        b.append("<button type=\"submit\" id=\"pay\"").append(enough ? "" : " disabled").append(">")
                .append(cash(total)).append(" 캐시 결제하기</button>");
        b.append("</form>");
        return page("주문하기", b.toString());
    }

    /**
     * After paying: a client-side move to the finish page (not an HTTP redirect, so the web view's
     * original URL becomes the finish page, which the app's Back handling looks for).
     */
    private static String paid(String finishUrl) {
        String u = esc(finishUrl);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + u + "\"><title>주문하기</title></head><body>"
                + "<p>결제가 완료되었습니다. <a id=\"finish\" href=\"" + u + "\">계속</a></p>"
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
        StringBuilder b = new StringBuilder("<h2>주문이 완료되었습니다</h2>");
        if (o != null) {
            b.append("<p>").append(esc(o.get("brand"))).append(" ").append(esc(o.get("title"))).append("<br>")
                    .append(cash(Store.toInt(o.get("price")))).append(" 캐시 결제</p>");
        }
        b.append("<button type=\"button\" onclick=\"goHistory()\">주문 내역 보기</button>");
        b.append("<script>function goHistory(){try{if(window.AndroidBridge&&window.AndroidBridge.goOrderHistory)")
                .append("{window.AndroidBridge.goOrderHistory('").append(type).append("');}}catch(e){}}")
                .append("window.onload=goHistory;</script>");
        return page("주문 완료", b.toString());
    }

    private Map<String, String> findOrder(String orderIdx, String nick) {
        if (orderIdx.isEmpty()) return null;
        List<Map<String, String>> rows = store.select("orders", "order_idx", orderIdx, "dt_nick_idx", nick);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One order of the user (LINK_URL of api_my_order). */
    String orderDetail(Request r) {
        Map<String, String> o = findOrder(r.param("order_idx"), r.param("dt_nick_idx"));
        if (o == null) return error("주문 내역", "주문을 찾을 수 없습니다.");
        boolean delivery = "D".equals(o.get("gubun"));
        StringBuilder b = new StringBuilder("<h2>주문번호 ").append(esc(o.get("order_idx"))).append("</h2>");
        b.append("<img src=\"").append(esc(ShopCatalog.url(store, o.get("img")))).append("\" width=\"96\" height=\"96\" alt=\"\">");
        b.append("<p><b>").append(esc(o.get("brand"))).append("</b><br>").append(esc(o.get("title"))).append("</p><table>");
        b.append(tr("상태", o.get("state")));
        b.append(tr("주문 일시", formatDate(o.get("regdate"))));
        b.append(tr("결제 금액", cash(Store.toInt(o.get("price"))) + " 캐시"));
        if (delivery) {
            b.append(tr("받는 분", o.get("receiver"))).append(tr("연락처", o.get("phone"))).append(tr("주소", o.get("address")));
        } else {
            b.append(tr("쿠폰 번호", o.get("coupon_no")));
            if (o.get("expiry") != null && !o.get("expiry").isEmpty()) b.append(tr("유효기간", formatDate(o.get("expiry"))));
        }
        b.append("</table>");
        return page("주문 내역", b.toString());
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
        if (p == null) return error("상품", "상품을 찾을 수 없습니다.");
        Map<String, String> c = cat.category(p.get("cate_idx"));
        StringBuilder b = new StringBuilder("<h2>").append(esc(p.get("title"))).append("</h2>");
        b.append("<img src=\"").append(esc(ShopCatalog.url(store, p.get("detail_img")))).append("\" width=\"160\" height=\"160\" alt=\"\">");
        b.append("<p><b>").append(esc(p.get("brand"))).append("</b>");
        if (c != null) b.append(" &middot; ").append(esc(c.get("cate_name")));
        b.append("</p><p>앱의 캐시샵에서 ").append(cash(Store.toInt(p.get("price")))).append(" 캐시</p>");
        b.append("<p>").append(esc(p.get("information"))).append("</p>");
        return page(p.get("title"), b.toString());
    }
}
