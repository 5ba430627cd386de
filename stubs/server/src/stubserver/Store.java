package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory state of one server instance: users, generic tables of string rows, the cash ledger
 * and a folder of static files (uploads and generated files) served under /static/.
 */
public final class Store {
    /** Fields of a user record. */
    public static final String[] USER_FIELDS = {"NICK_IDX", "USER_TYPE", "NICKNAME", "USER_EMAIL", "PASSWORD",
            "PROFILE_URL", "PROMISE", "SNS_FLAG", "USER_SEX", "ADID", "RECOMMEND_CODE", "EMAIL_MAYN", "SMS_MAYN",
            "MIGRATION"};

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> tables = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Path staticDir;
    private volatile String baseUrl = "";

    public Store() {
        try {
            staticDir = Files.createTempDirectory("stub-server-static");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- ids and time

    /** A new unique id (decimal string), shared by users and any table that needs ids. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Today as yyyyMMdd (local time). */
    public static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Now as yyyyMMddHHmmss (local time). */
    public static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    // ---- users

    /** The live record of a user (a synchronized map), or null when unknown. */
    public Map<String, String> user(String nickIdx) {
        if (nickIdx == null) return null;
        synchronized (users) {
            return users.get(nickIdx);
        }
    }

    /** Creates and registers a user of the given type ("MEMBER"/"GUEST") with every field set ("" or a default). */
    public Map<String, String> newUser(String userType) {
        Map<String, String> u = Collections.synchronizedMap(new LinkedHashMap<>());
        for (String f : USER_FIELDS) u.put(f, "");
        String id = nextId();
        u.put("NICK_IDX", id);
        u.put("USER_TYPE", userType);
        u.put("SNS_FLAG", "N");
        u.put("USER_SEX", "F");
        u.put("PROMISE", "N");
        u.put("EMAIL_MAYN", "N");
        u.put("SMS_MAYN", "N");
        u.put("MIGRATION", "N");
        synchronized (users) {
            users.put(id, u);
        }
        return u;
    }

    /** A snapshot list of all user records (the records themselves are live). */
    public List<Map<String, String>> users() {
        synchronized (users) {
            return new ArrayList<>(users.values());
        }
    }

    /** First user whose field equals value (case-insensitive), or null. */
    public Map<String, String> userBy(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> u : users()) {
            if (value.equalsIgnoreCase(u.get(field))) return u;
        }
        return null;
    }

    /** Removes a user record (its table rows are left to the caller). */
    public boolean removeUser(String nickIdx) {
        synchronized (users) {
            return users.remove(nickIdx) != null;
        }
    }

    // ---- tables

    /** The live rows of a table (created empty on first use); synchronize on the list while using it. */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A new ordered row from key/value pairs. */
    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    public void insert(String table, Map<String, String> row) {
        table(table).add(row);
    }

    /** Snapshot of the rows whose columns equal all given key/value pairs (no pairs = all rows). */
    public List<Map<String, String>> select(String table, String... kv) {
        List<Map<String, String>> t = table(table);
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (t) {
            for (Map<String, String> row : t) if (matches(row, kv)) out.add(row);
        }
        return out;
    }

    /** Deletes the rows whose columns equal all given key/value pairs; returns how many. */
    public int delete(String table, String... kv) {
        List<Map<String, String>> t = table(table);
        int n = 0;
        synchronized (t) {
            for (Iterator<Map<String, String>> it = t.iterator(); it.hasNext(); ) {
                if (matches(it.next(), kv)) {
                    it.remove();
                    n++;
                }
            }
        }
        return n;
    }

    private static boolean matches(Map<String, String> row, String... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String v = row.get(kv[i]);
            if (v == null ? !kv[i + 1].isEmpty() : !v.equals(kv[i + 1])) return false;
        }
        return true;
    }

    // ---- cash

    /** Current balance: the sum of the user's cash_log amounts, less the cash that expired unspent. */
    public int cash(String nickIdx) {
        return cashFigures(nickIdx)[0];
    }

    /**
     * The user's cash_log read in day order: earned cash stays valid for the setting cash_valid_days
     * from the day it was earned, and spending uses the oldest valid cash first. Answers {balance,
     * cash that expired unspent, cash that expires within the next 30 days}.
     */
    public int[] cashFigures(String nickIdx) {
        List<Map<String, String>> ledger = select("cash_log", "dt_nick_idx", nickIdx);
        ledger.sort(Comparator.comparing((Map<String, String> r) -> r.get("regday")));
        List<Map<String, String>> setting = select("app_setting", "key", "cash_valid_days");
        int validDays = setting.isEmpty() ? 365 : toInt(setting.get(0).get("value"));
        Deque<long[]> lots = new ArrayDeque<>(); // {amount left, last valid epoch day}, oldest first
        int sum = 0;
        int expired = 0;
        for (Map<String, String> r : ledger) {
            int amount = toInt(r.get("amount"));
            long day = LocalDate.parse(r.get("regday"), DateTimeFormatter.BASIC_ISO_DATE).toEpochDay();
            sum += amount;
            expired += expire(lots, day);
            if (amount > 0) lots.add(new long[]{amount, day + validDays - 1});
            for (long spend = -amount; spend > 0 && !lots.isEmpty(); ) {
                long[] lot = lots.peek();
                long used = Math.min(spend, lot[0]);
                lot[0] -= used;
                spend -= used;
                if (lot[0] == 0) lots.poll();
            }
        }
        long today = LocalDate.now().toEpochDay();
        expired += expire(lots, today);
        int expiring = 0;
        for (long[] lot : lots) if (lot[1] < today + 30) expiring += lot[0];
        return new int[]{sum - expired, expired, expiring};
    }

    /** Drops the lots no longer valid on the day and answers what they had left. */
    private static int expire(Deque<long[]> lots, long day) {
        int left = 0;
        while (!lots.isEmpty() && lots.peek()[1] < day) left += lots.poll()[0];
        return left;
    }

    /** Adds a cash_log row (amount negative to spend). */
    public void addCash(String nickIdx, int amount, String kind, String memo) {
        insert("cash_log", row("dt_nick_idx", nickIdx, "regday", today(), "amount", String.valueOf(amount),
                "kind", kind, "memo", memo, "regdate", now()));
    }

    /** Lenient integer parse ("" / junk = 0, "12.0" = 12). */
    public static int toInt(String s) {
        if (s == null) return 0;
        s = s.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    // ---- static files and data

    /** http://127.0.0.1:<port> of the running server. */
    public String baseUrl() {
        return baseUrl;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Folder of this instance's files served under /static/ (deleted on stop). */
    public Path staticDir() {
        return staticDir;
    }

    /** Writes a file under /static/ (relative path, '/'-separated) and returns its full URL. */
    public String putStatic(String relPath, byte[] data) throws IOException {
        Path p = staticDir.resolve(relPath).normalize();
        if (!p.startsWith(staticDir)) throw new IOException("bad path " + relPath);
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        return staticUrl(relPath);
    }

    /** Full URL of a path under /static/ (the file may also come from data/static or be generated). */
    public String staticUrl(String relPath) {
        return baseUrl + "/static/" + relPath;
    }

    /**
     * The server's own data folder (stubs/server/data): system property "stubserver.data", else the
     * first stubs/server/data found from the working directory upwards.
     */
    public static Path dataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path c = d.resolve("stubs").resolve("server").resolve("data");
            if (Files.isDirectory(c)) return c;
        }
        return dir.resolve("stubs").resolve("server").resolve("data");
    }

    /**
     * Rows of a TSV file in {@link #dataDir()}: the first non-comment line names the columns, lines
     * starting with '#' and blank lines are skipped, a literal \\n in a cell becomes a newline,
     * missing cells are "". A missing file gives an empty list.
     */
    public static List<Map<String, String>> loadTsv(String fileName) {
        List<Map<String, String>> out = new ArrayList<>();
        Path p = dataDir().resolve(fileName);
        if (!Files.isRegularFile(p)) return out;
        List<String> lines;
        try {
            lines = Files.readAllLines(p, java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return out;
        }
        String[] header = null;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                m.put(header[i].trim(), i < cells.length ? cells[i].replace("\\n", "\n") : "");
            }
            out.add(m);
        }
        return out;
    }

    /** Names of the tables created so far. */
    public java.util.Set<String> tableNames() {
        return new java.util.TreeSet<>(tables.keySet());
    }

    void deleteStatic() {
        try (java.util.stream.Stream<Path> s = Files.walk(staticDir)) {
            s.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }
}
