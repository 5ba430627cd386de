package stubserver;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ranking and shop module of the stand-in server: ranking, levels and badges, missions, the cash shop (with
 * one product-list endpoint per category, named in its GOURL) and orders paid with cash.
 * Catalogue: levels.tsv, badges.tsv, products.tsv and shop_*.tsv in stubs/server/data.
 * Own tables: missions (dt_nick_idx, gubun C/L/G, goods_idx, regday, regdate, cash), ad_log, orders.
 * Mission cash goes to cash_log as kind MISSION with a memo starting with its gubun (read by the home screen).
 */
public class Shop implements Module {
    static final int FREE_CHARGE_CATE = 999;
    private static final int PRODUCT_PAGE_SIZE = 10;
    private static final int ORDER_PAGE_SIZE = 10;
    private static final int HOME_RANKING_ROWS = 5;

    private final Store store;
    private final ShopCatalog cat;
    private final ShopStats stats;
    private final Badges badges;
    private final ShopPages pages;

    public Shop(Store store) {
        this.store = store;
        this.cat = new ShopCatalog(Store.dataDir());
        this.stats = new ShopStats(store, cat);
        this.badges = new Badges(store);
        this.pages = new ShopPages(store, cat);
    }

    @Override
    public void register(Router r) {
        r.post("api_home_ranking", this::homeRanking);
        r.post("api_ranking_list", this::rankingList);
        r.post("api_level_badge", this::levelBadge);
        r.post("api_my_badge", this::myBadge);
        r.post("api_all_badge", this::allBadge);

        r.post("api_mission_main", this::missionMain);
        r.post("api_mission_cash_accumulate", this::missionCashAccumulate);
        r.post("api_mission_goods_box_list", this::goodsBoxList);

        r.post("api_cashshop_category", this::categories);
        for (Map<String, String> c : cat.categories) r.post(goodsRoute(c), req -> productList(req, c));
        r.post("api_cashshop_store_detail", req -> productDetail(req, false));
        r.post("api_cashshop_delivery_detail", req -> productDetail(req, true));
        r.post("api_cashshop_member_cash", this::memberCash);
        r.post("api_cashshop_main", this::memberCash);
        r.post("api_shop_ad_goods", this::adGoods);
        r.post("api_shop_ad_goods_log", this::adGoodsLog);
        r.post("api_my_cash", this::myCash);
        r.post("api_my_order", this::myOrder);

        r.page("webview_url_order_store", req -> pages.order(req, "C"));
        r.page("webview_url_order_delivery", req -> pages.order(req, "D"));
        r.page("order_finish", pages::finish);
        r.page("order_detail", pages::orderDetail);
        r.page("shop_goods", pages::goods);
    }

    /**
     * Route of a category's product list. Its GOURL is {@code <base>/api/<route>}: the app splits it
     * at the last '/' into a base URL and this one segment.
     */
    static String goodsRoute(Map<String, String> category) {
        return "api_cashshop_goods_" + category.get("cate_idx");
    }

    // ---- ranking

    private Map<String, Object> homeRanking(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String eType = period(r.param("e_type"));
        String wType = period(r.param("w_type"));
        Map<String, Long> accE = stats.totals("E", null);
        Map<String, Long> accW = stats.totals("W", null);
        Map<String, Long> valE = stats.periodTotals("E", eType);
        Map<String, Long> valW = stats.periodTotals("W", wType);
        List<Map.Entry<String, Long>> rankE = stats.ranking(valE);
        List<Map.Entry<String, Long>> rankW = stats.ranking(valW);
        long myE = valueOf(valE, nick);
        long myW = valueOf(valW, nick);

        Map<String, Object> out = Json.result("Y", "");
        viewDateTime(out);
        out.put("EXERCISE_LEVEL", stats.level("E", valueOf(accE, nick)));
        out.put("WALK_LEVEL", stats.level("W", valueOf(accW, nick)));
        out.put("MY_RANKING", Json.map("EXERCISE_RANKING", ShopStats.rankOf(rankE, myE),
                "WALK_RANKING", ShopStats.rankOf(rankW, myW),
                "NICKNAME", u.get("NICKNAME"), "PROFILE_URL", u.get("PROFILE_URL"),
                "MY_TIME", Math.min(myE, Integer.MAX_VALUE), "MY_WALK", Math.min(myW, Integer.MAX_VALUE)));
        out.put("EXERCISE_RANKINGLIST", rankingRows("E", rankE, HOME_RANKING_ROWS, accE));
        out.put("WALK_RANKINGLIST", rankingRows("W", rankW, HOME_RANKING_ROWS, accW));
        return out;
    }

    private Map<String, Object> rankingList(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String type = "W".equalsIgnoreCase(r.param("ew_type")) ? "W" : "E";
        String period = period(r.param("ranking_type"));
        int rows = Store.toInt(r.param("viewno"));
        if (rows <= 0) rows = 100;
        rows = Math.min(rows, 1000);
        Map<String, Long> acc = stats.totals(type, null);
        Map<String, Long> values = stats.periodTotals(type, period);
        List<Map.Entry<String, Long>> ranking = stats.ranking(values);
        long mine = valueOf(values, nick);

        Map<String, Object> out = Json.result("Y", "");
        viewDateTime(out);
        out.put("MY_RANKING", stats.rankingRow(type, ShopStats.rankOf(ranking, mine), nick, mine, acc));
        out.put("RANKINGLIST", rankingRows(type, ranking, rows, acc));
        return out;
    }

    private List<Object> rankingRows(String type, List<Map.Entry<String, Long>> ranking, int max, Map<String, Long> acc) {
        List<Object> out = new ArrayList<>();
        int rank = 0;
        long prev = -1;
        for (int i = 0; i < ranking.size() && i < max; i++) {
            Map.Entry<String, Long> e = ranking.get(i);
            if (e.getValue() != prev) rank = i + 1;
            prev = e.getValue();
            out.add(stats.rankingRow(type, rank, e.getKey(), e.getValue(), acc));
        }
        return out;
    }

    private static String period(String p) {
        return "A".equalsIgnoreCase(p) ? "A" : "D";
    }

    private static long valueOf(Map<String, Long> m, String key) {
        Long v = m.get(key);
        return v == null ? 0 : v;
    }

    private static void viewDateTime(Map<String, Object> out) {
        Date now = new Date();
        out.put("VIEWDATE", new SimpleDateFormat("yyyy.MM.dd").format(now));
        out.put("VIEWTIME", new SimpleDateFormat("HH:mm").format(now));
    }

    // ---- levels and badges

    private Map<String, Object> levelBadge(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String type = "W".equalsIgnoreCase(r.param("level_type")) ? "W" : "E";
        long now = stats.total(u.get("NICK_IDX"), type);
        Map<String, Object> out = Json.result("Y", "");
        out.put("LEVEL_TYPE", type);
        out.put("MY_BADGE", stats.level(type, now));
        out.put("BADGE_LIST", stats.levelList(type, now));
        return out;
    }

    private Map<String, Object> myBadge(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        List<Map<String, String>> owned = badges.owned(nick);
        Map<String, Object> out = Json.result("Y", "");
        out.put("MY_BADGE_COUNT", badges.counts(owned));
        out.put("EXERCISE", possessionLevel("E", stats.total(nick, "E")));
        out.put("WALKING", possessionLevel("W", stats.total(nick, "W")));
        out.put("PROGRAM_BADGE", ownedIn(owned, "7"));
        out.put("A_BODY_BADGE", ownedIn(owned, "1"));
        out.put("U_BODY_BADGE", ownedIn(owned, "2"));
        out.put("ABDOMEN_BADGE", ownedIn(owned, "4"));
        out.put("L_BODY_BADGE", ownedIn(owned, "6"));
        return out;
    }

    private Map<String, Object> possessionLevel(String type, long now) {
        Map<String, Object> l = stats.level(type, now);
        return Json.map("BADGE_NAME", l.get("BADGE_NAME"), "BADGE_IMG", l.get("BADGE_IMG"),
                "NOW_VAL", l.get("NOW_VAL"), "MAX_VAL", l.get("MAX_VAL"), "GRADE", l.get("LEVEL"));
    }

    private List<Object> ownedIn(List<Map<String, String>> owned, String midx) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : owned) if (midx.equals(b.get("midx"))) out.add(stats.badgeData(b));
        return out;
    }

    private Map<String, Object> allBadge(Request r) {
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<Integer, String> g : badges.groups().entrySet()) {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : badges.catalog) if (Store.toInt(b.get("midx")) == g.getKey()) list.add(stats.badgeData(b));
            groups.add(Json.map("BADGE_TITLE", g.getValue(), "BIDX", g.getKey(), "BADGE_LIST", list));
        }
        Map<String, Object> out = Json.result("Y", "");
        out.put("ALL_EXERCISE_BADGE", groups);
        out.put("EXERCISE_BADGE", levelBadges("E", "운동 레벨"));
        out.put("WALKING_BADGE", levelBadges("W", "걸음 레벨"));
        return out;
    }

    private Map<String, Object> levelBadges(String type, String title) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> l : cat.levels(type)) {
            list.add(Json.map("BADGE_NAME", l.get("name"), "BADGE_LEVEL", "LV." + l.get("level"),
                    "BADGE_IMG", ShopCatalog.url(store, l.get("img")), "CONDITION", l.get("condition")));
        }
        return Json.map("BADGE_TITLE", title, "BIDX", type, "BADGE_LIST", list);
    }

    // ---- missions

    private boolean doneToday(String nick, String gubun) {
        return !store.select("missions", "dt_nick_idx", nick, "gubun", gubun, "regday", Store.today()).isEmpty();
    }

    private Set<String> openedBoxes(String nick) {
        Set<String> s = new HashSet<>();
        for (Map<String, String> m : store.select("missions", "dt_nick_idx", nick, "gubun", "G")) s.add(m.get("goods_idx"));
        return s;
    }

    private int missionCash(String gubun) {
        Map<String, String> m = cat.mission(gubun);
        return m == null ? 0 : Store.toInt(m.get("cash"));
    }

    private static Map<String, Object> membersOnly() {
        return Json.fail("미션은 회원만 참여할 수 있습니다. 로그인해 주세요.");
    }

    private Map<String, Object> missionMain(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        if (!"MEMBER".equalsIgnoreCase(u.get("USER_TYPE"))) return membersOnly();
        String nick = u.get("NICK_IDX");
        boolean attended = doneToday(nick, "C");
        boolean lucky = doneToday(nick, "L");
        Set<String> opened = openedBoxes(nick);
        int boxCash = 0;
        boolean boxesLeft = false;
        for (Map<String, String> b : cat.goodsBoxes) {
            if (opened.contains(b.get("goods_idx"))) continue;
            boxesLeft = true;
            boxCash += Math.max(0, Store.toInt(b.get("save_cash")));
        }
        int attendCash = missionCash("C");
        int luckyCash = missionCash("L");
        Map<String, Object> out = Json.result("Y", "");
        out.put("GETCASH", (attended ? 0 : attendCash) + (lucky ? 0 : luckyCash) + boxCash);
        out.put("CHULCHKCASH", attendCash);
        out.put("LUCKYBOXCASH", luckyCash);
        out.put("GOODSBOXCASH", boxCash);
        out.put("CHULCHKCOUNT", attended ? store.select("missions", "dt_nick_idx", nick, "gubun", "C").size() : 0);
        out.put("LUCKYBOXOPEN", lucky ? String.valueOf(secondsToMidnight()) : "");
        out.put("GOODSBOXYN", boxesLeft ? "Y" : "N");
        return out;
    }

    private static long secondsToMidnight() {
        LocalDateTime now = LocalDateTime.now();
        return Math.max(1, Duration.between(now, LocalDate.now().plusDays(1).atStartOfDay()).getSeconds());
    }

    private Map<String, Object> missionCashAccumulate(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        if (!"MEMBER".equalsIgnoreCase(u.get("USER_TYPE"))) return membersOnly();
        String nick = u.get("NICK_IDX");
        String gubun = r.param("gubun").toUpperCase();
        String goodsIdx = r.param("goods_idx");
        int cash;
        String memo;
        String viewMsg;
        List<Map<String, String>> t = store.table("missions");
        synchronized (t) {
            if ("C".equals(gubun)) {
                if (doneToday(nick, "C")) return Json.fail("오늘은 이미 출석했습니다.");
                cash = missionCash("C");
                memo = "C 출석 체크";
                viewMsg = "출석 완료! 내일 또 출석하고 캐시를 받으세요.";
                goodsIdx = "";
            } else if ("L".equals(gubun)) {
                if (doneToday(nick, "L")) return Json.fail("럭키박스는 내일 다시 열 수 있습니다.");
                cash = missionCash("L");
                memo = "L 럭키박스";
                viewMsg = "오늘의 럭키박스를 열었습니다!";
                goodsIdx = "";
            } else if ("G".equals(gubun)) {
                Map<String, String> box = cat.goodsBox(goodsIdx);
                if (box == null) return Json.fail("없는 상품 상자입니다.");
                if (openedBoxes(nick).contains(goodsIdx)) return Json.fail("이미 열어 본 상품 상자입니다.");
                cash = Store.toInt(box.get("save_cash"));
                if (cash <= 0) return Json.fail("캐시가 없는 상품 상자입니다.");
                memo = "G" + goodsIdx + " 상품 상자: " + box.get("title");
                viewMsg = box.get("title") + " 열기 완료!";
            } else {
                return Json.fail("알 수 없는 미션입니다.");
            }
            t.add(Store.row("dt_nick_idx", nick, "gubun", gubun, "goods_idx", goodsIdx, "regday", Store.today(),
                    "regdate", Store.now(), "cash", String.valueOf(cash)));
            store.addCash(nick, cash, "MISSION", memo);
        }
        Map<String, Object> out = Json.result("Y", "");
        out.put("PROFILE_IMG", u.get("PROFILE_URL"));
        out.put("NICKNAME", u.get("NICKNAME"));
        out.put("NOWCASH", store.cash(nick));
        out.put("SAVE_CASH", cash);
        out.put("VIEWMSG", viewMsg);
        return out;
    }

    private Map<String, Object> goodsBoxList(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        if (!"MEMBER".equalsIgnoreCase(u.get("USER_TYPE"))) return membersOnly();
        Set<String> opened = openedBoxes(u.get("NICK_IDX"));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> b : cat.goodsBoxes) {
            list.add(Json.map("GOODS_IDX", b.get("goods_idx"), "GOODS_TITLE", b.get("title"),
                    "GOODS_INFO", b.get("info"), "GOODS_IMG", ShopCatalog.url(store, b.get("img")),
                    "GOODS_LINK_URL", ShopCatalog.url(store, b.get("link_url")),
                    "GOODS_SAVE_CASH", opened.contains(b.get("goods_idx")) ? 0 : Store.toInt(b.get("save_cash"))));
        }
        Map<String, Object> out = Json.result("Y", list.isEmpty() ? "지금은 상품 상자가 없습니다." : "");
        out.put("GOODSBOX_LIST", list);
        return out;
    }

    // ---- cash shop

    private Map<String, Object> categories(Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> c : cat.categories) {
            list.add(Json.map("CATE_IDX", c.get("cate_idx"), "CATE_NAME", c.get("cate_name"),
                    "GOURL", r.baseUrl() + "/api/" + goodsRoute(c), "IMGURL", ShopCatalog.url(store, c.get("img")),
                    "POS", c.get("pos"), "GOODS_TYPE", c.get("goods_type")));
        }
        Map<String, Object> out = Json.result("Y", "");
        out.put("CASHSHOPCATE", list);
        return out;
    }

    private Map<String, Object> productList(Request r, Map<String, String> category) {
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> p : cat.products) if (category.get("cate_idx").equals(p.get("cate_idx"))) all.add(p);
        int totalPage = (all.size() + PRODUCT_PAGE_SIZE - 1) / PRODUCT_PAGE_SIZE;
        int page = Math.max(1, Store.toInt(r.param("page")));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * PRODUCT_PAGE_SIZE; i < all.size() && i < page * PRODUCT_PAGE_SIZE; i++) {
            Map<String, String> p = all.get(i);
            list.add(Json.map("STORE_IDX", p.get("store_idx"), "STORE_IMG", ShopCatalog.url(store, p.get("img")),
                    "CATE_NAME", category.get("cate_name"), "BRAND_NAME", p.get("brand"), "TITLE", p.get("title"),
                    "PRICE", Store.toInt(p.get("price"))));
        }
        String msg = "";
        if (list.isEmpty()) {
            msg = Store.toInt(category.get("cate_idx")) == FREE_CHARGE_CATE
                    ? "미션을 하고 무료 캐시를 받으세요." : "아직 상품이 없습니다.";
        }
        Map<String, Object> out = Json.result("Y", msg);
        out.put("STORE_LIST", list);
        out.put("PAGE", page);
        out.put("TOTAL_PAGE", totalPage);
        return out;
    }

    private Map<String, Object> productDetail(Request r, boolean delivery) {
        Map<String, String> p = cat.product(r.param("idx"));
        if (p == null || delivery != "2".equals(cat.goodsType(p))) return Json.fail("상품을 찾을 수 없습니다.");
        Map<String, String> c = cat.category(p.get("cate_idx"));
        Map<String, Object> out = Json.result("Y", "");
        out.put("DETAIL_IDX", p.get("store_idx"));
        out.put("DETAIL_IMG", ShopCatalog.url(store, p.get("detail_img")));
        out.put("CATE_NAME", c == null ? "" : c.get("cate_name"));
        out.put("BRAND_NAME", p.get("brand"));
        out.put("TITLE", p.get("title"));
        out.put("PRICE", Store.toInt(p.get("price")));
        out.put("EXPIRY_DATE", delivery ? "" : p.get("expiry_days"));
        out.put("INFORMATION", p.get("information"));
        out.put("HOW_TO_USE", p.get("how_to_use"));
        out.put("SUGGESTION", p.get("suggestion"));
        out.put("EXCHANGE_REFUND", p.get("exchange_refund"));
        out.put("DELIVERY_PRICE", Store.toInt(p.get("delivery_price")));
        out.put("COUPON_TYPE", Store.toInt(p.get("coupon_type")));
        out.put("DS_COUPON_IDX", delivery ? "" : p.get("store_idx"));
        return out;
    }

    private Map<String, Object> memberCash(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        Map<String, Object> out = Json.result("Y", "");
        out.put("MEMBER_CASH", store.cash(u.get("NICK_IDX")));
        return out;
    }

    private Map<String, Object> adGoods(Request r) {
        Map<String, List<Map<String, String>>> byPos = new LinkedHashMap<>();
        for (Map<String, String> a : cat.ads) byPos.computeIfAbsent(a.get("ad_pos"), k -> new ArrayList<>()).add(a);
        List<Object> all = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String pos : r.param("ad_pos").split(",")) {
            pos = pos.trim();
            if (pos.isEmpty() || !seen.add(pos)) continue;
            List<Map<String, String>> rows = byPos.get(pos);
            if (rows == null) {
                Map<String, Object> none = Json.result("N", "광고가 없습니다.");
                none.put("AD_POS", pos);
                all.add(none);
                continue;
            }
            Map<String, String> head = rows.get(0);
            List<Object> goods = new ArrayList<>();
            for (Map<String, String> g : rows) {
                goods.add(Json.map("AD_IDX", g.get("ad_idx"), "GOODS_IDX", g.get("goods_idx"),
                        "GOODS_NAME", g.get("goods_name"), "GOODS_IMAGE", ShopCatalog.url(store, g.get("goods_image")),
                        "LINK_URL", ShopCatalog.url(store, g.get("link_url")), "TEXTALIGN", g.get("textalign")));
            }
            Map<String, Object> block = Json.result("Y", "");
            block.put("AD_POS", pos);
            block.put("EXH_IDX", head.get("exh_idx"));
            block.put("EXH_TITLE", head.get("exh_title"));
            block.put("EXH_INFO", head.get("exh_info"));
            block.put("EXH_LINK_URL", ShopCatalog.url(store, head.get("exh_link_url")));
            block.put("GOODS", goods);
            all.add(block);
        }
        Map<String, Object> out = Json.result("Y", "");
        out.put("ALLDATA", all);
        return out;
    }

    private Map<String, Object> adGoodsLog(Request r) {
        String adIdx = r.param("AD_IDX");
        for (Map<String, String> a : cat.ads) {
            if (a.get("ad_idx").equals(adIdx)) {
                store.insert("ad_log", Store.row("ad_idx", adIdx, "regdate", Store.now()));
                return Json.ok();
            }
        }
        return Json.fail("알 수 없는 광고입니다.");
    }

    // ---- my cash and orders

    private Map<String, Object> myCash(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        int earned = 0;
        int shopping = 0;
        int toOutsideShop = 0;
        for (Map<String, String> c : store.select("cash_log", "dt_nick_idx", u.get("NICK_IDX"))) {
            int amount = Store.toInt(c.get("amount"));
            if (amount > 0) earned += amount;
            else if ("ORDER".equals(c.get("kind"))) shopping -= amount;
            else if ("DASIN".equals(c.get("kind"))) toOutsideShop -= amount;
        }
        int[] figures = store.cashFigures(u.get("NICK_IDX"));
        Map<String, Object> out = Json.result("Y", "");
        out.put("LEFTSUMCASH", figures[0]);
        out.put("SUMCASH", earned);
        out.put("SHOPPINGCASH", shopping);
        out.put("CASHTODASIN", toOutsideShop);
        out.put("EXPIRE_30DAY", figures[2]);
        out.put("EXPIRECASH", figures[1]);
        return out;
    }

    private Map<String, Object> myOrder(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String gubun = "D".equalsIgnoreCase(r.param("gubun")) ? "D" : "C";
        List<Map<String, String>> orders = store.select("orders", "dt_nick_idx", u.get("NICK_IDX"), "gubun", gubun);
        orders.sort((a, b) -> Long.compare(Long.parseLong(b.get("order_idx")), Long.parseLong(a.get("order_idx"))));
        int totalPage = (orders.size() + ORDER_PAGE_SIZE - 1) / ORDER_PAGE_SIZE;
        int page = Math.max(1, Store.toInt(r.param("page")));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * ORDER_PAGE_SIZE; i < orders.size() && i < page * ORDER_PAGE_SIZE; i++) {
            Map<String, String> o = orders.get(i);
            list.add(Json.map("ORDER_IDX", o.get("order_idx"), "GOODS_IDX", o.get("store_idx"),
                    "GOODS_TITLE", o.get("title"), "BRAND_NAME", o.get("brand"),
                    "GOODS_IMG", ShopCatalog.url(store, o.get("img")), "ORDER_STATE", o.get("state"),
                    "LINK_URL", ShopPages.orderDetailUrl(store, o)));
        }
        Map<String, Object> out = Json.result("Y", list.isEmpty() ? "주문 내역이 없습니다." : "");
        out.put("ORDER_LIST", list);
        out.put("NOWPAGE", page);
        out.put("TOTALPAGE", totalPage);
        return out;
    }
}
