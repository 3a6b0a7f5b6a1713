/*
 * Checks the main screen's tab bar and its user-centre entries with Robolectric, starting from a
 * logged-in state written straight into preferences rather than going through login. The tab test
 * clicks each tab and reads the text of the main content area. The entry test clicks each
 * user-centre item in turn and checks the class the started intent targets. It then builds that
 * screen to confirm it stays open and shows some text.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.weldanex.fyb.friend.ui.InvitedActivity;
import com.weldanex.fyb.friend.ui.alarms.AlarmsInfoActivity;
import com.weldanex.fyb.friend.ui.content.UserInfoActivity;
import com.weldanex.fyb.friend.ui.usercenter.AccountActivity;
import com.weldanex.fyb.friend.ui.usercenter.LovesActivity;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.ui.AboutActivity;
import com.weldanex.fyb.medcommon.ui.FeedBackActivity;
import com.weldanex.fyb.medcommon.ui.QuestionActivity;
import com.weldanex.fyb.medcommon.ui.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    /**
     * Writes a user id and user type into preferences so the main screen starts as if a user were
     * logged in. These must be stored before setupActivity, which runs the screen's creation.
     */
    private MainActivity main() {
        MainApp.getAppPrefrences().putStrValue("last_user_id", "1");
        MainApp.getAppPrefrences().putStrValue("last_user_type", "医友");
        return Robolectric.setupActivity(MainActivity.class);
    }

    private String content(MainActivity main) {
        // Runs pending main-looper tasks so a tab's content has been attached before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return screenText(main.findViewById(R.id.main_content));
    }

    @Test
    public void eachTabShowsItsScreen() {
        MainActivity main = main();
        assertTrue(content(main).contains("[输入疾病、地区、医院搜索病友]"));
        main.findViewById(R.id.messageBtn).performClick();
        assertTrue(content(main).contains("[预约医生通知]"));
        main.findViewById(R.id.alarmBtn).performClick();
        assertTrue(content(main).contains("[温馨提醒]"));
        main.findViewById(R.id.usersBtn).performClick();
        assertTrue(content(main).contains("[关于我们]"));
        main.findViewById(R.id.homeBtn).performClick();
        assertTrue(content(main).contains("[输入疾病、地区、医院搜索病友]"));
    }

    @Test
    public void eachUserCentreEntryOpensItsScreen() {
        MainActivity main = main();
        main.findViewById(R.id.usersBtn).performClick();
        // items and screens are parallel arrays: the entry at index i must open the screen at the
        // same index. Adding an entry means adding to both arrays at the same position.
        int[] items = {R.id.user_userinfo, R.id.user_password, R.id.user_love, R.id.user_alarm, R.id.user_tip,
                R.id.user_tie, R.id.user_about, R.id.user_feedback, R.id.user_help, R.id.user_update};
        Class<?>[] screens = {UserInfoActivity.class, AccountActivity.class, LovesActivity.class,
                AlarmsInfoActivity.class, TipsActivity.class, InvitedActivity.class, AboutActivity.class,
                FeedBackActivity.class, QuestionActivity.class, UpdateActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each loop turn reads
            // only the intent its own click produced.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
            View decor = screen.getWindow().getDecorView();
            // The class name is the assertion message, so a failure names the screen that closed
            // itself or showed no text.
            assertFalse(screens[i].getName(), screen.isFinishing());
            assertFalse(screens[i].getName(), screenText(decor).isEmpty());
        }
        // Share is kept out of the arrays because it starts a chooser intent. That intent is
        // checked by its action, since it has no component class to compare.
        main.findViewById(R.id.user_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }
}
