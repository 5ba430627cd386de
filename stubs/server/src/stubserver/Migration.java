package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Season-1 migration: state check, "nothing to migrate", and the CSV / zip uploads, whose rows
 * go into the user's exercise_log, diary, challenge_log and my_exercise tables (rows marked
 * src=migration, replaced by a later upload).
 */
final class Migration {
    static final String SRC = "migration";
    private static final String[] DIARY_FIELDS = {"weight", "neck", "top_bust", "under_bust", "forearm", "waist", "hip",
            "thigh", "calf", "ankle", "memo"};

    private final Store store;
    private final Accounts accounts;

    Migration(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    void register(Router r) {
        r.post("api_db_migration_check", this::check);
        r.post("api_empty_db_process", this::empty);
        r.post("api_migration_csv_send", this::csvSend);
        r.post("api_migration_zip_send", this::zipSend);
    }

    private List<Object> banners() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : store.select("sync_banner")) {
            out.add(Json.map("BANNER_IMG", accounts.url(b.get("BANNER_IMG")), "BANNER_TITLE", b.get("BANNER_TITLE")));
        }
        return out;
    }

    /** "Y" = ready to receive an upload, "C" = migration done (imports run synchronously). */
    private Map<String, Object> check(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        if ("Y".equals(u.get("MIGRATION"))) {
            return Json.map("RESULT", "C", "MSG", "기록 이전이 완료되었습니다.", "STATNO", "0", "BANNER_DATA", banners());
        }
        return Json.map("RESULT", "Y", "MSG", "기록을 이전할 준비가 되었습니다.", "STATNO", "0", "BANNER_DATA", banners());
    }

    private Map<String, Object> empty(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        u.put("MIGRATION", "Y");
        return Json.result("Y", "");
    }

    private Map<String, Object> csvSend(Request r) {
        String id = r.param("dt_nick_idx");
        Map<String, String> u = store.user(id);
        if (u == null) return Json.logout();
        List<List<String[]>> files = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            byte[] f = r.file("csvfile" + i);
            if (f == null) return Json.fail("csvfile" + i + " 파일이 없습니다.");
            files.add(parseCsv(new String(f, StandardCharsets.UTF_8)));
            keepUpload(id, "csvfile" + i, r.fileName("csvfile" + i), f);
        }
        int n;
        try {
            n = importAll(id, files.get(0), files.get(1), files.get(2), files.get(3));
        } catch (RuntimeException e) {
            return Json.fail("전송된 기록을 읽을 수 없습니다: " + e.getMessage());
        }
        u.put("MIGRATION", "Y");
        return Json.map("RESULT", "Y", "MSG", "기록을 받았습니다.", "COUNT", n, "BANNER_DATA", banners());
    }

    /**
     * Failure report: the season-1 db folder as a zip. CSV entries named csvfile1..4 and the
     * season-1 SQLite databases found in it are imported; the file is kept.
     */
    private Map<String, Object> zipSend(Request r) throws IOException {
        String id = r.param("dt_nick_idx");
        Map<String, String> u = store.user(id);
        if (u == null) return Json.logout();
        byte[] zip = r.file("zipfile");
        if (zip == null || zip.length == 0) return Json.fail("파일이 없습니다.");
        keepUpload(id, "zipfile", r.fileName("zipfile"), zip);
        List<String[]> log = null, diary = null, challenge = null, mine = null;
        Season1Db db = new Season1Db(id);
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (e.isDirectory()) continue;
                entries++;
                String name = e.getName().replace('\\', '/');
                name = name.substring(name.lastIndexOf('/') + 1);
                byte[] data = readAll(in);
                if (name.equals("csvfile1.csv")) log = parseCsv(utf8(data));
                else if (name.equals("csvfile2.csv")) diary = parseCsv(utf8(data));
                else if (name.equals("csvfile3.csv")) challenge = parseCsv(utf8(data));
                else if (name.equals("csvfile4.csv")) mine = parseCsv(utf8(data));
                else db.read(name, data);
            }
        } catch (IOException | RuntimeException ex) {
            return Json.fail("zip 파일을 읽을 수 없습니다: " + ex.getMessage());
        }
        if (entries == 0) return Json.fail("zip 파일이 아니거나 비어 있습니다.");
        int n = 0;
        try {
            if (log == null) log = db.exerciseLog();
            if (diary == null) diary = db.diary();
            if (challenge == null) challenge = db.challenges();
            if (mine == null) mine = db.myExercises();
            if (log != null || diary != null || challenge != null || mine != null) {
                n = importAll(id, log, diary, challenge, mine);
                u.put("MIGRATION", "Y");
            }
        } catch (RuntimeException ex) {
            return Json.fail("파일의 기록을 읽을 수 없습니다: " + ex.getMessage());
        }
        return Json.map("RESULT", "Y", "MSG", "파일이 전송되었습니다.", "COUNT", n);
    }

    private void keepUpload(String id, String field, String name, byte[] data) {
        store.insert("migration_file", Store.row("dt_nick_idx", id, "field", field, "file_name", name,
                "size", String.valueOf(data.length), "regdate", Store.now()));
    }

    private static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- import

    /**
     * Replaces the user's earlier migrated rows of each kind given (null = kind not in this upload);
     * each list has its header row first.
     */
    private int importAll(String id, List<String[]> log, List<String[]> diary, List<String[]> challenge,
                          List<String[]> mine) {
        String[] tables = {"exercise_log", "diary", "challenge_log", "my_exercise"};
        Object[] given = {log, diary, challenge, mine};
        for (int i = 0; i < tables.length; i++) {
            if (given[i] != null) store.delete(tables[i], "dt_nick_idx", id, "src", SRC);
        }
        int n = 0;
        for (Map<String, String> row : rows(log, "eidx", "midx", "pidx", "now_challenge", "running_time",
                "accum_consume_cal", "reg_day")) {
            String day = row.get("reg_day");
            store.insert("exercise_log", Store.row("dt_nick_idx", id, "regday", day, "eidx", num(row.get("eidx")),
                    "pidx", num(row.get("pidx")), "midx", num(row.get("midx")), "day", num(row.get("now_challenge")),
                    "second", num(row.get("running_time")), "kcal", dec(row.get("accum_consume_cal")), "rest", "N",
                    "regdate", day + "000000", "src", SRC));
            n++;
        }
        for (Map<String, String> row : rows(diary, "regday", "weight", "neck", "top_bust", "under_bust", "forearm",
                "waist", "hip", "thigh", "calf", "ankle", "memo")) {
            importDiary(id, row);
            n++;
        }
        for (Map<String, String> row : rows(challenge, "eidx", "pidx", "challengeLog")) {
            String[] days = row.get("challengeLog").split(",");
            int round = 0;
            for (String d : days) {
                d = d.trim();
                if (d.isEmpty()) continue;
                round++;
                store.insert("challenge_log", Store.row("dt_nick_idx", id, "eidx", num(row.get("eidx")),
                        "pidx", num(row.get("pidx")), "day", String.valueOf(round), "regday", d, "src", SRC));
                n++;
            }
        }
        for (Map<String, String> row : rows(mine, "midx", "eidx", "pidx", "isMy", "order")) {
            store.insert("my_exercise", Store.row("dt_nick_idx", id, "midx", num(row.get("midx")),
                    "eidx", num(row.get("eidx")), "pidx", num(row.get("pidx")),
                    "is_my", "Y".equalsIgnoreCase(row.get("isMy")) ? "Y" : "N", "ordering", num(row.get("order")),
                    "regdate", Store.now(), "src", SRC));
            n++;
        }
        return n;
    }

    private void importDiary(String id, Map<String, String> row) {
        String day = row.get("regday");
        // The app's export URL-encodes the memo.
        row.put("memo", Request.decode(row.get("memo")));
        List<Map<String, String>> t = store.table("diary");
        synchronized (t) {
            for (Map<String, String> d : t) {
                if (id.equals(d.get("dt_nick_idx")) && day.equals(d.get("regday"))) {
                    // A day already written on this server keeps its values; only empty fields are filled.
                    for (String f : DIARY_FIELDS) {
                        String v = d.get(f);
                        if ((v == null || v.isEmpty()) && !row.get(f).isEmpty()) d.put(f, row.get(f));
                    }
                    return;
                }
            }
            Map<String, String> d = Store.row("dt_nick_idx", id, "regday", day);
            for (String f : DIARY_FIELDS) d.put(f, row.get(f));
            d.put("src", SRC);
            t.add(d);
        }
    }

    /**
     * Maps CSV rows to the expected columns by the header row (a header missing a column fails);
     * rows without a valid yyyyMMdd in a day column are skipped.
     */
    private static List<Map<String, String>> rows(List<String[]> csv, String... columns) {
        List<Map<String, String>> out = new ArrayList<>();
        if (csv == null || csv.isEmpty()) return out;
        String[] header = csv.get(0);
        int[] pos = new int[columns.length];
        for (int c = 0; c < columns.length; c++) {
            pos[c] = -1;
            for (int h = 0; h < header.length; h++) if (header[h].trim().equalsIgnoreCase(columns[c])) pos[c] = h;
            if (pos[c] < 0) throw new IllegalArgumentException(columns[c] + " 열이 없습니다");
        }
        for (int i = 1; i < csv.size(); i++) {
            String[] cells = csv.get(i);
            if (cells.length == 1 && cells[0].trim().isEmpty()) continue;
            Map<String, String> m = new java.util.LinkedHashMap<>();
            for (int c = 0; c < columns.length; c++) {
                m.put(columns[c], pos[c] < cells.length && cells[pos[c]] != null ? cells[pos[c]].trim() : "");
            }
            String day = m.containsKey("reg_day") ? m.get("reg_day") : m.get("regday");
            if (day != null && !day.matches("\\d{8}")) continue;
            out.add(m);
        }
        return out;
    }

    private static String num(String s) {
        return String.valueOf(Store.toInt(s));
    }

    private static String dec(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** CSV as the app writes it (opencsv: ',' separator, '"' quote, "" inside quotes, any line end). */
    static List<String[]> parseCsv(String text) {
        if (text.startsWith("\uFEFF")) text = text.substring(1);
        List<String[]> rows = new ArrayList<>();
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    cell.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                any = true;
            } else if (c == ',') {
                cells.add(cell.toString());
                cell.setLength(0);
                any = true;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') i++;
                if (any || cell.length() > 0) {
                    cells.add(cell.toString());
                    rows.add(cells.toArray(new String[0]));
                }
                cells.clear();
                cell.setLength(0);
                any = false;
            } else {
                cell.append(c);
                any = true;
            }
        }
        if (any || cell.length() > 0) {
            cells.add(cell.toString());
            rows.add(cells.toArray(new String[0]));
        }
        return rows;
    }
}
