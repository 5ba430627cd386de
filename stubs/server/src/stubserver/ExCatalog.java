/*
 * Builds an in-memory catalogue of exercises and programs from tab-separated files. readTsv turns
 * each file into header-keyed rows, and a missing file gives no rows. load fills the exercise map
 * first so that each program can resolve its comma-separated exercise ids against it, and ids it
 * cannot find are dropped. One counter numbers exercises and then programs, giving the shared
 * order used to break ties. Rounds and per-round targets are capped at 30. Lookups by eidx or pidx
 * read these maps and give null for unknown ids.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The exercise and program catalogue, read from data/exercises.tsv, data/programs.tsv and
 * data/program_groups.tsv (tab-separated, first non-comment line = column names).
 */
final class ExCatalog {
    /** Body-part menus (midx) in display order; 7 = programs. */
    static final int[] MENUS = {1, 2, 4, 6, 7};
    static final int PROGRAM_MIDX = 7;

    /** One exercise (eidx > 0) or program (pidx > 0). */
    static final class Item {
        int eidx;
        int pidx;
        int midx;
        int pmIdx;
        String name = "";
        String nameEng = "";
        int etype;
        String interval = "";
        String typeLr = "A";
        String calorie = "0";
        int rounds;
        int[] targets = new int[30];
        List<Item> exercises = new ArrayList<>();
        int order;

        boolean program() {
            return pidx > 0;
        }

        /** Key used in tables: eidx and pidx as strings, the unused one "0". */
        String e() {
            return String.valueOf(eidx);
        }

        String p() {
            return String.valueOf(pidx);
        }

        /** True when round (1-based) asks for nothing from any exercise. */
        boolean restRound(int round) {
            if (round < 1 || round > 30) return false;
            if (!program()) return targets[round - 1] == 0;
            for (Item x : exercises) if (x.targets[round - 1] != 0) return false;
            return true;
        }
    }

    final Map<Integer, Item> exercises = new LinkedHashMap<>();
    final Map<Integer, Item> programs = new LinkedHashMap<>();
    final Map<Integer, String> groups = new LinkedHashMap<>();

    static ExCatalog load(Path dir) throws IOException {
        ExCatalog c = new ExCatalog();
        int order = 0;
        for (Map<String, String> r : readTsv(dir.resolve("exercises.tsv"))) {
            Item x = new Item();
            x.eidx = Store.toInt(r.get("eidx"));
            x.midx = Store.toInt(r.get("midx"));
            x.name = r.get("ename");
            x.nameEng = r.get("ename_eng");
            x.etype = Store.toInt(r.get("etype"));
            x.interval = r.get("time_interval");
            x.typeLr = r.get("type_lr");
            x.calorie = r.get("calorie");
            x.rounds = Math.min(30, Store.toInt(r.get("challenge_count")));
            String[] t = r.get("targets").split(",");
            for (int i = 0; i < 30 && i < t.length; i++) x.targets[i] = Store.toInt(t[i]);
            x.order = order++;
            c.exercises.put(x.eidx, x);
        }
        for (Map<String, String> r : readTsv(dir.resolve("program_groups.tsv"))) {
            c.groups.put(Store.toInt(r.get("pm_idx")), r.get("title"));
        }
        for (Map<String, String> r : readTsv(dir.resolve("programs.tsv"))) {
            Item p = new Item();
            p.pidx = Store.toInt(r.get("pidx"));
            p.pmIdx = Store.toInt(r.get("pm_idx"));
            p.midx = PROGRAM_MIDX;
            p.name = r.get("pname");
            p.nameEng = p.name;
            p.rounds = Math.min(30, Store.toInt(r.get("challenge_number")));
            for (String e : r.get("exercises").split(",")) {
                Item x = c.exercises.get(Store.toInt(e));
                if (x != null) p.exercises.add(x);
            }
            p.order = order++;
            c.programs.put(p.pidx, p);
        }
        return c;
    }

    Item exercise(int eidx) {
        return exercises.get(eidx);
    }

    Item program(int pidx) {
        return programs.get(pidx);
    }

    /** The program when pidx > 0, else the exercise; null when unknown. */
    Item item(int eidx, int pidx) {
        return pidx > 0 ? programs.get(pidx) : exercises.get(eidx);
    }

    List<Item> exercisesOf(int midx) {
        List<Item> l = new ArrayList<>();
        for (Item x : exercises.values()) if (x.midx == midx) l.add(x);
        return l;
    }

    List<Item> all() {
        List<Item> l = new ArrayList<>(exercises.values());
        l.addAll(programs.values());
        return l;
    }

    /** Name of a body-part menu (midx), as shown in lists and badge counts. */
    static String menuTitle(int midx) {
        switch (midx) {
            case 1: return "전신";
            case 2: return "상체";
            case 4: return "복부";
            case 6: return "하체";
            case 0:
            case PROGRAM_MIDX: return "프로그램";
            default: return "";
        }
    }

    /** Rows of a TSV file as column-name maps; lines starting with '#' are comments. */
    static List<Map<String, String>> readTsv(Path file) throws IOException {
        if (!Files.isRegularFile(file)) return Collections.emptyList();
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (head == null) {
                head = cells;
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) m.put(head[i].trim(), i < cells.length ? cells[i].trim() : "");
            rows.add(m);
        }
        return rows;
    }
}
