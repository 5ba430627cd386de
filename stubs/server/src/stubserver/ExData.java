package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State queries shared by the exercise, home and diary endpoints: challenge progress, finishes,
 * bookmarks, popularity, levels and badges, computed from the store's tables.
 * Tables of this module: exercise_log, challenge_log, challenge_finish, my_exercise, steps,
 * diary, bmi, share_log (see CORE.md for the shared ones).
 */
final class ExData {
    // Cash rules of the home screen.
    static final int WALK_SAVE_CASH = 1;          // per 1000 steps
    static final int DAY_CASH_MAX_WALK = 10000;   // steps per day that earn cash
    static final int EXERCISE_CASH_PER_ROUND = 5; // per completed (non-rest) round
    static final int EXERCISE_CASH_DAY_MAX = 30;
    static final int ONE_DAY_MAX_WALKING = 100000;

    // Step conversions (kcal per step as the app's step counter; stride and pace of this server).
    static final double KCAL_PER_STEP = 0.0334;
    static final double METRES_PER_STEP = 0.7;
    static final double SECONDS_PER_STEP = 0.5;

    final Store store;
    final ExCatalog cat;
    /** Levels of levels.tsv by type "E"/"W", ascending. */
    private final Map<String, List<Map<String, String>>> levels = new HashMap<>();
    final Badges badges;

    ExData(Store store) {
        this.store = store;
        this.badges = new Badges(store);
        try {
            cat = ExCatalog.load(Store.dataDir());
            for (Map<String, String> r : ExCatalog.readTsv(Store.dataDir().resolve("levels.tsv"))) {
                levels.computeIfAbsent(r.get("type"), k -> new ArrayList<>()).add(r);
            }
            for (List<Map<String, String>> l : levels.values()) {
                l.sort((a, b) -> Integer.compare(Store.toInt(a.get("min_val")), Store.toInt(b.get("min_val"))));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the exercise catalogue", e);
        }
    }

    // ---- rows

    /** Snapshot of a user's rows of a table. */
    List<Map<String, String>> rows(String table, String nick) {
        return store.select(table, "dt_nick_idx", nick);
    }

    /** True when the row belongs to the item (ids compared as numbers). */
    static boolean isItem(Map<String, String> row, ExCatalog.Item it) {
        return Store.toInt(row.get("eidx")) == (it.program() ? 0 : it.eidx)
                && Store.toInt(row.get("pidx")) == it.pidx;
    }

    // ---- challenge progress

    /** Round number -> yyyyMMdd of the user's done rounds of an item. */
    Map<Integer, String> doneRounds(String nick, ExCatalog.Item it) {
        Map<Integer, String> m = new HashMap<>();
        for (Map<String, String> r : rows("challenge_log", nick)) {
            if (!isItem(r, it)) continue;
            int day = Store.toInt(r.get("day"));
            if (day >= 1 && day <= it.rounds) m.put(day, r.get("regday"));
        }
        return m;
    }

    /** Rounds completed: the highest done round. */
    int challengeNo(String nick, ExCatalog.Item it) {
        int max = 0;
        for (int d : doneRounds(nick, it).keySet()) max = Math.max(max, d);
        return max;
    }

    /** Comma list, index = round - 1, value = day the round was done ("" for gaps). */
    String challengeDay(String nick, ExCatalog.Item it) {
        Map<Integer, String> done = doneRounds(nick, it);
        int max = 0;
        for (int d : done.keySet()) max = Math.max(max, d);
        StringBuilder b = new StringBuilder();
        for (int d = 1; d <= max; d++) {
            if (d > 1) b.append(',');
            String v = done.get(d);
            if (v != null) b.append(v);
        }
        return b.toString();
    }

    /** Records a done round (one row per user, item and round; the latest day wins). */
    void markRound(String nick, ExCatalog.Item it, int day, String regday) {
        List<Map<String, String>> t = store.table("challenge_log");
        synchronized (t) {
            for (Map<String, String> r : t) {
                if (nick.equals(r.get("dt_nick_idx")) && isItem(r, it) && Store.toInt(r.get("day")) == day) {
                    r.put("regday", regday);
                    return;
                }
            }
            t.add(Store.row("dt_nick_idx", nick, "eidx", it.program() ? "0" : it.e(), "pidx", it.p(),
                    "day", String.valueOf(day), "regday", regday));
        }
    }

    /** True when every round of the item is done. */
    boolean complete(String nick, ExCatalog.Item it) {
        return it.rounds > 0 && doneRounds(nick, it).size() >= it.rounds;
    }

    int finishCount(String nick, ExCatalog.Item it) {
        int n = 0;
        for (Map<String, String> r : rows("challenge_finish", nick)) if (isItem(r, it)) n++;
        return n;
    }

    /** "Y" when another user is doing or has done this challenge. */
    String withYn(String nick, ExCatalog.Item it) {
        List<Map<String, String>> t = store.table("challenge_log");
        synchronized (t) {
            for (Map<String, String> r : t) if (!nick.equals(r.get("dt_nick_idx")) && isItem(r, it)) return "Y";
        }
        return "N";
    }

    /** Popularity: number of logged rounds per item over all users. */
    Map<ExCatalog.Item, Integer> logCounts() {
        Map<ExCatalog.Item, Integer> m = new HashMap<>();
        for (Map<String, String> r : store.select("exercise_log")) {
            ExCatalog.Item it = cat.item(Store.toInt(r.get("eidx")), Store.toInt(r.get("pidx")));
            if (it != null) m.merge(it, 1, Integer::sum);
        }
        return m;
    }

    /** Items ordered most logged first, catalogue order on ties. */
    List<ExCatalog.Item> byPopularity(List<ExCatalog.Item> items) {
        Map<ExCatalog.Item, Integer> counts = logCounts();
        List<ExCatalog.Item> l = new ArrayList<>(items);
        l.sort((a, b) -> {
            int c = Integer.compare(counts.getOrDefault(b, 0), counts.getOrDefault(a, 0));
            return c != 0 ? c : Integer.compare(a.order, b.order);
        });
        return l;
    }

    // ---- bookmarks and recent items (table my_exercise, is_my "Y" bookmark / "N" recent)

    /** The user's my_exercise rows of one kind, each given an idx (ZZIMIDX/LATESTIDX) if missing. */
    List<Map<String, String>> myRows(String nick, String isMy) {
        List<Map<String, String>> t = store.table("my_exercise");
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (t) {
            for (Map<String, String> r : t) {
                if (!nick.equals(r.get("dt_nick_idx")) || !isMy.equalsIgnoreCase(r.get("is_my"))) continue;
                if (Store.toInt(r.get("idx")) <= 0) r.put("idx", store.nextId());
                out.add(r);
            }
        }
        return out;
    }

    int zzimIdx(String nick, ExCatalog.Item it) {
        for (Map<String, String> r : myRows(nick, "Y")) if (isItem(r, it)) return Store.toInt(r.get("idx"));
        return 0;
    }

    /** Moves an item to the top of the user's recent list. */
    void touchRecent(String nick, ExCatalog.Item it) {
        List<Map<String, String>> t = store.table("my_exercise");
        synchronized (t) {
            t.removeIf(r -> nick.equals(r.get("dt_nick_idx")) && "N".equalsIgnoreCase(r.get("is_my")) && isItem(r, it));
            t.add(Store.row("dt_nick_idx", nick, "midx", String.valueOf(it.midx), "eidx", it.program() ? "0" : it.e(),
                    "pidx", it.p(), "is_my", "N", "ordering", "0", "idx", store.nextId(), "regdate", Store.now()));
        }
    }

    int bookmarkCount(ExCatalog.Item it) {
        int n = 0;
        for (Map<String, String> r : store.select("my_exercise")) {
            if ("Y".equalsIgnoreCase(r.get("is_my")) && isItem(r, it)) n++;
        }
        return n;
    }

    // ---- time, steps and logs

    List<Map<String, String>> logsOn(String nick, String regday) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : rows("exercise_log", nick)) if (regday.equals(r.get("regday"))) l.add(r);
        return l;
    }

    int exerciseSeconds(String nick) {
        int s = 0;
        for (Map<String, String> r : rows("exercise_log", nick)) s += Store.toInt(r.get("second"));
        return s;
    }

    int steps(String nick, String regday) {
        for (Map<String, String> r : rows("steps", nick)) if (regday.equals(r.get("regday"))) return Store.toInt(r.get("steps"));
        return 0;
    }

    int totalSteps(String nick) {
        int s = 0;
        for (Map<String, String> r : rows("steps", nick)) s += Store.toInt(r.get("steps"));
        return s;
    }

    /** Adds walk to the day's total (one row per user and day) and returns the new total. */
    int addSteps(String nick, String regday, int walk) {
        List<Map<String, String>> t = store.table("steps");
        synchronized (t) {
            for (Map<String, String> r : t) {
                if (nick.equals(r.get("dt_nick_idx")) && regday.equals(r.get("regday"))) {
                    int total = Store.toInt(r.get("steps")) + walk;
                    r.put("steps", String.valueOf(total));
                    return total;
                }
            }
            t.add(Store.row("dt_nick_idx", nick, "regday", regday, "steps", String.valueOf(walk)));
            return walk;
        }
    }

    /** Sum of the user's cash_log amounts of a kind on a day. */
    int cashOn(String nick, String kind, String regday) {
        int s = 0;
        for (Map<String, String> r : rows("cash_log", nick)) {
            if (kind.equals(r.get("kind")) && regday.equals(r.get("regday"))) s += Store.toInt(r.get("amount"));
        }
        return s;
    }

    /** Exercise cash earned today and not yet collected. */
    int exerciseCashGettable(String nick, String today) {
        int rounds = 0;
        for (Map<String, String> r : logsOn(nick, today)) if (!"Y".equals(r.get("rest"))) rounds++;
        int earned = Math.min(EXERCISE_CASH_DAY_MAX, rounds * EXERCISE_CASH_PER_ROUND);
        return Math.max(0, earned - cashOn(nick, "EXERCISE", today));
    }

    /** Walk cash for today's server steps not yet collected. */
    int walkCashGettable(String nick, String today) {
        int earned = Math.min(steps(nick, today), DAY_CASH_MAX_WALK) / 1000 * WALK_SAVE_CASH;
        return Math.max(0, earned - cashOn(nick, "WALK", today));
    }

    // ---- levels (levels.tsv) of the Shop catalogue

    /**
     * Credits the rewards of the levels passed between before and after (once per level, kept
     * in cash_log as kind LEVEL, memo type+level) and answers the LEVELUP object, or null.
     */
    Map<String, Object> levelUp(Map<String, String> user, String type, int before, int after, String base) {
        String nick = user.get("NICK_IDX");
        Map<String, String> reached = null;
        int cash = 0;
        synchronized (store.table("cash_log")) {
            for (Map<String, String> l : levels.getOrDefault(type, Collections.<Map<String, String>>emptyList())) {
                int min = Store.toInt(l.get("min_val"));
                if (min <= before || min > after) continue;
                String memo = type + l.get("level");
                if (!store.select("cash_log", "dt_nick_idx", nick, "kind", "LEVEL", "memo", memo).isEmpty()) continue;
                int c = Store.toInt(l.get("cash"));
                store.addCash(nick, c, "LEVEL", memo);
                cash += c;
                reached = l;
            }
        }
        if (reached == null) return null;
        return Json.map("NICKNAME", user.get("NICKNAME"), "BADGE_IMG", base + "/static/" + reached.get("img"),
                "BADGE_TITLE", reached.get("name"), "SAVE_CASH", String.valueOf(cash),
                "BALANCE_CASH", String.valueOf(store.cash(nick)));
    }

    // ---- number formats

    static String num(double v, int decimals) {
        return String.format(java.util.Locale.US, "%." + decimals + "f", v);
    }

    /** Decimal text of a number with trailing zeros cut ("12.50" -> "12.5", "3.0" -> "3"). */
    static String trim(double v) {
        String s = num(v, 2);
        if (s.contains(".")) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }
}
