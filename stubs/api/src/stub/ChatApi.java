package stub;

import java.util.List;
import java.util.Map;

/**
 * Part of the API stub: chat messages (a text sent, the unread ones to the user, a conversation or
 * all of them deleted) and the user's notifications (the unread ones, one or all deleted). Nothing
 * the app calls marks a message or a notification read here, so "unread" is every one not read.
 */
final class ChatApi {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("/messages/send_text.json", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> receiver = AccountApi.user(store, req.need("receiver_id"));
            return Messages.add(store, user, receiver, "1", req.need("text"), null, null);
        });
        s.route("/messages/unread.json", req -> {
            String me = String.valueOf(req.user().get("id"));
            return AccountApi.map("messages", Store.page(store.where("messages",
                    m -> me.equals(String.valueOf(m.get("receiver_id"))) && !"true".equals(m.get("readed"))), req.params));
        });
        s.route("/messages/destroy.json", req -> {
            String me = String.valueOf(req.user().get("id"));
            String with = req.param("with_user_id");
            List<Map<String, Object>> gone = store.where("messages", m -> {
                String sender = String.valueOf(m.get("sender_id"));
                String receiver = String.valueOf(m.get("receiver_id"));
                return me.equals(sender) && (with == null || with.equals(receiver))
                        || me.equals(receiver) && (with == null || with.equals(sender));
            });
            store.table("messages").removeAll(gone);
            return AccountApi.map("deleted", String.valueOf(gone.size()));
        });
        s.route("/notifications/unread.json", req -> {
            String me = String.valueOf(req.user().get("id"));
            return AccountApi.map("notifications", Store.page(store.where("notifications",
                    n -> me.equals(String.valueOf(n.get("receiver_id"))) && !"true".equals(n.get("readed"))), req.params));
        });
        s.route("/notifications/destroy.json", req -> {
            String me = String.valueOf(req.user().get("id"));
            String id = req.param("id");
            List<Map<String, Object>> gone = store.where("notifications",
                    n -> me.equals(String.valueOf(n.get("receiver_id"))) && (id == null || id.equals(n.get("id"))));
            if (id != null && gone.isEmpty()) {
                throw StubServer.Fail.of(404, "20404", "no such notification");
            }
            store.table("notifications").removeAll(gone);
            return AccountApi.map("deleted", String.valueOf(gone.size()));
        });
    }
}
