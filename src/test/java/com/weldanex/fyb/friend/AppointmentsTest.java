/*
 * Drives the patient app's appointment screens end to end under Robolectric against the test
 * server. Each test first puts accounts, doctor acceptances, bookings or recommendations on the
 * server with the same form posts the apps send, then opens the main screen from the saved login
 * and taps through to the appointment home. The helpers user, acceptedBy, booked and planned set
 * up server state, while appHome, row and rows walk the screens and read lists once the main
 * looper has run. Server answers come back off the main thread, so list and toast checks wait
 * through waitFor. Order matters: each user() call overwrites the saved login, so the account made
 * last is the one the screens show.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.ResManagerActivity;
import com.weldanex.fyb.friend.ui.appointment.AppHomeActivity;
import com.weldanex.fyb.friend.ui.appointment.AppiontUserActivity;
import com.weldanex.fyb.medcommon.ui.DoctorResActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.WriteRecActivity;
import com.weldanex.fyb.medcommon.ui.app.NewResActivity;
import com.weldanex.fyb.medcommon.ui.app.ShowFeedbackActivity;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentsTest extends AppTestCase {

    /**
     * Static, so it keeps counting across every test of the class; freshProcess does not reset it,
     * which keeps each registered phone number distinct.
     */
    private static int accounts;

    /** A 医友 account made as a registration would make it, logged in as the saved login the app reads. */
    private String user(String name) throws Exception {
        // The counter is bumped before the sum, so the first call registers phone 13710001001 and
        // the second 13710001002.
        String id = account(name, "1371000" + (1000 + ++accounts), "pw");
        // These are the saved-login keys the main screen reads when it starts; a later user() call
        // overwrites them, so whichever account was made last is the one logged in.
        MainApp.getAppPrefrences().putStrValue("last_user_id", id);
        MainApp.getAppPrefrences().putStrValue("last_user_type", "医友");
        MainApp.getAppPrefrences().putStrValue("last_username", name);
        return id;
    }

    /** The doctor side accepts the user as the doctor's patient (364, as the doctor app sends it). */
    private static void acceptedBy(String doctorId, String userId) throws Exception {
        // The answer is not read; post returns only after the server has answered, so the
        // acceptance is in place before any screen asks for the doctor list.
        post("DocReplyUser", "doc_id", doctorId, "patient_id", userId, "group_id", "1", "replyType", "1", "msg_id", "");
    }

    /** A reservation as the form sends it (161). */
    private static void booked(String userId, String doctorId) throws Exception {
        // The fixed patient name and illness text are what later tests look for: the cancel test
        // waits for the reopened form to show the illness, and the feedback test looks for the
        // patient name.
        post("InsertReservation", "patient_id", userId, "patient_name", "赵六", "doctor_id", doctorId, "doctor_name", "",
                "recommend_id", "", "address", "北京市-北京市", "patient_tel", "13712345678",
                "illness_description", "头晕", "patient_remark", "");
    }

    /**
     * A friend recommends doctor 3101 to the patient (137), the patient's letter is sent (134) and
     * the doctor plans a reservation on it (248), each as its app sends it; the patient is logged in.
     */
    private void planned(String friendName, String patientName) throws Exception {
        // The friend is made and accepted first, and the patient second, so the patient's login is
        // the saved one when the test opens the screens.
        String friend = user(friendName);
        acceptedBy("3101", friend);
        String patient = user(patientName);
        // The recommend_id from the answer links the letter and the doctor's plan to this
        // recommendation.
        String recommend = post("RecommendDoctor", "user_id", friend, "to_user_id", patient, "doctor_id", "3101")
                .getJSONObject("results").getString("recommend_id");
        post("WriteRecommend", "recommend_id", recommend, "real_name", "孙八", "location", "上海市-上海市",
                "patient_phone_no", "13712340001", "diagnosis", "心悸", "symptom", "胸闷", "remarks", "");
        post("PlanRecommend", "recommend_id", recommend, "reserve_time", "下午2030年06月01日", "reserve_place", "住院部",
                "doctor_phone", "13900001001", "doctor_name", "王明", "hospital_name", "市第一人民医院", "hospital_desc", "");
    }

    /** The list of the drop-down menu just shown. */
    private static ListView menu() {
        // The drop-down opened by a screen's popup button is the application's latest popup
        // window; note that its list uses R.id.listView, not the screens' R.id.listview.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
    }

    /** The main screen's home tab, its appointment tile tapped. */
    private static AppHomeActivity appHome() {
        // Built from the saved login that user() wrote, so the screen shows that account.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Idling lets the main screen create its embedded home tab before the tile is looked up
        // inside it.
        shadowOf(Looper.getMainLooper()).idle();
        // the home tab is HomeActivity's window, embedded in the main screen's content
        ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0).findViewById(R.id.home_appiont_doctor).performClick();
        // opened checks that the click started AppHomeActivity and builds it from that same
        // intent, so it gets the extras the app passed.
        return opened(main, AppHomeActivity.class);
    }

    private static int rows(ListView list) {
        // Counts entries only; a null adapter counts as 0 so waits can poll before the data
        // arrives. A list with one header and one entry has an adapter count of 2 and gives 1.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown row of the i-th entry (after the list's header). */
    private static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // Without a measure and layout the ListView makes no child views; the tall 4000-pixel
        // layout lets all test entries be laid out at once.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Child index is the header count plus i, shifted by the first visible position; with one
        // header, entry 0 and nothing scrolled, this is child 1.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /**
     * Sets the text directly, with no focus or key events.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void booksOneOfMyDoctorsAndSeesItInTheAppointmentCentre() throws Exception {
        acceptedBy("3101", user("ap_booker"));
        AppHomeActivity home = appHome();
        home.findViewById(R.id.app_home_item1).performClick();
        CallDoctorActivity doctors = opened(home, CallDoctorActivity.class);
        ListView list = doctors.findViewById(R.id.listview);
        // Only doctor 3101 has accepted this user, so the list is expected to hold exactly one
        // doctor.
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.mainbtn).performClick();

        NewResActivity form = opened(doctors, NewResActivity.class);
        // The form arrives with the doctor's name already filled in from the doctor list.
        assertTrue(screenText(form).contains("[王明]"));
        type(form, R.id.new_res_realname, "张三");
        type(form, R.id.new_res_phone, "13712340000");
        type(form, R.id.new_res_des, "胸闷两周");
        form.findViewById(R.id.new_res_city).performClick();
        SelectAreaActivity area = opened(form, SelectAreaActivity.class);
        ListView areas = area.findViewById(R.id.listview);
        // The area picker takes two item clicks, province then city, and finishes itself after the
        // second; the pair chosen is checked later in the saved reservation.
        areas.performItemClick(null, 2, 0);
        areas.performItemClick(null, 1, 0);
        assertTrue(area.isFinishing());
        form.findViewById(R.id.new_res_btn).performClick();
        // Submitting posts off the main thread; the form finishes only on a successful answer, so
        // waiting for finishing waits for the server.
        waitFor(form::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // Back on the doctor list, the same row's button now reports the doctor as already booked.
        assertEquals("已预约该医生", ((TextView) row(list, 0).findViewById(R.id.mainbtn)).getText().toString());

        home.findViewById(R.id.app_home_item3).performClick();
        AppiontUserActivity centre = opened(home, AppiontUserActivity.class);
        ListView booked = centre.findViewById(R.id.listview);
        waitFor(() -> rows(booked) == 1);
        String shown = screenText(row(booked, 0));
        // The department and hospital were never typed into the form, so this text comes from the
        // server's record of the doctor.
        assertTrue(shown, shown.contains("[王明]") && shown.contains("[待确认]") && shown.contains("[心血管内科  广州市第一人民医院]"));
        row(booked, 0).findViewById(R.id.app_green_btn).performClick();
        NewResActivity view = opened(centre, NewResActivity.class);
        // The green button opens the same form in view mode, filled from the server; the wait
        // covers the asynchronous load.
        waitFor(() -> screenText(view).contains("[胸闷两周]"));
        assertTrue(screenText(view).contains("[广东省-深圳市]"));
    }

    @Test
    public void cancelsWithAReasonAndBooksAgain() throws Exception {
        booked(user("ap_canceller"), "3102");
        AppHomeActivity home = appHome();
        home.findViewById(R.id.app_home_item3).performClick();
        AppiontUserActivity centre = opened(home, AppiontUserActivity.class);
        ListView list = centre.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        // The white button on a pending row opens the cancel dialog with its reason choices and
        // free-text field.
        row(list, 0).findViewById(R.id.app_item_white_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radioButton4).performClick();
        ((EditText) dialog.findViewById(R.id.cancel_edit)).setText("临时出差");
        dialog.findViewById(R.id.confirm).performClick();
        waitForToast("取消成功！");
        // The cancelled row leaves the pending list at once, and the cancelled-count badge tips3
        // reads 1.
        assertEquals(0, rows(list));
        assertEquals("1", ((TextView) centre.findViewById(R.id.tips3)).getText().toString());

        centre.findViewById(R.id.radioButton3).performClick();
        waitFor(() -> rows(list) == 1);
        String shown = screenText(row(list, 0));
        // The row shows the typed reason, marked as cancelled by the patient side.
        assertTrue(shown, shown.contains("[已取消]") && shown.contains("[取消理由：临时出差  (病人)]"));
        // On a cancelled row the white button reopens the booking form, pre-filled with the
        // earlier illness text from booked().
        row(list, 0).findViewById(R.id.app_item_white_btn).performClick();
        NewResActivity again = opened(centre, NewResActivity.class);
        waitFor(() -> screenText(again).contains("[头晕]"));
        again.findViewById(R.id.new_res_btn).performClick();
        waitFor(again::isFinishing);
        // The list still shows the cancelled filter, which the rebooked appointment no longer
        // appears in; switching back to the first filter shows it as pending.
        assertEquals(0, rows(list));
        centre.findViewById(R.id.radioButton1).performClick();
        waitFor(() -> rows(list) == 1);
    }

    @Test
    public void showsTheDoctorsFeedbackOnAnAcceptedAppointment() throws Exception {
        String me = user("ap_feedback");
        booked(me, "3101");
        // Marks the booking as accepted by the doctor on the server, with time, place and note,
        // which the feedback screen later shows.
        Appointments.arrange(SERVER, me, "3101", "周三上午9点", "门诊楼三层", "请空腹");
        AppHomeActivity home = appHome();
        home.findViewById(R.id.app_home_item3).performClick();
        AppiontUserActivity centre = opened(home, AppiontUserActivity.class);
        // The tips2 badge appears only once the centre's counts have loaded; it counts the one
        // accepted appointment.
        waitFor(() -> centre.findViewById(R.id.tips2).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) centre.findViewById(R.id.tips2)).getText().toString());
        ListView list = centre.findViewById(R.id.listview);
        centre.findViewById(R.id.radioButton2).performClick();
        waitFor(() -> rows(list) == 1);
        // The orange button on an accepted row opens the doctor's feedback.
        row(list, 0).findViewById(R.id.app_orange_btn).performClick();
        ShowFeedbackActivity feedback = opened(centre, ShowFeedbackActivity.class);
        waitFor(() -> screenText(feedback).contains("[周三上午9点]"));
        String shown = screenText(feedback);
        assertTrue(shown, shown.contains("[门诊楼三层]") && shown.contains("[请空腹]") && shown.contains("[赵六]"));
        feedback.findViewById(R.id.btn).performClick();
        // The feedback screen's button starts a new booking form.
        opened(feedback, NewResActivity.class);
    }

    @Test
    public void writesTheLetterForARecommendedDoctorAndSeesTheReservation() throws Exception {
        String friend = user("ap_recommender");
        acceptedBy("3102", friend);
        // The recommended user is made last so that it is the logged-in one.
        String me = user("ap_recommended");
        String recommend = post("RecommendDoctor", "user_id", friend, "to_user_id", me, "doctor_id", "3102")
                .getJSONObject("results").getString("recommend_id");
        AppHomeActivity home = appHome();
        home.findViewById(R.id.app_home_item4).performClick();
        ResManagerActivity manager = opened(home, ResManagerActivity.class);
        ListView list = manager.findViewById(R.id.listview);
        // The recommendation list shows the recommender's user name on its single row.
        waitFor(() -> rows(list) == 1);
        assertTrue(screenText(row(list, 0)).contains("[ap_recommender]"));
        // Position 1 is the first entry, because position 0 is the list's header.
        list.performItemClick(row(list, 0), 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        WriteRecActivity letter = opened(manager, WriteRecActivity.class);
        // The letter's title carries the doctor's name from the server's data for doctor 3102, not
        // anything the test typed.
        assertTrue(screenText(letter).contains("[向李芳医生求荐]"));
        type(letter, R.id.write_user_name, "ap_recommended");
        type(letter, R.id.write_real_name, "钱七");
        type(letter, R.id.write_phone, "13712349999");
        type(letter, R.id.write_diagnos, "乳腺结节");
        type(letter, R.id.write_symptom, "隐痛");
        letter.findViewById(R.id.write_address).performClick();
        SelectAreaActivity area = opened(letter, SelectAreaActivity.class);
        ((ListView) area.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ((ListView) area.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Sending finishes the letter screen only on success, so the wait and toast check follow
        // it.
        letter.findViewById(R.id.tbOtherBtn).performClick();
        waitFor(letter::isFinishing);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());

        // the doctor plans the reservation on the letter (248, as the doctor app sends it)
        post("PlanRecommend", "recommend_id", recommend, "reserve_time", "上午2030年05月06日", "reserve_place", "门诊",
                "doctor_phone", "13900001002", "doctor_name", "李芳", "hospital_name", "市妇幼保健院", "hospital_desc", "");
        // res_btn switches the manager to the planned reservations, which now include the doctor's
        // plan.
        manager.findViewById(R.id.res_btn).performClick();
        waitFor(() -> rows(list) == 1);
        String shown = screenText(row(list, 0));
        assertTrue(shown, shown.contains("[李芳]") && shown.contains("[预约时间：上午2030年05月06日]"));
        list.performItemClick(row(list, 0), 1, 0);
        // The first option on a reservation row opens its details, which combine the letter's
        // diagnosis with the doctor's plan.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        DoctorResActivity reservation = opened(manager, DoctorResActivity.class);
        waitFor(() -> screenText(reservation).contains("[乳腺结节]"));
        shown = screenText(reservation);
        assertTrue(shown, shown.contains("[上午2030年05月06日]") && shown.contains("[李芳]") && shown.contains("[市妇幼保健院]"));
    }

    @Test
    public void cancelsTheDoctorsPlannedReservationWithAReason() throws Exception {
        planned("ap_plan_friend", "ap_plan_patient");
        AppHomeActivity home = appHome();
        home.findViewById(R.id.app_home_item4).performClick();
        ResManagerActivity manager = opened(home, ResManagerActivity.class);
        ListView list = manager.findViewById(R.id.listview);
        manager.findViewById(R.id.res_btn).performClick();
        waitFor(() -> rows(list) == 1);
        list.performItemClick(row(list, 0), 1, 0);
        // The second option on a planned reservation opens the cancel dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        // An empty reason is rejected before anything is posted, so the toast is checked at once
        // without waiting.
        assertEquals("请输入取消理由!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.cancel_edit)).setText("已在别处就诊");
        dialog.findViewById(R.id.confirm).performClick();
        waitForToast("取消成功！");

        manager.findViewById(R.id.popup).performClick();
        // The menu entry at position 1 switches the list to one whose row shows the cancel reason
        // just given.
        menu().performItemClick(null, 1, 0);
        waitFor(() -> rows(list) == 1);
        assertTrue(screenText(row(list, 0)).contains("[已在别处就诊]"));
        list.performItemClick(row(list, 0), 1, 0);
        // The second option on this row removes the entry; the list empties after the server
        // answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> rows(list) == 0);
    }

    @Test
    public void recommendsOneOfMyDoctorsToAFriend() throws Exception {
        String friend = user("ap_rec_target");
        // The source user is made last and accepted by doctor 3101, so the logged-in user has one
        // doctor to recommend.
        acceptedBy("3101", user("ap_rec_source"));
        AppHomeActivity home = appHome();
        home.findViewById(R.id.app_home_item4).performClick();
        ResManagerActivity manager = opened(home, ResManagerActivity.class);
        manager.findViewById(R.id.nominate_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        // Confirming with no friend chosen is stopped locally with a toast.
        assertEquals("请选择推荐医友!", ShadowToast.getTextOfLatestToast());
        // the friends list (MedicalFriendsActivity) hands the chosen friend back this way
        CommonService.Dialoglistener.setDialog("ap_rec_target", friend, true);
        // item2_select opens the user's doctor list for picking the doctor to recommend.
        dialog.findViewById(R.id.item2_select).performClick();
        CallDoctorActivity doctors = opened(manager, CallDoctorActivity.class);
        ListView list = doctors.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        list.performItemClick(row(list, 0), 1, 0);
        // Picking a doctor hands it back to the dialog and closes the list.
        assertTrue(doctors.isFinishing());
        dialog.findViewById(R.id.confirm).performClick();
        waitForToast("提交成功！");

        manager.findViewById(R.id.popup).performClick();
        // Menu position 2 lists the recommendations this user has sent, showing the target and the
        // doctor.
        menu().performItemClick(null, 2, 0);
        ListView letters = manager.findViewById(R.id.listview);
        waitFor(() -> rows(letters) == 1);
        String shown = screenText(row(letters, 0));
        assertTrue(shown, shown.contains("[ap_rec_target]") && shown.contains("[王明]"));
        letters.performItemClick(row(letters, 0), 1, 0);
        // The first option deletes the recommendation, emptying the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> rows(letters) == 0);
    }

    @Test
    public void emptyFieldsAndARefusedBookingShowTheirMessages() throws Exception {
        String me = user("ap_errors");
        booked(me, "3101");
        // Built directly with the extras the booking form reads, skipping the doctor list; no area
        // is chosen, which the second check relies on.
        NewResActivity form = Robolectric.buildActivity(NewResActivity.class, new Intent().putExtra("show_id", 0)
                .putExtra("pd_user_id", me).putExtra("doctor_id", "3101").putExtra("docname", "王明")
                .putExtra("recommend_id", "").putExtra("tuijian", "")).setup().get();
        form.findViewById(R.id.new_res_btn).performClick();
        // Checks run in order, name, then area, then description, and each stops before posting,
        // so every toast is there at once.
        assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.new_res_realname, "赵六");
        form.findViewById(R.id.new_res_btn).performClick();
        assertEquals("请选择所在地！", ShadowToast.getTextOfLatestToast());
        // as SelectAreaActivity hands the area back
        CommonService.Selectlistener.setSelectText("北京市-北京市", true);
        type(form, R.id.new_res_phone, "13712345678");
        form.findViewById(R.id.new_res_btn).performClick();
        assertEquals("请输入病情描述！", ShadowToast.getTextOfLatestToast());
        // the same doctor again, while the first appointment waits: the server refuses it
        type(form, R.id.new_res_des, "头晕");
        form.findViewById(R.id.new_res_btn).performClick();
        waitForToast(form.getString(R.string.fail_connect));
        assertFalse(form.isFinishing());
        // A second booking with the same doctor while the first waits is refused; the app shows
        // its generic connection-failure toast and keeps the server's message in Constant.Errors,
        // and the form stays open.
        assertEquals("您已预约该医生", Constant.Errors);
    }

    @Test
    public void aDeletedAppointmentStaysGoneAndSeenOnesLeaveTheBadge() throws Exception {
        String me = user("ap_deleter");
        booked(me, "3101");
        Appointments.arrange(SERVER, me, "3101", "周五下午", "门诊", "");
        // Doctor 3101's booking is accepted and doctor 3102's stays pending, so the pending list
        // holds one row and the tips2 badge shows.
        booked(me, "3102");
        AppHomeActivity home = appHome();
        home.findViewById(R.id.app_home_item3).performClick();
        AppiontUserActivity centre = opened(home, AppiontUserActivity.class);
        ListView list = centre.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tips2).getVisibility());
        // The long-press listener is called directly, again with position 1 for the first entry
        // after the header.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 1, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list) == 0);
        centre.findViewById(R.id.radioButton2).performClick();
        // Deleting the pending one leaves the accepted appointment in its own filter.
        waitFor(() -> rows(list) == 1);

        home.findViewById(R.id.app_home_item3).performClick();
        AppiontUserActivity again = opened(home, AppiontUserActivity.class);
        ListView pending = again.findViewById(R.id.listview);
        // A freshly opened centre is waited on until its adapter is set, so an empty list means
        // the server no longer returns the deleted appointment.
        waitFor(() -> pending.getAdapter() != null);
        assertEquals(0, rows(pending));
        // The accepted appointment was viewed in the last centre, so the badge no longer shows.
        assertEquals(View.GONE, again.findViewById(R.id.tips2).getVisibility());
    }
}
