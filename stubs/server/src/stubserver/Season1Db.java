package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The season-1 databases of a migration zip, turned into the same rows the app's four CSV files
 * carry (header row first), for one user (rows whose owner column temp1 is that user's id).
 */
final class Season1Db {
    private final String userIdx;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private List<Map<String, Object>> history;
    private List<Map<String, Object>> dimensions;
    private List<Map<String, Object>> myExercise;
    private List<Map<String, Object>> recent;
    private boolean opened;

    Season1Db(String userIdx) {
        this.userIdx = userIdx;
    }

    // Each list method returns null when the zip holds no such table.

    /** Offers one zip entry (databases and their -wal files; anything else is ignored). */
    void read(String name, byte[] data) {
        files.put(name, data);
    }

    private void open() {
        if (opened) return;
        opened = true;
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            if (!SqliteFile.isSqlite(e.getValue())) continue;
            SqliteFile db = new SqliteFile(e.getValue(), files.get(e.getKey() + "-wal"));
            if (db.hasTable("TrainingHistory")) history = mine(db.rows("TrainingHistory"));
            if (db.hasTable("Dimensions")) dimensions = mine(db.rows("Dimensions"));
            if (db.hasTable("MyExercise")) myExercise = mine(db.rows("MyExercise"));
            if (db.hasTable("Recent")) recent = mine(db.rows("Recent"));
        }
    }

    private List<Map<String, Object>> mine(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) if (userIdx.equals(str(r.get("temp1")))) out.add(r);
        return out;
    }

    private static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (v instanceof byte[]) return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
        return String.valueOf(v);
    }

    private static long lng(Object v) {
        if (v instanceof Long) return (Long) v;
        if (v instanceof Double) return (long) (double) (Double) v;
        return (long) num(str(v));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String day(Map<String, Object> r) {
        return lng(r.get("year")) + String.format("%02d", lng(r.get("month"))) + String.format("%02d", lng(r.get("day")));
    }

    /** csvfile1: one row per finished round (rows grouped by roundStatus, time and kcal summed). */
    List<String[]> exerciseLog() {
        open();
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"eidx", "midx", "pidx", "now_challenge", "running_time", "accum_consume_cal", "reg_day"});
        if (history == null) return null;
        Map<String, List<Map<String, Object>>> rounds = new TreeMap<>();
        for (Map<String, Object> r : history) {
            String status = str(r.get("roundStatus"));
            if (status.isEmpty() || status.equals("0")) continue;
            rounds.computeIfAbsent(status, k -> new ArrayList<>()).add(r);
        }
        for (List<Map<String, Object>> g : rounds.values()) {
            Map<String, Object> r = g.get(g.size() - 1);
            long time = 0;
            double kcal = 0;
            for (Map<String, Object> x : g) {
                time += lng(x.get("totalRunning"));
                kcal += num(str(x.get("temp2")));
            }
            long pidx = lng(r.get("pidx"));
            out.add(new String[]{String.valueOf(pidx == 0 ? lng(r.get("eidx")) : 0), String.valueOf(lng(r.get("midx"))),
                    String.valueOf(pidx), String.valueOf(lng(r.get("challenge"))), String.valueOf(time), str(kcal), day(r)});
        }
        return out;
    }

    /** csvfile2: one row per diary day; the memo URL-encoded as the app's export writes it. */
    List<String[]> diary() {
        open();
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"regday", "weight", "neck", "top_bust", "under_bust", "forearm", "waist", "hip", "thigh",
                "calf", "ankle", "memo"});
        if (dimensions == null) return null;
        for (Map<String, Object> r : dimensions) {
            String memo;
            try {
                memo = URLEncoder.encode(str(r.get("memo")), "utf-8");
            } catch (UnsupportedEncodingException e) {
                memo = "";
            }
            out.add(new String[]{day(r), str(r.get("weight")), str(r.get("neck")), str(r.get("bust")), str(r.get("under")),
                    str(r.get("arm")), str(r.get("waist")), str(r.get("hip")), str(r.get("thigh")), str(r.get("calf")),
                    str(r.get("ankle")), memo});
        }
        return out;
    }

    /** csvfile3: per exercise (pidx 0) and per program, the yyyyMMdd of each finished round up to the last step. */
    List<String[]> challenges() {
        open();
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"eidx", "pidx", "challengeLog"});
        if (history == null) return null;
        Map<String, List<Map<String, Object>>> byItem = new LinkedHashMap<>();
        for (Map<String, Object> r : history) {
            long pidx = lng(r.get("pidx"));
            String key = pidx == 0 ? lng(r.get("eidx")) + ",0" : "0," + pidx;
            byItem.computeIfAbsent(key, k -> new ArrayList<>()).add(r);
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : byItem.entrySet()) {
            List<Map<String, Object>> rows = e.getValue();
            Map<String, Object> newest = rows.get(0);
            for (Map<String, Object> r : rows) if (lng(r.get("dbidx")) > lng(newest.get("dbidx"))) newest = r;
            long lastStep = lng(newest.get("challengeCount"));
            TreeMap<Long, String> done = new TreeMap<>();
            for (Map<String, Object> r : rows) {
                String status = str(r.get("roundStatus"));
                long ch = lng(r.get("challenge"));
                if (status.equals("0") || status.length() < 8 || ch > lastStep) continue;
                String prev = done.get(ch);
                if (prev == null || status.compareTo(prev) > 0) done.put(ch, status);
            }
            StringBuilder log = new StringBuilder();
            for (String s : done.values()) {
                if (log.length() > 0) log.append(',');
                log.append(s, 0, 8);
            }
            String[] k = e.getKey().split(",");
            out.add(new String[]{k[0], k[1], log.toString()});
        }
        return out;
    }

    /** csvfile4: bookmarks (isMy Y, with their order) then recent items (isMy N, order 0). */
    List<String[]> myExercises() {
        open();
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"midx", "eidx", "pidx", "isMy", "order"});
        if (myExercise == null && recent == null) return null;
        if (myExercise != null) {
            for (Map<String, Object> r : myExercise) {
                out.add(new String[]{String.valueOf(lng(r.get("midx"))), String.valueOf(lng(r.get("eidx"))),
                        String.valueOf(lng(r.get("pidx"))), "Y", str(r.get("temp3"))});
            }
        }
        if (recent != null) {
            for (Map<String, Object> r : recent) {
                out.add(new String[]{String.valueOf(lng(r.get("midx"))), String.valueOf(lng(r.get("eidx"))),
                        String.valueOf(lng(r.get("pidx"))), "N", "0"});
            }
        }
        return out;
    }
}
