package stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the API stub: Sina Weibo's sign-in page and API (api.weibo.com): users, statuses
 * ("sina_statuses": user_id, text, source, pic, retweeted_id, created_at) and their comments
 * ("sina_comments": status_id, user_id, text, reply_id, created_at). The sign-in page has
 * no form here: it signs in the Sina user named by userId and passwd, or the seeded default user,
 * and redirects to redirect_uri with the token in the fragment, as Sina's implicit grant does.
 */
final class SinaApi {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("/oauth2/authorize", req -> {
            if (store.find("sina_apps", "app_key", req.need("client_id")) == null) {
                throw StubServer.Fail.of(400, "21323", "invalid client");
            }
            String userId = req.param("userId");
            Map<String, Object> user = userId == null ? store.find("sina_users", "default", Boolean.TRUE)
                    : store.find("sina_users", "id", userId);
            if (user == null || (userId != null && !String.valueOf(user.get("passwd")).equals(req.param("passwd")))) {
                throw StubServer.Fail.of(403, "21327", "wrong user or password");
            }
            String token = Store.newToken();
            store.sinaTokens.put(token, String.valueOf(user.get("id")));
            String redirect = req.need("redirect_uri");
            if (!redirect.contains("://")) {
                redirect = "http://" + redirect + "/";
            }
            return StubServer.Reply.redirect(redirect + "#access_token=" + token + "&remind_in=" + AccountApi.EXPIRES_IN
                    + "&expires_in=" + AccountApi.EXPIRES_IN + "&uid=" + URLEncoder.encode(String.valueOf(user.get("id")), StandardCharsets.UTF_8));
        });
        s.route("/2/users/show.json", req -> {
            req.sinaUid();
            // Sina's users/show takes either uid or screen_name. This stub needs uid, so a call
            // that names only screen_name fails with a missing-parameter error.
            Map<String, Object> user = store.find("sina_users", "id", req.need("uid"));
            if (user == null) {
                throw StubServer.Fail.of(400, "20003", "user does not exists");
            }
            return userJson(user);
        });
        s.route("/2/statuses/user_timeline.json", req -> {
            String me = req.sinaUid();
            String uid = req.param("uid") == null || req.param("uid").isEmpty() ? me : req.param("uid");
            List<Object> statuses = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.where("sina_statuses", st -> uid.equals(st.get("user_id"))),
                    req.params)) {
                statuses.add(statusJson(store, row, true));
            }
            return AccountApi.map("statuses", statuses, "total_number",
                    store.where("sina_statuses", st -> uid.equals(st.get("user_id"))).size());
        });
        s.route("/2/statuses/count.json", req -> {
            req.sinaUid();
            List<Object> counts = new ArrayList<>();
            for (String id : req.need("ids").split(",")) {
                Map<String, Object> status = id.isEmpty() ? null : store.find("sina_statuses", "id", id.trim());
                if (status != null) {
                    Map<String, Object> json = statusJson(store, status, false);
                    counts.add(AccountApi.map("id", json.get("id"), "comments", json.get("comments_count"),
                            "reposts", json.get("reposts_count")));
                }
            }
            return counts;
        });
        s.route("/2/statuses/update.json", req -> statusJson(store, addStatus(store, req.sinaUid(),
                req.need("status"), null), true));
        s.route("/2/statuses/upload.json", req -> {
            String uid = req.sinaUid();
            byte[] pic = req.files.get("pic");
            if (pic == null || pic.length == 0) {
                throw StubServer.Fail.of(400, "10016", "miss required parameter (pic)");
            }
            Map<String, Object> status = addStatus(store, uid, req.need("status"), null);
            status.put("pic", "sinapic" + status.get("id"));
            store.files.put("sinapic" + status.get("id"), pic);
            return statusJson(store, status, true);
        });
        s.route("/2/statuses/repost.json", req -> {
            String uid = req.sinaUid();
            Map<String, Object> target = status(store, req.need("id"));
            String text = req.param("status") == null || req.param("status").isEmpty() ? "转发微博" : req.param("status");
            Map<String, Object> status = addStatus(store, uid, text, String.valueOf(target.get("id")));
            // is_comment: 1 comments on the reposted status, 2 on its original, 3 on both
            int isComment = Store.number(req.param("is_comment"), 0);
            if (isComment == 1 || isComment == 3) {
                addComment(store, uid, target, text, null);
            }
            Map<String, Object> original = store.find("sina_statuses", "id", target.get("retweeted_id"));
            if ((isComment == 2 || isComment == 3) && original != null) {
                addComment(store, uid, original, text, null);
            }
            return statusJson(store, status, true);
        });
        s.route("/2/comments/show.json", req -> {
            req.sinaUid();
            String id = String.valueOf(status(store, req.need("id")).get("id"));
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.where("sina_comments", c -> id.equals(c.get("status_id"))),
                    req.params)) {
                comments.add(commentJson(store, row));
            }
            return AccountApi.map("comments", comments, "total_number",
                    store.where("sina_comments", c -> id.equals(c.get("status_id"))).size());
        });
        s.route("/2/comments/create.json", req -> commentJson(store, addComment(store, req.sinaUid(),
                status(store, req.need("id")), req.need("comment"), null)));
        s.route("/2/comments/reply.json", req -> {
            String uid = req.sinaUid();
            Map<String, Object> status = status(store, req.need("id"));
            Map<String, Object> replied = store.find("sina_comments", "id", req.need("cid"));
            if (replied == null || !String.valueOf(status.get("id")).equals(replied.get("status_id"))) {
                throw StubServer.Fail.of(400, "20201", "target weibo comment does not exist");
            }
            // As Sina does by default (without_mention=0), the reply names the replied user.
            Map<String, Object> author = store.find("sina_users", "id", replied.get("user_id"));
            return commentJson(store, addComment(store, uid, status, "回复@" + author.get("screen_name") + ":"
                    + req.need("comment"), String.valueOf(replied.get("id"))));
        });
        s.route("/2/comments/destroy.json", req -> {
            String uid = req.sinaUid();
            Map<String, Object> comment = store.find("sina_comments", "id", req.need("cid"));
            if (comment == null) {
                throw StubServer.Fail.of(400, "20201", "target weibo comment does not exist");
            }
            if (!uid.equals(comment.get("user_id"))) {
                throw StubServer.Fail.of(403, "20203", "not your own comment");
            }
            store.table("sina_comments").remove(comment);
            return commentJson(store, comment);
        });
    }

    private static Map<String, Object> status(Store store, String id) {
        Map<String, Object> status = store.find("sina_statuses", "id", id);
        if (status == null) {
            throw StubServer.Fail.of(400, "20101", "target weibo does not exist");
        }
        return status;
    }

    private static Map<String, Object> addStatus(Store store, String uid, String text, String retweetedId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", uid);
        row.put("text", text);
        row.put("source", "<a href=\"http://www.sample-social.example\" rel=\"nofollow\">牛人库</a>");
        if (retweetedId != null) {
            row.put("retweeted_id", retweetedId);
        }
        row.put("created_at", String.valueOf(Store.now()));
        return store.insert("sina_statuses", row);
    }

    private static Map<String, Object> addComment(Store store, String uid, Map<String, Object> status, String text,
            String replyId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("status_id", status.get("id"));
        row.put("user_id", uid);
        row.put("text", text);
        if (replyId != null) {
            row.put("reply_id", replyId);
        }
        row.put("created_at", String.valueOf(Store.now()));
        return store.insert("sina_comments", row);
    }

    /** Sina's time format, e.g. "Tue May 31 17:46:55 +0800 2011". */
    private static String time(Object seconds) {
        // The date is formatted in the JVM's default time zone, so the offset is the host's. Sina
        // gives its times at +0800.
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        return format.format(new Date(Long.parseLong(String.valueOf(seconds)) * 1000));
    }

    /** A status as Sina gives it: counts, pictures, its user and, when asked, the status it reposts. */
    static Map<String, Object> statusJson(Store store, Map<String, Object> status, boolean withRetweeted) {
        String id = String.valueOf(status.get("id"));
        // Sina's statuses carry more fields than these, favorited and truncated among them, and
        // this stub leaves them out.
        Map<String, Object> json = AccountApi.map("created_at", time(status.get("created_at")), "id", Long.parseLong(id),
                "idstr", id, "text", status.get("text"), "source", status.getOrDefault("source", ""));
        Object pic = status.get("pic");
        if (pic != null) {
            // Sina's own picture URLs point at its image hosts on sinaimg.cn. These point at
            // api.weibo.com, which this stub answers under /images/ with the same bytes for every
            // size.
            json.put("thumbnail_pic", "http://api.weibo.com/images/thumbnail/" + pic + ".jpg");
            json.put("bmiddle_pic", "http://api.weibo.com/images/bmiddle/" + pic + ".jpg");
            json.put("original_pic", "http://api.weibo.com/images/large/" + pic + ".jpg");
        }
        json.put("reposts_count", store.where("sina_statuses", st -> id.equals(st.get("retweeted_id"))).size());
        json.put("comments_count", store.where("sina_comments", c -> id.equals(c.get("status_id"))).size());
        json.put("user", userJson(store.find("sina_users", "id", status.get("user_id"))));
        Map<String, Object> retweeted = store.find("sina_statuses", "id", status.get("retweeted_id"));
        if (withRetweeted && retweeted != null) {
            json.put("retweeted_status", statusJson(store, retweeted, false));
        }
        return json;
    }

    static Map<String, Object> commentJson(Store store, Map<String, Object> comment) {
        String id = String.valueOf(comment.get("id"));
        return AccountApi.map("created_at", time(comment.get("created_at")), "id", Long.parseLong(id), "idstr", id,
                "text", comment.get("text"), "user", userJson(store.find("sina_users", "id", comment.get("user_id"))),
                "status", AccountApi.map("id", Long.parseLong(String.valueOf(comment.get("status_id")))));
    }

    /** A Sina user as Sina's API gives it. */
    static Map<String, Object> userJson(Map<String, Object> user) {
        Map<String, Object> json = AccountApi.map("id", Long.parseLong(String.valueOf(user.get("id"))),
                "idstr", String.valueOf(user.get("id")));
        for (String key : new String[] { "screen_name", "profile_image_url", "avatar_large", "location", "gender",
                "description" }) {
            json.put(key, user.getOrDefault(key, ""));
        }
        json.put("verified", user.getOrDefault("verified", Boolean.FALSE));
        return json;
    }
}
