package com.weldanex.fyb.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.HomeActivity;
import com.weldanex.fyb.friend.ui.MedicalFriendsActivity;
import com.weldanex.fyb.friend.ui.rechange.RechangeActivity;
import com.weldanex.fyb.friend.ui.rechange.RechangeLoveActivity;
import com.weldanex.fyb.friend.ui.rechange.RechangeOnlineActivity;
import com.weldanex.fyb.friend.ui.rechange.RechangeRecordActivity;
import com.weldanex.fyb.friend.ui.usercenter.LovesActivity;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.util.CommonService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.billing.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TipsAndLovesTest extends AppTestCase {

    /** An account, logged in as the login screen leaves it, and the main screen. */
    private MainActivity loggedIn(String name, String phone) throws Exception {
        // The password is fixed, so the tests can later post ClientLogin with "secret" themselves
        // to read back what the server stored for the user.
        return as(account(name, phone, "secret"));
    }

    /** The screen that the user centre's item opens. */
    private <T extends Activity> T fromUserCentre(MainActivity main, int item, Class<T> screen) {
        // The users tab is clicked before the item, so the item click happens in the user centre
        // that main shows; opened then yields the screen that click started, typed as the class
        // asked for.
        main.findViewById(R.id.usersBtn).performClick();
        main.findViewById(item).performClick();
        return opened(main, screen);
    }

    /** The home tab's "open private messages" tile, then one of its two ways. */
    private <T extends Activity> T openPrivateMessages(MainActivity main, int way, Class<T> screen) {
        main.findViewById(R.id.homeBtn).performClick();
        // HomeActivity is hosted in main's LocalActivityManager under its simple class name, so
        // its tile is found there and not among main's own views.
        main.getLocalActivityManager().getActivity(HomeActivity.class.getSimpleName())
                .findViewById(R.id.home_open_chat).performClick();
        // The tile always leads to RechangeActivity first; way picks one of its buttons, which the
        // tests use as item1 for online payment, item2 for points and look_btn for the record.
        RechangeActivity rechange = opened(main, RechangeActivity.class);
        rechange.findViewById(way).performClick();
        return opened(rechange, screen);
    }

    /** The doctor button opens the doctor list, which hands the chosen doctor back as its item click does. */
    private void chooseDoctor(Activity screen) {
        screen.findViewById(R.id.selects).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later peek or get on this
        // screen sees only what starts after the doctor list.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallDoctorActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isdialog", false));
        // Makes the call the doctor list would make on an item click, so doctor 7001 is chosen
        // without CallDoctorActivity running; the record check later looks for this doctor's name.
        CommonService.Dialoglistener.setDialog("王医生", "7001", false);
    }

    @Test
    public void labelsPickedFromHotDiseasesAreSavedAndLeadToMedicalFriends() throws Exception {
        MainActivity main = loggedIn("tina", "13811000001");
        TipsActivity tips = fromUserCentre(main, R.id.user_tip, TipsActivity.class);
        GridView chosen = (GridView) tips.findViewById(R.id.GridView1);
        GridView hot = (GridView) tips.findViewById(R.id.GridView2);
        // The hot grid's adapter arrives after the screen opens, so the clicks wait for it.
        waitFor(() -> hot.getAdapter() != null);
        assertTrue(screenText(tips).contains("[高血压] [糖尿病] [冠心病]"));
        // With the hot order 高血压, 糖尿病, 冠心病, positions 0 and 1 add 高血压 then 糖尿病; removing chosen
        // position 0 leaves only 糖尿病, and the repeated pick must not add it twice.
        hot.performItemClick(null, 0, 0);
        hot.performItemClick(null, 1, 1);
        chosen.performItemClick(null, 0, 0); // 高血压 taken off again
        hot.performItemClick(null, 1, 1); // 糖尿病 is chosen already
        // Runs the queued main-looper work so the chosen grid's change reaches its views before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[糖尿病] ", screenText(chosen));

        tips.findViewById(R.id.submit).performClick();
        // The save is not finished at the click, so the test waits until a started activity is
        // recorded before checking its class.
        waitFor(() -> shadowOf(tips).peekNextStartedActivity() != null);
        assertEquals(MedicalFriendsActivity.class.getName(),
                shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
        // kept on the user as "names@ids", the form the login gives and the label screens read
        assertEquals("糖尿病;@102;", post("ClientLogin", "login_phone", "tina", "password", "secret")
                .getJSONObject("results").getString("disease"));

        // shown again on reopening, and sent again with a later pick
        TipsActivity again = fromUserCentre(main, R.id.user_tip, TipsActivity.class);
        // The chosen grid is read at once, unlike the hot grid below, whose adapter has to be
        // waited for.
        assertEquals("[糖尿病] ", screenText((GridView) again.findViewById(R.id.GridView1)));
        GridView hotAgain = (GridView) again.findViewById(R.id.GridView2);
        waitFor(() -> hotAgain.getAdapter() != null);
        hotAgain.performItemClick(null, 0, 0);
        again.findViewById(R.id.submit).performClick();
        // Here the test waits for the screen to finish, not for a started activity, before reading
        // the server's copy.
        waitFor(again::isFinishing);
        // The kept label comes first and the new pick is appended, each part ending in ';': names
        // "糖尿病;高血压;" and ids "102;101;" joined by '@'.
        assertEquals("糖尿病;高血压;@102;101;", post("ClientLogin", "login_phone", "tina", "password", "secret")
                .getJSONObject("results").getString("disease"));
    }

    @Test
    public void savingWithoutALabelAsksForOne() throws Exception {
        TipsActivity tips = fromUserCentre(loggedIn("tom", "13811000002"), R.id.user_tip, TipsActivity.class);
        // With nothing chosen this save action shows a toast asking for a label, and the screen
        // stays open.
        tips.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertFalse(tips.isFinishing());
    }

    @Test
    public void pointsBuyPrivateMessagesWithADoctor() throws Exception {
        MainActivity main = loggedIn("lucy", "13811000003");
        // The score is set before either screen fetches it, so both show 5000 once loaded.
        SERVER.setScore("lucy", 5000);
        LovesActivity loves = fromUserCentre(main, R.id.user_love, LovesActivity.class);
        waitFor(() -> screenText(loves).contains("[5000]"));

        RechangeLoveActivity love = openPrivateMessages(main, R.id.item2, RechangeLoveActivity.class);
        waitFor(() -> screenText(love).contains("[5000]"));
        chooseDoctor(love);
        love.findViewById(R.id.submit_btn).performClick();
        waitFor(love::isFinishing);
        assertTrue(ShadowToast.showedToast("开通私信成功！"));
        // No amount is picked, so the first choice of one month is bought. 5000 − 3000 is 2000
        // points, as the next test implies: two months cost 4000, and one month is covered by 2500
        // but not by 1500.
        assertEquals("3000", post("GetScore", "user_id", MainApp.getAppPrefrences().getStrValue("last_user_id", ""))
                .getJSONObject("results").getString("score"));
    }

    @Test
    public void theServerRefusesAnExchangeThePointsNoLongerCover() throws Exception {
        MainActivity main = loggedIn("lena", "13811000004");
        SERVER.setScore("lena", 2500);
        RechangeLoveActivity love = openPrivateMessages(main, R.id.item2, RechangeLoveActivity.class);
        waitFor(() -> screenText(love).contains("[2500]"));
        love.findViewById(R.id.submit_btn).performClick();
        // Submitting before a doctor is chosen is refused with a toast, which is read at once.
        assertEquals("请选择医生!", ShadowToast.getTextOfLatestToast());
        chooseDoctor(love);
        love.findViewById(R.id.select_amount).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // two months: 4000 points
        love.findViewById(R.id.submit_btn).performClick();
        // 4000 is more than the 2500 on screen, so the screen refuses by itself and the toast is
        // there without waiting.
        assertEquals("您的积分不足！", ShadowToast.getTextOfLatestToast());

        // one month is covered by the score shown, but the operator has taken points meanwhile
        love.findViewById(R.id.select_amount).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The score drops after the screen loaded 2500, so the screen's own check passes for one
        // month (2000) and only the server can refuse.
        SERVER.setScore("lena", 1500);
        // The same text was already shown by the refusal above, and showedToast would still match
        // it without this reset.
        ShadowToast.reset();
        love.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("您的积分不足！"));
        assertFalse(love.isFinishing());
        String userId = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        // The refused exchange left the score at 1500 and opened no private messages.
        assertEquals("1500", post("GetScore", "user_id", userId).getJSONObject("results").getString("score"));
        assertEquals("您还没有开通私信", post("VipList", "user_id", userId).getJSONObject("results").getString("msg"));
    }

    @Test
    public void anOnlinePaymentOpensPrivateMessagesAndTheRecordListsThem() throws Exception {
        MainActivity main = loggedIn("rita", "13811000005");
        RechangeOnlineActivity online = openPrivateMessages(main, R.id.item1, RechangeOnlineActivity.class);
        chooseDoctor(online);
        online.findViewById(R.id.select_amount).performClick();
        // The last test's order pays 20 for one month, so item 2 is three months at 60元.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(screenText(online).contains("[60元]"));
        // The switch is static and outlives the test, so finally turns it off even if the wait
        // fails, and the later tests stay unpaid.
        Billing.setPaid(true);
        try {
            online.findViewById(R.id.submit_btn).performClick();
            waitFor(online::isFinishing);
        } finally {
            Billing.setPaid(false);
        }
        assertTrue(ShadowToast.showedToast("开通私信成功！"));

        // The record is reached through the same RechangeActivity, by its look_btn.
        RechangeRecordActivity record = openPrivateMessages(main, R.id.look_btn, RechangeRecordActivity.class);
        waitFor(() -> screenText(record).contains("[王医生] [90]"));
    }

    @Test
    public void anUnpaidOrderOpensNothing() throws Exception {
        MainActivity main = loggedIn("ruth", "13811000006");
        RechangeOnlineActivity online = openPrivateMessages(main, R.id.item1, RechangeOnlineActivity.class);
        chooseDoctor(online);
        // Billing is unpaid, so the payment fails; the screen shows a toast and stays open.
        online.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("支付未完成，未开通私信"));
        assertFalse(online.isFinishing());

        // nor does the server settle an online order that the payment service has not been paid for
        String userId = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        // An order made straight on the server for one month at 20 yuan with pay_type 2; paying it
        // is refused because Billing recorded no payment for it.
        String order = post("CreatePrivateMsgOrder", "user_id", userId, "doctor_id", "7001", "month_count", "1",
                "pay_type", "2", "pay_count", "20").getJSONObject("results").getString("order_id");
        assertEquals("订单未支付", post("PayForPrivateMsgOrder", "order_id", order).getJSONObject("results").getString("error"));
        RechangeRecordActivity record = openPrivateMessages(main, R.id.look_btn, RechangeRecordActivity.class);
        // The record shows it has nothing to list, so neither the failed payment on screen nor the
        // refused order opened private messages.
        waitFor(() -> screenText(record).contains("[您还没有开通私信]"));
    }
}
