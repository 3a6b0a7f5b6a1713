/*
 * Account endpoints of the stand-in server (part of stubs/server, see StubServer).
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Accounts {

    static void register(StubServer server) {
        Store store = server.store;
        // 260: login by user name or phone and password
        server.on("ClientLogin", p -> {
            Store.User user = store.findUser(p.getOrDefault("login_phone", ""));
            if (user == null || !user.password.equals(p.get("password"))) {
                throw new StubServer.Refused("用户名或密码错误");
            }
            user.lastLoginTime = now();
            return toJson(user);
        });
        // 257: a finder registers with phone and password
        server.on("DocFinderRegister", p -> toJson(create(store, p.get("phone_no"), p.get("phone_no"), "", p.get("password"), "寻医者")));
        // 258: a friend registers with user name, real name, phone and password
        server.on("DocFriendRegister", p -> toJson(create(store, p.get("login_name"), p.get("phone_no"), p.get("real_name"), p.get("password"), "医友")));
    }

    private static Store.User create(Store store, String userName, String mobile, String realName, String password,
            String type) throws StubServer.Refused {
        if (userName == null || userName.isEmpty() || mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            throw new StubServer.Refused("注册信息不完整");
        }
        if (store.findUser(userName) != null || store.findUser(mobile) != null) {
            throw new StubServer.Refused("用户名或手机号已被注册");
        }
        Store.User user = new Store.User();
        user.id = store.newId();
        user.userName = userName;
        user.mobile = mobile;
        user.realName = realName == null ? "" : realName;
        user.password = password;
        user.type = type;
        user.registerTime = now();
        store.users.add(user);
        return user;
    }

    static JSONObject toJson(Store.User user) throws JSONException {
        return new JSONObject()
                .put("user_id", user.id)
                .put("user_name", user.userName)
                .put("real_name", user.realName)
                .put("password", user.password)
                .put("mobile", user.mobile)
                .put("sex", user.sex)
                .put("head_photo_path", user.avatar)
                .put("province", user.province)
                .put("city", user.city)
                .put("birth", user.birth)
                .put("email", user.email)
                .put("user_type", user.type)
                .put("profession", user.profession)
                .put("disease", user.disease)
                .put("score", String.valueOf(user.score))
                .put("docFinder_id", user.id)
                .put("register_time", user.registerTime)
                .put("last_login_time", user.lastLoginTime);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
