package com.weldanex.fyb.friend;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.weldanex.fyb.friend.ui.alarms.AlarmsActivity;
import com.weldanex.fyb.friend.ui.alarms.AlarmsInfoActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmsTest extends AppTestCase {

    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void clocks() {
        // alarms go on the main looper's clock, so advancing the clock makes them fire
        ShadowAlarmManager.setAutoSchedule(true);
        Context app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        MainApp.getAppPrefrences().putStrValue("last_user_id", "1");
        MainApp.getAppPrefrences().putStrValue("last_user_type", "医友");
    }

    /** The reminders tab's "添加" opens the screen that sets an alarm. */
    private AlarmsActivity addFromTheRemindersTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.alarmBtn).performClick();
        main.getLocalActivityManager().getActivity(AlarmsInfoActivity.class.getSimpleName())
                .findViewById(R.id.tbOtherBtn).performClick();
        return Robolectric.buildActivity(AlarmsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Name and text typed, from tomorrow at 08:30, then "完成": the list it goes back to. */
    private AlarmsInfoActivity set(AlarmsActivity screen, String name, String text) {
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        ((EditText) screen.findViewById(R.id.tips)).setText(text);
        screen.findViewById(R.id.start_cal).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker shown = date.getDatePicker();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(shown.getYear(), shown.getMonth(), shown.getDayOfMonth() + 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date on through the main looper
        screen.findViewById(R.id.time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.tbOtherBtn).performClick();
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(AlarmsInfoActivity.class, back).setup().get();
    }

    private String shown(AlarmsInfoActivity list) {
        shadowOf(Looper.getMainLooper()).idle();
        return screenText(list.findViewById(R.id.listview));
    }

    /** The clock is advanced to the time of the next alarm. */
    private void advanceToTheNextAlarm() {
        SystemClock.setCurrentTimeMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmSetFromTheRemindersTabRingsAtItsTime() {
        AlarmsInfoActivity list = set(addFromTheRemindersTab(), "降压药", "饭后一片");
        assertTrue(shown(list).matches("\\[降压药\\] \\[饭后一片\\] \\[\\d{4}年\\d\\d月\\d\\d日08时30分\\] .*"));
        assertTrue(notifications.getAllNotifications().isEmpty());

        advanceToTheNextAlarm();
        Notification rung = notifications.getAllNotifications().get(0);
        assertEquals("温馨提醒：降压药", rung.tickerText.toString());
        assertEquals(Notification.DEFAULT_ALL, rung.defaults);
        assertEquals(1, alarms.getScheduledAlarms().size()); // again the next day
    }

    @Test
    public void anAlarmIsEditedSwitchedOffAndDeletedInTheList() {
        AlarmsInfoActivity list = set(addFromTheRemindersTab(), "维生素", " ");
        ListView rows = (ListView) list.findViewById(R.id.listview);
        shadowOf(rows).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 修改
        AlarmsActivity edit = Robolectric.buildActivity(AlarmsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("维生素", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("维生素C");
        edit.findViewById(R.id.tbOtherBtn).performClick();
        list = Robolectric.buildActivity(AlarmsInfoActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        rows = (ListView) list.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(shown(list).startsWith("[维生素C]"));

        // switched off, it stays silent at its time
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        advanceToTheNextAlarm();
        assertTrue(notifications.getAllNotifications().isEmpty());

        shadowOf(rows).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除
        assertEquals("", shown(list));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void noAlarmIsSetWithoutATime() {
        AlarmsActivity screen = addFromTheRemindersTab();
        ((EditText) screen.findViewById(R.id.name)).setText("降压药");
        screen.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请输入提醒任务", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
