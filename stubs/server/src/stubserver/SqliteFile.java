/*
 * Reads table b-trees from an SQLite 3 file without the SQLite library. The constructor checks the
 * header and lays committed write-ahead log frames over the pages. It then walks the schema table
 * on page 1 to record each table's root page, column names and rowid alias. rows() walks a table's
 * b-tree from its root, decodes each record and maps the values onto those column names.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal read-only reader of an SQLite 3 database file (table b-trees only), used to read the
 * season-1 databases in a migration zip. A write-ahead log (the "-wal" file) can be laid over it.
 * Values come back as Long, Double, String, byte[] or null.
 */
final class SqliteFile {
    private final byte[] db;
    private final int pageSize;
    private final int usable;
    private final Charset charset;
    private final Map<Integer, byte[]> walPages = new HashMap<>();
    private final Map<String, Integer> roots = new HashMap<>();
    private final Map<String, List<String>> columns = new HashMap<>();
    private final Map<String, String> rowidColumn = new HashMap<>();

    static boolean isSqlite(byte[] data) {
        return data.length >= 100 && new String(data, 0, 16, StandardCharsets.ISO_8859_1).equals("SQLite format 3\0");
    }

    SqliteFile(byte[] db, byte[] wal) {
        if (!isSqlite(db)) throw new IllegalArgumentException("not an SQLite database");
        this.db = db;
        int ps = u16(db, 16);
        pageSize = ps == 1 ? 65536 : ps;
        usable = pageSize - (db[20] & 0xff);
        int enc = (int) u32(db, 56);
        charset = enc == 2 ? StandardCharsets.UTF_16LE : enc == 3 ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_8;
        if (wal != null) readWal(wal);
        for (Object[] row : scan(1)) {
            if (row.length < 5 || !"table".equals(row[0]) || !(row[3] instanceof Long)) continue;
            String name = String.valueOf(row[1]);
            roots.put(name.toLowerCase(), ((Long) row[3]).intValue());
            parseColumns(name.toLowerCase(), String.valueOf(row[4]));
        }
    }

    boolean hasTable(String name) {
        return roots.containsKey(name.toLowerCase());
    }

    /** All rows of a table as column-name maps (columns added later read as null in old rows). */
    List<Map<String, Object>> rows(String table) {
        String t = table.toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        Integer root = roots.get(t);
        if (root == null) return out;
        List<String> cols = columns.get(t);
        String alias = rowidColumn.get(t);
        List<long[]> ids = new ArrayList<>();
        List<Object[]> values = scan(root, ids);
        for (int i = 0; i < values.size(); i++) {
            Object[] v = values.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            // A record shorter than the column list gives null for each missing column here,
            // whereas SQLite answers the DEFAULT value of a column added later by ALTER TABLE.
            for (int c = 0; c < cols.size(); c++) m.put(cols.get(c), c < v.length ? v[c] : null);
            if (alias != null) m.put(alias, ids.get(i)[0]);
            out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- schema

    private void parseColumns(String table, String sql) {
        List<String> cols = new ArrayList<>();
        int open = sql.indexOf('(');
        int close = sql.lastIndexOf(')');
        if (open < 0 || close < open) {
            columns.put(table, cols);
            return;
        }
        String body = sql.substring(open + 1, close);
        int depth = 0;
        StringBuilder cur = new StringBuilder();
        List<String> defs = new ArrayList<>();
        for (char ch : body.toCharArray()) {
            if (ch == '(') depth++;
            if (ch == ')') depth--;
            if (ch == ',' && depth == 0) {
                defs.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        defs.add(cur.toString());
        for (String d : defs) {
            String def = d.trim();
            String first = def.split("\\s+")[0].toUpperCase();
            if (first.isEmpty() || first.equals("PRIMARY") || first.equals("UNIQUE") || first.equals("CHECK")
                    || first.equals("FOREIGN") || first.equals("CONSTRAINT")) {
                continue;
            }
            String name = def.split("\\s+")[0].replaceAll("^[\"'`\\[]|[\"'`\\]]$", "");
            cols.add(name);
            String rest = def.toUpperCase().replaceAll("\\s+", " ");
            if (rest.contains(" INTEGER PRIMARY KEY")) rowidColumn.put(table, name);
        }
        columns.put(table, cols);
    }

    // ---------------------------------------------------------------- pages and b-trees

    private byte[] page(int n) {
        byte[] w = walPages.get(n);
        if (w != null) return w;
        int off = (n - 1) * pageSize;
        if (n < 1 || off + pageSize > db.length) throw new IllegalArgumentException("page " + n + " out of range");
        byte[] p = new byte[pageSize];
        System.arraycopy(db, off, p, 0, pageSize);
        return p;
    }

    private List<Object[]> scan(int root) {
        return scan(root, new ArrayList<>());
    }

    private List<Object[]> scan(int root, List<long[]> rowids) {
        List<Object[]> out = new ArrayList<>();
        walk(root, out, rowids, 0);
        return out;
    }

    private void walk(int pageNo, List<Object[]> out, List<long[]> rowids, int depth) {
        if (depth > 64) throw new IllegalArgumentException("b-tree too deep");
        byte[] p = page(pageNo);
        int h = pageNo == 1 ? 100 : 0;
        int type = p[h] & 0xff;
        int cells = u16(p, h + 3);
        if (type == 0x05) {
            for (int i = 0; i < cells; i++) {
                int cell = u16(p, h + 12 + 2 * i);
                walk((int) u32(p, cell), out, rowids, depth + 1);
            }
            walk((int) u32(p, h + 8), out, rowids, depth + 1);
        } else if (type == 0x0d) {
            for (int i = 0; i < cells; i++) {
                int pos = u16(p, h + 8 + 2 * i);
                long[] v = varint(p, pos);
                long payload = v[0];
                pos += (int) v[1];
                v = varint(p, pos);
                long rowid = v[0];
                pos += (int) v[1];
                out.add(record(payload(p, pos, (int) payload)));
                rowids.add(new long[]{rowid});
            }
        } else {
            // Only interior (0x05) and leaf (0x0d) table b-tree pages are read. An index b-tree
            // page, which SQLite also uses to store WITHOUT ROWID tables, ends in this exception.
            throw new IllegalArgumentException("unexpected page type " + type);
        }
    }

    private byte[] payload(byte[] p, int pos, int size) {
        int x = usable - 35;
        if (size <= x) {
            byte[] b = new byte[size];
            System.arraycopy(p, pos, b, 0, size);
            return b;
        }
        int m = ((usable - 12) * 32 / 255) - 23;
        int k = m + ((size - m) % (usable - 4));
        int local = k <= x ? k : m;
        byte[] b = new byte[size];
        System.arraycopy(p, pos, b, 0, local);
        int done = local;
        int next = (int) u32(p, pos + local);
        while (done < size && next != 0) {
            byte[] o = page(next);
            int n = Math.min(usable - 4, size - done);
            System.arraycopy(o, 4, b, done, n);
            done += n;
            next = (int) u32(o, 0);
        }
        return b;
    }

    private Object[] record(byte[] r) {
        long[] v = varint(r, 0);
        int headerSize = (int) v[0];
        int hp = (int) v[1];
        List<Long> types = new ArrayList<>();
        while (hp < headerSize) {
            v = varint(r, hp);
            types.add(v[0]);
            hp += (int) v[1];
        }
        Object[] out = new Object[types.size()];
        int dp = headerSize;
        for (int i = 0; i < out.length; i++) {
            long t = types.get(i);
            if (t == 0) {
                out[i] = null;
            } else if (t >= 1 && t <= 6) {
                int len = t == 5 ? 6 : t == 6 ? 8 : (int) t;
                long val = r[dp];
                for (int j = 1; j < len; j++) val = (val << 8) | (r[dp + j] & 0xff);
                out[i] = val;
                dp += len;
            } else if (t == 7) {
                out[i] = ByteBuffer.wrap(r, dp, 8).getDouble();
                dp += 8;
            } else if (t == 8 || t == 9) {
                out[i] = t == 8 ? 0L : 1L;
            } else if (t >= 12) {
                int len = (int) ((t - (t % 2 == 0 ? 12 : 13)) / 2);
                if (t % 2 == 0) {
                    byte[] b = new byte[len];
                    System.arraycopy(r, dp, b, 0, len);
                    out[i] = b;
                } else {
                    out[i] = new String(r, dp, len, charset);
                }
                dp += len;
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- write-ahead log

    /** Lays the committed frames of a WAL file over the database pages (last version wins). */
    private void readWal(byte[] wal) {
        if (wal.length < 32) return;
        long magic = u32(wal, 0);
        if (magic != 0x377f0682L && magic != 0x377f0683L) return;
        int ps = (int) u32(wal, 8);
        if (ps != pageSize) return;
        long salt1 = u32(wal, 16), salt2 = u32(wal, 20);
        Map<Integer, byte[]> pending = new HashMap<>();
        for (int off = 32; off + 24 + ps <= wal.length; off += 24 + ps) {
            // Frames are accepted here when their salts match, with no other check, whereas SQLite
            // also verifies each frame's checksum before using it.
            if (u32(wal, off + 8) != salt1 || u32(wal, off + 12) != salt2) break;
            int pageNo = (int) u32(wal, off);
            byte[] p = new byte[ps];
            System.arraycopy(wal, off + 24, p, 0, ps);
            pending.put(pageNo, p);
            if (u32(wal, off + 4) != 0) {
                walPages.putAll(pending);
                pending.clear();
            }
        }
    }

    // ---------------------------------------------------------------- bytes

    private static int u16(byte[] b, int o) {
        return ((b[o] & 0xff) << 8) | (b[o + 1] & 0xff);
    }

    private static long u32(byte[] b, int o) {
        return ((long) (b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
    }

    /** {value, length in bytes} of the SQLite varint at o. */
    private static long[] varint(byte[] b, int o) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            int x = b[o + i] & 0xff;
            v = (v << 7) | (x & 0x7f);
            if ((x & 0x80) == 0) return new long[]{v, i + 1};
        }
        v = (v << 8) | (b[o + 8] & 0xff);
        return new long[]{v, 9};
    }
}
