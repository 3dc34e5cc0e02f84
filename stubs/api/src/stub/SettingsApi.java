package stub;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the API stub: the FAQ list, suggestion feedback and cooperation requests (stored, and
 * logged so that they can be read), news and shows with their details.
 */
final class SettingsApi {
    /** Rows per page of news and shows when the app names no count. */
    static final String PAGE_SIZE = "5";

    static void register(StubServer s) {
        Store store = s.store;
        s.route("/faqs.json", req -> {
            req.user();
            return AccountApi.map("faqs", Store.page(store.table("faqs"), req.params));
        });
        for (String table : new String[] { "feedbacks", "cooperations" }) {
            s.route("/" + table + "/create.json", req -> {
                Map<String, Object> user = req.user();
                Map<String, Object> row = store.insert(table, AccountApi.map("user_id", user.get("id"),
                        "email", req.need("email"), "text", req.need("text"), "created_at", String.valueOf(Store.now())));
                System.out.println(table + " " + Json.write(row));
                return row;
            });
        }
        for (String table : new String[] { "news", "shows" }) {
            s.route("/" + table + ".json", req -> {
                req.user();
                Map<String, String> params = new HashMap<>(req.params);
                params.putIfAbsent("count", PAGE_SIZE);
                return AccountApi.map(table, Store.page(store.table(table), params));
            });
            s.route("/" + table + "/show.json", req -> {
                req.user();
                Map<String, Object> row = store.find(table, "id", req.need("id"));
                if (row == null) {
                    throw StubServer.Fail.of(404, "20404", "no such " + table);
                }
                if (row.containsKey("views_count")) {
                    row.put("views_count", String.valueOf(Long.parseLong(String.valueOf(row.get("views_count"))) + 1));
                }
                return row;
            });
        }
    }
}
