package stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Part of the API stub: Sina Weibo's sign-in page and API (api.weibo.com). The sign-in page has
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
            Map<String, Object> user = store.find("sina_users", "id", req.need("uid"));
            if (user == null) {
                throw StubServer.Fail.of(400, "20003", "user does not exists");
            }
            return userJson(user);
        });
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
