package com.weldanex.fyb.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanex.fyb.friend.ui.login.ChooseRegister;
import com.weldanex.fyb.friend.ui.login.LoginActivity;
import com.weldanex.fyb.friend.ui.login.RegisterInfoActivity;
import com.weldanex.fyb.friend.ui.login.UserRegister;
import com.weldanex.fyb.friend.ui.usercenter.AccountActivity;
import com.weldanex.fyb.friend.ui.usercenter.AccountReviseActivity;
import com.weldanex.fyb.medcommon.logic.content.Data;
import com.weldanex.fyb.medcommon.ui.FindPasswordActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen; true when the main screen opens. */
    private static boolean logsIn(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_name_value, name);
        type(login, R.id.password_value, password);
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(login).getNextStartedActivity() != null;
    }

    @Test
    public void registersFromTheLoginScreenAndTheNewAccountLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.register_btn).performClick();
        ChooseRegister choose = opened(login, ChooseRegister.class);
        choose.findViewById(R.id.friend_register_btn).performClick();
        UserRegister register = opened(choose, UserRegister.class);
        type(register, R.id.mobile_value, "13811110001");
        type(register, R.id.password_value, "pass01");
        type(register, R.id.surepsw_value, "pass10");
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(ShadowToast.showedToast("两次输入的密码不一致！"));
        type(register, R.id.surepsw_value, "pass01");
        register.findViewById(R.id.register_btn).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        RegisterInfoActivity info = opened(register, RegisterInfoActivity.class);
        assertEquals("13811110001", ((TextView) info.findViewById(R.id.phone)).getText().toString());
        String userId = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
        assertEquals(userId, JPushInterface.getAlias());
        assertNotNull(Data.User.restoreUser(info, "13811110001", "pass01"));
        info.findViewById(R.id.tomain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logsIn("13811110001", "pass01"));

        // the same phone can't register twice
        UserRegister again = Robolectric.buildActivity(UserRegister.class,
                UserRegister.actionRegister(login, "寻医者")).setup().get();
        type(again, R.id.mobile_value, "13811110001");
        type(again, R.id.password_value, "other");
        type(again, R.id.surepsw_value, "other");
        again.findViewById(R.id.register_btn).performClick();
        waitForToast("用户名或手机号已被注册");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void findsThePasswordWithTheCodeSentToThePhone() throws Exception {
        account("finder1", "13811110002", "oldpass");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.find_password).performClick();
        FindPasswordActivity find = opened(login, FindPasswordActivity.class);

        type(find, R.id.find_phone, "13811119999"); // not registered
        find.findViewById(R.id.find_code_btn).performClick();
        waitForToast("连接服务器失败，请稍后再试");

        type(find, R.id.find_phone, "13811110002");
        find.findViewById(R.id.find_code_btn).performClick();
        waitFor(() -> SERVER.sentCode("13811110002") != null && ShadowToast.getTextOfLatestToast().startsWith("验证码发送成功"));

        type(find, R.id.find_pass, "newpass");
        type(find, R.id.find_again_pass, "newpass");
        type(find, R.id.find_code, "wrong");
        ShadowToast.reset();
        find.findViewById(R.id.find_submit).performClick();
        waitForToast("连接服务器失败，请稍后再试");

        type(find, R.id.find_code, SERVER.sentCode("13811110002"));
        find.findViewById(R.id.find_submit).performClick();
        waitFor(find::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("finder1", "newpass"));
    }

    @Test
    public void changesThePasswordAndLogsOut() throws Exception {
        account("acct1", "13811110003", "first1");
        assertTrue(logsIn("acct1", "first1"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.usersBtn).performClick();
        main.findViewById(R.id.user_password).performClick();
        AccountActivity account = opened(main, AccountActivity.class);
        assertEquals("13811110003", ((TextView) account.findViewById(R.id.phone)).getText().toString());

        account.findViewById(R.id.passed).performClick();
        AccountReviseActivity revise = opened(account, AccountReviseActivity.class);
        type(revise, R.id.initpassed, "first1");
        type(revise, R.id.newpassed, "second2");
        type(revise, R.id.againpassed, "second3");
        revise.findViewById(R.id.save_btn).performClick();
        assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
        type(revise, R.id.againpassed, "second2");
        revise.findViewById(R.id.save_btn).performClick();
        waitFor(revise::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("acct1", "second2"));
        // the login screen also logged in with the saved login (acct1, second2): both answers come before logging out
        waitFor(() -> ShadowToast.shownToastCount() == 2);

        account.findViewById(R.id.exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the dialog's 确定
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", MainApp.getAppPrefrences().getStrValue("last_user_password", null));
        assertTrue(JPushInterface.isPushStopped(account));
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
    }
}
