/*
 * Drives the login screen through Robolectric against accounts created with account(...). A helper
 * fills the two fields and clicks the button. The tests then check which screen is started next,
 * the preferences saved by a login, and the toasts shown for bad input. The second half of the
 * first test depends on the first login's saved preferences surviving into a freshly set-up login
 * screen.
 */
package com.weldanex.fyb.friend;

import android.content.Intent;
import android.widget.EditText;

import com.weldanex.fyb.friend.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * Builds a new, fully set-up login screen, so each call starts with empty fields and its own
     * started-activity queue. It returns right after the click, so the caller must wait for any
     * result that arrives later.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_name_value)).setText(name);
        ((EditText) activity.findViewById(R.id.password_value)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void logsInThroughTheScreenAndOpensTheMainScreen() throws Exception {
        account("lily", "13800000001", "secret1");
        LoginActivity activity = login("lily", "secret1");
        // The main screen is started only once the login answer comes back, so the test waits. It
        // uses peek so the intent stays queued for the get on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds the main screen from the intent the login screen actually started, so any extras
        // it sent are present.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(screenText(main).contains("[输入疾病、地区、医院搜索病友]"));
        assertEquals("lily", MainApp.getAppPrefrences().getStrValue("last_user_account", ""));
        assertEquals("13800000001", MainApp.getAppPrefrences().getStrValue("last_phone", ""));

        // the saved login logs in again at the next start, by itself
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
        // These toasts are read straight after the click with no wait, so the empty-field checks
        // happen before anything asynchronous. The name is checked before the password.
        login("", "x");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        login("lily", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        account("mark", "13800000002", "right");
        // Logs in by phone number with a wrong password. The error toast comes later and must be
        // waited for, and no screen may have been started.
        LoginActivity activity = login("13800000002", "wrong");
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
