/*
 * Stand-in API server, accounts: login with a seed user's phone and password.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

class Accounts {

    Accounts(ApiServer s) {
        s.route("login", req -> {
            String phone = req.param("phone");
            String password = req.param("password");
            for (JsonElement e : s.seed.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("phone").getAsString().equals(phone)) {
                    if (!u.get("password").getAsString().equals(password)) {
                        break;
                    }
                    return Collections.singletonMap("token", s.login(u));
                }
            }
            throw new ApiServer.ApiError(1, "手机号或密码错误");
        });
    }
}
