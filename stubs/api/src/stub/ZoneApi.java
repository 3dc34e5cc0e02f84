/*
 * Serves the zone and gold-coin endpoints of the stub over the Store tables, each route registered
 * as a lambda that reads the request, checks ownership or balance, then reads or changes rows in
 * place. Most routes start with req.user(), and the user row it gives is what later steps read and
 * change: gift sending and point earning write the new total straight into that row. The helpers
 * below are shared across routes: userId resolves whose zone is shown, friendship finds a follow
 * row, ascending pages catalogue tables oldest first, and earn with sharedToday carry the
 * once-a-day share rule through point_records rows.
 */
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the API stub: a user's zone (timeline, photos, friendships, winks, gifts), publishing a
 * status with or without a photo, gold coins (points, the offer wall switch, earned points, the
 * once-a-day Sina share), and the two Sina Weibo calls that publish.
 */
final class ZoneApi {
    /** Points a Sina share earns, once in 24 hours. */
    static final int SHARE_POINTS = 20;
    /**
     * Point-record type written by the share route through earn and looked for again by
     * sharedToday, so both must use this same value.
     */
    static final String SHARE = "weibo_share";

    static void register(StubServer s) {
        Store store = s.store;
        s.route("/statuses/update.json", req -> {
            Map<String, Object> user = req.user();
            // A plain text status is stored with type "1" and no photo id or picture url.
            return Statuses.json(store, Statuses.add(store, user, "1", req.need("text"), null, null), user);
        });
        s.route("/statuses/upload.json", req -> {
            Map<String, Object> user = req.user();
            // An absent or zero-length photo both fail with 10016 before anything is stored.
            byte[] image = req.files.get("photo");
            if (image == null || image.length == 0) {
                throw StubServer.Fail.of(400, "10016", "miss required parameter (photo)");
            }
            // The photo row is stored first because the type "4" status that follows carries its
            // id and url.
            Map<String, Object> photo = AccountApi.photo(store, user, image, req.param("text"));
            return Statuses.json(store, Statuses.add(store, user, "4", req.param("text"), String.valueOf(photo.get("id")),
                    String.valueOf(photo.get("photo_url"))), user);
        });
        s.route("/statuses/user_timeline.json", req -> {
            Map<String, Object> viewer = req.user();
            String id = userId(store, req, viewer);
            List<Object> list = new ArrayList<>();
            // Only statuses of the resolved user are kept, then Store.page orders them newest
            // first and cuts out the page asked for; each is rendered for the viewer, not for the
            // timeline's owner.
            for (Map<String, Object> status : Store.page(store.where("statuses", st -> id.equals(st.get("user_id"))), req.params)) {
                list.add(Statuses.json(store, status, viewer));
            }
            return AccountApi.map("statuses", list);
        });
        s.route("/counts/photos.json", req -> {
            String id = userId(store, req, req.user());
            return AccountApi.map("photos_count", store.where("photos", p -> id.equals(p.get("user_id"))).size());
        });
        s.route("/photos.json", req -> {
            String id = userId(store, req, req.user());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> photo : Store.page(store.where("photos", p -> id.equals(p.get("user_id"))), req.params)) {
                String photoId = String.valueOf(photo.get("id"));
                // The comment count is worked out on each request: comments of type "2" whose
                // source_id equals this photo's id.
                list.add(AccountApi.map("id", photoId, "user_id", id, "url", photo.get("photo_url"), "text", photo.get("text"),
                        "comments_count", String.valueOf(store.where("comments",
                                c -> "2".equals(c.get("type")) && photoId.equals(c.get("source_id"))).size()),
                        "created_at", photo.get("created_at")));
            }
            return AccountApi.map("photos", list);
        });
        s.route("/photos/destroy.json", req -> {
            Map<String, Object> user = req.user();
            // The lookup comes before the owner check, so a missing photo gives 404 and someone
            // else's photo gives 403; the removed row itself is the response.
            Map<String, Object> photo = store.find("photos", "id", req.need("id"));
            if (photo == null) {
                throw StubServer.Fail.of(404, "20101", "photo does not exist");
            }
            if (!String.valueOf(user.get("id")).equals(String.valueOf(photo.get("user_id")))) {
                throw StubServer.Fail.of(403, "20102", "not your photo");
            }
            store.table("photos").remove(photo);
            return photo;
        });
        s.route("/friendships/show.json", req -> {
            Map<String, Object> me = req.user();
            // Without from_user_id the signed-in user is the one following; followed_by is true
            // when a from-to friendship row exists.
            String from = req.param("from_user_id") == null ? String.valueOf(me.get("id")) : req.param("from_user_id");
            String to = req.need("to_user_id");
            return AccountApi.map("to_user", AccountApi.map("id", to, "followed_by", friendship(store, from, to) != null));
        });
        s.route("/friendships/create.json", req -> {
            Map<String, Object> me = req.user();
            Map<String, Object> target = AccountApi.user(store, req.need("user_id"));
            String from = String.valueOf(me.get("id"));
            String to = String.valueOf(target.get("id"));
            // Following yourself and following twice both fail with the same 20506 error.
            if (from.equals(to) || friendship(store, from, to) != null) {
                throw StubServer.Fail.of(400, "20506", "already followed");
            }
            store.insert("friendships", AccountApi.map("from_user_id", from, "to_user_id", to,
                    "created_at", String.valueOf(Store.now())));
            // The followed user gets a type "4" notification whose text starts with the follower's
            // name.
            Messages.notify(store, to, "4", me.getOrDefault("name", "") + "关注了你", from, null, null);
            return AccountApi.userJson(store, target, me);
        });
        s.route("/friendships/destroy.json", req -> {
            Map<String, Object> me = req.user();
            // user_id is used as given here, without going through AccountApi.user as create does.
            Map<String, Object> row = friendship(store, String.valueOf(me.get("id")), req.need("user_id"));
            if (row == null) {
                throw StubServer.Fail.of(400, "20522", "not followed");
            }
            store.table("friendships").remove(row);
            return AccountApi.map("result", "ok");
        });
        s.route("/messages/send_wink.json", req -> {
            Map<String, Object> me = req.user();
            return Messages.add(store, me, AccountApi.user(store, req.need("receiver_id")), "2", "", null, null);
        });
        s.route("/gifts/categories.json", req -> {
            // The result of req.user() is unused; only the call itself is kept, here and in the
            // other catalogue routes.
            req.user();
            return AccountApi.map("categories", ascending(store.table("gift_categories"), req.params));
        });
        s.route("/gifts.json", req -> {
            req.user();
            String category = req.param("category_id");
            // An absent or empty category_id lists the gifts of every category.
            return AccountApi.map("gifts", ascending(store.where("gifts",
                    g -> category == null || category.isEmpty() || category.equals(g.get("category_id"))), req.params));
        });
        s.route("/gifts/user_gifts.json", req -> {
            String id = userId(store, req, req.user());
            List<Object> list = new ArrayList<>();
            // Paging runs over gift_sends rows, newest send first, and each send is swapped for
            // its gift row; a send whose gift is gone adds null.
            for (Map<String, Object> send : Store.page(store.where("gift_sends", g -> id.equals(g.get("receiver_id"))), req.params)) {
                list.add(store.find("gifts", "id", send.get("gift_id")));
            }
            return AccountApi.map("gifts", list);
        });
        s.route("/gifts/send.json", req -> {
            Map<String, Object> me = req.user();
            Map<String, Object> gift = store.find("gifts", "id", req.need("id"));
            // The receiver is resolved before the gift is checked, so a bad receiver fails ahead
            // of a missing gift.
            Map<String, Object> receiver = AccountApi.user(store, req.need("receiver_id"));
            if (gift == null) {
                throw StubServer.Fail.of(404, "20601", "gift does not exist");
            }
            int cost = Integer.parseInt(String.valueOf(gift.get("cost")));
            // The cost is checked before anything changes: with 50 points a gift costing 30 leaves
            // 20, while one costing 60 fails with 20602 and the balance stays 50.
            if (points(me) < cost) {
                throw StubServer.Fail.of(400, "20602", "not enough points");
            }
            me.put("points", points(me) - cost);
            store.insert("gift_sends", AccountApi.map("gift_id", gift.get("id"), "sender_id", me.get("id"),
                    "receiver_id", receiver.get("id"), "created_at", String.valueOf(Store.now())));
            String picture = String.valueOf(gift.get("image_url"));
            // Besides the gift_sends row, the gift appears on the receiver's timeline as a type
            // "7" status and reaches them as a type "3" message, which is what the route returns.
            Statuses.add(store, receiver, "7", String.valueOf(gift.get("name")), String.valueOf(gift.get("id")), picture);
            return Messages.add(store, me, receiver, "3", String.valueOf(gift.get("name")), String.valueOf(gift.get("id")), picture);
        });
        s.route("/counts/points.json", req -> AccountApi.map("points", String.valueOf(points(req.user()))));
        s.route("/app_ads/app_walls.json", req -> {
            req.user();
            Map<String, Object> walls = store.find("app_walls", "os_type", req.need("os_type"));
            // An os_type with no row answers "0".
            return AccountApi.map("app_walls", walls == null ? "0" : walls.get("app_walls"));
        });
        s.route("/app_ads/update_user_points.json", req -> {
            Map<String, Object> me = req.user();
            // A value that is not a number fails in Integer.parseInt before the positive check;
            // zero or less fails with 10017.
            int points = Integer.parseInt(req.need("points"));
            if (points <= 0) {
                throw StubServer.Fail.of(400, "10017", "points must be positive");
            }
            return earn(store, me, req.need("type"), points);
        });
        s.route("/weibo/verify_share.json", req -> {
            Map<String, Object> me = req.user();
            Map<String, Object> app = store.find("app_versions", "os_type", req.need("os_type"));
            // download_url is empty when the os_type has no app_versions row.
            Map<String, Object> json = AccountApi.map("download_url", app == null ? "" : app.get("download_url"),
                    "add_points", String.valueOf(SHARE_POINTS));
            if (!sharedToday(store, me)) {
                // can_share is only added when a share is allowed, so otherwise the key is missing
                // rather than false.
                json.put("can_share", true);
            }
            return json;
        });
        s.route("/weibo/share.json", req -> {
            Map<String, Object> me = req.user();
            if (sharedToday(store, me)) {
                throw StubServer.Fail.of(400, "20701", "shared in the last 24 hours");
            }
            return earn(store, me, SHARE, SHARE_POINTS);
        });
    }

    /** The user named by user_id, or the signed-in user when there is none. */
    static String userId(Store store, StubServer.Req req, Map<String, Object> me) {
        String id = req.param("user_id");
        // A given user_id goes through AccountApi.user, so the id returned is the one from the
        // stored user row.
        return id == null || id.isEmpty() ? String.valueOf(me.get("id")) : String.valueOf(AccountApi.user(store, id).get("id"));
    }

    /**
     * Ids are compared as strings, so numeric and string values in the rows match alike; the first
     * matching row is returned.
     */
    static Map<String, Object> friendship(Store store, String from, String to) {
        List<Map<String, Object>> rows = store.where("friendships",
                f -> from.equals(String.valueOf(f.get("from_user_id"))) && to.equals(String.valueOf(f.get("to_user_id"))));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Oldest first (catalogue order), then page and count. */
    static List<Map<String, Object>> ascending(List<Map<String, Object>> rows, Map<String, String> params) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong(Store::id));
        int count = Store.number(params.get("count"), 20);
        // Example: 25 rows with count 20: page 2 starts at 20 and gives 5 rows, page 3 starts at
        // min(25, 40) = 25 and gives none.
        int from = Math.min(sorted.size(), (Store.number(params.get("page"), 1) - 1) * count);
        return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + count)));
    }

    static int points(Map<String, Object> user) {
        // A user row with no points counts as 0.
        return Integer.parseInt(String.valueOf(user.getOrDefault("points", 0)));
    }

    /** Adds earned points, keeps a record of them and tells the user with a gold coin notification. */
    static Map<String, Object> earn(Store store, Map<String, Object> me, String type, int points) {
        // The total is written into the user row itself; a user with 30 points earning 20 ends at
        // 50, and the response gives "50".
        me.put("points", points(me) + points);
        store.insert("point_records", AccountApi.map("user_id", me.get("id"), "type", type, "points", points,
                "created_at", String.valueOf(Store.now())));
        // The gold coin notification is type "3" and is sent from the user to themselves.
        Messages.notify(store, me.get("id"), "3", "您获得了" + points + "金币", me.get("id"), null, null);
        return AccountApi.map("points", String.valueOf(points(me)));
    }

    static boolean sharedToday(Store store, Map<String, Object> me) {
        // A share record counts only when its created_at is strictly after now minus 86400
        // seconds: with now = 100000, a record at 13601 blocks sharing, one at 13600 does not.
        long since = Store.now() - 86400;
        return !store.where("point_records", r -> String.valueOf(me.get("id")).equals(String.valueOf(r.get("user_id")))
                && SHARE.equals(r.get("type")) && Long.parseLong(String.valueOf(r.get("created_at"))) > since).isEmpty();
    }
}
