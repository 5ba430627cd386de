package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Challenge badges of data/badges.tsv and the ones a user owns, computed in this one place from
 * the challenge days in exercise_log and the badges recorded in the shared table badges: for home,
 * the exercise lists, My page and the badge screen alike.
 */
final class Badges {
    private final Store store;
    /** The catalogue in file order: ascending need within each group. */
    final List<Map<String, String>> catalog = Store.loadTsv("badges.tsv");

    Badges(Store store) {
        this.store = store;
    }

    /** Badge group of an exercise_log row: 7 for programs, else the body part (1, 2, 4, 6); 0 when none. */
    static int groupOf(Map<String, String> logRow) {
        int midx = Store.toInt(logRow.get("midx"));
        if (Store.toInt(logRow.get("pidx")) > 0 || midx == 0 || midx == ExCatalog.PROGRAM_MIDX) return ExCatalog.PROGRAM_MIDX;
        return midx == 1 || midx == 2 || midx == 4 || midx == 6 ? midx : 0;
    }

    /** Challenge days per badge group: distinct (exercise or program, round) pairs in exercise_log. */
    Map<Integer, Integer> challengeDays(String nick) {
        Map<Integer, Set<String>> seen = new HashMap<>();
        for (Map<String, String> r : store.select("exercise_log", "dt_nick_idx", nick)) {
            int g = groupOf(r);
            if (g == 0) continue;
            int day = Store.toInt(r.get("day"));
            int pidx = Store.toInt(r.get("pidx"));
            String key = (g == ExCatalog.PROGRAM_MIDX && pidx > 0 ? "p" + pidx : "e" + Store.toInt(r.get("eidx")))
                    + "|" + (day > 0 ? "d" + day : "r" + r.get("regday"));
            seen.computeIfAbsent(g, k -> new HashSet<>()).add(key);
        }
        Map<Integer, Integer> m = new HashMap<>();
        for (Map.Entry<Integer, Set<String>> e : seen.entrySet()) m.put(e.getKey(), e.getValue().size());
        return m;
    }

    /** Badges of a group earned with the given number of challenge days, ascending. */
    List<Map<String, String>> earned(int midx, int days) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> b : catalog) {
            if (Store.toInt(b.get("midx")) == midx && Store.toInt(b.get("need")) <= days) l.add(b);
        }
        return l;
    }

    /** The first badge of a group (shown before any is earned). */
    Map<String, String> first(int midx) {
        for (Map<String, String> b : catalog) if (Store.toInt(b.get("midx")) == midx) return b;
        return null;
    }

    /** Badges the user owns, in catalogue order. */
    List<Map<String, String>> owned(String nick) {
        return owned(nick, challengeDays(nick));
    }

    /** Badges the user owns: earned by the challenge days, or recorded in the badges table. */
    List<Map<String, String>> owned(String nick, Map<Integer, Integer> days) {
        Set<String> recorded = new HashSet<>();
        for (Map<String, String> r : store.select("badges", "dt_nick_idx", nick)) recorded.add(r.get("badge_idx"));
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> b : catalog) {
            int midx = Store.toInt(b.get("midx"));
            if (recorded.contains(b.get("badge_idx")) || Store.toInt(b.get("need")) <= days.getOrDefault(midx, 0)) l.add(b);
        }
        return l;
    }

    /** Image of the highest badge of the group the user holds (else its first badge). */
    String img(String nick, int midx, String base, Map<Integer, Integer> days) {
        Map<String, String> best = first(midx);
        for (Map<String, String> b : owned(nick, days)) if (Store.toInt(b.get("midx")) == midx) best = b;
        return best == null ? "" : base + "/static/" + best.get("img");
    }

    /** Numeric level of a badge row ("LV.2" -> 2). */
    static int level(Map<String, String> b) {
        return Store.toInt(b.get("level").replaceAll("[^0-9]", ""));
    }

    /** Badge groups in catalogue order: midx -> title. */
    Map<Integer, String> groups() {
        Map<Integer, String> g = new LinkedHashMap<>();
        for (Map<String, String> b : catalog) g.putIfAbsent(Store.toInt(b.get("midx")), b.get("group_title"));
        return g;
    }

    /** [{MIDX, TITLE, COUNTS}] of the owned badges per group, in catalogue order. */
    List<Object> counts(List<Map<String, String>> owned) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, String> g : groups().entrySet()) {
            int n = 0;
            for (Map<String, String> b : owned) if (Store.toInt(b.get("midx")) == g.getKey()) n++;
            l.add(Json.map("MIDX", g.getKey(), "TITLE", g.getValue(), "COUNTS", n));
        }
        return l;
    }
}
