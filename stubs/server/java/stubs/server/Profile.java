/*
 * Profile, friends and discharge-summary endpoints of the stand-in server (part of stubs/server, see
 * StubServer): the diseases and departments the operator keeps (seed/profile.json), a user's
 * profile, the search for other patients, each user's friends, and each user's discharge summaries
 * (their hospitals are picked from those of the Doctors area).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Profile {

    private final Store store;
    private final List<JSONObject> diseases;
    private final Map<String, List<JSONObject>> userDiseases = new HashMap<>();
    /** Discharge summaries, newest last; each also holds its owner's user_id. */
    private final List<JSONObject> summaries = new ArrayList<>();

    private Profile(Store store) {
        this.store = store;
        this.diseases = store.seed("diseases");
    }

    static void register(StubServer server) {
        Profile profile = new Profile(server.store);
        Store store = server.store;
        List<JSONObject> departments = store.seed("departments");

        // 6: every disease, grouped under the first letter of its pinyin ("A" to "Z", each present)
        server.on("GetDisease", p -> {
            JSONObject groups = new JSONObject();
            for (char c = 'A'; c <= 'Z'; c++) {
                groups.put(String.valueOf(c), new JSONArray());
            }
            JSONArray all = page(profile.diseases, p);
            for (int i = 0; i < all.length(); i++) {
                JSONObject disease = all.getJSONObject(i);
                String letter = letter(disease.getString("Name"));
                if (groups.has(letter)) {
                    groups.getJSONArray(letter).put(new JSONObject().put("ID", disease.get("ID")).put("Name", disease.get("Name")));
                }
            }
            return groups;
        });
        // 119, 120: first-level departments, then those under one of them
        server.on("GetFirstDept", p -> page(departmentsUnder(departments, ""), p));
        server.on("GetSecondDept", p -> page(departmentsUnder(departments, p.getOrDefault("first_dept_id", "")), p));

        // 151: the user saves the profile
        server.on("UpdatePatientInfo", p -> {
            Store.User user = profile.store.user(p.get("user_id"));
            String userName = p.getOrDefault("user_name", "");
            if (userName.isEmpty()) {
                throw new StubServer.Refused("请输入昵称");
            }
            Store.User other = store.findUser(userName);
            if (other != null && other != user) {
                throw new StubServer.Refused("昵称已被使用");
            }
            List<JSONObject> chosen = new ArrayList<>();
            for (String id : p.getOrDefault("disease_ids", "").split(";")) {
                if (!id.isEmpty()) {
                    chosen.add(profile.disease(id));
                }
            }
            user.userName = userName;
            user.realName = p.getOrDefault("real_name", "");
            user.avatar = p.getOrDefault("head_photo_path", "");
            user.sex = p.getOrDefault("sex", "");
            user.profession = p.getOrDefault("profession", "");
            user.province = p.getOrDefault("province", "");
            user.city = p.getOrDefault("city", "");
            user.birth = p.getOrDefault("birth", "");
            user.email = p.getOrDefault("email", "");
            if (!p.getOrDefault("mobile_phone", "").isEmpty()) {
                user.mobile = p.get("mobile_phone");
            }
            profile.userDiseases.put(user.id, chosen);
            // as login gives it back: "names@ids"
            user.disease = chosen.isEmpty() ? "" : join(chosen, "Name", ";") + "@" + join(chosen, "ID", ";");
            return new JSONObject().put("user_id", user.id);
        });
        // 128: another user's profile
        server.on("GetFriendUserInfo", p -> {
            Store.User user = profile.store.user(p.get("friend_user_id"));
            return new JSONObject().put("user_id", user.id).put("user_name", user.userName).put("docFinder_id", user.id)
                    .put("head_photo_path", user.avatar).put("sex", user.sex).put("age", Store.age(user.birth))
                    .put("city", user.city).put("profession", user.profession);
        });

        // 102: my friends, by the first letter of their names' pinyin ("#" last); type 2 医友, 3 寻医者
        server.on("GetMyDocFriendList", p -> {
            String type = p.getOrDefault("type", "0");
            List<Store.User> mine = new ArrayList<>();
            for (String id : profile.friendsOf(p.get("user_id"))) {
                Store.User friend = profile.store.user(id);
                if (type.equals("2") && !friend.type.equals("医友") || type.equals("3") && !friend.type.equals("寻医者")) {
                    continue;
                }
                mine.add(friend);
            }
            mine.sort(Comparator.comparing((Store.User u) -> letter(u.userName).equals("#"))
                    .thenComparing(u -> letter(u.userName)).thenComparing(u -> pinyin(u.userName)));
            List<JSONObject> rows = new ArrayList<>();
            for (Store.User friend : mine) {
                rows.add(new JSONObject().put("UserID", friend.id).put("UserName", friend.userName).put("Sex", friend.sex)
                        .put("HeadPhotoPath", friend.avatar).put("UserType", friend.type)
                        .put("MyDisease", profile.diseaseNames(friend)).put("Profession", friend.profession)
                        .put("Age", Store.age(friend.birth)).put("DocFinder_id", friend.id).put("CanPrivateTalk", true));
            }
            return page(rows, p);
        });
        // 107: patients whose name, diseases, area or hospitals (of their summaries) hold the text
        server.on("SearchPaitent", p -> profile.search(p, p.getOrDefault("condition", ""), false));
        // 157: a patient by finder number, or as 107 by the text in condition
        server.on("SearchPatientList", p -> {
            String finderId = p.getOrDefault("docFinder_id", "");
            if (finderId.isEmpty()) {
                return profile.search(p, p.getOrDefault("condition", ""), false);
            }
            JSONArray rows = new JSONArray();
            for (Store.User user : store.users) {
                if (user.id.equals(finderId) && !user.type.equals("医生") && !user.id.equals(p.get("user_id"))) {
                    rows.put(profile.searchRow(p.get("user_id"), user));
                }
            }
            return rows;
        });
        // 170: patients with a disease of that name
        server.on("SearchPatFriendByDisease", p -> profile.search(p, p.getOrDefault("disease", ""), true));
        // 116: my discharge summaries, newest first
        server.on("GetMyHospitalSumaryList", p -> {
            List<JSONObject> mine = new ArrayList<>();
            for (int i = profile.summaries.size() - 1; i >= 0; i--) {
                if (profile.summaries.get(i).getString("user_id").equals(p.get("user_id"))) {
                    mine.add(profile.summaries.get(i));
                }
            }
            return page(mine, p);
        });
        // 123: a new summary
        server.on("AddHospitalSumary", p -> {
            profile.store.user(p.get("user_id"));
            JSONObject summary = new JSONObject().put("sumary_id", store.newId()).put("user_id", p.get("user_id"))
                    .put("add_time", Accounts.now());
            profile.summaries.add(fill(summary, p));
            return new JSONObject().put("sumary_id", summary.get("sumary_id"));
        });
        // 125: a summary changed
        server.on("UpdateHospitalSumary", p -> {
            fill(profile.summary(p.get("sumary_id")), p);
            return new JSONObject().put("sumary_id", p.get("sumary_id"));
        });
        // 124: a summary deleted
        server.on("DeleteHospitalSumary", p -> {
            profile.summaries.remove(profile.summary(p.get("sumary_id")));
            return new JSONObject().put("sumary_id", p.get("sumary_id"));
        });
    }

    private JSONObject disease(String id) throws StubServer.Refused {
        for (JSONObject disease : diseases) {
            if (disease.optString("ID").equals(id)) {
                return disease;
            }
        }
        throw new StubServer.Refused("疾病不存在");
    }

    private String diseaseNames(Store.User user) {
        return join(userDiseases.getOrDefault(user.id, List.of()), "Name", " ");
    }

    /** The user's friends: a request both sides agreed to (Messages, 156/158). */
    private List<String> friendsOf(String id) throws StubServer.Refused {
        return store.user(id).friendIds;
    }

    private JSONObject summary(String id) throws StubServer.Refused {
        for (JSONObject summary : summaries) {
            if (summary.optString("sumary_id").equals(id)) {
                return summary;
            }
        }
        throw new StubServer.Refused("出院小结不存在");
    }

    /** The summary's fields from the form; pic_list comes as paths joined by ";" */
    private static JSONObject fill(JSONObject summary, Map<String, String> p) throws JSONException, StubServer.Refused {
        if (p.getOrDefault("topic_comment", "").isEmpty() || p.getOrDefault("diagnosis", "").isEmpty()
                || p.getOrDefault("hospital_name", "").isEmpty()) {
            throw new StubServer.Refused("请填写主诉、出院诊断和医院");
        }
        JSONArray pictures = new JSONArray();
        for (String path : p.getOrDefault("pic_list", "").split(";")) {
            if (!path.isEmpty()) {
                pictures.put(new JSONObject().put("id", pictures.length() + 1).put("pic_path", path));
            }
        }
        return summary.put("topic_comment", p.get("topic_comment")).put("treat_id", p.getOrDefault("treat_id", ""))
                .put("diagnosis", p.get("diagnosis")).put("hospital_name", p.get("hospital_name")).put("pic_list", pictures);
    }

    /** Patients other than me (no doctors) whose name, area, diseases or summaries' hospitals hold the text. */
    private JSONArray search(Map<String, String> p, String text, boolean diseaseOnly) throws JSONException, StubServer.Refused {
        String me = p.get("user_id");
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User user : store.users) {
            if (user.type.equals("医生") || user.id.equals(me) || text.isEmpty()) {
                continue;
            }
            StringBuilder about = new StringBuilder(diseaseNames(user));
            if (!diseaseOnly) {
                about.append(' ').append(user.userName).append(' ').append(user.realName).append(' ')
                        .append(user.province).append(' ').append(user.city);
                for (JSONObject summary : summaries) {
                    if (summary.getString("user_id").equals(user.id)) {
                        about.append(' ').append(summary.getString("hospital_name"));
                    }
                }
            }
            if (about.toString().contains(text)) {
                rows.add(searchRow(me, user));
            }
        }
        return page(rows, p);
    }

    private JSONObject searchRow(String me, Store.User user) throws JSONException, StubServer.Refused {
        return new JSONObject().put("user_id", user.id).put("docFinder_id", user.id).put("user_name", user.userName)
                .put("real_name", user.realName).put("head_photo_path", user.avatar).put("sex", user.sex)
                .put("age", Store.age(user.birth)).put("disease", diseaseNames(user)).put("vip_flag", "0")
                .put("attention_state", friendsOf(me).contains(user.id) ? "1" : "0").put("user_type", user.type);
    }

    private static List<JSONObject> departmentsUnder(List<JSONObject> departments, String parent) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject department : departments) {
            if (department.optString("Parent").equals(parent)) {
                found.add(new JSONObject().put("ID", department.get("ID")).put("Name", department.get("Name")));
            }
        }
        return found;
    }

    /** Page page_no (from 1) of page_size rows. */
    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("page_size", String.valueOf(Math.max(1, rows.size()))));
        int from = (Integer.parseInt(p.getOrDefault("page_no", "1")) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, from); i < rows.size() && i < from + size; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    private static String join(List<JSONObject> rows, String key, String separator) {
        List<String> values = new ArrayList<>();
        for (JSONObject row : rows) {
            values.add(row.optString(key));
        }
        return String.join(separator, values);
    }

    /** The name in pinyin, other characters kept. */
    private static String pinyin(String name) {
        StringBuilder out = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toLowerCase());
        }
        return out.toString();
    }

    /** "A" to "Z" by the first letter of the name's pinyin, otherwise "#" */
    static String letter(String name) {
        String first = pinyin(name.trim());
        String letter = first.isEmpty() ? "#" : first.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
