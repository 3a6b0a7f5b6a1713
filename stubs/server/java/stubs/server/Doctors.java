/*
 * Doctor endpoints of the stand-in server (part of stubs/server, see StubServer): the seeded
 * doctors and hospitals (stubs/server/seed/doctors.json), which the other areas look up, finding a
 * doctor to add (by SMS code, finder number or name and hospital), a patient's doctors (as every
 * area links them: Store.User.doctors) and the doctors friends recommended (the recommendations
 * are kept by Appointments).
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

    private final Store store;
    /** for the reservations and recommendations (Appointments), registered after this area */
    private final StubServer server;
    private final Map<String, JSONObject> hospitals = new LinkedHashMap<>();
    private final Map<String, Doctor> doctors = new LinkedHashMap<>();

    private Doctors(StubServer server) {
        this.server = server;
        this.store = server.store;
        for (JSONObject hospital : store.seed("hospitals")) {
            hospitals.put(hospital.optString("id"), hospital);
        }
        for (JSONObject profile : store.seed("doctors")) {
            Doctor doctor = new Doctor();
            doctor.profile = profile;
            doctor.hospital = hospitals.get(profile.optString("hospital_id"));
            Store.User user = store.addDoctor(profile.optString("user_id"), profile);
            user.avatar = profile.optString("head_photo_path");
            doctor.user = user;
            doctors.put(user.id, doctor);
        }
    }

    static void register(StubServer server) {
        Doctors d = new Doctors(server);
        server.doctors = d;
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
            Store.User patient = d.store.user(p.get("patient_id"));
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
        // 101, 136: my doctors, all or those whose name holds the condition
        server.on("GetMyDoctorList", p -> d.rows(page(d.doctorsOf(p.get("user_id"), ""), p), p.get("user_id"), null));
        server.on("SearchMyDoctor", p -> d.rows(page(d.doctorsOf(p.get("user_id"), p.getOrDefault("condition", "")), p),
                p.get("user_id"), null));
        // 168: a patient friend's doctors, to book through that friend
        server.on("GetPatFriendDoctorList", p -> {
            Store.User friend = d.store.user(p.get("pat_friend_id"));
            return d.rows(page(d.doctorsOf(friend.id, ""), p), p.get("user_id"), friend);
        });
        // 167, 369: the doctors friends recommended to me
        server.on("GetRecommendDoctorList", p -> {
            JSONArray rows = new JSONArray();
            for (Appointments.Recommend rec : page(d.server.appointments.recommendsTo(p.get("user_id")), p)) {
                rows.put(d.row(d.doctor(rec.doctorId), p.get("user_id")).put("Recommend_id", rec.id)
                        .put("Recommend_name", Store.name(d.store.user(rec.recUserId))));
            }
            return rows;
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

    /** A seeded hospital by id (an empty one for none). */
    JSONObject hospital(String id) {
        return hospitals.getOrDefault(id, new JSONObject());
    }

    Doctor doctor(String id) throws StubServer.Refused {
        Doctor doctor = doctors.get(id);
        if (doctor == null) {
            throw new StubServer.Refused("医生不存在");
        }
        return doctor;
    }

    private boolean linked(String patientId, Doctor doctor) throws StubServer.Refused {
        return store.user(patientId).doctors.contains(doctor.user.id);
    }

    private int patientCount(Doctor doctor) {
        int count = 0;
        for (Store.User user : store.users) {
            count += user.doctors.contains(doctor.user.id) ? 1 : 0;
        }
        return count;
    }

    /** The patient's doctors in the order added, those whose name holds the condition. */
    private List<Doctor> doctorsOf(String patientId, String condition) throws StubServer.Refused {
        List<Doctor> mine = new ArrayList<>();
        for (String id : store.user(patientId).doctors) {
            if (doctor(id).user.realName.contains(condition)) {
                mine.add(doctor(id));
            }
        }
        return mine;
    }

    /** Rows in the shape CallDoctorList parses; through names the friend the doctors come from. */
    private JSONArray rows(List<Doctor> list, String patientId, Store.User through) throws JSONException, StubServer.Refused {
        JSONArray rows = new JSONArray();
        for (Doctor doctor : list) {
            JSONObject row = row(doctor, patientId);
            if (through != null) {
                row.put("Recommend_name", Store.name(through));
            }
            rows.put(row);
        }
        return rows;
    }

    private JSONObject row(Doctor doctor, String patientId) throws JSONException, StubServer.Refused {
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
                .put("IsReservation", patientId != null && server.appointments.reserved(patientId, doctor.user.id))
                .put("RelationState", patientId != null && linked(patientId, doctor) ? 1 : 0)
                .put("Recommend_id", "")
                .put("Recommend_name", "");
    }

    /** The page page_no of page_size entries (all when no paging is sent). */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        if (!p.containsKey("page_no")) {
            return list;
        }
        int size = Integer.parseInt(p.getOrDefault("page_size", "10"));
        int from = Math.min(list.size(), (Integer.parseInt(p.get("page_no")) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
