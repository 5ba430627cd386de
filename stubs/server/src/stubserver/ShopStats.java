package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Levels, challenge badges and rankings computed from the shared tables exercise_log and steps
 * against the Shop catalogue; the badges a user owns come from {@link Badges}.
 */
final class ShopStats {
    private final Store store;
    private final ShopCatalog cat;

    ShopStats(Store store, ShopCatalog cat) {
        this.store = store;
        this.cat = cat;
    }

    // ---- totals

    /** Exercise seconds ("E") or steps ("W") per user: of one day (yyyyMMdd), or all days when day is null. */
    Map<String, Long> totals(String type, String day) {
        Map<String, Long> out = new HashMap<>();
        boolean walk = "W".equalsIgnoreCase(type);
        List<Map<String, String>> rows = store.select(walk ? "steps" : "exercise_log");
        for (Map<String, String> r : rows) {
            if (day != null && !day.equals(r.get("regday"))) continue;
            long v = Store.toInt(walk ? r.get("steps") : r.get("second"));
            if (v <= 0) continue;
            out.merge(r.get("dt_nick_idx"), v, Long::sum);
        }
        return out;
    }

    long total(String nickIdx, String type) {
        Long v = totals(type, null).get(nickIdx);
        return v == null ? 0 : v;
    }

    // ---- levels

    /** The catalogue level reached with value now (the first level when none). */
    Map<String, String> levelRow(String type, long now) {
        Map<String, String> cur = null;
        for (Map<String, String> l : cat.levels(type)) {
            if (cur == null || Store.toInt(l.get("min_val")) <= now) cur = l;
        }
        return cur;
    }

    /** LevelBadgeData of the level reached with value now. */
    Map<String, Object> level(String type, long now) {
        Map<String, String> row = levelRow(type, now);
        return row == null ? emptyLevel(now) : levelData(type, row, now);
    }

    /** LevelBadgeData of every level of the type, as seen with value now. */
    List<Object> levelList(String type, long now) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> l : cat.levels(type)) out.add(levelData(type, l, now));
        return out;
    }

    private Map<String, Object> levelData(String type, Map<String, String> row, long now) {
        List<Map<String, String>> all = cat.levels(type);
        int i = all.indexOf(row);
        Map<String, String> next = i + 1 < all.size() ? all.get(i + 1) : null;
        int min = Store.toInt(row.get("min_val"));
        int max = next == null ? min : Store.toInt(next.get("min_val"));
        int nowInt = (int) Math.min(now, Integer.MAX_VALUE);
        return Json.map("BADGE_NAME", row.get("name"),
                "BADGE_IMG", ShopCatalog.url(store, row.get("img")),
                "NOW_VAL", nowInt,
                "MIN_VAL", min,
                "MAX_VAL", max,
                "GAP", next == null ? 0 : Math.max(0, max - nowInt),
                "NEXT_CASH", next == null ? 0 : Store.toInt(next.get("cash")),
                "CONDITION", row.get("condition"),
                "SAVE_CASH", Store.toInt(row.get("cash")),
                "LEVEL", row.get("level"));
    }

    private static Map<String, Object> emptyLevel(long now) {
        return Json.map("BADGE_NAME", "", "BADGE_IMG", "", "NOW_VAL", now, "MIN_VAL", 0, "MAX_VAL", 0, "GAP", 0,
                "NEXT_CASH", 0, "CONDITION", "", "SAVE_CASH", 0, "LEVEL", "0");
    }

    // ---- badges

    /** BadgeData of a catalogue badge. */
    Map<String, Object> badgeData(Map<String, String> b) {
        return Json.map("BADGE_NAME", b.get("name"), "BADGE_LEVEL", b.get("level"),
                "BADGE_IMG", ShopCatalog.url(store, b.get("img")), "CONDITION", b.get("condition"),
                "BADGE_IDX", b.get("badge_idx"));
    }

    // ---- rankings

    /** Exercise seconds or steps per user for a ranking period: "D" today, else accumulated. */
    Map<String, Long> periodTotals(String type, String period) {
        return totals(type, "D".equalsIgnoreCase(period) ? Store.today() : null);
    }

    /** Users with a value > 0, best first (ties by user id). Each entry: nick idx and value. */
    List<Map.Entry<String, Long>> ranking(Map<String, Long> values) {
        List<Map.Entry<String, Long>> out = new ArrayList<>();
        for (Map<String, String> u : store.users()) {
            Long v = values.get(u.get("NICK_IDX"));
            if (v != null && v > 0) out.add(new java.util.AbstractMap.SimpleEntry<>(u.get("NICK_IDX"), v));
        }
        out.sort((a, b) -> {
            int c = Long.compare(b.getValue(), a.getValue());
            return c != 0 ? c : Long.compare(Store.toInt(a.getKey()), Store.toInt(b.getKey()));
        });
        return out;
    }

    /** Rank of a value in a ranking: 1 + the number of users with a larger value. */
    static int rankOf(List<Map.Entry<String, Long>> ranking, long value) {
        int n = 0;
        for (Map.Entry<String, Long> e : ranking) if (e.getValue() > value) n++;
        return n + 1;
    }

    /** RankingData of one user; the badge is the user's accumulated level of the type. */
    Map<String, Object> rankingRow(String type, int rank, String nickIdx, long value, Map<String, Long> accumulated) {
        Map<String, String> u = store.user(nickIdx);
        Long acc = accumulated.get(nickIdx);
        Map<String, String> lv = levelRow(type, acc == null ? 0 : acc);
        return Json.map("RANKING", rank,
                "NICKNAME", u == null ? "" : u.get("NICKNAME"),
                "PROFILE_URL", u == null ? "" : u.get("PROFILE_URL"),
                "TIME_WALK", Math.min(value, Integer.MAX_VALUE),
                "BADGE_TITLE", lv == null ? "" : lv.get("name"),
                "BADGE_IMG", lv == null ? "" : ShopCatalog.url(store, lv.get("img")));
    }
}
