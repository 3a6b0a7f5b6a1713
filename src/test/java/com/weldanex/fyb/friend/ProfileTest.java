/*
 * Drives the profile screen and the discharge-summary screens with Robolectric against the test
 * server reached through post, and checks both what the screens show and what the server stored.
 * The static helpers click items in the latest dialog, open the disease and area pickers, fake a
 * camera shot and reach the user's own info screen from the main screen. The tests chain these
 * helpers in the order a user would act. Each test registers its own patient with a distinct phone
 * number, and accounts, list loading and row lookup come from FriendsTest's patient, loaded and
 * row.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.ui.common.SelectArea;
import com.weldanex.fyb.friend.ui.content.UserInfoActivity;
import com.weldanex.fyb.medcommon.bean.DiseaseBean;
import com.weldanex.fyb.medcommon.bean.GetList;
import com.weldanex.fyb.medcommon.ui.DiseaseActivity;
import com.weldanex.fyb.medcommon.ui.MyListActivity;
import com.weldanex.fyb.medcommon.ui.MyListInfoActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.view.MyLetterListView;
import com.weldanex.fyb.medcommon.util.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.weldanex.fyb.friend.FriendsTest.loaded;
import static com.weldanex.fyb.friend.FriendsTest.patient;
import static com.weldanex.fyb.friend.FriendsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own profile and discharge summaries. */
public class ProfileTest extends AppTestCase {

    /**
     * Reads the text of the view with this id as a String; the cast fails at once if the view is
     * not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void pick(int item) {
        // Clicks the item at this index in the most recently shown AlertDialog, so it must be
        // called right after the click that shows the dialog, or it acts on an older one.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    static DiseaseActivity diseaseList(Activity from) {
        DiseaseActivity screen = opened(from, DiseaseActivity.class);
        // diseases() reads rows through the list's adapter, so this waits until the screen has set
        // one before returning.
        waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter() != null);
        return screen;
    }

    /** Picks the named rows of the disease list and confirms. */
    static void diseases(DiseaseActivity screen, String... names) {
        ListView list = screen.findViewById(R.id.list_view);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // Names carry a suffix after "@@" (as in "糖尿病@@T"), so matching on name plus "@@"
                // picks the exact disease and not a longer name with the same start. Every
                // matching row is clicked.
                if (((DiseaseBean) list.getItemAtPosition(i)).Name.startsWith(name + "@@")) {
                    list.performItemClick(null, i, 0);
                }
            }
        }
        // Confirms only after all names are clicked, so all picks go back together.
        screen.findViewById(R.id.tbOtherBtn).performClick();
    }

    /** Province, then city, in the area list. */
    static SelectAreaActivity area(Activity from, int province, int city) {
        SelectAreaActivity screen = opened(from, SelectAreaActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        // Both clicks go to the same ListView: the first at the province's position, the second at
        // the city's position once the list shows that province's cities, as the 2, 0 → 广东省-广州市
        // expectation bears out.
        list.performItemClick(null, province, 0);
        list.performItemClick(null, city, 0);
        return screen;
    }

    /** The camera's picture, as the camera app would leave it, handed back to the screen. */
    static void photograph(Activity screen) throws Exception {
        // Item 0 of the photo dialog starts the camera, whose intent is then taken from the
        // screen's started activities.
        pick(0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        new File(Constant.ALBUM_PATH).mkdirs();
        // Writes a small 8×8 JPEG under this exact file name, the one the screen reads back. The
        // folder is created first because the file stream cannot make directories.
        try (FileOutputStream out = new FileOutputStream(Constant.ALBUM_PATH + "camera_tmep.jpg")) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen must take the picture from the file just
        // written.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Logs in as userId, switches to the user tab, opens user info and returns the started
     * UserInfoActivity.
     */
    static UserInfoActivity myInfo(String userId) {
        MainActivity main = as(userId);
        main.findViewById(R.id.usersBtn).performClick();
        main.findViewById(R.id.user_userinfo).performClick();
        return opened(main, UserInfoActivity.class);
    }

    @Test
    public void theUserFillsInAndSavesTheProfile() throws Exception {
        String me = patient("infome", "13850000001");
        UserInfoActivity info = myInfo(me);
        ((EditText) info.findViewById(R.id.username)).setText("infome");
        ((EditText) info.findViewById(R.id.name)).setText("李明");
        info.findViewById(R.id.info_sex).performClick();
        // Item 1 of the sex dialog is saved as 女.
        pick(1);
        info.findViewById(R.id.info_born).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the date is saved as 1980年05月20日.
        date.updateDate(1980, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.info_profess).performClick();
        // Item 3 of the profession dialog is saved as 医务人员.
        pick(3);
        info.findViewById(R.id.info_city).performClick();
        // The area screen finishes once a city is chosen, handing 广东省-广州市 back to the info screen.
        assertTrue(area(info, 2, 0).isFinishing());

        info.findViewById(R.id.info_diease).performClick();
        diseases(diseaseList(info), "白血病"); // id 10: a later 高血压 (id 1) is still new
        info.findViewById(R.id.info_diease).performClick();
        DiseaseActivity list = diseaseList(info);
        ListView rows = list.findViewById(R.id.list_view);
        // touching T on the letter index brings 糖尿病 up
        MyLetterListView index = list.findViewById(R.id.MyLetterListView01);
        waitFor(() -> index.getHeight() > 0);
        // The y value 19.5/26 of the index height is the middle of slot 19 (counting from zero) of
        // 26 evenly spaced letters, which is T.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 19.5f / 26, 0));
        assertEquals("糖尿病@@T", ((DiseaseBean) rows.getItemAtPosition(rows.getSelectedItemPosition())).Name);
        diseases(list, "高血压", "糖尿病");

        info.findViewById(R.id.my_head).performClick();
        photograph(info);
        // A click listener on the header image is the signal that the photo has been taken in.
        waitFor(() -> info.findViewById(R.id.user_image).hasOnClickListeners());

        info.findViewById(R.id.tbOtherBtn).performClick();
        // A successful save shows this toast and closes the screen.
        waitForToast("用户信息修改成功！");
        assertTrue(info.isFinishing());

        JSONObject saved = post("ClientLogin", "login_phone", "infome", "password", "pw").getJSONObject("results");
        // The disease field holds the names joined by ";", then "@" and their ids in the same
        // order: 白血病 10, 糖尿病 2, 高血压 1.
        assertEquals("李明 女 1980年05月20日 医务人员 广东省-广州市 白血病;糖尿病;高血压@10;2;1", saved.getString("real_name") + " "
                + saved.getString("sex") + " " + saved.getString("birth") + " " + saved.getString("profession") + " "
                + saved.getString("city") + " " + saved.getString("disease"));
        assertTrue(saved.getString("head_photo_path").endsWith(".jpg"));
        UserInfoActivity again = myInfo(me);
        assertEquals("女 1980年05月20日 广东省-广州市", text(again, R.id.info_sex) + " " + text(again, R.id.info_born) + " " + text(again, R.id.info_city));
        // The grid shows one cell for each saved disease, so three cells here.
        assertEquals(3, ((GridView) again.findViewById(R.id.GridView1)).getAdapter().getCount());

        // saved again with one more, the list holds each once and no blank entry
        again.findViewById(R.id.info_diease).performClick();
        diseases(diseaseList(again), "哮喘");
        again.findViewById(R.id.tbOtherBtn).performClick();
        waitFor(again::isFinishing);
        // Three earlier diseases plus 哮喘 make four; a duplicate or a blank entry would raise the
        // count.
        assertEquals(4, ((GridView) myInfo(me).findViewById(R.id.GridView1)).getAdapter().getCount());
    }

    @Test
    public void aDischargeSummaryIsAddedChangedAndDeleted() throws Exception {
        String me = patient("summaryme", "13850000011");
        UserInfoActivity info = myInfo(me);
        info.findViewById(R.id.mylist).performClick();
        MyListActivity summaries = opened(info, MyListActivity.class);
        // On the summary list, tbOtherBtn opens an empty add form.
        summaries.findViewById(R.id.tbOtherBtn).performClick();
        MyListInfoActivity add = opened(summaries, MyListInfoActivity.class);
        // Checks run in this order: description, then discharge diagnosis, then hospital. Each
        // toast appears until its field is filled.
        add.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请输入主诉!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.descr)).setText("胸闷三天");
        add.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请选择出院诊断!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.out_diagnose).performClick();
        diseases(diseaseList(add), "冠心病");
        add.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请选择医院!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.hospital).performClick();
        // The hospital picker reuses the area screen; after province and city it lists that city's
        // hospitals.
        SelectAreaActivity hospitals = area(add, 2, 0);
        ListView found = hospitals.findViewById(R.id.listview);
        waitFor(() -> found.getCount() == 4 && ((GetList) found.getItemAtPosition(0)).Name.endsWith("医院")); // and the tip
        assertEquals("中山大学附属肿瘤医院", ((GetList) found.getItemAtPosition(2)).Name);
        // Choosing a hospital row writes its name into the form's hospital field and returns.
        found.performItemClick(null, 0, 0);
        assertEquals("广州市第一人民医院", text(add, R.id.hospital));
        add.findViewById(R.id.add_image).performClick();
        photograph(add);
        // Each photo taken adds one child view to image_lin.
        waitFor(() -> ((LinearLayout) add.findViewById(R.id.image_lin)).getChildCount() == 1);
        add.findViewById(R.id.tbOtherBtn).performClick();
        waitForToast("新增成功！");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Feeds the add screen's OK result to the list screen, which then reloads.
        shadowOf(summaries).receiveResult(new Intent(summaries, MyListInfoActivity.class), Activity.RESULT_OK, null);
        ListView list = loaded(summaries);
        String shown = screenText(row(list, 1));
        // A row shows hospital, a date, the diagnosis with a trailing space and the description,
        // each in brackets.
        assertTrue(shown, shown.startsWith("[广州市第一人民医院] [") && shown.endsWith("] [冠心病 ] [胸闷三天] "));

        // 修改
        list.performItemClick(null, 1, 0);
        // Item 1 of the row dialog is 修改; the edit form opens with the saved photo already shown.
        pick(1);
        MyListInfoActivity edit = opened(summaries, MyListInfoActivity.class);
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.image_lin)).getChildCount());
        ((EditText) edit.findViewById(R.id.descr)).setText("胸闷一周");
        edit.findViewById(R.id.tbOtherBtn).performClick();
        waitForToast("修改成功！");
        shadowOf(summaries).receiveResult(new Intent(summaries, MyListInfoActivity.class), Activity.RESULT_OK, null);
        // Waits for the reload to show the edited description.
        waitFor(() -> list.getCount() > 2 && screenText(row(list, 1)).contains("[胸闷一周]"));

        // 删除
        list.performItemClick(null, 1, 0);
        pick(2);
        // The list is empty once only its header and footer views remain, and the server confirms
        // it holds no summary.
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(0, post("GetMyHospitalSumaryList", "user_id", me).getJSONArray("results").length());
    }

    @Test
    public void theProfileChecksItsNamesAndShowsARefusal() throws Exception {
        patient("takenname", "13850000021");
        UserInfoActivity info = myInfo(patient("rulesme", "13850000022"));
        EditText nickname = info.findViewById(R.id.username);
        EditText name = info.findViewById(R.id.name);
        // Each case holds a nickname, a real name and the toast expected. The toast is read right
        // after the click, so these checks finish before any server call.
        String[][] cases = {{"", "", "请输入昵称！"}, {"rules me", "", "不能输入空格或标点符号！"},
                {"rulesme", "李。", "不能输入空格或标点符号！"}, {"rulesme", "12345", "请输入中文或英文！"}};
        for (String[] c : cases) {
            nickname.setText(c[0]);
            name.setText(c[1]);
            info.findViewById(R.id.tbOtherBtn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // another user's nickname: the server refuses and the screen stays
        nickname.setText("takenname");
        name.setText("");
        info.findViewById(R.id.tbOtherBtn).performClick();
        // The server's refusal shows the generic connection-failure toast, and the screen stays
        // open.
        waitForToast("连接服务器失败，请稍后再试");
        assertFalse(info.isFinishing());
    }

    @Test
    public void theAreaListOpensALevelAndPassesAChildLevelsChoiceUp() throws Exception {
        // Builds the local area table with a single row, enough for the level screen to open on
        // 110000.
        SQLiteDatabase areas = RuntimeEnvironment.getApplication().openOrCreateDatabase("area.db", 0, null);
        areas.execSQL("CREATE TABLE Area (_id INTEGER PRIMARY KEY, areaId TEXT, name TEXT, parentAreaId TEXT,"
                + " level INTEGER, favorite TEXT, sort INTEGER)");
        areas.execSQL("INSERT INTO Area (areaId, name, level) VALUES ('110000', '北京', 5)");
        areas.close();
        SelectArea level = Robolectric.buildActivity(SelectArea.class,
                SelectArea.actionSelect(RuntimeEnvironment.getApplication(), "110000")).setup().get();
        // A level that has rows stays open.
        assertFalse(level.isFinishing());
        // the choice made a level further down comes back here, and goes on up to the caller
        level.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra(SelectArea.EXTRA_AREA_ID, "110101"));
        assertTrue(level.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(level).getResultCode());
        // The child level's area id is passed on unchanged in the result.
        assertEquals("110101", shadowOf(level).getResultIntent().getStringExtra(SelectArea.EXTRA_AREA_ID));
    }
}
