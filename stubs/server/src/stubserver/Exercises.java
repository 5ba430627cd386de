package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exercises module: exercise and program catalogue, my exercises, 30-day challenges, exercise logs and
 * videos; registers the home/pedometer endpoints ({@link ExHome}) and diary/BMI ({@link ExDiary}).
 */
public class Exercises implements Module {
    // Small enough that the six catalogue programs take two pages.
    private static final int PROGRAM_PAGE_SIZE = 4;

    private final Store store;
    private final ExData d;

    public Exercises(Store store) {
        this.store = store;
        this.d = new ExData(store);
    }

    @Override
    public void register(Router r) {
        try {
            for (ExCatalog.Item x : d.cat.exercises.values()) store.putStatic(videoPath(x), tinyMp4());
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the exercise videos", e);
        }
        r.post("api_exercise_list", this::exerciseList);
        r.post("api_program_list", this::programList);
        r.post("api_exercise_search", this::search);
        r.post("url_api_exercise_video", this::exerciseVideo);
        r.post("url_api_program_video", this::programVideo);
        r.post("api_exercise_my", this::myExercises);
        r.post("api_my_exercise_reg", this::bookmarkAdd);
        r.post("api_my_exercise_delete", q -> deleteMine(q, "Y", q.param("zzimidx")));
        r.post("api_exercise_my_delete", q -> deleteMine(q, "Y", q.param("zzimidx")));
        r.post("api_exercise_recent_delete", q -> deleteMine(q, "N", q.param("latestidx")));
        r.post("api_my_exercise_ordering", this::ordering);
        r.post("api_challenge_30_exercise", this::challengeExercise);
        r.post("api_challenge_30_program", this::challengeProgram);
        r.post("api_exercise_reset", this::reset);
        r.post("api_timer_exercise_db_insert", this::logInsert);
        r.post("api_exercise_month_list", this::monthList);
        r.post("url_api_share", this::share);
        new ExHome(d).register(r);
        new ExDiary(d).register(r);
    }

    // ---- catalogue

    private Map<String, Object> exerciseList(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String base = q.baseUrl();
        List<ExCatalog.Item> items = d.cat.exercisesOf(Store.toInt(q.param("midx")));
        List<ExCatalog.Item> popular = d.byPopularity(items);
        items.sort((a, b) -> a.name.compareTo(b.name));
        Map<Integer, Integer> days = d.badges.challengeDays(nick);
        List<Object> data = new ArrayList<>();
        for (ExCatalog.Item x : items) {
            data.add(Json.map("EIDX", x.eidx, "ENAME", x.name, "IMG_URL", img(base, x),
                    "WITH_YN", d.withYn(nick, x), "FINISH_CNT", d.finishCount(nick, x),
                    "BADGE_IMG", d.badges.img(nick, x.midx, base, days), "CHALLENGE_NO", d.challengeNo(nick, x),
                    "RANK", popular.indexOf(x) + 1));
        }
        Map<String, Object> m = Json.ok();
        m.put("DATA", data);
        return m;
    }

    private Map<String, Object> programList(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String base = q.baseUrl();
        int page = Math.max(1, Store.toInt(q.param("page")));
        Map<Integer, Integer> days = d.badges.challengeDays(nick);
        List<ExCatalog.Item> programs = new ArrayList<>(d.cat.programs.values());
        List<ExCatalog.Item> ordered = d.byPopularity(programs);
        int total = ordered.size();
        int totalPage = Math.max(1, (total + PROGRAM_PAGE_SIZE - 1) / PROGRAM_PAGE_SIZE);

        Map<String, Object> m = Json.ok();
        m.put("MENU_CNT", d.cat.groups.size());
        m.put("ORDER_COUNT", total);
        m.put("ORDER_TOTAL_PAGE", totalPage);
        m.put("PAGE", page);
        m.put("MIDX", ExCatalog.PROGRAM_MIDX);
        if (page == 1) {
            List<Object> menu = new ArrayList<>();
            for (Map.Entry<Integer, String> g : d.cat.groups.entrySet()) {
                int n = 0;
                for (ExCatalog.Item p : programs) if (p.pmIdx == g.getKey()) n++;
                menu.add(Json.map("PM_IDX", g.getKey(), "PM_TITLE", g.getValue(), "PM_CNT", n));
            }
            List<Object> all = new ArrayList<>();
            for (ExCatalog.Item p : programs) {
                Map<String, Object> item = Json.map("PM_IDX", p.pmIdx);
                item.putAll(programItem(nick, base, p, days));
                all.add(item);
            }
            m.put("MENU", menu);
            m.put("PROGRAM", all);
        }
        List<Object> order = new ArrayList<>();
        for (int i = (page - 1) * PROGRAM_PAGE_SIZE; i < Math.min(total, page * PROGRAM_PAGE_SIZE); i++) {
            order.add(programItem(nick, base, ordered.get(i), days));
        }
        m.put("ORDER_LIST", order);
        return m;
    }

    private Map<String, Object> programItem(String nick, String base, ExCatalog.Item p, Map<Integer, Integer> days) {
        return Json.map("PIDX", p.pidx, "PNAME", p.name, "WITH_YN", d.withYn(nick, p),
                "FINISH_CNT", d.finishCount(nick, p), "IMG_URL", img(base, p),
                "BIMG_URL", base + "/static/ex/p" + p.pidx + "_b.png", "LIST_COUNT", p.exercises.size(),
                "BADGE_IMG", d.badges.img(nick, p.midx, base, days), "CHALLENGE_NO", d.challengeNo(nick, p));
    }

    private Map<String, Object> search(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String base = q.baseUrl();
        String text = q.param("q").trim().toLowerCase();
        int page = Math.max(1, Store.toInt(q.param("page")));
        int outmax = Store.toInt(q.param("outmax"));
        if (outmax <= 0) outmax = 20;
        List<ExCatalog.Item> hits = new ArrayList<>();
        for (ExCatalog.Item it : d.cat.all()) {
            if (it.name.toLowerCase().contains(text) || it.nameEng.toLowerCase().contains(text)) hits.add(it);
        }
        Map<Integer, Integer> days = d.badges.challengeDays(nick);
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * outmax; i < Math.min(hits.size(), page * outmax); i++) {
            ExCatalog.Item it = hits.get(i);
            data.add(Json.map("ENAME", it.name, "IMG_URL", img(base, it), "CHALLENGE_COUNT", it.rounds,
                    "M_TITLE", it.program() ? d.cat.groups.getOrDefault(it.pmIdx, ExCatalog.menuTitle(it.midx))
                            : ExCatalog.menuTitle(it.midx),
                    "STYPE", it.program() ? "P" : "E", "EIDX", it.program() ? it.pidx : it.eidx,
                    "WITH_YN", d.withYn(nick, it), "FINISH_CNT", d.finishCount(nick, it),
                    "BADGE_IMG", d.badges.img(nick, it.midx, base, days), "MIDX", it.midx,
                    "CHALLENGE_NO", d.challengeNo(nick, it)));
        }
        Map<String, Object> m = Json.ok();
        m.put("TOTAL_PAGE", (hits.size() + outmax - 1) / outmax);
        m.put("TOTAL_COUNT", hits.size());
        m.put("PAGE", page);
        m.put("DATA", data);
        return m;
    }

    private Map<String, Object> exerciseVideo(Request q) {
        ExCatalog.Item x = d.cat.exercise(Store.toInt(q.param("eidx")));
        if (x == null) return Json.map("result", 1000, "ename", "", "ename_eng", "", "mov_url", "");
        return Json.map("result", 0, "ename", x.name, "ename_eng", x.nameEng, "mov_url", mov(q.baseUrl(), x));
    }

    private Map<String, Object> programVideo(Request q) {
        ExCatalog.Item p = d.cat.program(Store.toInt(q.param("pidx")));
        if (p == null) return Json.map("result", 1000, "list_count", 0, "data", new ArrayList<>());
        List<Object> data = new ArrayList<>();
        for (ExCatalog.Item x : p.exercises) {
            data.add(Json.map("mov_url", mov(q.baseUrl(), x), "ename", x.name, "ename_eng", x.nameEng));
        }
        return Json.map("result", 0, "list_count", data.size(), "data", data);
    }

    // ---- my exercises

    private Map<String, Object> myExercises(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String base = q.baseUrl();
        Map<Integer, Integer> days = d.badges.challengeDays(nick);

        List<Map<String, String>> recent = d.myRows(nick, "N");
        recent.sort((a, b) -> {
            int c = String.valueOf(b.get("regdate")).compareTo(String.valueOf(a.get("regdate")));
            return c != 0 ? c : Integer.compare(Store.toInt(a.get("ordering")), Store.toInt(b.get("ordering")));
        });
        List<Map<String, String>> zzim = d.myRows(nick, "Y");
        zzim.sort((a, b) -> Integer.compare(Store.toInt(a.get("ordering")), Store.toInt(b.get("ordering"))));

        Map<String, Object> m = Json.ok();
        m.put("LATEST_DATA", myItems(nick, base, recent, "LATESTIDX", days));
        m.put("ZZIM_DATA", myItems(nick, base, zzim, "ZZIMIDX", days));
        return m;
    }

    private List<Object> myItems(String nick, String base, List<Map<String, String>> rows, String idxKey,
                                 Map<Integer, Integer> days) {
        List<Object> l = new ArrayList<>();
        Set<ExCatalog.Item> seen = new HashSet<>();
        for (Map<String, String> r : rows) {
            ExCatalog.Item it = d.cat.item(Store.toInt(r.get("eidx")), Store.toInt(r.get("pidx")));
            if (it == null || !seen.add(it)) continue;
            l.add(Json.map("EIDX", it.program() ? 0 : it.eidx, "MIDX", it.midx, "PIDX", it.pidx,
                    "TITLE", it.name, "IMG_URL", img(base, it), "WITH_YN", d.withYn(nick, it),
                    "CHALLENGE_NO", d.challengeNo(nick, it), "BADGE_IMG", d.badges.img(nick, it.midx, base, days),
                    "FINISH_CNT", d.finishCount(nick, it), idxKey, r.get("idx")));
        }
        return l;
    }

    private Map<String, Object> bookmarkAdd(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        ExCatalog.Item it = d.cat.item(Store.toInt(q.param("eidx")), Store.toInt(q.param("pidx")));
        if (it == null) return Json.fail("없는 운동입니다.");
        List<Map<String, String>> t = store.table("my_exercise");
        synchronized (t) {
            int old = d.zzimIdx(nick, it);
            if (old > 0) {
                Map<String, Object> m = Json.ok();
                m.put("ZZIMIDX", old);
                return m;
            }
            int max = 0;
            for (Map<String, String> r : d.myRows(nick, "Y")) max = Math.max(max, Store.toInt(r.get("ordering")));
            String id = store.nextId();
            t.add(Store.row("dt_nick_idx", nick, "midx", String.valueOf(it.midx), "eidx", it.program() ? "0" : it.e(),
                    "pidx", it.p(), "is_my", "Y", "ordering", String.valueOf(max + 1), "idx", id, "regdate", Store.now()));
            Map<String, Object> m = Json.ok();
            m.put("ZZIMIDX", id);
            return m;
        }
    }

    /** Deletes the user's bookmark ("Y") or recent ("N") rows whose ids are in the comma list. */
    private Map<String, Object> deleteMine(Request q, String isMy, String ids) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        Set<Integer> set = idSet(ids);
        d.myRows(nick, isMy);
        List<Map<String, String>> t = store.table("my_exercise");
        synchronized (t) {
            t.removeIf(r -> nick.equals(r.get("dt_nick_idx")) && isMy.equalsIgnoreCase(r.get("is_my"))
                    && set.contains(Store.toInt(r.get("idx"))));
        }
        return Json.ok();
    }

    private Map<String, Object> ordering(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        List<Integer> order = new ArrayList<>();
        for (String s : q.param("zzimidx").split(",")) {
            int id = Store.toInt(s);
            if (id > 0) order.add(id);
        }
        List<Map<String, String>> t = store.table("my_exercise");
        synchronized (t) {
            for (Map<String, String> r : t) {
                int pos = order.indexOf(Store.toInt(r.get("idx")));
                if (nick.equals(r.get("dt_nick_idx")) && pos >= 0) r.put("ordering", String.valueOf(pos + 1));
            }
        }
        return Json.ok();
    }

    private static Set<Integer> idSet(String ids) {
        Set<Integer> set = new HashSet<>();
        for (String s : ids.split(",")) {
            int id = Store.toInt(s);
            if (id > 0) set.add(id);
        }
        return set;
    }

    // ---- 30-day challenges

    private Map<String, Object> challengeExercise(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        ExCatalog.Item x = d.cat.exercise(Store.toInt(q.param("eidx")));
        if (x == null) return Json.fail("없는 운동입니다.");
        Map<String, Object> m = Json.ok();
        m.put("CHALLENGE_DAY", d.challengeDay(nick, x));
        m.put("CHALLENGE_DAY_COUNT", d.challengeNo(nick, x));
        m.put("ZZIMIDX", d.zzimIdx(nick, x));
        m.put("MY_CNT", d.finishCount(nick, x));
        m.put("DATA", Json.list(exerciseData(q.baseUrl(), x, 1, x.rounds)));
        m.put("BADGE", badgeGrades(q.baseUrl(), x.midx));
        return m;
    }

    private Map<String, Object> challengeProgram(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        ExCatalog.Item p = d.cat.program(Store.toInt(q.param("pidx")));
        if (p == null) return Json.fail("없는 프로그램입니다.");
        int done = d.challengeNo(nick, p);
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < p.exercises.size(); i++) data.add(exerciseData(q.baseUrl(), p.exercises.get(i), i + 1, p.rounds));
        Map<String, Object> m = Json.ok();
        m.put("CHALLENGE_NUMBER", p.rounds);
        m.put("MYBADGE_CNT", d.finishCount(nick, p));
        m.put("EXERCISE_LIST_COUNT", p.exercises.size());
        m.put("CHALLENGE_NO", done);
        m.put("CHALLENGE_DAY", d.challengeDay(nick, p));
        m.put("CHALLENGE_DAY_COUNT", done);
        m.put("MIDX", p.midx);
        m.put("ZZIMIDX", d.zzimIdx(nick, p));
        m.put("DATA", data);
        m.put("BADGE_LIST", badgeGrades(q.baseUrl(), p.midx));
        return m;
    }

    /** One exercise as the challenge and timer screens read it (ExerciseListData). */
    private Map<String, Object> exerciseData(String base, ExCatalog.Item x, int pos, int rounds) {
        Map<String, Object> m = Json.map("POS", pos, "EIDX", x.eidx, "ENAME", x.name, "ETYPE", x.etype,
                "TIME_INTERVAL", x.interval, "IMG_URL", img(base, x), "MOV_URL", mov(base, x), "CHALLENGE_COUNT", rounds);
        for (int i = 1; i <= 30; i++) m.put("CHALLENGE_" + i, i <= rounds ? x.targets[i - 1] : 0);
        m.put("TYPE_LR", x.typeLr);
        m.put("CALORIE", x.calorie);
        return m;
    }

    /** The badge grades of a group: IDX, GRADE, FIRST/LAST challenge days, IMG_URL. */
    private List<Object> badgeGrades(String base, int midx) {
        List<Map<String, String>> all = d.badges.earned(midx, Integer.MAX_VALUE);
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Map<String, String> b = all.get(i);
            int last = i + 1 < all.size() ? Store.toInt(all.get(i + 1).get("need")) - 1 : 999;
            l.add(Json.map("IDX", b.get("badge_idx"), "GRADE", Badges.level(b), "FIRST", b.get("need"),
                    "LAST", last, "IMG_URL", base + "/static/" + b.get("img")));
        }
        return l;
    }

    private Map<String, Object> reset(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        ExCatalog.Item it = d.cat.item(Store.toInt(q.param("eidx")), Store.toInt(q.param("pidx")));
        if (it == null) return Json.fail("없는 운동입니다.");
        List<Map<String, String>> t = store.table("challenge_log");
        synchronized (t) {
            t.removeIf(r -> nick.equals(r.get("dt_nick_idx")) && ExData.isItem(r, it));
        }
        return Json.ok();
    }

    /** Logs a round (or rest day) and answers the badge and level earned by it. */
    private Map<String, Object> logInsert(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        ExCatalog.Item it = d.cat.item(Store.toInt(q.param("eidx")), Store.toInt(q.param("pidx")));
        if (it == null) return Json.fail("없는 운동입니다.");
        int day = Store.toInt(q.param("now_challenge"));
        if (day < 1 || day > it.rounds) return Json.fail("잘못된 회차입니다.");
        String regday = q.param("regday").trim();
        if (!regday.matches("\\d{8}")) regday = Store.today();
        boolean rest = it.restRound(day);
        int seconds = rest ? 0 : Math.max(0, Store.toInt(q.param("running_time")));
        String kcal = rest ? "0" : ExData.trim(Math.max(0, parseDouble(q.param("consume_cal"))));
        int group = it.program() ? ExCatalog.PROGRAM_MIDX : it.midx;
        String base = q.baseUrl();

        Map<String, Object> m = Json.result("Y", rest ? "휴식일이 기록되었습니다." : "운동 기록이 저장되었습니다.");
        Map<String, Object> levelUp;
        synchronized (this) {
            int secondsBefore = d.exerciseSeconds(nick);
            Set<String> ownedBefore = new HashSet<>();
            for (Map<String, String> b : d.badges.owned(nick)) ownedBefore.add(b.get("badge_idx"));
            boolean wasComplete = d.complete(nick, it);
            store.insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", regday,
                    "eidx", it.program() ? "0" : it.e(), "pidx", it.p(), "midx", String.valueOf(it.midx),
                    "day", String.valueOf(day), "second", String.valueOf(seconds), "kcal", kcal,
                    "rest", rest ? "Y" : "N", "regdate", Store.now()));
            d.markRound(nick, it, day, regday);
            d.touchRecent(nick, it);
            if (!wasComplete && d.complete(nick, it)) {
                store.insert("challenge_finish", Store.row("dt_nick_idx", nick, "eidx", it.program() ? "0" : it.e(),
                        "pidx", it.p(), "midx", String.valueOf(it.midx), "regday", regday));
            }
            // Badges of this group earned by the round (kept in the shared badges table).
            Map<String, String> newest = null;
            for (Map<String, String> b : d.badges.earned(group, d.badges.challengeDays(nick).getOrDefault(group, 0))) {
                if (ownedBefore.contains(b.get("badge_idx"))) continue;
                store.insert("badges", Store.row("dt_nick_idx", nick, "badge_idx", b.get("badge_idx"), "regday", Store.today()));
                newest = b;
            }
            m.put("BADGE_CNT", newest == null ? 0 : Badges.level(newest));
            m.put("BADGE_IMG", newest == null ? "" : base + "/static/" + newest.get("img"));
            levelUp = d.levelUp(u, "E", secondsBefore, secondsBefore + seconds, base);
        }
        if (levelUp != null) m.put("LEVELUP", levelUp);
        return m;
    }

    private Map<String, Object> monthList(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String viewmon = q.param("viewmon").trim();
        if (!viewmon.matches("\\d{6}")) return Json.fail("잘못된 월입니다.");
        List<Map<String, String>> logs = new ArrayList<>();
        for (Map<String, String> r : d.rows("exercise_log", u.get("NICK_IDX"))) {
            if (String.valueOf(r.get("regday")).startsWith(viewmon)) logs.add(r);
        }
        logs.sort((a, b) -> (a.get("regday") + a.get("regdate")).compareTo(b.get("regday") + b.get("regdate")));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : logs) {
            int eidx = Store.toInt(r.get("eidx"));
            int pidx = Store.toInt(r.get("pidx"));
            ExCatalog.Item it = d.cat.item(eidx, pidx);
            String name = it == null ? "" : it.name;
            list.add(Json.map("REGDAY", r.get("regday"), "EIDX", eidx, "MIDX", Store.toInt(r.get("midx")), "PIDX", pidx,
                    "ENAME", name, "PNAME", name, "NOW_CHALLENGE", Store.toInt(r.get("day")),
                    "RUNNING_TIME", Store.toInt(r.get("second")), "CONSUME_CAL", ExData.trim(parseDouble(r.get("kcal")))));
        }
        Map<String, Object> m = Json.ok();
        m.put("EXERCISE_LIST", list);
        return m;
    }

    private Map<String, Object> share(Request q) {
        store.insert("share_log", Store.row("os_name", q.param("os_name"), "regdate", Store.now()));
        return Json.map("result", 0, "count", store.select("share_log").size());
    }

    // ---- media

    private static String img(String base, ExCatalog.Item it) {
        return base + "/static/ex/" + (it.program() ? "p" + it.pidx : "e" + it.eidx) + ".png";
    }

    private static String videoPath(ExCatalog.Item x) {
        return "ex/e" + x.eidx + ".mp4";
    }

    /** Video URL with a query string (the video popup only caches URLs that have one). */
    private static String mov(String base, ExCatalog.Item x) {
        return base + "/static/" + videoPath(x) + "?v=1";
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A tiny MP4 container (ftyp + empty moov) standing in for a demo video. */
    private static byte[] tinyMp4() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        box(o, "ftyp", concat(ascii("isom"), int32(0x200), ascii("isomiso2mp41")));
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        write(mvhd, int32(0));                 // version, flags
        write(mvhd, int32(0));                 // creation time
        write(mvhd, int32(0));                 // modification time
        write(mvhd, int32(1000));              // timescale
        write(mvhd, int32(1000));              // duration (1 s)
        write(mvhd, int32(0x00010000));        // rate 1.0
        write(mvhd, new byte[]{1, 0});         // volume 1.0
        write(mvhd, new byte[10]);             // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : matrix) write(mvhd, int32(v));
        write(mvhd, new byte[24]);             // pre-defined
        write(mvhd, int32(1));                 // next track id
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.toByteArray());
        box(o, "moov", moov.toByteArray());
        return o.toByteArray();
    }

    private static void box(ByteArrayOutputStream o, String type, byte[] body) {
        write(o, int32(8 + body.length));
        write(o, ascii(type));
        write(o, body);
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) write(o, p);
        return o.toByteArray();
    }

    private static void write(ByteArrayOutputStream o, byte[] b) {
        o.write(b, 0, b.length);
    }
}
