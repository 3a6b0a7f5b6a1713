/*
 * Drives the patient app's doctor features through Robolectric. They are adding a doctor by name
 * and hospital, by finder number or by verification number; browsing and searching the paged list
 * of my doctors; following recommended doctors into appointments; and writing the
 * recommendation-request letter. Each test builds its own server-side state with post, such as
 * doctor acceptances and recommendations, then logs in through the real login screen so that
 * preferences such as last_user_id hold the current user before any screen reads them. Screens are
 * reached by clicking what a user would click, and each next screen is taken from the activity
 * that started it through opened. Row helpers allow for the pull header at adapter position 0 and
 * the footer after the last row.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.MedicalFriendsActivity;
import com.weldanex.fyb.friend.ui.ResManagerActivity;
import com.weldanex.fyb.friend.ui.adddoctor.AddDoctorListActivity;
import com.weldanex.fyb.friend.ui.adddoctor.AddIntroActivtiy;
import com.weldanex.fyb.friend.ui.adddoctor.ResultActivity;
import com.weldanex.fyb.friend.ui.adddoctor.UpdateMyUserInfoActivity;
import com.weldanex.fyb.friend.ui.appointment.AppHomeActivity;
import com.weldanex.fyb.friend.ui.login.LoginActivity;
import com.weldanex.fyb.medcommon.ui.DoctorInfoActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.WriteRecActivity;
import com.weldanex.fyb.medcommon.ui.app.NewResActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorsTest extends AppTestCase {

    /** A new account logs in through the login screen; returns the main screen it opens. */
    private MainActivity login(String name, String phone) throws Exception {
        // The password is built from the phone number, so login and other can rebuild it without
        // keeping it anywhere; each test passes its own phone number.
        account(name, phone, "pw" + phone);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name_value)).setText(name);
        ((EditText) login.findViewById(R.id.password_value)).setText("pw" + phone);
        login.findViewById(R.id.login_btn).performClick();
        // The login result arrives after the click returns, so the test waits until the login
        // screen has started its next activity before asking for MainActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return opened(login, MainActivity.class);
    }

    /** An account made and logged in on the server, as another person's phone would; its user id. */
    private static String other(String name, String phone) throws Exception {
        account(name, phone, "pw" + phone);
        // Logs in through the server API, not the UI, so the app's preferences keep belonging to
        // the user the test logs in through the screen; the id is read from results.user_id of the
        // reply.
        return post("ClientLogin", "login_phone", name, "password", "pw" + phone).getJSONObject("results")
                .getString("user_id");
    }

    /** The doctor side accepts the patient (364, as the doctor app sends it): he is among the patient's doctors. */
    private static void accepted(String doctorId, String patientId) throws Exception {
        // Only the doctor and patient ids vary; group_id, replyType and msg_id are always sent as
        // the same fixed values.
        post("DocReplyUser", "doc_id", doctorId, "patient_id", patientId, "group_id", "0", "replyType", "1", "msg_id", "");
    }

    /** The home tab's screen (an embedded activity: its views are not found through the main screen). */
    private static Activity home(MainActivity main) {
        return main.getLocalActivityManager().getActivity("HomeActivity");
    }

    /** Picks province, city and (when the list goes that far) hospital in the area picker. */
    private static void pick(Activity from, String... names) {
        // The picker's intent is taken from the activity passed in, which is the one that started
        // it: the add list for the search dialog, and the form itself elsewhere.
        SelectAreaActivity area = opened(from, SelectAreaActivity.class);
        ListView list = (ListView) area.findViewById(R.id.listview);
        for (String name : names) {
            // Each level's list is filled only after the previous click, so the name is looked up
            // again each round; for 广东省 then 广州市, the second wait polls until a row showing the
            // city appears.
            waitFor(() -> position(list, name) >= 0);
            int position = position(list, name);
            // A null view is passed and the position doubles as the id, so the row is chosen by
            // position alone.
            list.performItemClick(null, position, position);
        }
        // The assertion fails if the picker is still open after the last name, for example when
        // fewer names are given than the levels it requires.
        assertTrue(area.isFinishing());
    }

    /**
     * Returns the first adapter position whose rendered row contains the text, or -1 when the
     * adapter is null, empty or has no match; pick polls on that -1. Matching is by substring, so
     * a shorter name can match an earlier, longer row.
     */
    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A fresh view is built for every position with no convertView, so rows that would be
            // off screen are checked as well.
            if (screenText(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The doctor list's row views once the list has loaded (position 0 is the pull header). */
    private static View row(CallDoctorActivity screen, int index) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // More than two entries means at least one doctor beyond the header and the footer; with
        // only those two, index 0 would point at the footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The index is shifted by one past the pull header, so row(screen, 0) is the first doctor.
        return list.getAdapter().getView(index + 1, null, list);
    }

    @Test
    public void addsADoctorFoundByNameAndHospitalWhoThenIsAmongMyDoctors() throws Exception {
        // Goes through the whole add-doctor flow: the search dialog, the profile form, the
        // introduction and the result screen, then back home to find the doctor in my doctors.
        MainActivity main = login("amy6", "13860060001");
        home(main).findViewById(R.id.home_add_doctor).performClick();
        AddDoctorListActivity add = opened(main, AddDoctorListActivity.class);

        add.findViewById(R.id.add_search_doctor).performClick();
        // The search form is a dialog, so its fields are reached through ShadowDialog's latest
        // dialog, not through the activity's views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_search_name)).setText("张");
        dialog.findViewById(R.id.add_search_hospital).performClick();
        // The hospital picker is started by the add list activity, not by the dialog, so pick
        // receives the add screen; three names reach down to the hospital level.
        pick(add, "广东省", "广州市", "广州市第一人民医院");
        // The dialog's hospital field now shows the chosen hospital, which proves the picker's
        // result reached the dialog rather than the activity.
        assertEquals("广州市第一人民医院", ((TextView) dialog.findViewById(R.id.add_search_hospital)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();

        CallDoctorActivity found = opened(add, CallDoctorActivity.class);
        View zhang = row(found, 0);
        assertTrue(screenText(zhang), screenText(zhang).contains("[张明]"));
        // In the found list, chatsbtn is the add button, and it leads first to the profile form.
        zhang.findViewById(R.id.chatsbtn).performClick();

        UpdateMyUserInfoActivity info = opened(found, UpdateMyUserInfoActivity.class);
        ((EditText) info.findViewById(R.id.update_name)).setText("王艾米");
        info.findViewById(R.id.radioButton2).performClick();
        info.findViewById(R.id.update_brith).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so this selects 3 May 1985.
        date.updateDate(1985, 4, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.update_city).performClick();
        // Only province and city are picked; the assertion below expects them joined with a hyphen
        // in last_city.
        pick(info, "广东省", "广州市");
        info.findViewById(R.id.update_submit).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        // The profile is checked in two places: locally in preferences, and on the server through
        // a fresh login that returns real_name.
        assertEquals("广东省-广州市", MainApp.getAppPrefrences().getStrValue("last_city", ""));
        assertEquals("王艾米", post("ClientLogin", "login_phone", "amy6", "password", "pw13860060001")
                .getJSONObject("results").getString("real_name"));

        AddIntroActivtiy intro = opened(info, AddIntroActivtiy.class);
        ((EditText) intro.findViewById(R.id.intro_diease)).setText("高血压");
        ((EditText) intro.findViewById(R.id.intro_content)).setText("血压偏高两年");
        intro.findViewById(R.id.submit).performClick();
        // Submitting is asynchronous like login, so the result screen is only taken once an
        // activity has been started.
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        ResultActivity result = opened(intro, ResultActivity.class);
        assertTrue(screenText(result).contains("[添加成功，该医生已在“我的医生”中。]"));
        result.findViewById(R.id.back).performClick();

        // The back button on the result screen starts a new MainActivity, so the home tab is
        // looked up in that screen and not in the first one.
        MainActivity home = opened(result, MainActivity.class);
        home(home).findViewById(R.id.home_my_doctor).performClick();
        CallDoctorActivity mine = opened(home, CallDoctorActivity.class);
        assertTrue(screenText(row(mine, 0)).contains("[张明]"));
    }

    @Test
    public void myDoctorsPageSearchAndOpenADoctorsInfo() throws Exception {
        MainActivity main = login("bella6", "13860060002");
        String me = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        // Twelve doctors, ids 501 to 512, accept this patient, which is more than fits on the
        // list's first page.
        for (int doctor = 501; doctor <= 512; doctor++) {
            accepted(String.valueOf(doctor), me);
        }
        home(main).findViewById(R.id.home_my_doctor).performClick();
        CallDoctorActivity mine = opened(main, CallDoctorActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listview);
        waitFor(() -> list.getCount() > 0);
        // With header and footer at either end, 13 entries mean 11 doctors on page 1, so the
        // twelfth can only come from page 2.
        assertEquals(11 + 2, list.getCount()); // the rows of page 1, between the pull header and footer
        // Position 12 is the footer: the header is at 0 and the doctors at 1 to 11.
        list.getAdapter().getView(12, null, list).performClick(); // the footer loads the next page
        // After the second page has loaded, all 12 doctors are listed.
        waitFor(() -> list.getCount() == 12 + 2);

        View zhang = row(mine, 0);
        assertTrue(screenText(zhang).contains("[医生 (寻医号：880501)]"));
        zhang.findViewById(R.id.mainbtn).performClick();
        // getNextStartedActivity consumes the intent, so the later opened call on this screen
        // finds the info screen's intent and not this one.
        Intent reserve = shadowOf(mine).getNextStartedActivity();
        assertEquals(NewResActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("501", reserve.getStringExtra("doctor_id"));
        assertEquals("张明", reserve.getStringExtra("docname"));

        // Position 1 is the first doctor after the header, the same row as zhang.
        list.performItemClick(zhang, 1, 1);
        DoctorInfoActivity info = opened(mine, DoctorInfoActivity.class);
        // The info screen loads its data after opening, so the test waits for the name before
        // reading anything else.
        waitFor(() -> screenText(info).contains("[张明]"));
        assertTrue(screenText(info).contains("[医生 (寻医号：880501)]"));
        info.findViewById(R.id.hos_intro).performClick();
        // Clicking hos_intro shows the hospital panel, and the grade is read only once that panel
        // is visible.
        waitFor(() -> info.findViewById(R.id.doctor_intro_lin).getVisibility() == View.VISIBLE);
        assertEquals("三级甲等", ((TextView) info.findViewById(R.id.intro_grade)).getText().toString());
        info.findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("501", chat.getStringExtra("contact_id"));
        // The chat intent carries the doctor as contact and the logged-in user as read from
        // last_user_id at the start of the test.
        assertEquals(me, chat.getStringExtra("pd_user_id"));
        info.findViewById(R.id.contentinfo).performClick();
        Intent posts = shadowOf(info).getNextStartedActivity();
        assertEquals(UserContentHomeActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("501", posts.getStringExtra("muser_id"));

        mine.findViewById(R.id.search).performClick();
        // An empty search box is refused with a toast before anything is sent.
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) mine.findViewById(R.id.edit)).setText("张");
        mine.findViewById(R.id.search).performClick();
        // Searching 张 leaves two doctors between header and footer; the second has the character
        // inside his name, not at its start.
        waitFor(() -> list.getCount() == 2 + 2);
        assertTrue(screenText(row(mine, 1)).contains("[王张伟]"));
    }

    @Test
    public void doctorsAFriendRecommendsAreListedUnderMessagesAndAppointments() throws Exception {
        // The recommender exists only on the server; doctor 503 accepts him first, and he then
        // recommends that doctor to the user logged in below.
        String friend = other("carl6", "13860060003");
        accepted("503", friend);
        MainActivity main = login("dora6", "13860060004");
        String me = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        post("RecommendDoctor", "user_id", friend, "to_user_id", me, "doctor_id", "503");

        main.findViewById(R.id.messageBtn).performClick();
        Activity messages = main.getLocalActivityManager().getActivity("MessageActivity");
        ((ListView) messages.findViewById(R.id.listview)).performItemClick(null, 5, 5); // 病友推荐的医生
        // The list is taken from the main screen because the messages tab is embedded in it and
        // starts activities through it.
        View recommended = row(opened(main, CallDoctorActivity.class), 0);
        assertTrue(screenText(recommended), screenText(recommended).contains("[王张伟]"));
        // The row also shows the recommender's login name.
        assertTrue(screenText(recommended).contains("[推荐人：carl6]"));

        // Switches back to the home tab before its buttons are used.
        main.findViewById(R.id.homeBtn).performClick();
        home(main).findViewById(R.id.home_appiont_doctor).performClick();
        AppHomeActivity appointments = opened(main, AppHomeActivity.class);
        appointments.findViewById(R.id.app_home_item2).performClick();
        MedicalFriendsActivity friends = opened(appointments, MedicalFriendsActivity.class);
        friends.findViewById(R.id.tbOtherBtn).performClick(); // 推荐的医生
        CallDoctorActivity toBook = opened(friends, CallDoctorActivity.class);
        row(toBook, 0).findViewById(R.id.chatsbtn).performClick(); // 预约医生
        Intent reserve = shadowOf(toBook).getNextStartedActivity();
        assertEquals(NewResActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("503", reserve.getStringExtra("doctor_id"));
        assertEquals("carl6", reserve.getStringExtra("tuijian"));
        // Only non-emptiness of recommend_id is checked, since its value comes from the server.
        assertTrue(!reserve.getStringExtra("recommend_id").isEmpty());

        Intent friendsRow = new Intent(RuntimeEnvironment.getApplication(), CallDoctorActivity.class) // a friend's 预约 button
                .putExtra("isApp", true).putExtra("myfriend_id", friend).putExtra("pd_user_id", me).putExtra("tuijian", "carl6");
        // The friend's doctor list is built straight from the intent a friend row would send, with
        // isApp true and the friend's id as myfriend_id; it should list the doctor the friend has.
        CallDoctorActivity friendsDoctors = Robolectric.buildActivity(CallDoctorActivity.class, friendsRow).setup().get();
        assertTrue(screenText(row(friendsDoctors, 0)).contains("[王张伟]"));
    }

    @Test
    public void writesTheLetterForARecommendedDoctorAndSeesItAgain() throws Exception {
        String friend = other("evan6", "13860060005");
        accepted("501", friend);
        MainActivity main = login("fay6", "13860060006");
        String me = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        post("RecommendDoctor", "user_id", friend, "to_user_id", me, "doctor_id", "501");
        home(main).findViewById(R.id.home_appiont_doctor).performClick();
        AppHomeActivity appointments = opened(main, AppHomeActivity.class);
        // item4 opens the letter manager, which lists letters still to be written for recommended
        // doctors.
        appointments.findViewById(R.id.app_home_item4).performClick();
        ResManagerActivity letters = opened(appointments, ResManagerActivity.class);
        ListView list = (ListView) letters.findViewById(R.id.listview);
        // One letter for the recommended doctor, between the header and the footer.
        waitFor(() -> list.getCount() == 1 + 2);
        assertTrue(screenText(list.getAdapter().getView(1, null, list)).contains("[张明]"));

        list.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 填写求荐
        WriteRecActivity write = opened(letters, WriteRecActivity.class);
        // The form's title is built from the doctor's name.
        assertEquals("向张明医生求荐", ((TextView) write.findViewById(R.id.write_doctor_name)).getText().toString());
        ((EditText) write.findViewById(R.id.write_user_name)).setText("fay6");
        ((EditText) write.findViewById(R.id.write_real_name)).setText("方菲");
        ((EditText) write.findViewById(R.id.write_phone)).setText("13860060006");
        ((EditText) write.findViewById(R.id.write_diagnos)).setText("原发性高血压");
        ((EditText) write.findViewById(R.id.write_symptom)).setText("头晕");
        write.findViewById(R.id.write_address).performClick();
        // The address is province and city only; the letter shown later displays it joined with a
        // hyphen.
        pick(write, "四川省", "成都市");
        write.findViewById(R.id.tbOtherBtn).performClick(); // 提交
        // The form finishes itself once the server accepts the letter, so the success toast is
        // only checked afterwards.
        waitFor(write::isFinishing);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());

        // The filter menu is a popup window outside the activity's view tree, so its list is found
        // through the application's latest popup window.
        letters.findViewById(R.id.popup).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        int processed = position(menu, "已处理的求荐书");
        menu.performItemClick(null, processed, processed);
        // Both the count and the diagnosis text are waited for, because a count of three would
        // also match the list shown before the filter changed.
        waitFor(() -> list.getAdapter().getCount() == 1 + 2
                && screenText(list.getAdapter().getView(1, null, list)).contains("[原发性高血压]"));
        list.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 查看求荐书
        WriteRecActivity shown = opened(letters, WriteRecActivity.class);
        // The read-only form fills its fields from the server after opening, so the test waits for
        // the real name first.
        waitFor(() -> ((TextView) shown.findViewById(R.id.write_real_name)).getText().toString().equals("方菲"));
        String text = screenText(shown);
        assertTrue(text, text.contains("[四川省-成都市]") && text.contains("[头晕]") && text.contains("[fay6]"));
    }

    @Test
    public void addDoctorSearchesCheckTheirInputAndShowWhatTheServerFinds() throws Exception {
        MainActivity main = login("gina6", "13860060007");
        accepted("504", MainApp.getAppPrefrences().getStrValue("last_user_id", ""));
        home(main).findViewById(R.id.home_add_doctor).performClick();
        AddDoctorListActivity add = opened(main, AddDoctorListActivity.class);
        // Each of the three add paths checks its own input first and shows a toast instead of
        // searching.
        add.findViewById(R.id.add_update_finder_id).performClick();
        assertEquals("请输入寻医号！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_update_sms_id).performClick();
        assertEquals("请输入验证号！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_search_doctor).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.add_search_name)).setText("李华");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // The name search needs both a name and a hospital, so a name alone is refused.
        assertEquals("请输入医生姓名和选择所在医院", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.add_finder_id)).setText("880502");
        // A finder number opens a found list whose row offers 添加 for a doctor not yet added.
        add.findViewById(R.id.add_update_finder_id).performClick();
        String li = screenText(row(opened(add, CallDoctorActivity.class), 0));
        assertTrue(li, li.contains("[李华]") && li.contains("[添加]"));

        ((EditText) add.findViewById(R.id.add_sms_id)).setText("6504");
        add.findViewById(R.id.add_update_sms_id).performClick();
        CallDoctorActivity known = opened(add, CallDoctorActivity.class);
        View chen = row(known, 0);
        // This doctor already accepted the patient, so the button only shows a toast and starts no
        // activity.
        chen.findViewById(R.id.chatsbtn).performClick();
        assertEquals("已成为医友", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(known).getNextStartedActivity());

        ((EditText) add.findViewById(R.id.add_sms_id)).setText("0000");
        // A verification number with no doctor shows the same message in the warn view and as a
        // toast.
        add.findViewById(R.id.add_update_sms_id).performClick();
        CallDoctorActivity none = opened(add, CallDoctorActivity.class);
        TextView warn = (TextView) none.findViewById(R.id.warn);
        waitFor(() -> warn.getVisibility() == View.VISIBLE);
        assertEquals("该验证码没有对应的医生", warn.getText().toString());
        assertEquals("该验证码没有对应的医生", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingStepsRefuseEmptyFieldsAndADoctorAddedTwice() throws Exception {
        login("hana6", "13860060008");
        String me = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        // One intent carries the patient and doctor ids for both steps; each screen gets its own
        // copy with its class set, so the shared intent is never changed.
        Intent adding = new Intent().putExtra("pd_user_id", me).putExtra("doc_id", "505"); // as the found list sends it
        UpdateMyUserInfoActivity info = Robolectric.buildActivity(UpdateMyUserInfoActivity.class,
                new Intent(adding).setClass(RuntimeEnvironment.getApplication(), UpdateMyUserInfoActivity.class)).setup().get();
        // Fields are checked in order: the name first, then, once a name is filled in, the birth
        // date.
        info.findViewById(R.id.update_submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.update_name)).setText("韩娜");
        info.findViewById(R.id.update_submit).performClick();
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());

        // The introduction is sent twice for the same doctor: the first attempt leads to the
        // result screen, and the second is refused.
        for (int attempt = 0; attempt < 2; attempt++) {
            AddIntroActivtiy intro = Robolectric.buildActivity(AddIntroActivtiy.class,
                    new Intent(adding).setClass(RuntimeEnvironment.getApplication(), AddIntroActivtiy.class)).setup().get();
            intro.findViewById(R.id.submit).performClick();
            assertEquals("请输入疾病名", ShadowToast.getTextOfLatestToast());
            ((EditText) intro.findViewById(R.id.intro_diease)).setText("哮喘");
            intro.findViewById(R.id.submit).performClick();
            assertEquals("请输入介绍内容", ShadowToast.getTextOfLatestToast());
            ((EditText) intro.findViewById(R.id.intro_content)).setText("夜间咳嗽");
            intro.findViewById(R.id.submit).performClick();
            if (attempt == 0) {
                waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
                assertEquals(ResultActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
            } else { // the server refuses asking the same doctor again
                // The refusal shows as the generic connection-failure string, and no next screen
                // is started.
                String failed = intro.getString(R.string.fail_connect);
                waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(null, shadowOf(intro).getNextStartedActivity());
            }
        }
    }

    @Test
    public void theLetterChecksItsFieldsAndIsWrittenOnce() throws Exception {
        String friend = other("ivan6", "13860060009");
        accepted("502", friend);
        login("jade6", "13860060010");
        String me = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        post("RecommendDoctor", "user_id", friend, "to_user_id", me, "doctor_id", "502");
        // The unwritten letter's id is fetched from the server the same way the letters list would
        // fetch it: write_state 0, first page.
        JSONObject letter = post("GetRecommendByDocfriend", "user_id", me, "write_state", "0", "page_no", "1", "page_size", "10")
                .getJSONArray("results").getJSONObject(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteRecActivity.class) // as the letters list opens it
                .putExtra("is_show", false).putExtra("name", "李华").putExtra("pd_user_id", me)
                .putExtra("recommend_id", letter.getString("recommend_id"));
        // is_show false opens the form for writing, not for viewing.
        WriteRecActivity write = Robolectric.buildActivity(WriteRecActivity.class, open).setup().get();
        write.findViewById(R.id.tbOtherBtn).performClick();
        // Fields are checked in order: phone, user name, then region.
        assertEquals("手机号码不正确！", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.write_phone)).setText("13860060010");
        write.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.write_user_name)).setText("jade6");
        ((EditText) write.findViewById(R.id.write_real_name)).setText("玉洁");
        ((EditText) write.findViewById(R.id.write_diagnos)).setText("胫骨骨折");
        ((EditText) write.findViewById(R.id.write_symptom)).setText("疼痛");
        write.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请选择地区！", ShadowToast.getTextOfLatestToast());

        // The letter is written on the server before the form submits, so the form's submit is the
        // second write of the same letter.
        post("WriteRecommend", "recommend_id", letter.getString("recommend_id"), "real_name", "玉洁", "location", "北京市-北京市",
                "patient_phone_no", "13860060010", "diagnosis", "胫骨骨折", "symptom", "疼痛", "remarks", ""); // from another phone
        write.findViewById(R.id.write_address).performClick();
        pick(write, "北京市", "北京市");
        write.findViewById(R.id.tbOtherBtn).performClick();
        String failed = write.getString(R.string.fail_connect);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays open, so nothing entered is lost.
        assertTrue(!write.isFinishing());
    }
}
