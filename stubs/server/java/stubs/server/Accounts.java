/*
 * Account endpoints of the stand-in server (part of stubs/server, see StubServer).
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class Accounts {

    private static final java.util.Random RANDOM = new java.util.Random();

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
        // 235: send an identify code by SMS to a registered phone (the stand-in prints it instead)
        server.on("SendIdentifyCode", p -> {
            String phone = p.getOrDefault("phone_no", "");
            if (store.findUser(phone) == null) {
                throw new StubServer.Refused("该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.sentCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return new JSONObject().put("msg", "验证码已发送");
        });
        // 234: set a new password when the code matches the one sent to the phone
        server.on("FindPassword", p -> {
            String phone = p.getOrDefault("phone_no", "");
            String code = store.sentCodes.get(phone);
            if (code == null || !code.equals(p.get("identify_code"))) {
                throw new StubServer.Refused("验证码不正确");
            }
            store.sentCodes.remove(phone);
            store.findUser(phone).password = p.get("new_password");
            return new JSONObject().put("msg", "密码已修改");
        });
        // 261: change the password, given the old one
        server.on("ChangePassword", p -> {
            Store.User user = null;
            for (Store.User u : store.users) {
                if (u.id.equals(p.get("user_id"))) {
                    user = u;
                }
            }
            if (user == null || !user.password.equals(p.get("old_pwd"))) {
                throw new StubServer.Refused("原密码不正确");
            }
            user.password = p.get("new_pwd");
            return new JSONObject().put("msg", "修改密码成功");
        });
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
