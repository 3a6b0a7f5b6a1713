/*
 * Walks the home tab and user-centre entries of the main activity against the test server. It
 * checks the extras of each started intent, builds the started screen, and checks that it stays
 * open. Helpers register or log in a user, click a user-centre entry and confirm which screen it
 * starts. The tests check validation toasts, server refusals through Constant.Errors, and stored
 * state read back through post. Several tests rely on data the server already holds, such as the
 * invitation codes used and the doctor 王明 with id 3101, and on the MainThreadWebView shadow to
 * catch page loads made off the main thread.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.HomeActivity;
import com.weldanex.fyb.friend.ui.InvitedActivity;
import com.weldanex.fyb.friend.ui.MedicalFriendsActivity;
import com.weldanex.fyb.friend.ui.adddoctor.AddDoctorListActivity;
import com.weldanex.fyb.friend.ui.adddoctor.AddIntroActivtiy;
import com.weldanex.fyb.friend.ui.adddoctor.ResultActivity;
import com.weldanex.fyb.friend.ui.addfriend.AddFriendInfoActivity;
import com.weldanex.fyb.friend.ui.appointment.AppHomeActivity;
import com.weldanex.fyb.friend.ui.content.doctor.DoctorContentActivity;
import com.weldanex.fyb.friend.ui.content.myfriend.MyFriendsContentActivity;
import com.weldanex.fyb.friend.ui.rechange.RechangeActivity;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.ui.AboutActivity;
import com.weldanex.fyb.medcommon.ui.FeedBackActivity;
import com.weldanex.fyb.medcommon.ui.MyPhotoActivity;
import com.weldanex.fyb.medcommon.ui.QuestionActivity;
import com.weldanex.fyb.medcommon.ui.UpdateActivity;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTestCase {

    /** Registers an account (a 医友), stores its login as LoginActivity does, opens the main screen. */
    private MainActivity newUser(String name, String phone) throws Exception {
        // account registers with password "secret", the same password login() uses.
        return as(account(name, phone, "secret"));
    }

    private static MainActivity loggedIn(String userId, String userType) {
        // Both preferences are written before setupActivity, so the newly built main screen starts
        // as this user with this user type.
        MainApp.getAppPrefrences().putStrValue("last_user_id", userId);
        MainApp.getAppPrefrences().putStrValue("last_user_type", userType);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static String login(String name) throws Exception {
        // Returns the user_id from a login with the fixed "secret" password.
        return post("ClientLogin", "login_phone", name, "password", "secret").getJSONObject("results").getString("user_id");
    }

    /** Clicks a user-centre entry and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) {
        main.findViewById(R.id.usersBtn).performClick();
        // Runs the main-looper tasks queued by the tab switch before the entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if the entry starts a different screen; the same intent, extras included, then
        // builds the screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // Each call takes one intent off the started-activity queue, so calls must follow the
        // order in which screens were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A device's WebView throws when a page is loaded off the main thread, and the page never loads. */
    @Implements(WebView.class)
    public static class MainThreadWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Any load from a thread other than the main looper's fails loudly here instead of
            // loading nothing.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("WebView loadUrl called on " + Thread.currentThread().getName());
            }
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = MainThreadWebView.class)
    @SuppressWarnings("unchecked")
    public void homeTabShowsTheBannerAndOpensEachScreen() throws Exception {
        MainActivity main = newUser("home1", "13800050001");
        String userId = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
        ViewFlipper banner = (ViewFlipper) home.findViewById(R.id.myImageScrollView);
        // The banner is filled asynchronously, so the test waits for three images and for the
        // first to have its picture.
        waitFor(() -> banner.getChildCount() == 3);
        waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null); // seed/banner/1.png
        assertEquals(0, banner.getDisplayedChild());
        // Five seconds of looper time advance the flipper from the first image to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, banner.getDisplayedChild());
        banner.performClick();
        next(home, AddDoctorListActivity.class);

        int[] tiles = {R.id.home_add_doctor, R.id.home_doctor_content, R.id.home_my_doctor, R.id.home_appiont_doctor,
                R.id.home_myfriend_content, R.id.home_patient_content, R.id.home_mycontent, R.id.home_open_chat,
                R.id.home_photo};
        Class<?>[] screens = {AddDoctorListActivity.class, DoctorContentActivity.class, CallDoctorActivity.class,
                AppHomeActivity.class, TipsActivity.class, MyFriendsContentActivity.class, UserContentHomeActivity.class,
                RechangeActivity.class, MyPhotoActivity.class};
        // users[i] is the pd_user_id expected for tiles[i] and screens[i], or null where the
        // screen gets none. The three arrays must keep the same length and order.
        String[] users = {userId, null, userId, userId, null, null, userId, null, userId};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent intent = next(home, screens[i]);
            // The screen's name is the assert message, so a failure shows which tile broke.
            assertEquals(screens[i].getName(), users[i], intent.getStringExtra("pd_user_id"));
            if (screens[i] == UserContentHomeActivity.class) {
                assertEquals(userId, intent.getStringExtra("muser_id"));
            } else if (screens[i] == MyPhotoActivity.class) {
                assertTrue(intent.getBooleanExtra("pd_photo_type", false));
            }
            // Each screen built from its intent must not finish at once.
            assertFalse(Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get().isFinishing());
        }

        home.findViewById(R.id.search).performClick();
        assertEquals("请输入搜素内容", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.edit)).setText("糖尿病");
        home.findViewById(R.id.search).performClick();
        Intent search = next(home, AddFriendInfoActivity.class);
        assertEquals("糖尿病", search.getStringExtra("disease"));
        assertEquals("-2", search.getStringExtra("doc_finder"));
        assertFalse(Robolectric.buildActivity(AddFriendInfoActivity.class, search).setup().get().isFinishing());

        home.findViewById(R.id.usertype).performClick();
        Intent help = next(home, WapActivity.class);
        WapActivity wap = Robolectric.buildActivity(WapActivity.class, help).setup().get();
        WebView web = (WebView) wap.findViewById(R.id.webview);
        // The help screen loads its murl extra; under the shadow this only passes if the load runs
        // on the main thread.
        assertEquals(help.getStringExtra("murl"), shadowOf(web).getLastLoadedUrl());

        main.findViewById(R.id.usersBtn).performClick();
        main.findViewById(R.id.user_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("精准定向传播医生口碑"));

        // back on the home tab asks before quitting; 取消 stays
        main.findViewById(R.id.homeBtn).performClick();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出该应用？", shadowOf(exit).getTitle().toString());
        // The negative button is 取消, which closes the dialog and keeps the app running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
    }

    @Test
    public void theRecommendDialogSendsADoctorToAFriend() throws Exception {
        MainActivity main = newUser("rec1", "13800050011");
        String userId = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        String friendId = account("rec2", "13800050012", "secret");
        post("BecomeDocFriend", "user_id", userId, "identify_code", "YQ3101A"); // 王明 is one of rec1's doctors
        // a chat with a 医友 offers 推荐医生, which opens the home screen's dialog
        Intent chat = ChatsActivity.actionChat(main, friendId, "", "rec2", "医友", userId);
        ChatsActivity chats = Robolectric.buildActivity(ChatsActivity.class, chat).setup().get();
        // In a chat with a 医友, tbOtherBtn shows the recommend dialog checked below.
        chats.findViewById(R.id.tbOtherBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirm).performClick();
        // Confirm first asks for a friend, then for a doctor.
        assertEquals("请选择推荐医友!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.item1_select).performClick();
        // Each picker is opened with isdialog true; the doctor list also gets the user's id to
        // list that user's doctors.
        assertTrue(next(chats, MedicalFriendsActivity.class).getBooleanExtra("isdialog", false));
        dialog.findViewById(R.id.item2_select).performClick();
        Intent doctors = next(chats, CallDoctorActivity.class);
        assertTrue(doctors.getBooleanExtra("isdialog", false));
        assertEquals(userId, doctors.getStringExtra("pd_user_id"));
        // the two list screens hand their picks back through CommonService
        CommonService.Dialoglistener.setDialog("rec2", friendId, true);
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请选择推荐医生!", ShadowToast.getTextOfLatestToast());
        // With flag false, setDialog fills the doctor, and 王明's name appears in the dialog.
        CommonService.Dialoglistener.setDialog("王明", "3101", false);
        assertTrue(screenText(dialog.getWindow().getDecorView()).contains("[王明]"));
        dialog.findViewById(R.id.confirm).performClick();
        // On success the toast shows and the dialog closes.
        waitForToast("提交成功！");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anInvitationCodeMakesAFinderTheDoctorsFriend() throws Exception {
        // Registers a 寻医者 account directly on the server, and loggedIn stores it with that type.
        post("DocFinderRegister", "phone_no", "13800050021", "password", "secret");
        MainActivity main = loggedIn(login("13800050021"), "寻医者");
        InvitedActivity invited = open(main, R.id.user_tie, InvitedActivity.class);
        assertTrue(screenText(invited).contains("[受邀验证]"));
        ((EditText) invited.findViewById(R.id.invited_code)).setText("YQ3101A");
        invited.findViewById(R.id.invited_submit).performClick();
        // A valid code closes the screen with RESULT_OK and upgrades the user to 医友 both locally
        // and on the server.
        waitFor(invited::isFinishing);
        assertEquals("升级医友成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(invited).getResultCode());
        assertEquals("医友", MainApp.getAppPrefrences().getStrValue("last_user_type", ""));
        JSONObject user = post("ClientLogin", "login_phone", "13800050021", "password", "secret").getJSONObject("results");
        assertEquals("医友", user.getString("user_type"));
    }

    @Test
    public void anEmptyAWrongOrAUsedCodeIsRefused() throws Exception {
        MainActivity main = newUser("inv2", "13800050022");
        InvitedActivity invited = open(main, R.id.user_tie, InvitedActivity.class);
        invited.findViewById(R.id.invited_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) invited.findViewById(R.id.invited_code)).setText("YQ0000X");
        invited.findViewById(R.id.invited_submit).performClick();
        // A wrong code shows the generic failure toast, while Constant.Errors keeps the server's
        // own message.
        waitForToast("连接服务器失败，请稍后再试");
        assertEquals("邀请码错误", Constant.Errors);
        assertFalse(invited.isFinishing());
        ((EditText) invited.findViewById(R.id.invited_code)).setText("YQ3102A");
        invited.findViewById(R.id.invited_submit).performClick();
        waitFor(invited::isFinishing);

        // as the add-doctor screen, the same doctor's code again is 已经添加过
        Intent addDoctor = new Intent(main, InvitedActivity.class).putExtra("pd_user_id", login("inv2"))
                .putExtra("isinvited", false);
        InvitedActivity again = Robolectric.buildActivity(InvitedActivity.class, addDoctor).setup().get();
        assertTrue(screenText(again).contains("[添加医生]"));
        ((EditText) again.findViewById(R.id.invited_code)).setText("YQ3102A");
        again.findViewById(R.id.invited_submit).performClick();
        waitForToast("您已经添加过该医生。");
        assertFalse(again.isFinishing());
    }

    @Test
    public void anIntroductionAsksTheDoctorOnce() throws Exception {
        // the last step of adding a doctor, as UpdateMyUserInfoActivity opens it
        Intent intent = new Intent().putExtra("pd_user_id", account("intro1", "13800050023", "secret")).putExtra("doc_id", "3102");
        AddIntroActivtiy intro = Robolectric.buildActivity(AddIntroActivtiy.class, intent).setup().get();
        // Checks run in order: disease name first, then introduction content.
        intro.findViewById(R.id.submit).performClick();
        assertEquals("请输入疾病名", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.intro_diease)).setText("高血压");
        intro.findViewById(R.id.submit).performClick();
        assertEquals("请输入介绍内容", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.intro_content)).setText("去年在您那里住院，想请您指导康复。");
        intro.findViewById(R.id.submit).performClick();
        waitForToast("发送成功！");
        // A sent introduction starts ResultActivity.
        next(intro, ResultActivity.class);
        intro.findViewById(R.id.submit).performClick();
        // A second submit for the same doctor is refused; the generic toast shows, and the
        // server's reason is left in Constant.Errors.
        waitForToast("连接服务器失败，请稍后再试");
        assertEquals("您已经添加过该医生", Constant.Errors);
    }

    @Test
    public void aboutShowsWhatTheServerHolds() throws Exception {
        MainActivity main = newUser("about1", "13800050031");
        AboutActivity about = open(main, R.id.user_about, AboutActivity.class);
        // The hidden progress bar marks the server's data as loaded and shown.
        waitFor(() -> about.findViewById(R.id.progress).getVisibility() == View.GONE);
        String shown = screenText(about);
        assertTrue(shown, shown.contains("[软件授权:仅供个人使用]"));
        assertTrue(shown, shown.contains("[客服电话：400-000-0000]"));
        assertTrue(shown, shown.contains("[www.clinicportal.example]"));
        about.findViewById(R.id.submit_into).performClick();
        // Both buttons open WapActivity with the page address in the murl extra.
        assertEquals("http://www.clinicportal.example", next(about, WapActivity.class).getStringExtra("murl"));
        about.findViewById(R.id.chakan_btn).performClick();
        assertEquals("http://www.clinicportal.example/service-yh.html", next(about, WapActivity.class).getStringExtra("murl"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsAskedFor() throws Exception {
        MainActivity main = newUser("fb1", "13800050041");
        FeedBackActivity feedback = open(main, R.id.user_feedback, FeedBackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content)).setText("提醒的铃声能换一个吗");
        feedback.findViewById(R.id.submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionsComeInPagesOfTen() throws Exception {
        MainActivity main = newUser("faq1", "13800050051");
        QuestionActivity questions = open(main, R.id.user_help, QuestionActivity.class);
        ListView list = (ListView) questions.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The first page holds ten questions in the wrapped adapter.
        assertEquals(10, rows.getWrappedAdapter().getCount());
        // Position 1, past the one header view, is the first question.
        View first = rows.getView(1, null, list);
        assertTrue(screenText(first).startsWith("[如何添加我的医生？]"));
        // the footer loads the next page
        rows.getView(rows.getCount() - 1, null, list).performClick();
        // The second page adds two questions, twelve in all.
        waitFor(() -> rows.getWrappedAdapter().getCount() == 12);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 12 is the twelfth question, past the one header.
        assertTrue(screenText(rows.getView(12, null, list)).startsWith("[如何联系客服？]"));
    }

    @Test
    public void updateOffersANewerVersionOnly() throws Exception {
        MainActivity main = newUser("upd1", "13800050061");
        UpdateActivity same = open(main, R.id.user_update, UpdateActivity.class);
        waitFor(() -> same.findViewById(R.id.progress).getVisibility() == View.GONE);
        // While the server's version matches, the update button only reports that there is none.
        assertTrue(screenText(same).contains("[软件版本:1.0.1]"));
        same.findViewById(R.id.update_btn).performClick();
        assertEquals("暂无更新版本", ShadowToast.getTextOfLatestToast());
        same.findViewById(R.id.chakan_btn).performClick();
        assertEquals("http://www.medapp.example/serve.html", next(same, WapActivity.class).getStringExtra("murl"));

        // the operator publishes 1.0.2
        SERVER.publish("versions", new JSONObject().put("app_version", "1.0.2"));
        UpdateActivity newer = open(main, R.id.user_update, UpdateActivity.class);
        waitFor(() -> newer.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(screenText(newer).contains("[软件版本:1.0.2]"));
        newer.findViewById(R.id.update_btn).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新版本", shadowOf(offer).getTitle().toString());
        // Accepting the offer starts an ACTION_VIEW intent for the package file.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(newer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.medapp.example/apk/user.apk", download.getDataString());
    }
}
