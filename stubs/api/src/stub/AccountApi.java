package stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the API stub: sign-up and sign-in (the OAuth2 token rules), the user's own profile and
 * location, photo upload and the latest app version.
 */
final class AccountApi {
    /** Seconds an access token is good for, as the app is told. */
    static final long EXPIRES_IN = 86400;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("/oauth2/sign_up", req -> {
            client(req);
            Map<String, Object> user = newUser(store, req.param("name") == null ? "" : req.param("name"));
            user.put("password", req.need("password"));
            return map("account_id", user.get("account_id"), "user_id", user.get("id"));
        });
        s.route("/oauth2/access_token", req -> {
            client(req);
            Map<String, Object> user = store.find("users", "account_id", req.need("account_id"));
            String grant = req.need("grant_type");
            boolean granted = false;
            if (user != null && grant.equals("password")) {
                granted = req.need("password").equals(user.get("password"));
            } else if (user != null && grant.equals("sina_weibo")) {
                granted = sinaUid(req.need("sina_weibo")).equals(user.get("sina_uid"));
            } else if (user != null && grant.equals("refresh_token")) {
                String refresh = req.need("refresh_token");
                granted = String.valueOf(user.get("id")).equals(store.refreshTokens.remove(refresh));
                if (granted) {
                    // A refreshed user gets new tokens; the old access token stops working.
                    store.tokens.values().removeIf(id -> id.equals(String.valueOf(user.get("id"))));
                }
            }
            if (!granted) {
                throw StubServer.Fail.of(400, "10217", "account or password is wrong");
            }
            String access = Store.newToken();
            String refresh = Store.newToken();
            store.tokens.put(access, String.valueOf(user.get("id")));
            store.refreshTokens.put(refresh, String.valueOf(user.get("id")));
            return map("access_token", access, "refresh_token", refresh, "expires_in", String.valueOf(EXPIRES_IN),
                    "user_id", user.get("id"));
        });
        s.route("/oauth2/sina_weibo_sign_in", req -> {
            client(req);
            String uid = sinaUid(req.need("sina_weibo"));
            if (store.find("sina_users", "id", uid) == null) {
                throw StubServer.Fail.of(400, "10218", "unknown sina user");
            }
            Map<String, Object> user = store.find("users", "sina_uid", uid);
            boolean isNew = user == null;
            if (isNew) {
                user = newUser(store, "");
                user.put("sina_uid", uid);
            }
            return map("account_id", user.get("account_id"), "user_id", user.get("id"), "is_new_user", isNew);
        });
        s.route("/users/show.json", req -> {
            Map<String, Object> viewer = req.user();
            Map<String, Object> user = user(store, req.need("user_id"));
            return userJson(store, user, viewer);
        });
        s.route("/users/update.json", req -> {
            Map<String, Object> user = req.user();
            for (String key : new String[] { "name", "city", "gender", "birthday", "introduction" }) {
                if (req.param(key) != null) {
                    user.put(key, req.param(key));
                }
            }
            return userJson(store, user, user);
        });
        s.route("/users/update_location.json", req -> {
            Map<String, Object> user = req.user();
            user.put("lat", Double.parseDouble(req.need("lat")));
            user.put("lng", Double.parseDouble(req.need("lng")));
            return userJson(store, user, user);
        });
        s.route("/photos/upload.json", req -> {
            Map<String, Object> user = req.user();
            byte[] photo = req.files.get("photo");
            if (photo == null || photo.length == 0) {
                throw StubServer.Fail.of(400, "10016", "miss required parameter (photo)");
            }
            Map<String, Object> row = photo(store, user, photo, req.param("text"));
            // The first photo a user has becomes the user's picture.
            if (String.valueOf(user.getOrDefault("avatar", "")).isEmpty()) {
                user.put("avatar", row.get("photo_url"));
            }
            return row;
        });
        s.route("/app_versions/latest.json", req -> {
            req.user();
            Map<String, Object> latest = store.find("app_versions", "os_type", req.need("os_type"));
            if (latest == null) {
                throw StubServer.Fail.of(404, "20404", "no version for this os");
            }
            return latest;
        });
        // Each version's package is served at its download_url.
        for (Map<String, Object> version : store.table("app_versions")) {
            String url = String.valueOf(version.get("download_url"));
            s.route(url.substring(url.indexOf('/', url.indexOf("//") + 2)), req -> {
                StubServer.Reply reply = new StubServer.Reply(200,
                        ("niurenku " + version.get("revision")).getBytes(StandardCharsets.UTF_8));
                reply.headers.put("Content-Type", "application/vnd.android.package-archive");
                return reply;
            });
        }
    }

    /** A new user with an account id of its own and a plain profile. */
    private static Map<String, Object> newUser(Store store, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("gender", "m");
        row.put("birthday", "631152000");
        row.put("introduction", "");
        row.put("city", "");
        row.put("avatar", "");
        row.put("created_at", String.valueOf(Store.now()));
        Map<String, Object> user = store.insert("users", row);
        user.put("account_id", String.valueOf(100000 + Store.id(user)));
        return user;
    }

    /** The user with this id; a 404 answer when there is none. */
    static Map<String, Object> user(Store store, String id) {
        Map<String, Object> user = store.find("users", "id", id);
        if (user == null) {
            throw StubServer.Fail.of(404, "20003", "user does not exist");
        }
        return user;
    }

    /** Checks the app's client_id and client_secret. */
    static void client(StubServer.Req req) {
        Map<String, Object> client = req.server.store.find("clients", "client_id", req.need("client_id"));
        if (client == null || !client.get("client_secret").equals(req.param("client_secret"))) {
            throw StubServer.Fail.of(401, "21301", "invalid client");
        }
    }

    /**
     * The Sina uid in the app's sina_weibo value: "tfb_" + Base64(uid + client_secret[10..30]).
     */
    static String sinaUid(String sinaWeibo) {
        if (!sinaWeibo.startsWith("tfb_")) {
            throw StubServer.Fail.of(400, "10017", "bad sina_weibo");
        }
        String decoded = new String(Base64.getMimeDecoder().decode(sinaWeibo.substring(4).trim()), StandardCharsets.UTF_8);
        return decoded.length() > 20 ? decoded.substring(0, decoded.length() - 20) : "";
    }

    /** A new photo of the user, from the image bytes; its URL serves the image. */
    static Map<String, Object> photo(Store store, Map<String, Object> user, byte[] image, String text) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user.get("id"));
        row.put("text", text == null ? "" : text);
        row.put("comments_count", "0");
        row.put("created_at", String.valueOf(Store.now()));
        row = store.insert("photos", row);
        String fileId = "photo" + row.get("id");
        store.files.put(fileId, image);
        row.put("photo_url", StubServer.imageUrl(fileId));
        return row;
    }

    /**
     * A user as the app reads it: profile, counts, the latest status and the distance from the
     * viewer in kilometres.
     */
    static Map<String, Object> userJson(Store store, Map<String, Object> user, Map<String, Object> viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        String id = String.valueOf(user.get("id"));
        for (String key : new String[] { "id", "account_id", "name", "avatar", "gender", "birthday", "introduction",
                "signature", "city" }) {
            json.put(key, user.getOrDefault(key, ""));
        }
        json.put("is_online", user.getOrDefault("is_online", Boolean.FALSE));
        json.put("distance", distance(user, viewer));
        json.put("followers_count", String.valueOf(store.where("friendships", f -> id.equals(f.get("to_user_id"))).size()));
        json.put("gifts_count", String.valueOf(store.where("gift_sends", g -> id.equals(g.get("receiver_id"))).size()));
        Map<String, Object> latest = null;
        for (Map<String, Object> status : store.where("statuses", st -> id.equals(st.get("user_id")))) {
            if (latest == null || Store.id(status) > Store.id(latest)) {
                latest = status;
            }
        }
        if (latest != null) {
            json.put("status", map("text", latest.get("text")));
        }
        return json;
    }

    /** Kilometres between two users' last locations, one decimal; "0" when one has none. */
    static String distance(Map<String, Object> a, Map<String, Object> b) {
        if (b == null || a.get("lat") == null || b.get("lat") == null) {
            return "0";
        }
        double lat1 = Math.toRadians(((Number) a.get("lat")).doubleValue());
        double lat2 = Math.toRadians(((Number) b.get("lat")).doubleValue());
        double dLng = Math.toRadians(((Number) a.get("lng")).doubleValue() - ((Number) b.get("lng")).doubleValue());
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double km = 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
        return String.valueOf(Math.round(km * 10) / 10.0);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
