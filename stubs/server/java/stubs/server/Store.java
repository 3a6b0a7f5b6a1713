/*
 * The stand-in server's data, in memory (part of stubs/server, see StubServer).
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {

    static class User {
        String id;
        String userName;
        String realName;
        String password;
        String mobile;
        String type;
        String sex = "";
        String city = "";
        String province = "";
        String birth = "";
        String email = "";
        String avatar = "";
        String profession = "";
        String disease = "";
        int score;
        String registerTime;
        String lastLoginTime = "";
    }

    final List<User> users = new ArrayList<>();
    /** Uploaded files by the name they are stored under, served at /download/<name> */
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;
    /** What only the doctor side or the operator would create, read from stubs/server/seed/*.json */
    private final List<JSONObject> seeds = new ArrayList<>();

    Store() {
        File[] files = new File(System.getProperty("fyb.seed", "stubs/server/seed")).listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        try {
            for (File file : files) {
                if (file.getName().endsWith(".json")) {
                    seeds.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seeded entries under this key, from every seed file. */
    List<JSONObject> seed(String key) {
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject seed : seeds) {
            JSONArray array = seed.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                entries.add(array.optJSONObject(i));
            }
        }
        return entries;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** A user by user name or mobile number. */
    User findUser(String loginName) {
        for (User user : users) {
            if (loginName.equals(user.userName) || loginName.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }
}
