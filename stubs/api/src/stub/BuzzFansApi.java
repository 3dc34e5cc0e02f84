package stub;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Part of the API stub: buzz timelines (followings: the viewer's own buzz and those of the users
 * the viewer follows; nearby: everyone's, by the filters) and reposts, comments on a buzz (type 1)
 * or a photo (type 2), users nearby (search), followings, followers, suggestions (users not yet
 * followed, the most followed first) and the four rankings.
 */
final class BuzzFansApi {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("/statuses/followings_timeline.json", req -> {
            Map<String, Object> viewer = req.user();
            Set<String> ids = followings(store, viewer.get("id"));
            ids.add(String.valueOf(viewer.get("id")));
            return statuses(store, store.where("statuses", st -> ids.contains(String.valueOf(st.get("user_id")))),
                    req, viewer);
        });
        s.route("/statuses/nearby_timeline.json", req -> {
            Map<String, Object> viewer = req.user();
            return statuses(store, store.where("statuses",
                    st -> matches(store.find("users", "id", st.get("user_id")), viewer, req.params)), req, viewer);
        });
        s.route("/statuses/repost.json", req -> {
            Map<String, Object> viewer = req.user();
            String type = req.need("type");
            String sourceId = req.need("source_id");
            String sourceUrl = null;
            if ("2".equals(type) && store.find("statuses", "id", sourceId) == null) {
                throw StubServer.Fail.of(404, "20101", "status does not exist");
            }
            if ("3".equals(type)) {
                // A repost of a photo comment shows the photo.
                Map<String, Object> comment = store.find("comments", "id", sourceId);
                Map<String, Object> photo = comment == null ? null : store.find("photos", "id", comment.get("source_id"));
                if (photo == null) {
                    throw StubServer.Fail.of(404, "20102", "comment does not exist");
                }
                sourceUrl = String.valueOf(photo.get("photo_url"));
            }
            return Statuses.json(store, Statuses.add(store, viewer, type, req.param("text"), sourceId, sourceUrl), viewer);
        });

        s.route("/comments.json", req -> {
            Map<String, Object> viewer = req.user();
            String type = req.need("type");
            String sourceId = req.need("source_id");
            List<Map<String, Object>> rows = Store.page(store.where("comments",
                    c -> type.equals(c.get("type")) && sourceId.equals(c.get("source_id"))), req.params);
            return AccountApi.map("comments", list(rows, c -> comment(store, c, viewer)));
        });
        s.route("/comments/create.json", req -> {
            Map<String, Object> viewer = req.user();
            return comment(store, addComment(store, req, viewer, null), viewer);
        });
        s.route("/comments/reply.json", req -> {
            Map<String, Object> viewer = req.user();
            Map<String, Object> replied = store.find("comments", "id", req.need("comment_id"));
            if (replied == null || !replied.get("type").equals(req.param("type"))
                    || !replied.get("source_id").equals(req.param("source_id"))) {
                throw StubServer.Fail.of(404, "20201", "comment does not exist");
            }
            return comment(store, addComment(store, req, viewer, replied.get("id")), viewer);
        });
        s.route("/comments/destroy.json", req -> {
            Map<String, Object> viewer = req.user();
            Map<String, Object> row = store.find("comments", "id", req.need("id"));
            if (row == null) {
                throw StubServer.Fail.of(404, "20201", "comment does not exist");
            }
            if (!String.valueOf(viewer.get("id")).equals(row.get("user_id"))) {
                throw StubServer.Fail.of(403, "20202", "not your comment");
            }
            store.table("comments").remove(row);
            return comment(store, row, viewer);
        });

        s.route("/search/users.json", req -> {
            Map<String, Object> viewer = req.user();
            List<Map<String, Object>> rows = store.where("users",
                    u -> u != viewer && matches(u, viewer, req.params));
            // Nearest first; users with no location last.
            rows.sort(Comparator.comparingDouble(u -> u.get("lat") == null || viewer.get("lat") == null
                    ? Double.MAX_VALUE : Double.parseDouble(AccountApi.distance(u, viewer))));
            return users(store, cut(rows, req.params), viewer);
        });
        s.route("/suggestions/users.json", req -> {
            Map<String, Object> viewer = req.user();
            Set<String> followed = followings(store, viewer.get("id"));
            List<Map<String, Object>> rows = store.where("users",
                    u -> u != viewer && !followed.contains(String.valueOf(u.get("id"))));
            // The most followed first.
            rows.sort(Comparator.comparingLong(u -> -followers(store, u)));
            return users(store, cut(rows, req.params), viewer);
        });
        s.route("/friendships/followings.json", req -> {
            Map<String, Object> viewer = req.user();
            List<Map<String, Object>> rows = Store.page(store.where("friendships",
                    f -> String.valueOf(viewer.get("id")).equals(f.get("from_user_id"))), req.params);
            return users(store, list(rows, f -> store.find("users", "id", f.get("to_user_id"))), viewer);
        });
        s.route("/friendships/followers.json", req -> {
            Map<String, Object> viewer = req.user();
            String userId = req.param("user_id") == null ? String.valueOf(viewer.get("id")) : req.param("user_id");
            AccountApi.user(store, userId);
            List<Map<String, Object>> rows = Store.page(store.where("friendships",
                    f -> userId.equals(f.get("to_user_id"))), req.params);
            return users(store, list(rows, f -> store.find("users", "id", f.get("from_user_id"))), viewer);
        });

        s.route("/rankings/followers.json", req -> ranking(store, req, "followers_count", u -> followers(store, u)));
        s.route("/rankings/points.json", req -> ranking(store, req, "points",
                u -> Long.parseLong(String.valueOf(u.getOrDefault("points", "0")))));
        s.route("/rankings/gifts.json", req -> ranking(store, req, "gifts_count",
                u -> (long) store.where("gift_sends", g -> u.get("id").equals(g.get("receiver_id"))).size()));
        s.route("/rankings/generosities.json", req -> ranking(store, req, "generosities_count",
                u -> (long) store.where("gift_sends", g -> u.get("id").equals(g.get("sender_id"))).size()));
    }

    private static Map<String, Object> statuses(Store store, List<Map<String, Object>> rows, StubServer.Req req,
            Map<String, Object> viewer) {
        return AccountApi.map("statuses", list(Store.page(rows, req.params), st -> Statuses.json(store, st, viewer)));
    }

    /** A new comment from the request's type, source_id and text, on a buzz or photo that exists. */
    private static Map<String, Object> addComment(Store store, StubServer.Req req, Map<String, Object> viewer,
            Object repliedId) {
        String type = req.need("type");
        String sourceId = req.need("source_id");
        String text = req.need("text");
        if (!type.equals("1") && !type.equals("2")) {
            throw StubServer.Fail.of(400, "10017", "bad type");
        }
        if (store.find(type.equals("1") ? "statuses" : "photos", "id", sourceId) == null) {
            throw StubServer.Fail.of(404, "20101", "source does not exist");
        }
        Map<String, Object> row = AccountApi.map("type", type, "source_id", sourceId, "user_id",
                String.valueOf(viewer.get("id")), "text", text, "created_at", String.valueOf(Store.now()));
        if (repliedId != null) {
            row.put("reply_comment_id", repliedId);
        }
        return store.insert("comments", row);
    }

    private static Map<String, Object> comment(Store store, Map<String, Object> row, Map<String, Object> viewer) {
        Map<String, Object> json = new LinkedHashMap<>(row);
        json.put("user", AccountApi.userJson(store, store.find("users", "id", row.get("user_id")), viewer));
        return json;
    }

    /** A ranking by a count: the 20 users with the highest counts above 0, highest first. */
    private static Map<String, Object> ranking(Store store, StubServer.Req req, String key,
            Function<Map<String, Object>, Long> count) {
        Map<String, Object> viewer = req.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : store.table("users")) {
            long n = count.apply(user);
            if (n > 0) {
                rows.add(AccountApi.map(key, String.valueOf(n), "user", AccountApi.userJson(store, user, viewer)));
            }
        }
        rows.sort(Comparator.comparingLong(r -> -Long.parseLong((String) r.get(key))));
        return AccountApi.map("rankings", rows.subList(0, Math.min(20, rows.size())));
    }

    private static Set<String> followings(Store store, Object userId) {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> f : store.where("friendships", f -> String.valueOf(userId).equals(f.get("from_user_id")))) {
            ids.add(String.valueOf(f.get("to_user_id")));
        }
        return ids;
    }

    private static long followers(Store store, Map<String, Object> user) {
        return store.where("friendships", f -> String.valueOf(user.get("id")).equals(f.get("to_user_id"))).size();
    }

    /**
     * Whether a user passes the filters the app sends: gender, distance (km, both located),
     * age_from..age_to (years, from birthday), is_online and has_avatar ("true").
     */
    private static boolean matches(Map<String, Object> user, Map<String, Object> viewer, Map<String, String> p) {
        String gender = p.get("gender");
        if (gender != null && !gender.equals(user.get("gender"))) {
            return false;
        }
        String distance = p.get("distance");
        if (distance != null && (user.get("lat") == null || viewer.get("lat") == null
                || Double.parseDouble(AccountApi.distance(user, viewer)) > Double.parseDouble(distance))) {
            return false;
        }
        if (p.get("age_from") != null || p.get("age_to") != null) {
            LocalDate birthday = LocalDate.ofEpochDay(Long.parseLong(String.valueOf(user.get("birthday"))) / 86400);
            long age = ChronoUnit.YEARS.between(birthday, LocalDate.now(ZoneOffset.UTC));
            if (age < Store.number(p.get("age_from"), 0) || age > Store.number(p.get("age_to"), 200)) {
                return false;
            }
        }
        if ("true".equals(p.get("is_online")) && !Boolean.TRUE.equals(user.get("is_online"))) {
            return false;
        }
        return !"true".equals(p.get("has_avatar")) || !String.valueOf(user.getOrDefault("avatar", "")).isEmpty();
    }

    /** One page (page, count; default 1, 20) of rows already in order. */
    private static List<Map<String, Object>> cut(List<Map<String, Object>> rows, Map<String, String> params) {
        int count = Store.number(params.get("count"), 20);
        int from = Math.min(rows.size(), (Store.number(params.get("page"), 1) - 1) * count);
        return rows.subList(from, Math.min(rows.size(), from + count));
    }

    private static Map<String, Object> users(Store store, List<Map<String, Object>> rows, Map<String, Object> viewer) {
        return AccountApi.map("users", list(rows, u -> AccountApi.userJson(store, u, viewer)));
    }

    private static <T> List<T> list(List<Map<String, Object>> rows, Function<Map<String, Object>, T> f) {
        List<T> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(f.apply(row));
        }
        return out;
    }
}
