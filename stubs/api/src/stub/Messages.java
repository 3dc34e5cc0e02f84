package stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the API stub: chat messages (type 1 text, 2 wink, 3 gift, whose source_url is the gift's
 * picture) and notifications (type 3 gold coins, 4 a new follower, 5 a buzz, 6 a comment; user_id
 * is who caused it). The rows are what the app reads; app_id is the app's client id, which is also
 * the first part of each chat account's name.
 */
final class Messages {

    static Map<String, Object> add(Store store, Map<String, Object> sender, Map<String, Object> receiver, String type,
            String text, String sourceId, String sourceUrl) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("app_id", "1001");
        for (String side : new String[] { "sender", "receiver" }) {
            Map<String, Object> user = side.equals("sender") ? sender : receiver;
            row.put(side + "_account_id", user.get("account_id"));
            row.put(side + "_id", user.get("id"));
            row.put(side + "_name", user.getOrDefault("name", ""));
            row.put(side + "_avatar", user.getOrDefault("avatar", ""));
            row.put(side + "_gender", user.getOrDefault("gender", "m"));
        }
        row.put("type", type);
        row.put("text", text == null ? "" : text);
        row.put("source_id", sourceId == null ? "" : sourceId);
        row.put("source_url", sourceUrl == null ? "" : sourceUrl);
        row.put("readed", "false");
        row.put("sended_at", String.valueOf(Store.now()));
        row.put("readed_at", "");
        return store.insert("messages", row);
    }

    static Map<String, Object> notify(Store store, Object receiverId, String type, String text, Object userId,
            String sourceId, String sourceUrl) {
        Map<String, Object> receiver = store.find("users", "id", receiverId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("app_id", "1001");
        row.put("receiver_account_id", receiver.get("account_id"));
        row.put("receiver_id", receiver.get("id"));
        row.put("type", type);
        row.put("text", text);
        row.put("user_id", String.valueOf(userId));
        row.put("source_id", sourceId == null ? "" : sourceId);
        row.put("source_url", sourceUrl == null ? "" : sourceUrl);
        row.put("readed", "false");
        row.put("sended_at", String.valueOf(Store.now()));
        row.put("readed_at", "");
        return store.insert("notifications", row);
    }
}
