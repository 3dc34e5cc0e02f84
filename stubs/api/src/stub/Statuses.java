package stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the API stub: buzz (statuses) as several areas make and show them. Types: 1 text,
 * 2 repost of a buzz (source_id), 3 repost of a photo comment, 4 photo, 7 received gift (source_url
 * is the picture). Comments are rows of "comments", type 1 on a buzz, 2 on a photo.
 */
final class Statuses {

    static Map<String, Object> add(Store store, Map<String, Object> user, String type, String text, String sourceId,
            String sourceUrl) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("app_id", "1001");
        row.put("account_id", user.get("account_id"));
        row.put("user_id", user.get("id"));
        row.put("type", type);
        row.put("text", text == null ? "" : text);
        row.put("source_id", sourceId == null ? "" : sourceId);
        row.put("source_url", sourceUrl == null ? "" : sourceUrl);
        row.put("created_at", String.valueOf(Store.now()));
        return store.insert("statuses", row);
    }

    /** A buzz as the app reads it, with its author, counts, distance and the reposted buzz. */
    static Map<String, Object> json(Store store, Map<String, Object> status, Map<String, Object> viewer) {
        Map<String, Object> json = new LinkedHashMap<>(status);
        String id = String.valueOf(status.get("id"));
        Map<String, Object> author = store.find("users", "id", status.get("user_id"));
        json.put("favorites_count", "0");
        json.put("reposts_count", String.valueOf(store.where("statuses",
                s -> "2".equals(s.get("type")) && id.equals(s.get("source_id"))).size()));
        json.put("comments_count", String.valueOf(store.where("comments",
                c -> "1".equals(c.get("type")) && id.equals(c.get("source_id"))).size()));
        json.put("distance", AccountApi.distance(author, viewer));
        json.put("user", AccountApi.userJson(store, author, viewer));
        if ("2".equals(status.get("type"))) {
            Map<String, Object> reposted = store.find("statuses", "id", status.get("source_id"));
            if (reposted != null) {
                json.put("reposted_status", json(store, reposted, viewer));
            }
        }
        return json;
    }
}
