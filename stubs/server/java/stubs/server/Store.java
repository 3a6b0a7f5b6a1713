/*
 * The stand-in server's data, in memory (part of stubs/server, see StubServer).
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
        /** Ids of the user's doctors (linked by an invitation code or by the doctor) */
        final List<String> doctors = new ArrayList<>();
        /** The ids of the user's friends (a friend request both sides agreed to) */
        final List<String> friendIds = new ArrayList<>();
    }

    final List<User> users = new ArrayList<>();
    /** The last identify code sent by SMS to each phone */
    final java.util.Map<String, String> sentCodes = new java.util.HashMap<>();
    /**
     * Files the app uploaded, by the name the server gave them, and the pictures the seeds name
     * (in folders beside them, by folder/name); served under /download/
     */
    final Map<String, byte[]> files = new HashMap<>();
    /** Paid private-message orders: user id + ">" + doctor id, to the end of the order (ms) */
    final Map<String, Long> privateTalkUntil = new HashMap<>();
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
                for (File picture : file.isDirectory() ? file.listFiles() : new File[0]) {
                    this.files.put(file.getName() + "/" + picture.getName(), Files.readAllBytes(picture.toPath()));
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

    /** An entry the operator publishes while the server runs, read with the seeded ones of its key. */
    void publish(String key, JSONObject entry) throws JSONException {
        seeds.add(new JSONObject().put(key, new JSONArray().put(entry)));
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** A user by id, or null. */
    User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A doctor's account as the doctor side creates it, from a seed entry (user_name, real_name,
     * mobile, password, sex).
     */
    User addDoctor(String id, JSONObject seed) {
        User doctor = new User();
        doctor.id = id;
        doctor.userName = seed.optString("user_name");
        doctor.realName = seed.optString("real_name");
        doctor.mobile = seed.optString("mobile");
        doctor.password = seed.optString("password");
        doctor.sex = seed.optString("sex");
        doctor.type = "医生";
        doctor.registerTime = Accounts.now();
        users.add(doctor);
        return doctor;
    }

    /** A user by id; refused when there is none. */
    User user(String id) throws StubServer.Refused {
        User user = userById(id);
        if (user == null) {
            throw new StubServer.Refused("用户不存在");
        }
        return user;
    }

    /** A doctor's account by id; refused when there is none. */
    User doctor(String id) throws StubServer.Refused {
        User doctor = userById(id);
        if (doctor == null || !"医生".equals(doctor.type)) {
            throw new StubServer.Refused("医生不存在");
        }
        return doctor;
    }

    /** The name shown for a user: the real name, else the user name. */
    static String name(User user) {
        return user.realName.isEmpty() ? user.userName : user.realName;
    }

    /** Whole years since the birth date ("yyyy年MM月dd日" as the profile screen sends it); "" without one */
    static String age(String birth) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy年MM月dd日").parse(birth));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                    < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
                years--;
            }
            return String.valueOf(years);
        } catch (ParseException e) {
            return "";
        }
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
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
