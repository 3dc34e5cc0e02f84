package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Part of the API stub: the in-memory data of the app's servers and of Sina Weibo, seeded from
 * data.json. Each table is a list of rows (JSON objects); ids are numeric strings that grow.
 */
public final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** access token to user id */
    final Map<String, String> tokens = new HashMap<>();
    /** refresh token to user id */
    final Map<String, String> refreshTokens = new HashMap<>();
    /** Sina access token to Sina uid */
    final Map<String, String> sinaTokens = new HashMap<>();
    /** uploaded images by id */
    final Map<String, byte[]> files = new HashMap<>();

    @SuppressWarnings("unchecked")
    Store(Path data) throws Exception {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(Files.readString(data, StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object row : (List<Object>) e.getValue()) {
                rows.add((Map<String, Object>) row);
            }
            tables.put(e.getKey(), rows);
        }
    }

    /**
     * The bytes of a stored image. The seeded data names its pictures "seed...": those are made
     * here, one plain colour each.
     */
    byte[] image(String fileId) throws IOException {
        if (!files.containsKey(fileId) && fileId.startsWith("seed")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(fileId.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            files.put(fileId, out.toByteArray());
        }
        return files.get(fileId);
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.toString().equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Adds a row with the next id of its table (ids of all tables grow from the largest seeded).
     */
    Map<String, Object> insert(String table, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : table(table)) {
            max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
        }
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("id", String.valueOf(max + 1));
        added.putAll(row);
        table(table).add(added);
        return added;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static long id(Map<String, Object> row) {
        return Long.parseLong(String.valueOf(row.get("id")));
    }

    /**
     * Newest first, as the app's lists expect: since_id keeps the rows after it, max_id the rows up
     * to and including it, then page and count (default 20) cut out one page.
     */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> params) {
        String since = params.get("since_id");
        String max = params.get("max_id");
        int count = number(params.get("count"), 20);
        int page = number(params.get("page"), 1);
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if ((since == null || since.isEmpty() || id(row) > Long.parseLong(since))
                    && (max == null || max.isEmpty() || id(row) <= Long.parseLong(max))) {
                sorted.add(row);
            }
        }
        sorted.sort(Comparator.comparingLong(Store::id).reversed());
        int from = Math.min(sorted.size(), (page - 1) * count);
        return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + count)));
    }

    static int number(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
