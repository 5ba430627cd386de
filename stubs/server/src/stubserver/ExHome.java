package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home dashboard, the pedometer upload and today's cash collection (part of {@link Exercises}). */
final class ExHome {
    private static final int RECOMMENDED = 4;

    private final ExData d;
    private final Store store;
    /** Cash of the daily missions (Shop catalogue shop_missions.tsv). */
    private final int dailyMissionCash;
    /** Product boxes (Shop catalogue shop_goodsbox.tsv). */
    private final List<Map<String, String>> goodsBoxes = new ArrayList<>();

    ExHome(ExData d) {
        this.d = d;
        this.store = d.store;
        int cash = 0;
        try {
            for (Map<String, String> m : ExCatalog.readTsv(Store.dataDir().resolve("shop_missions.tsv"))) {
                cash += Math.max(0, Store.toInt(m.get("cash")));
            }
            goodsBoxes.addAll(ExCatalog.readTsv(Store.dataDir().resolve("shop_goodsbox.tsv")));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the mission catalogue", e);
        }
        dailyMissionCash = cash;
    }

    void register(Router r) {
        r.post("api_pedometer_server_send", this::pedometer);
        r.post("api_main_home_", this::home);
        r.post("api_main_home_exercise", this::homeExercise);
        r.post("api_main_home_calculate_cash", this::calculateCash);
    }

    /** Adds the step delta to the day's total and answers the total (plus a walking level-up). */
    private Map<String, Object> pedometer(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String regday = q.param("regday").replace("-", "").trim();
        if (!regday.matches("\\d{8}")) return Json.fail("잘못된 날짜입니다.");
        int walk = Math.max(0, Store.toInt(q.param("walk")));
        Map<String, Object> m = Json.ok();
        Map<String, Object> levelUp;
        synchronized (this) {
            int before = d.totalSteps(nick);
            m.put("NOW_STEP_NUM", walk > 0 ? d.addSteps(nick, regday, walk) : d.steps(nick, regday));
            levelUp = d.levelUp(u, "W", before, before + walk, q.baseUrl());
        }
        if (levelUp != null) m.put("LEVELUP", levelUp);
        return m;
    }

    private Map<String, Object> home(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String today = Store.today();
        int seconds = 0;
        double exerciseKcal = 0;
        for (Map<String, String> r : d.logsOn(nick, today)) {
            seconds += Store.toInt(r.get("second"));
            exerciseKcal += Exercises.parseDouble(String.valueOf(r.get("kcal")));
        }
        int steps = d.steps(nick, today);
        int walkCash = d.walkCashGettable(nick, today);
        int exerciseCash = d.exerciseCashGettable(nick, today);

        Map<String, Object> m = Json.ok();
        m.put("TODAY_EXERCISE_TIME", seconds);
        m.put("TODAY_WALK", steps);
        m.put("TODAY_ACTIVE_SECOND", (int) (steps * ExData.SECONDS_PER_STEP));
        m.put("TODAY_DISTANCE", ExData.num(steps * ExData.METRES_PER_STEP / 1000.0, 2));
        m.put("TODAY_CAL", ExData.num(steps * ExData.KCAL_PER_STEP + exerciseKcal, 1));
        m.put("SUMLEFTCASH", store.cash(nick));
        m.put("CHUCHUNYN", chuchunYn(u));
        m.put("TODAYMAX_CASH", missionMaxCash(nick));
        m.put("GETTABLE_CASH", exerciseCash + walkCash);
        m.put("WALK_GETTABLE_CASH", walkCash);
        m.put("WALK_SAVE_CASH", ExData.WALK_SAVE_CASH);
        m.put("DAY_CASH_MAX_WALK", ExData.DAY_CASH_MAX_WALK);
        m.put("CHULCHK_YN", missionDone(nick, "C", today));
        m.put("LUCKYBOX_YN", missionDone(nick, "L", today));
        m.put("GOODSBOX_YN", missionDone(nick, "G", today));
        m.put("ONEDAYMAXWALKING", ExData.ONE_DAY_MAX_WALKING);
        m.put("MY_BADGE_COUNT", d.badges.counts(d.badges.owned(nick)));
        m.put("CHUCHUN_EXERCISE_TITLE", "추천 운동");
        m.put("CHUCHUN_EXERCISE_INFO", "아직 시작하지 않은 인기 운동에 도전해 보세요.");
        m.put("CHUCHUN_EXERCISE", recommended(nick, q.baseUrl()));
        return m;
    }

    private Map<String, Object> homeExercise(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        Map<String, Object> m = Json.ok();
        m.put("MY_BADGE_COUNT", d.badges.counts(d.badges.owned(u.get("NICK_IDX"))));
        m.put("CHUCHUN_YN", chuchunYn(u));
        return m;
    }

    /** Credits today's uncollected exercise and walk cash once and answers a toast. */
    private Map<String, Object> calculateCash(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) {
            Map<String, Object> m = Json.logout();
            m.put("TOAST", "");
            return m;
        }
        String nick = u.get("NICK_IDX");
        String today = Store.today();
        int exercise;
        int walk;
        synchronized (this) {
            exercise = d.exerciseCashGettable(nick, today);
            walk = d.walkCashGettable(nick, today);
            if (exercise > 0) store.addCash(nick, exercise, "EXERCISE", "exercise " + today);
            if (walk > 0) store.addCash(nick, walk, "WALK", "walk " + today);
        }
        int total = exercise + walk;
        String toast = total > 0 ? String.format("%,d캐시가 적립되었습니다.", total) : "적립할 캐시가 없습니다.";
        Map<String, Object> m = Json.result(total > 0 ? "Y" : "N", toast);
        m.put("TOAST", toast);
        return m;
    }

    /** The invite-a-friend card is offered to members. */
    private static String chuchunYn(Map<String, String> u) {
        return "MEMBER".equalsIgnoreCase(u.get("USER_TYPE")) ? "Y" : "N";
    }

    /** "Y" when the mission (C attendance, L lucky box, G a product box) was claimed today. */
    private String missionDone(String nick, String gubun, String today) {
        return store.select("missions", "dt_nick_idx", nick, "gubun", gubun, "regday", today).isEmpty() ? "N" : "Y";
    }

    /** Most cash the missions card can still give today: the daily missions plus unopened product boxes. */
    private int missionMaxCash(String nick) {
        int max = dailyMissionCash;
        for (Map<String, String> b : goodsBoxes) {
            if (store.select("missions", "dt_nick_idx", nick, "gubun", "G", "goods_idx", b.get("goods_idx")).isEmpty()) {
                max += Math.max(0, Store.toInt(b.get("save_cash")));
            }
        }
        return max;
    }

    /** Popular exercises and programs the user has not started, most bookmarked first. */
    private List<Object> recommended(String nick, String base) {
        List<ExCatalog.Item> candidates = new ArrayList<>();
        for (ExCatalog.Item it : d.byPopularity(d.cat.all())) {
            if (d.challengeNo(nick, it) == 0 && d.finishCount(nick, it) == 0) candidates.add(it);
        }
        List<ExCatalog.Item> sorted = new ArrayList<>(candidates);
        sorted.sort((a, b) -> Integer.compare(d.bookmarkCount(b), d.bookmarkCount(a)));
        List<Object> l = new ArrayList<>();
        for (ExCatalog.Item it : sorted.subList(0, Math.min(RECOMMENDED, sorted.size()))) {
            l.add(Json.map("EPIDX", it.program() ? it.pidx : it.eidx, "MIDX", it.midx,
                    "MENU_TITLE", it.program() ? d.cat.groups.getOrDefault(it.pmIdx, ExCatalog.menuTitle(it.midx))
                            : ExCatalog.menuTitle(it.midx),
                    "EPNAME", it.name, "ZZIMCOUNT", d.bookmarkCount(it),
                    "IMG", base + "/static/ex/" + (it.program() ? "p" + it.pidx : "e" + it.eidx) + ".png",
                    "EPTYPE", it.program() ? "P" : "E"));
        }
        return l;
    }
}
