/*
 * Doctor endpoints of the stand-in server (part of stubs/server, see StubServer): the seeded
 * doctors and hospitals, a patient's doctors (added by SMS code, finder number or name and
 * hospital), doctors that friends recommend, and the recommendation letters patients write.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Doctors {

    /** A seeded doctor: a user of type 医生 and the profile the doctor side keeps. */
    static class Doctor {
        Store.User user;
        JSONObject profile;
        JSONObject hospital;
    }

    /** A patient added to a doctor (BecomeDocFriend), with what the patient told the doctor. */
    static class Link {
        String patientId;
        Doctor doctor;
        String disease;
        String intro;
    }

    /** A friend recommends one of his doctors to a patient; the patient then writes the letter. */
    static class Recommendation {
        String id;
        Store.User recommender;
        Store.User patient;
        Doctor doctor;
        String recTime;
        boolean written;
        String realName, location, phone, diagnosis, symptom, remarks, recommendTime;
    }

    private final Store store;
    private final Map<String, JSONObject> hospitals = new LinkedHashMap<>();
    private final Map<String, Doctor> doctors = new LinkedHashMap<>();
    private final List<Link> links = new ArrayList<>();
    private final List<Recommendation> recommendations = new ArrayList<>();

    private Doctors(Store store) {
        this.store = store;
        for (JSONObject hospital : store.seed("hospitals")) {
            hospitals.put(hospital.optString("id"), hospital);
        }
        for (JSONObject profile : store.seed("doctors")) {
            Doctor doctor = new Doctor();
            doctor.profile = profile;
            doctor.hospital = hospitals.get(profile.optString("hospital_id"));
            Store.User user = new Store.User();
            user.id = profile.optString("user_id");
            user.userName = profile.optString("user_name");
            user.realName = profile.optString("real_name");
            user.password = profile.optString("password");
            user.mobile = profile.optString("mobile");
            user.sex = profile.optString("sex");
            user.avatar = profile.optString("head_photo_path");
            user.type = "医生";
            user.registerTime = Accounts.now();
            store.users.add(user);
            doctor.user = user;
            doctors.put(user.id, doctor);
        }
    }

    static void register(StubServer server) {
        Doctors d = new Doctors(server.store);
        // 145, 146, 147: find a doctor to add, by the code the doctor sent, by name in a hospital,
        // or by the doctor's finder number
        server.on("DoctorSearchByIdentifyCode", p -> d.found(p, "identify_code", "该验证码没有对应的医生"));
        server.on("DoctorSearchBydocFinderId", p -> d.found(p, "docFinder_id", "该寻医号没有对应的医生"));
        server.on("DoctorSearchByName", p -> {
            List<Doctor> matches = new ArrayList<>();
            for (Doctor doctor : d.doctors.values()) {
                if (doctor.profile.optString("hospital_id").equals(p.get("hospital_id"))
                        && doctor.user.realName.contains(p.getOrDefault("doctor_name", ""))) {
                    matches.add(doctor);
                }
            }
            if (matches.isEmpty()) {
                throw new StubServer.Refused("该医院没有这位医生");
            }
            return d.rows(page(matches, p), p.get("patient_id"), null);
        });
        // 150: the patient's details the doctor sees
        server.on("AddPatientInfo", p -> {
            Store.User patient = d.user(p.get("patient_id"));
            if (p.getOrDefault("real_name", "").isEmpty() || p.getOrDefault("birth", "").isEmpty()
                    || p.getOrDefault("city", "").isEmpty()) {
                throw new StubServer.Refused("请填写完整的个人信息");
            }
            patient.realName = p.get("real_name");
            patient.sex = p.getOrDefault("sex", "");
            patient.birth = p.get("birth");
            patient.province = p.getOrDefault("province", "");
            patient.city = p.get("city");
            return new JSONObject().put("msg", "保存成功");
        });
        // 148, 129: the patient sends the introduction and becomes the doctor's patient
        server.on("BecomeDocFriend", p -> {
            Store.User patient = d.user(p.get("user_id"));
            Doctor doctor = d.doctor(p.get("doc_id"));
            if (p.getOrDefault("disease", "").isEmpty() || p.getOrDefault("intro", "").isEmpty()) {
                throw new StubServer.Refused("请填写疾病名和介绍内容");
            }
            if (d.linked(patient.id, doctor)) {
                throw new StubServer.Refused("您已添加过该医生");
            }
            Link link = new Link();
            link.patientId = patient.id;
            link.doctor = doctor;
            link.disease = p.get("disease");
            link.intro = p.get("intro");
            d.links.add(link);
            return new JSONObject().put("msg", "添加成功");
        });
        // 101, 136: my doctors, all or those whose name holds the condition
        server.on("GetMyDoctorList", p -> d.rows(page(d.doctorsOf(p.get("user_id"), ""), p), p.get("user_id"), null));
        server.on("SearchMyDoctor", p -> d.rows(page(d.doctorsOf(p.get("user_id"), p.getOrDefault("condition", "")), p),
                p.get("user_id"), null));
        // 168: a patient friend's doctors, to book through that friend
        server.on("GetPatFriendDoctorList", p -> {
            Store.User friend = d.user(p.get("pat_friend_id"));
            return d.rows(page(d.doctorsOf(friend.id, ""), p), p.get("user_id"), friend);
        });
        // 167, 369: the doctors friends recommended to me
        server.on("GetRecommendDoctorList", p -> {
            JSONArray rows = new JSONArray();
            for (Recommendation rec : page(d.recommendationsTo(p.get("user_id"), null), p)) {
                rows.put(d.row(rec.doctor, p.get("user_id")).put("Recommend_id", rec.id)
                        .put("Recommend_name", name(rec.recommender)));
            }
            return rows;
        });
        // 137: a friend recommends one of his doctors to a patient
        server.on("RecommendDoctor", p -> {
            Store.User recommender = d.user(p.get("user_id"));
            Store.User patient = d.user(p.get("to_user_id"));
            Doctor doctor = d.doctor(p.get("doctor_id"));
            if (!d.linked(recommender.id, doctor)) {
                throw new StubServer.Refused("只能推荐您自己的医生");
            }
            Recommendation rec = new Recommendation();
            rec.id = d.store.newId();
            rec.recommender = recommender;
            rec.patient = patient;
            rec.doctor = doctor;
            rec.recTime = Accounts.now();
            d.recommendations.add(rec);
            return new JSONObject().put("msg", "推荐成功");
        });
        // 131: the letters sent to me, not yet written (write_state 0) or written (1)
        server.on("GetRecommendByDocfriend", p -> {
            JSONArray rows = new JSONArray();
            for (Recommendation rec : page(d.recommendationsTo(p.get("user_id"), "1".equals(p.get("write_state"))), p)) {
                rows.put(new JSONObject()
                        .put("recommend_id", rec.id)
                        .put("rec_user_name", rec.recommender.userName)
                        .put("rec_real_name", rec.recommender.realName)
                        .put("patient_user_name", rec.patient.userName)
                        .put("patient_real_name", rec.patient.realName)
                        .put("doctor_user_name", rec.doctor.user.userName)
                        .put("doctor_real_name", rec.doctor.user.realName)
                        .put("diagnosis", rec.written ? rec.diagnosis : "")
                        .put("rec_time", rec.recTime)
                        .put("recommend_time", rec.written ? rec.recommendTime : ""));
            }
            return rows;
        });
        // 134: the patient writes the letter for the doctor
        server.on("WriteRecommend", p -> {
            Recommendation rec = d.recommendation(p.get("recommend_id"));
            if (rec.written) {
                throw new StubServer.Refused("该求荐书已填写");
            }
            for (String field : new String[] {"real_name", "location", "diagnosis", "symptom"}) {
                if (p.getOrDefault(field, "").isEmpty()) {
                    throw new StubServer.Refused("请填写完整的求荐书");
                }
            }
            rec.realName = p.get("real_name");
            rec.location = p.get("location");
            rec.phone = p.getOrDefault("patient_phone_no", "");
            rec.diagnosis = p.get("diagnosis");
            rec.symptom = p.get("symptom");
            rec.remarks = p.getOrDefault("remarks", "");
            rec.recommendTime = Accounts.now();
            rec.written = true;
            return new JSONObject().put("msg", "发送成功");
        });
        // 135: a written letter, to the patient who wrote it or the friend who recommended
        server.on("GetRecommendDetail", p -> {
            Recommendation rec = d.recommendation(p.get("recommend_id"));
            String userId = p.getOrDefault("user_id", "");
            if (!rec.written || !(userId.equals(rec.patient.id) || userId.equals(rec.recommender.id))) {
                throw new StubServer.Refused("求荐书不存在");
            }
            return new JSONObject()
                    .put("recommend_id", rec.id)
                    .put("user_name", rec.patient.userName)
                    .put("real_name", rec.realName)
                    .put("location", rec.location)
                    .put("patient_phone_no", rec.phone)
                    .put("diagnosis", rec.diagnosis)
                    .put("symptom", rec.symptom)
                    .put("remarks", rec.remarks)
                    .put("recommend_time", rec.recommendTime);
        });
        // 236: a doctor's profile
        server.on("GetDoctorUserInfo", p -> {
            Doctor doctor = d.doctor(p.get("doctor_user_id"));
            JSONObject profile = doctor.profile;
            return new JSONObject()
                    .put("user_id", doctor.user.id)
                    .put("real_name", doctor.user.realName)
                    .put("sex", doctor.user.sex)
                    .put("professionalTitle", profile.optString("title"))
                    .put("first_dept_name", profile.optString("first_dept"))
                    .put("second_dept_name", profile.optString("second_dept"))
                    .put("hospital_id", doctor.hospital.optString("id"))
                    .put("hospital_name", doctor.hospital.optString("name"))
                    .put("hospital_desc", doctor.hospital.optString("desc"))
                    .put("patient_count", String.valueOf(d.patientCount(doctor)))
                    // replies are written on the doctor side, which the stand-in does not run
                    .put("relpy_count", "0")
                    .put("DocFinder_id", profile.optString("docFinder_id"))
                    .put("schedule", profile.optString("schedule"))
                    .put("resume", profile.optString("resume"))
                    .put("studied_fields", profile.optString("studied_fields"))
                    .put("head_photo_path", doctor.user.avatar);
        });
        // 241: a hospital's introduction
        server.on("GetHospitalDesc", p -> {
            JSONObject hospital = d.hospitals.get(p.getOrDefault("hospital_id", ""));
            if (hospital == null) {
                throw new StubServer.Refused("医院不存在");
            }
            return new JSONObject().put("Name", hospital.optString("name")).put("Grade", hospital.optString("grade"))
                    .put("Desc", hospital.optString("desc"));
        });
        // 118: the hospitals of a city, for picking one
        server.on("GetHospital", p -> {
            List<JSONObject> inCity = new ArrayList<>();
            for (JSONObject hospital : d.hospitals.values()) {
                if (hospital.optString("province").equals(p.get("province_name"))
                        && hospital.optString("city").equals(p.get("city_name"))) {
                    inCity.add(hospital);
                }
            }
            JSONArray rows = new JSONArray();
            for (JSONObject hospital : page(inCity, p)) {
                rows.put(new JSONObject().put("ID", hospital.optString("id")).put("Name", hospital.optString("name"))
                        .put("Grade", hospital.optString("grade")));
            }
            return rows;
        });
    }

    /** 145, 147: the one doctor whose profile holds this value, as a list of one row. */
    private JSONArray found(Map<String, String> p, String key, String error) throws StubServer.Refused, JSONException {
        for (Doctor doctor : doctors.values()) {
            if (doctor.profile.optString(key).equals(p.get(key))) {
                return new JSONArray().put(row(doctor, p.get("patient_id")));
            }
        }
        throw new StubServer.Refused(error);
    }

    private Store.User user(String id) throws StubServer.Refused {
        for (Store.User user : store.users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        throw new StubServer.Refused("用户不存在");
    }

    private Doctor doctor(String id) throws StubServer.Refused {
        Doctor doctor = doctors.get(id);
        if (doctor == null) {
            throw new StubServer.Refused("医生不存在");
        }
        return doctor;
    }

    private Recommendation recommendation(String id) throws StubServer.Refused {
        for (Recommendation rec : recommendations) {
            if (rec.id.equals(id)) {
                return rec;
            }
        }
        throw new StubServer.Refused("求荐书不存在");
    }

    private boolean linked(String patientId, Doctor doctor) {
        for (Link link : links) {
            if (link.patientId.equals(patientId) && link.doctor == doctor) {
                return true;
            }
        }
        return false;
    }

    private int patientCount(Doctor doctor) {
        int count = 0;
        for (Link link : links) {
            count += link.doctor == doctor ? 1 : 0;
        }
        return count;
    }

    /** The patient's doctors in the order added, those whose name holds the condition. */
    private List<Doctor> doctorsOf(String patientId, String condition) {
        List<Doctor> mine = new ArrayList<>();
        for (Link link : links) {
            if (link.patientId.equals(patientId) && link.doctor.user.realName.contains(condition)) {
                mine.add(link.doctor);
            }
        }
        return mine;
    }

    /** Recommendations to the patient, newest first; written null means all. */
    private List<Recommendation> recommendationsTo(String patientId, Boolean written) {
        List<Recommendation> found = new ArrayList<>();
        for (Recommendation rec : recommendations) {
            if (rec.patient.id.equals(patientId) && (written == null || rec.written == written)) {
                found.add(0, rec);
            }
        }
        return found;
    }

    /** Rows in the shape CallDoctorList parses; through names the friend the doctors come from. */
    private JSONArray rows(List<Doctor> list, String patientId, Store.User through) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Doctor doctor : list) {
            JSONObject row = row(doctor, patientId);
            if (through != null) {
                row.put("Recommend_name", name(through));
            }
            rows.put(row);
        }
        return rows;
    }

    private JSONObject row(Doctor doctor, String patientId) throws JSONException {
        JSONObject profile = doctor.profile;
        return new JSONObject()
                .put("UserID", doctor.user.id)
                .put("RealName", doctor.user.realName)
                .put("Sex", doctor.user.sex)
                .put("Title", profile.optString("title"))
                .put("HospitalName", doctor.hospital.optString("name"))
                .put("FirstDeptName", profile.optString("first_dept"))
                .put("SecondDeptName", profile.optString("second_dept"))
                .put("StudiedFiled", profile.optString("studied_fields"))
                .put("HeadPhotoPath", doctor.user.avatar)
                .put("PatientCount", String.valueOf(patientCount(doctor)))
                .put("ReplyCount", "0") // as relpy_count in GetDoctorUserInfo
                .put("docFinder_id", profile.optString("docFinder_id"))
                .put("CanPrivateTalk", profile.optBoolean("can_private_talk"))
                // reservations are kept by the appointment endpoints, not here
                .put("IsReservation", false)
                .put("RelationState", patientId != null && linked(patientId, doctor) ? 1 : 0)
                .put("Recommend_id", "")
                .put("Recommend_name", "");
    }

    private static String name(Store.User user) {
        return user.realName.isEmpty() ? user.userName : user.realName;
    }

    /** The page page_no of page_size entries (all when no paging is sent). */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        if (!p.containsKey("page_no")) {
            return list;
        }
        int size = Integer.parseInt(p.get("page_size"));
        int from = Math.min(list.size(), (Integer.parseInt(p.get("page_no")) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
