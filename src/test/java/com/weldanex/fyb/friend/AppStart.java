package com.weldanex.fyb.friend;

import android.app.Activity;
import android.widget.EditText;

import com.weldanex.fyb.friend.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the stand-in server and the launcher
 * under Robolectric and prints what the screen shows; given -Daccount=NAME -Dpassword=PASSWORD, the
 * account is made on the stand-in (as a registration would have made it), typed into the login screen,
 * and the main screen it opens is printed.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + SERVER.url());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        System.out.println("screen (LoginActivity): " + screenText(login.getWindow().getDecorView()));
        String account = System.getProperty("account");
        if (account == null) {
            return;
        }
        String password = System.getProperty("password", "");
        account(account, System.getProperty("phone", "13900000000"), password);
        ((EditText) login.findViewById(R.id.login_name_value)).setText(account);
        ((EditText) login.findViewById(R.id.password_value)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (shadowOf(login).peekNextStartedActivity() == null) {
            return;
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        Activity activity = main.get();
        System.out.println("screen (MainActivity): " + screenText(activity.getWindow().getDecorView()));
    }
}
