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
 * The Shop module's catalogue, read from its TSV files in stubs/server/data (header line, then one
 * row per line; lines starting with '#' are comments): levels, shop categories, products,
 * ad blocks, product boxes and daily missions.
 */
final class ShopCatalog {
    final List<Map<String, String>> levels;
    final List<Map<String, String>> categories;
    final List<Map<String, String>> products;
    final List<Map<String, String>> ads;
    final List<Map<String, String>> goodsBoxes;
    final List<Map<String, String>> missions;

    ShopCatalog(Path dir) {
        levels = read(dir.resolve("levels.tsv"));
        categories = read(dir.resolve("shop_categories.tsv"));
        products = read(dir.resolve("products.tsv"));
        ads = read(dir.resolve("shop_ads.tsv"));
        goodsBoxes = read(dir.resolve("shop_goodsbox.tsv"));
        missions = read(dir.resolve("shop_missions.tsv"));
        categories.sort((a, b) -> Integer.compare(Store.toInt(a.get("pos")), Store.toInt(b.get("pos"))));
    }

    /** Levels of one type ("E" or "W"), lowest threshold first. */
    List<Map<String, String>> levels(String type) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> l : levels) if (type.equalsIgnoreCase(l.get("type"))) out.add(l);
        out.sort((a, b) -> Integer.compare(Store.toInt(a.get("min_val")), Store.toInt(b.get("min_val"))));
        return out;
    }

    Map<String, String> category(String cateIdx) {
        return find(categories, "cate_idx", cateIdx);
    }

    Map<String, String> product(String storeIdx) {
        return find(products, "store_idx", storeIdx);
    }

    Map<String, String> goodsBox(String goodsIdx) {
        return find(goodsBoxes, "goods_idx", goodsIdx);
    }

    Map<String, String> mission(String gubun) {
        return find(missions, "gubun", gubun);
    }

    /** Goods type of a product's category ("2" = delivery goods). */
    String goodsType(Map<String, String> product) {
        Map<String, String> c = category(product.get("cate_idx"));
        return c == null ? "1" : c.get("goods_type");
    }

    /** A catalogue link or image as a full URL: http(s) kept, "/x" on this server, else under /static/. */
    static String url(Store store, String v) {
        if (v == null || v.isEmpty()) return "";
        if (v.startsWith("http://") || v.startsWith("https://")) return v;
        if (v.startsWith("/")) return store.baseUrl() + v;
        return store.staticUrl(v);
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> r : rows) if (value.equals(r.get(key))) return r;
        return null;
    }

    private static List<Map<String, String>> read(Path file) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("stub server: cannot read " + file + ": " + e);
            return rows;
        }
        String[] header = null;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            rows.add(Collections.unmodifiableMap(row));
        }
        return rows;
    }
}
