package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Diary (body sizes, weight and memo per day), the BMI profile and the steps per day (part of
 * {@link Exercises}). Tables: diary (dt_nick_idx, regday, weight, neck, ..., memo) and bmi (dt_nick_idx,
 * sex, age, height, weight, goal_weight).
 */
final class ExDiary {
    /** Diary fields the app saves one by one (pfi_key), in output order. */
    static final List<String> DIARY_FIELDS = Arrays.asList("weight", "neck", "top_bust", "under_bust", "forearm",
            "waist", "hip", "thigh", "calf", "ankle", "memo");
    private static final String[] BMI_FIELDS = {"sex", "age", "height", "weight", "goal_weight"};

    private final ExData d;
    private final Store store;

    ExDiary(ExData d) {
        this.d = d;
        this.store = d.store;
    }

    void register(Router r) {
        r.post("api_diary_month_list", this::month);
        r.post("api_diary_daily_list", this::daily);
        r.post("api_diary_daily_each_ins", this::eachInsert);
        r.post("api_bmi_select", this::bmiSelect);
        r.post("api_bmi_insert", this::bmiInsert);
    }

    private Map<String, Object> month(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String viewmon = q.param("viewmon").trim();
        if (!viewmon.matches("\\d{6}")) return Json.fail("잘못된 월입니다.");
        List<Map<String, String>> days = new ArrayList<>();
        for (Map<String, String> r : d.rows("diary", nick)) if (String.valueOf(r.get("regday")).startsWith(viewmon)) days.add(r);
        days.sort((a, b) -> a.get("regday").compareTo(b.get("regday")));
        List<Object> diary = new ArrayList<>();
        for (Map<String, String> r : days) diary.add(diaryJson(r));
        List<Map<String, String>> steps = new ArrayList<>();
        for (Map<String, String> r : d.rows("steps", nick)) if (String.valueOf(r.get("regday")).startsWith(viewmon)) steps.add(r);
        steps.sort((a, b) -> a.get("regday").compareTo(b.get("regday")));
        List<Object> walking = new ArrayList<>();
        for (Map<String, String> r : steps) walking.add(Json.map("REGDAY", r.get("regday"), "STEP_NUM", Store.toInt(r.get("steps"))));

        Map<String, Object> m = Json.ok();
        m.put("BMI", bmiJson(nick));
        m.put("DIARY", diary);
        m.put("WALKING_LIST", walking);
        return m;
    }

    private Map<String, Object> daily(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String viewday = q.param("viewday").replace("-", "").trim();
        if (!viewday.matches("\\d{8}")) return Json.fail("잘못된 날짜입니다.");
        Map<String, String> row = diaryRow(nick, viewday);
        Map<String, Object> m = Json.ok();
        m.put("BMI", bmiJson(nick));
        m.put("DIARY", row == null ? new LinkedHashMap<String, Object>() : diaryJson(row));
        int steps = d.steps(nick, viewday);
        boolean hasSteps = !store.select("steps", "dt_nick_idx", nick, "regday", viewday).isEmpty();
        m.put("WALKING_LIST", hasSteps ? Json.map("REGDAY", viewday, "STEP_NUM", steps) : new LinkedHashMap<String, Object>());
        return m;
    }

    /** Saves one diary field of a day; goal_weight goes to the BMI profile. */
    private Map<String, Object> eachInsert(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String nick = u.get("NICK_IDX");
        String regday = q.param("regday").replace("-", "").trim();
        String key = q.param("pfi_key").trim().toLowerCase();
        String val = q.param("pfi_val").trim();
        if (!regday.matches("\\d{8}")) return Json.fail("잘못된 날짜입니다.");
        if (!"memo".equals(key) && !val.isEmpty()) {
            // The app sends 0 for an entry of a lone '.'.
            if (!val.matches("\\d+(\\.\\d*)?|\\.\\d+")) return Json.fail("잘못된 값입니다.");
            val = ExData.trim(Exercises.parseDouble(val));
        }
        if ("goal_weight".equals(key)) {
            bmiRow(nick).put("goal_weight", val);
            return Json.ok();
        }
        if (!DIARY_FIELDS.contains(key)) return Json.fail("잘못된 항목입니다.");
        List<Map<String, String>> t = store.table("diary");
        synchronized (t) {
            Map<String, String> row = diaryRow(nick, regday);
            if (row == null) {
                row = Store.row("dt_nick_idx", nick, "regday", regday);
                for (String f : DIARY_FIELDS) row.put(f, "");
                t.add(row);
            }
            row.put(key, val);
        }
        // The latest weighed day is the profile's current weight.
        if ("weight".equals(key) && !val.isEmpty() && regday.equals(latestWeightDay(nick))) bmiRow(nick).put("weight", val);
        return Json.ok();
    }

    private Map<String, Object> bmiSelect(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        Map<String, Object> m = Json.ok();
        Map<String, Object> bmi = bmiJson(u.get("NICK_IDX"));
        if (!bmi.containsKey("SEX") && !String.valueOf(u.get("USER_SEX")).isEmpty()) bmi.put("SEX", u.get("USER_SEX"));
        m.put("BMI", bmi);
        return m;
    }

    private Map<String, Object> bmiInsert(Request q) {
        Map<String, String> u = store.user(q.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        String sex = q.param("sex").trim().toUpperCase();
        int age = Store.toInt(q.param("age"));
        double height = Exercises.parseDouble(q.param("height"));
        double weight = Exercises.parseDouble(q.param("weight"));
        double goal = Exercises.parseDouble(q.param("goal_weight"));
        if (!"F".equals(sex) && !"M".equals(sex)) return Json.fail("성별을 선택해 주세요.");
        if (age < 2 || age > 130) return Json.fail("나이를 확인해 주세요.");
        if (height <= 0 || weight <= 0 || goal <= 0) return Json.fail("키와 몸무게를 확인해 주세요.");
        Map<String, String> row = bmiRow(u.get("NICK_IDX"));
        synchronized (store.table("bmi")) {
            row.put("sex", sex);
            row.put("age", String.valueOf(age));
            row.put("height", ExData.trim(height));
            row.put("weight", ExData.trim(weight));
            row.put("goal_weight", ExData.trim(goal));
        }
        return Json.result("Y", "저장되었습니다.");
    }

    // ---- rows

    private Map<String, String> diaryRow(String nick, String regday) {
        List<Map<String, String>> l = store.select("diary", "dt_nick_idx", nick, "regday", regday);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private String latestWeightDay(String nick) {
        String best = "";
        for (Map<String, String> r : d.rows("diary", nick)) {
            String day = String.valueOf(r.get("regday"));
            String w = r.get("weight");
            if (w != null && !w.isEmpty() && day.compareTo(best) > 0) best = day;
        }
        return best;
    }

    /** The user's BMI row, created empty when missing. */
    private Map<String, String> bmiRow(String nick) {
        List<Map<String, String>> t = store.table("bmi");
        synchronized (t) {
            for (Map<String, String> r : t) if (nick.equals(r.get("dt_nick_idx"))) return r;
            Map<String, String> r = Store.row("dt_nick_idx", nick);
            for (String f : BMI_FIELDS) r.put(f, "");
            t.add(r);
            return r;
        }
    }

    /** The BMI profile with only the fields that are set (AGE must never be ""). */
    private Map<String, Object> bmiJson(String nick) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map<String, String> r : d.rows("bmi", nick)) {
            put(m, "SEX", r.get("sex"));
            if (Store.toInt(r.get("age")) > 0) m.put("AGE", Store.toInt(r.get("age")));
            put(m, "HEIGHT", r.get("height"));
            put(m, "WEIGHT", r.get("weight"));
            put(m, "GOAL_WEIGHT", r.get("goal_weight"));
        }
        return m;
    }

    private static Map<String, Object> diaryJson(Map<String, String> r) {
        Map<String, Object> m = Json.map("REGDAY", r.get("regday"));
        for (String f : DIARY_FIELDS) put(m, f.toUpperCase(), r.get(f));
        return m;
    }

    private static void put(Map<String, Object> m, String key, String v) {
        if (v != null && !v.isEmpty()) m.put(key, v);
    }
}
