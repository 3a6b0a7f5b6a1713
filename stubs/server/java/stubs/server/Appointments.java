/*
 * Appointment endpoints of the stand-in server (part of stubs/server, see StubServer): the
 * doctor-patient relations a doctor accepts, a patient's reservations (预约单) with a doctor and
 * their feedback, and recommendations: a friend recommends one of his doctors to a patient, the
 * patient writes the letter (求荐书) and the doctor plans a reservation on it. The doctors, with
 * their patient groups, are the Doctors area's (stubs/server/seed/doctors.json); the doctor lists
 * there show the reservations and recommendations kept here.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointments {

    private static final String[] STATES = {"待确认", "预约成功", "已取消"};

    /** A patient's reservation with a doctor. state: 0 waiting for the doctor, 1 accepted, 2 cancelled. */
    private static class Reservation {
        String id, patientId, doctorId, recommendId, patientName, address, phone, description, remark, createTime;
        int state;
        String cancelBy = "", cancelReason = "";
        /** the patient has listed it since its state changed (the counts of 368 are of unseen ones) */
        boolean seen = true;
        boolean deleted;
        /** written by the doctor when he accepts it */
        JSONObject feedback;
    }

    /** A recommendation, its letter once the patient writes it, and the reservation the doctor plans on it. */
    static class Recommend {
        String id, recUserId, patientId, doctorId, recTime;
        JSONObject letter, plan;
        /** "" no reservation yet, "1" planned, "0" cancelled */
        String reserveState = "";
        String reason = "", cancelTime = "";
        boolean letterHiddenForPatient, letterHiddenForRecommender, planHiddenForPatient, planHiddenForRecommender;
    }

    private final Store store;
    private final Doctors doctors;
    private final List<Reservation> reservations = new ArrayList<>();
    private final List<Recommend> recommends = new ArrayList<>();

    private Appointments(StubServer server) {
        this.store = server.store;
        this.doctors = server.doctors;
    }

    static void register(StubServer server) {
        Appointments a = new Appointments(server);
        server.appointments = a;
        // 364 (doctor side): the doctor answers a patient's request; accepted, he is one of the patient's doctors
        server.on("DocReplyUser", a::reply);
        // 367 (doctor side): the doctor's patient groups
        server.on("SelectPatientGroup", p -> groups(a.doctor(p.get("doctor_id"))));
        server.on("InsertReservation", a::insert);                 // 161
        server.on("ViewMyReservation", p -> a.view(a.reservation(p.get("reserve_id"))));   // 160
        server.on("UpdateReservation", a::update);                 // 163
        server.on("CancelReservation", a::cancel);                 // 165
        server.on("DeleteReservation", a::delete);                 // 164 and 252
        server.on("ReservationListForUser", a::listForUser);       // 162
        server.on("GetReservationCount", a::counts);               // 368
        // 166: the doctor's feedback on a reservation
        server.on("ViewMyFeedback", p -> {
            Reservation r = a.reservation(p.get("reserve_id"));
            if (r.feedback == null) {
                throw new StubServer.Refused("医生尚未反馈");
            }
            return r.feedback;
        });
        server.on("RecommendDoctor", a::recommend);                // 137
        server.on("GetRecommendByDocfriend", p -> a.letters(p, true));        // 131
        server.on("GetRecommendByRec", p -> a.letters(p, false));             // 132
        server.on("GetReservationByDocfriend", p -> a.plans(p, true));        // 130
        server.on("GetReservationByRec", p -> a.plans(p, false));             // 133
        server.on("WriteRecommend", a::write);                     // 134
        // 135: the written letter, to the patient who wrote it or the friend who recommended
        server.on("GetRecommendDetail", p -> {
            Recommend r = a.recommendation(p.get("recommend_id"));
            if (!r.patientId.equals(p.get("user_id")) && !r.recUserId.equals(p.get("user_id"))) {
                throw new StubServer.Refused("求荐书不存在");
            }
            if (r.letter == null) {
                throw new StubServer.Refused("求荐书尚未填写");
            }
            return new JSONObject(r.letter.toString()).put("recommend_id", r.id).put("user_name", a.store.user(r.patientId).userName);
        });
        server.on("GetReservationDetail", a::detail);              // 247
        server.on("PlanRecommend", a::plan);                       // 248 (doctor side)
        server.on("CancelRecommend", a::cancelPlan);               // 249
        // 251: one side removes the letter from its list
        server.on("DeleteRecommend", p -> {
            Recommend r = a.recommendation(p.get("recommend_id"));
            if ("2".equals(p.get("delete_by"))) {
                r.letterHiddenForPatient = true;
            } else if ("3".equals(p.get("delete_by"))) {
                r.letterHiddenForRecommender = true;
            } else {
                throw new StubServer.Refused("参数错误");
            }
            return new JSONObject().put("msg", "删除成功");
        });
    }

    /**
     * The doctor side accepts the patient's waiting reservation with him and writes the
     * arrangement the patient sees as feedback (the doctor app's call is not part of this app).
     */
    public static void arrange(StubServer server, String patientId, String doctorId, String time, String place,
            String remark) throws Exception {
        Appointments a = server.appointments;
        synchronized (a.store) {
            for (Reservation r : a.reservations) {
                if (r.patientId.equals(patientId) && r.doctorId.equals(doctorId) && r.state == 0) {
                    Doctors.Doctor doctor = a.doctor(doctorId);
                    r.state = 1;
                    r.seen = false;
                    r.feedback = new JSONObject().put("reserve_id", r.id).put("patient_name", r.patientName)
                            .put("doctor_name", doctor.user.realName).put("arrange_time", time)
                            .put("arrange_palace", place).put("department", doctor.profile.optString("second_dept"))
                            .put("hospital_name", doctor.hospital.optString("name"))
                            .put("hospital_info", doctor.hospital.optString("desc"))
                            .put("contact_phone", doctor.user.mobile).put("doctor_remark", remark);
                    return;
                }
            }
        }
        throw new IllegalStateException("no waiting reservation");
    }

    private Object reply(Map<String, String> p) throws StubServer.Refused, JSONException {
        Doctors.Doctor doctor = doctor(p.get("doc_id"));
        Store.User patient = store.user(p.get("patient_id"));
        String group = p.getOrDefault("group_id", "0");
        boolean known = group.equals("0");
        JSONArray groups = groups(doctor);
        for (int i = 0; i < groups.length(); i++) {
            known |= group.equals(groups.getJSONObject(i).optString("group_id"));
        }
        if (!known) {
            throw new StubServer.Refused("分组不存在");
        }
        if ("1".equals(p.get("replyType"))) {
            if (!doctorsOf(patient.id).contains(doctor.user.id)) {
                doctorsOf(patient.id).add(doctor.user.id);
            }
        }
        return new JSONObject().put("msg", "操作成功");
    }

    private Object insert(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User patient = store.user(p.get("patient_id"));
        String doctorId = doctor(p.get("doctor_id")).user.id;
        if (empty(p.get("patient_name")) || empty(p.get("address")) || empty(p.get("patient_tel"))
                || empty(p.get("illness_description"))) {
            throw new StubServer.Refused("预约信息不完整");
        }
        for (Reservation r : reservations) {
            if (r.patientId.equals(patient.id) && r.doctorId.equals(doctorId) && r.state != 2) {
                throw new StubServer.Refused("您已预约该医生");
            }
        }
        String recommendId = p.getOrDefault("recommend_id", "");
        if (!recommendId.isEmpty()) {
            Recommend rec = recommendation(recommendId);
            if (!rec.patientId.equals(patient.id) || !rec.doctorId.equals(doctorId)) {
                throw new StubServer.Refused("推荐不存在");
            }
        }
        Reservation r = new Reservation();
        r.id = store.newId();
        r.patientId = patient.id;
        r.doctorId = doctorId;
        r.recommendId = recommendId;
        fill(r, p);
        reservations.add(r);
        return new JSONObject().put("reserve_id", r.id);
    }

    private Object update(Map<String, String> p) throws StubServer.Refused, JSONException {
        Reservation r = reservation(p.get("reserve_id"));
        if (r.state == 1) {
            throw new StubServer.Refused("医生已接受预约，不能修改");
        }
        if (empty(p.get("patient_name")) || empty(p.get("address")) || empty(p.get("patient_tel"))
                || empty(p.get("illness_description"))) {
            throw new StubServer.Refused("预约信息不完整");
        }
        for (Reservation other : reservations) {
            if (other != r && other.patientId.equals(r.patientId) && other.doctorId.equals(r.doctorId) && other.state != 2) {
                throw new StubServer.Refused("您已预约该医生");
            }
        }
        fill(r, p);
        r.state = 0;
        r.cancelBy = "";
        r.cancelReason = "";
        return new JSONObject().put("reserve_id", r.id);
    }

    private static void fill(Reservation r, Map<String, String> p) {
        r.patientName = p.get("patient_name");
        r.address = p.get("address");
        r.phone = p.get("patient_tel");
        r.description = p.get("illness_description");
        r.remark = p.getOrDefault("patient_remark", "");
        r.createTime = Accounts.now();
    }

    private Object cancel(Map<String, String> p) throws StubServer.Refused, JSONException {
        Reservation r = reservation(p.get("reserve_id"));
        if (r.state == 2) {
            throw new StubServer.Refused("该预约已取消");
        }
        if (empty(p.get("cancel_reason"))) {
            throw new StubServer.Refused("请输入取消理由");
        }
        r.state = 2;
        r.cancelBy = "1".equals(p.get("cancel_by")) ? "医生" : "病人";
        r.cancelReason = p.get("cancel_reason");
        r.seen = false;
        return new JSONObject().put("msg", "取消成功");
    }

    /** 164 deletes a reservation from the patient's list; 252 (with recommend_id) a planned one from one side's list. */
    private Object delete(Map<String, String> p) throws StubServer.Refused, JSONException {
        if (p.containsKey("reserve_id")) {
            reservation(p.get("reserve_id")).deleted = true;
        } else {
            Recommend r = recommendation(p.get("recommend_id"));
            if (r.reserveState.isEmpty()) {
                throw new StubServer.Refused("预约单不存在");
            }
            if ("2".equals(p.get("delete_by"))) {
                r.planHiddenForPatient = true;
            } else if ("3".equals(p.get("delete_by"))) {
                r.planHiddenForRecommender = true;
            } else {
                throw new StubServer.Refused("参数错误");
            }
        }
        return new JSONObject().put("msg", "删除成功");
    }

    private Object view(Reservation r) throws StubServer.Refused, JSONException {
        String recommender = r.recommendId.isEmpty() ? "" : store.user(recommendation(r.recommendId).recUserId).userName;
        return new JSONObject().put("reserve_id", r.id).put("doctor_name", doctor(r.doctorId).user.realName)
                .put("recommend_name", recommender).put("patient_name", r.patientName).put("address", r.address)
                .put("phone", r.phone).put("illness_description", r.description).put("patient_remark", r.remark);
    }

    private Object listForUser(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User patient = store.user(p.get("user_id"));
        int state = Integer.parseInt(p.getOrDefault("reserve_state", "0"));
        List<Reservation> mine = new ArrayList<>();
        for (int i = reservations.size() - 1; i >= 0; i--) {
            Reservation r = reservations.get(i);
            if (r.patientId.equals(patient.id) && r.state == state && !r.deleted) {
                mine.add(r);
            }
        }
        JSONArray rows = new JSONArray();
        for (Reservation r : Doctors.page(mine, p)) {
            Doctors.Doctor doctor = doctor(r.doctorId);
            r.seen = true;
            rows.put(new JSONObject().put("reserve_id", r.id).put("doctor_id", r.doctorId)
                    .put("doctor_name", doctor.user.realName).put("docFinder_id", doctor.profile.optString("docFinder_id"))
                    .put("head_photo", doctor.user.avatar).put("sex", doctor.user.sex)
                    .put("profession", doctor.profile.optString("title")).put("hospital_name", doctor.hospital.optString("name"))
                    .put("second_dept_name", doctor.profile.optString("second_dept")).put("reserve_state", STATES[r.state])
                    .put("cancel_by", r.cancelBy).put("cancel_reason", r.cancelReason).put("create_time", r.createTime));
        }
        return rows;
    }

    private Object counts(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        int[] unseen = new int[3];
        for (Reservation r : reservations) {
            if (r.patientId.equals(user.id) && !r.seen && !r.deleted) {
                unseen[r.state]++;
            }
        }
        int letters = 0;
        for (Recommend r : recommends) {
            if (r.patientId.equals(user.id) && r.letter == null && !r.letterHiddenForPatient) {
                letters++;
            }
        }
        return new JSONObject().put("recommend_count", letters).put("reservation_count", unseen[1])
                .put("cancel_reservation_count", unseen[2]);
    }

    private Object recommend(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User recommender = store.user(p.get("user_id"));
        Store.User patient = store.user(p.get("to_user_id"));
        String doctorId = doctor(p.get("doctor_id")).user.id;
        if (recommender == patient) {
            throw new StubServer.Refused("不能推荐给自己");
        }
        if (!doctorsOf(recommender.id).contains(doctorId)) {
            throw new StubServer.Refused("只能推荐您自己的医生");
        }
        Recommend r = new Recommend();
        r.id = store.newId();
        r.recUserId = recommender.id;
        r.patientId = patient.id;
        r.doctorId = doctorId;
        r.recTime = Accounts.now();
        recommends.add(r);
        return new JSONObject().put("recommend_id", r.id);
    }

    /** 131: the patient's letters, unwritten (write_state 0) or written; 132: the letters the user recommended. */
    private Object letters(Map<String, String> p, boolean asPatient) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        boolean written = "1".equals(p.get("write_state"));
        List<Recommend> shown = new ArrayList<>();
        for (int i = recommends.size() - 1; i >= 0; i--) {
            Recommend r = recommends.get(i);
            if (asPatient ? r.patientId.equals(user.id) && !r.letterHiddenForPatient && (r.letter != null) == written
                    : r.recUserId.equals(user.id) && !r.letterHiddenForRecommender) {
                shown.add(r);
            }
        }
        JSONArray rows = new JSONArray();
        for (Recommend r : Doctors.page(shown, p)) {
            Store.User recommender = store.user(r.recUserId), patient = store.user(r.patientId), doctor = doctor(r.doctorId).user;
            JSONObject letter = r.letter == null ? new JSONObject() : r.letter;
            rows.put(new JSONObject().put("recommend_id", r.id).put("rec_user_name", recommender.userName)
                    .put("rec_real_name", recommender.realName).put("patient_user_name", patient.userName)
                    .put("patient_real_name", patient.realName).put("doctor_user_name", doctor.userName)
                    .put("doctor_real_name", doctor.realName)
                    .put("diagnosis", letter.optString("diagnosis")).put("rec_time", r.recTime)
                    .put("recommend_time", letter.optString("recommend_time")));
        }
        return rows;
    }

    /** 130: the patient's planned (reserve_state 1) or cancelled (0) reservations; 133: those of the user's recommendations. */
    private Object plans(Map<String, String> p, boolean asPatient) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        List<Recommend> shown = new ArrayList<>();
        for (int i = recommends.size() - 1; i >= 0; i--) {
            Recommend r = recommends.get(i);
            if (asPatient ? r.patientId.equals(user.id) && !r.planHiddenForPatient && r.reserveState.equals(p.get("reserve_state"))
                    : r.recUserId.equals(user.id) && !r.planHiddenForRecommender && !r.reserveState.isEmpty()) {
                shown.add(r);
            }
        }
        JSONArray rows = new JSONArray();
        for (Recommend r : Doctors.page(shown, p)) {
            rows.put(new JSONObject().put("recommend_id", r.id).put("real_name", r.plan.optString("doctor_name"))
                    .put("doctor_real_name", doctor(r.doctorId).user.realName)
                    .put("user_name", store.user(r.patientId).userName).put("reserve_time", r.plan.optString("reserve_time"))
                    .put("reserve_place", r.plan.optString("reserve_place")).put("phone_no", r.plan.optString("doctor_phone_no"))
                    .put("reserve_state", r.reserveState.equals("1") ? "预约成功" : "预约取消").put("reason", r.reason)
                    .put("cancel_time", r.cancelTime).put("rec_time", r.recTime));
        }
        return rows;
    }

    private Object write(Map<String, String> p) throws StubServer.Refused, JSONException {
        Recommend r = recommendation(p.get("recommend_id"));
        if (r.letter != null) {
            throw new StubServer.Refused("求荐书已填写");
        }
        if (empty(p.get("real_name")) || empty(p.get("location")) || empty(p.get("diagnosis")) || empty(p.get("symptom"))) {
            throw new StubServer.Refused("求荐书信息不完整");
        }
        r.letter = new JSONObject();
        for (String key : new String[] {"real_name", "location", "patient_phone_no", "diagnosis", "symptom", "remarks"}) {
            r.letter.put(key, p.getOrDefault(key, ""));
        }
        r.letter.put("recommend_time", Accounts.now());
        return new JSONObject().put("msg", "发送成功");
    }

    private Object detail(Map<String, String> p) throws StubServer.Refused, JSONException {
        Recommend r = recommendation(p.get("recommend_id"));
        JSONObject out = new JSONObject(r.letter == null ? "{}" : r.letter.toString());
        if (r.plan != null) {
            for (java.util.Iterator<String> keys = r.plan.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, r.plan.get(key));
            }
        }
        return out.put("recommend_id", r.id).put("user_name", store.user(r.patientId).userName);
    }

    private Object plan(Map<String, String> p) throws StubServer.Refused, JSONException {
        Recommend r = recommendation(p.get("recommend_id"));
        if (r.letter == null) {
            throw new StubServer.Refused("求荐书尚未填写");
        }
        if (r.reserveState.equals("1")) {
            throw new StubServer.Refused("已安排预约");
        }
        if (empty(p.get("reserve_time")) || empty(p.get("reserve_place")) || empty(p.get("hospital_name"))) {
            throw new StubServer.Refused("预约信息不完整");
        }
        r.plan = new JSONObject().put("reserve_time", p.get("reserve_time")).put("reserve_place", p.get("reserve_place"))
                .put("doctor_phone_no", p.getOrDefault("doctor_phone", "")).put("doctor_name", p.getOrDefault("doctor_name", ""))
                .put("hospital_name", p.get("hospital_name")).put("hospital_desc", p.getOrDefault("hospital_desc", ""));
        r.reserveState = "1";
        r.reason = "";
        r.cancelTime = "";
        r.planHiddenForPatient = false;
        r.planHiddenForRecommender = false;
        return new JSONObject().put("msg", "发送成功");
    }

    private Object cancelPlan(Map<String, String> p) throws StubServer.Refused, JSONException {
        Recommend r = recommendation(p.get("recommend_id"));
        if (!r.reserveState.equals("1")) {
            throw new StubServer.Refused("该预约不能取消");
        }
        if (empty(p.get("cancel_reason"))) {
            throw new StubServer.Refused("请输入取消理由");
        }
        r.reserveState = "0";
        r.reason = p.get("cancel_reason");
        r.cancelTime = Accounts.now();
        return new JSONObject().put("msg", "取消成功");
    }

    /** For the doctor rows Doctors serves (101, 136...): a reservation with the doctor that is not cancelled. */
    boolean reserved(String patientId, String doctorId) {
        for (Reservation r : reservations) {
            if (r.patientId.equals(patientId) && r.doctorId.equals(doctorId) && r.state != 2) {
                return true;
            }
        }
        return false;
    }

    /** For the doctors friends recommended (167, 369, served by Doctors): the recommendations to the patient, newest first. */
    List<Recommend> recommendsTo(String patientId) {
        List<Recommend> found = new ArrayList<>();
        for (int i = recommends.size() - 1; i >= 0; i--) {
            if (recommends.get(i).patientId.equals(patientId)) {
                found.add(recommends.get(i));
            }
        }
        return found;
    }

    /** The patient's doctors, as every area links them (Store.User.doctors). */
    private List<String> doctorsOf(String patientId) throws StubServer.Refused {
        return store.user(patientId).doctors;
    }

    private Doctors.Doctor doctor(String id) throws StubServer.Refused {
        return doctors.doctor(id);
    }

    /** The doctor's patient groups (none seeded: only the default group 0). */
    private static JSONArray groups(Doctors.Doctor doctor) {
        JSONArray groups = doctor.profile.optJSONArray("groups");
        return groups == null ? new JSONArray() : groups;
    }

    private Reservation reservation(String id) throws StubServer.Refused {
        for (Reservation r : reservations) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        throw new StubServer.Refused("预约不存在");
    }

    private Recommend recommendation(String id) throws StubServer.Refused {
        for (Recommend r : recommends) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        throw new StubServer.Refused("求荐书不存在");
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
