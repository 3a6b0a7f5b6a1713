/*
 * Home and user-centre endpoints of the stand-in server (part of stubs/server, see StubServer):
 * the home banner, invitation codes and introductions to a doctor (129/148), about, feedback, the
 * questions list and the app's version. Seeded (stubs/server/seed/usercentre.json): what the
 * operator publishes (banners, about text, questions, versions) and the invitation codes doctors
 * sent (the doctors are the Doctors area's).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserCentre {

    private final Store store;
    /** Each use of an invitation code: user_id, identify_code, doctor_id, time */
    private final List<JSONObject> invitations = new ArrayList<>();
    /** Doctors added with an introduction for the doctor: user_id, doc_id, disease, intro, time */
    private final List<JSONObject> applications = new ArrayList<>();
    /** Feedback: user_id, content, email, time */
    private final List<JSONObject> feedback = new ArrayList<>();

    private UserCentre(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        UserCentre centre = new UserCentre(server.store);
        Store store = server.store;
        // 633: the operator's banners for this client (1 医友, 2 医生), in their order
        server.on("GetBannerPictureList", p -> {
            List<JSONObject> banners = new ArrayList<>();
            for (JSONObject banner : store.seed("banners")) {
                if (banner.optString("client_type").equals(p.get("client_type"))) {
                    banners.add(banner);
                }
            }
            banners.sort(Comparator.comparingInt(b -> b.optInt("sort")));
            JSONArray results = new JSONArray();
            for (JSONObject banner : banners) {
                results.put(new JSONObject().put("sort", banner.optString("sort"))
                        .put("url", server.url() + banner.optString("url"))
                        .put("skip_type", banner.optString("skip_type")));
            }
            return results;
        });
        // 129 / 148: with identify_code, the code a doctor sent links the user to that doctor and
        // makes the user a 医友; with doc_id, the user adds that doctor, sending a disease and an
        // introduction for the doctor to read
        server.on("BecomeDocFriend", p -> p.containsKey("identify_code") ? centre.invited(p) : centre.apply(p));
        // 139 and 142: the about text and the current version of the app
        server.on("GetAboutUs", p -> centre.appInfo());
        server.on("GetAppInfo", p -> centre.appInfo());
        // 140
        server.on("InsertUserFeedback", centre::feedback);
        // 141: one page of the questions
        server.on("GetFAQ", p -> {
            int page;
            int size;
            try {
                page = Integer.parseInt(p.getOrDefault("page_no", ""));
                size = Integer.parseInt(p.getOrDefault("page_size", ""));
            } catch (NumberFormatException e) {
                throw new StubServer.Refused("页码错误");
            }
            if (page < 1 || size < 1) {
                throw new StubServer.Refused("页码错误");
            }
            List<JSONObject> questions = store.seed("questions");
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, questions.size()); i++) {
                results.put(questions.get(i));
            }
            return results;
        });
    }

    private JSONObject invited(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        String code = p.get("identify_code");
        JSONObject invitation = null;
        for (JSONObject entry : store.seed("invitation_codes")) {
            if (entry.optString("code").equals(code)) {
                invitation = entry;
            }
        }
        if (invitation == null) {
            throw new StubServer.Refused("邀请码错误");
        }
        String doctorId = invitation.optString("doctor_id");
        if (user.doctors.contains(doctorId)) {
            throw new StubServer.Refused("您已经添加过该医生");
        }
        user.doctors.add(doctorId);
        user.type = "医友";
        invitations.add(new JSONObject().put("user_id", user.id).put("identify_code", code)
                .put("doctor_id", doctorId).put("time", Accounts.now()));
        return new JSONObject().put("msg", "升级医友成功").put("doctor_id", doctorId).put("user_type", user.type);
    }

    private JSONObject apply(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        Store.User doctor = store.doctor(p.get("doc_id"));
        String disease = p.getOrDefault("disease", "").trim();
        String intro = p.getOrDefault("intro", "").trim();
        if (disease.isEmpty() || intro.isEmpty()) {
            throw new StubServer.Refused("请填写疾病和介绍");
        }
        if (user.doctors.contains(doctor.id)) {
            throw new StubServer.Refused("您已经添加过该医生");
        }
        applications.add(new JSONObject().put("user_id", user.id).put("doc_id", doctor.id)
                .put("disease", disease).put("intro", intro).put("time", Accounts.now()));
        user.doctors.add(doctor.id);
        return new JSONObject().put("msg", "添加成功");
    }

    private JSONObject feedback(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        String content = p.getOrDefault("content", "");
        if (content.trim().isEmpty()) {
            throw new StubServer.Refused("请输入反馈内容");
        }
        feedback.add(new JSONObject().put("user_id", user.id).put("content", content)
                .put("email", p.getOrDefault("email", "").trim()).put("time", Accounts.now()));
        return new JSONObject().put("msg", "反馈成功");
    }

    /** The operator's about text with the newest published version of the app. */
    private JSONObject appInfo() throws StubServer.Refused, JSONException {
        List<JSONObject> about = store.seed("about");
        if (about.isEmpty()) {
            throw new StubServer.Refused("暂无信息");
        }
        JSONObject info = new JSONObject(about.get(0).toString());
        String newest = "";
        for (JSONObject version : store.seed("versions")) {
            if (compare(version.optString("app_version"), newest) > 0) {
                newest = version.optString("app_version");
            }
        }
        return info.put("app_version", newest);
    }

    /** Compares dotted version numbers part by part: 1.0.10 is newer than 1.0.9. */
    static int compare(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
