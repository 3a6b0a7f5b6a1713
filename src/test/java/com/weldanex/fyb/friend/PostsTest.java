/*
 * Exercises the post and photo screens reached from the home tab. Test data is created directly on
 * the server with post and then read back through the app's lists. A screen is opened by clicking
 * a view and building whatever activity that click started, so each test follows the path a user
 * takes. Screens started for a result are built with nextForResult, and returnResult hands their
 * result back to the starter. A list's contents are compared as the joined text of every adapter
 * row, bound fresh on each call, so the waits can see data that arrives later.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.ui.content.doctor.DoctorContentActivity;
import com.weldanex.fyb.friend.ui.content.myfriend.MyFriendsContentActivity;
import com.weldanex.fyb.medcommon.ui.AddPhotoActivtiy;
import com.weldanex.fyb.medcommon.ui.MyPhotoActivity;
import com.weldanex.fyb.medcommon.ui.SearchActivity;
import com.weldanex.fyb.medcommon.ui.content.AnnouncementActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentDetailActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.util.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts and photos: the lists, a post's detail, writing, searching, the photo albums. */
public class PostsTest extends AppTestCase {

    /** An account made by registering; it is the logged-in user of the main screen. */
    private static String register(String name, String phone) throws Exception {
        // All accounts share one password; the returned value is used as the user id in later
        // server calls.
        return account(name, phone, "secret1");
    }

    /** The main screen's home tab (HomeActivity, embedded in MainActivity) for the logged-in user. */
    private static Activity home(String userId) {
        // Looks up the embedded activity registered as HomeActivity in the local activity manager
        // of the screen returned for userId. The home tiles the tests click live in that embedded
        // activity.
        return as(userId).getLocalActivityManager().getActivity("HomeActivity");
    }

    private static String write(String userId, String content) throws Exception {
        // Creates a public post straight on the server, with a blank title and no pictures or
        // tags. It returns the new post's blog_id from the results object.
        return post("AddBlog", "user_id", userId, "title", " ", "content", content, "private_flag", "false",
                "pic_list", "", "tag_list", "").getJSONObject("results").getString("blog_id");
    }

    /** Clicks the view and opens the screen it starts, as the system would. */
    private static <T extends Activity> T open(Activity from, View clicked) throws Exception {
        clicked.performClick();
        // Runs pending main-looper work, so a start posted by the click is already queued when
        // next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return next(from);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // Takes and removes the next started intent, then builds the class it names by reflection.
        // The caller's T must match that class, or the assignment at the call site throws
        // ClassCastException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** The rows of a list as a person reads them, each bound by the list's adapter. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty string instead of failing, so the waits can keep checking
        // before the list is bound.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(screenText(adapter.getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    private static ListView list(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Lists get their adapter some time after the screen is set up, so callers are handed a
        // list only once it can be read.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void homeTilesOpenTheDoctorsAndTheFriendsPostsPageByPage() throws Exception {
        String writer = register("p7rose", "13700070001");
        // Eleven posts by one writer. The oldest, day 1, is left off the first friends page and
        // appears only after the footer loads more.
        for (int i = 1; i <= 11; i++) {
            write(writer, "第" + i + "天日记");
        }
        // A post by an account that is not a friend, which the friends list must never show.
        write(register("p7moss", "13700070003"), "陌生人的日记");
        String daisy = register("p7daisy", "13700070002");
        // The request and its agreement make writer and daisy friends, so writer's posts appear in
        // daisy's friends list.
        post("PatientAddAsFriend", "user_id", daisy, "att_user_id", writer, "user_intro", "你好");
        post("AgreeAddAsFriend", "user_id", writer, "att_user_id", daisy);
        // Links daisy to a doctor by identify code. The doctors list then shows that doctor's
        // posts and not another doctor's.
        post("BecomeDocFriend", "user_id", daisy, "identify_code", "YQ3101A"); // 王明 is daisy's doctor
        Activity main = home(daisy);

        DoctorContentActivity doctors = open(main, main.findViewById(R.id.home_doctor_content));
        ListView list = list(doctors);
        assertTrue(rows(list), rows(list).contains("[高血压患者请按时服药，不要自行停药。]"));
        assertFalse(rows(list).contains("[春季宜早睡早起，注意保暖。]")); // 李芳 is not daisy's doctor
        assertTrue(rows(list), rows(list).matches("(?s).*\\[王明\\] \\[医生 \\(寻医号：\\d+\\)\\] \\[男  主任医师\\] \\[广州市第一人民医院,心血管内科\\].*"));
        // rowOf finds the row whose text holds the smiley code. The spans of that row's content
        // text are then inspected.
        View smileyRow = list.getAdapter().getView(rowOf(list, "[微笑]"), null, list);
        Spanned text = (Spanned) ((TextView) smileyRow.findViewById(R.id.content)).getText();
        assertTrue(text.getSpans(0, text.length(), ImageSpan.class).length > 0); // [微笑] shows as its picture

        MyFriendsContentActivity friends = open(main, main.findViewById(R.id.home_patient_content));
        list = list(friends);
        assertTrue(rows(list).contains("[第11天日记]"));
        assertFalse(rows(list).contains("[第1天日记]"));
        // A separate variable is needed because list is assigned twice, so the lambda below cannot
        // capture it.
        ListView shown = list;
        // The footer is the last adapter position, and clicking it loads the next page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        waitFor(() -> rows(shown).contains("[第1天日记]"));
        // The friends list holds no doctor's post and no post by a non-friend.
        assertFalse(rows(list).contains("王明"));
        assertFalse(rows(list).contains("陌生人的日记"));

        // the user's own home lists the user's posts; a long press deletes one
        write(daisy, "今天复查");
        UserContentHomeActivity own = open(main, main.findViewById(R.id.home_mycontent));
        ListView ownList = list(own);
        assertTrue(rows(ownList).contains("[今天复查]"));
        assertTrue(screenText(own).contains("[我的日志] [发布日志]"));
        // Calls the long-click listener directly for position 1, the first row after the header.
        // It then confirms the dialog's positive button to delete that post.
        ownList.getOnItemLongClickListener().onItemLongClick(ownList, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !rows(ownList).contains("[今天复查]"));
        // Reopening the own-posts screen shows that the deletion reached the server, not just the
        // list on screen.
        assertFalse(rows(list(open(main, main.findViewById(R.id.home_mycontent)))).contains("[今天复查]"));
    }

    /** The row of the list whose text holds the given text. */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (screenText(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // The failure carries the whole list text, so a missing row shows what was there instead.
        throw new AssertionError(text + " not in " + rows(list));
    }

    @Test
    public void aPostsDetailShowsItsRepliesTakesLikesAndDeletesAComment() throws Exception {
        String author = register("p7lotus", "13700070011");
        String blog = write(author, "术后第三天");
        post("AddReply", "user_id", register("p7iris", "13700070012"), "blog_id", blog, "content", "加油！",
                "quote_reply_id", "");
        post("BecomeDocFriend", "user_id", author, "identify_code", "YQ3101A");
        Activity main = home(author);

        MyFriendsContentActivity friends = open(main, main.findViewById(R.id.home_patient_content));
        ListView list = list(friends);
        int row = rowOf(list, "[术后第三天]");
        // The likes view is taken from one bound row view and clicked twice. The waits below
        // rebind the row to read its updated text.
        View likes = list.getAdapter().getView(row, null, list).findViewById(R.id.goods);
        likes.performClick();
        // After the first like, the text following the post's content changes to two counts of 1.
        // The second like on the same post is refused with the encouraged string as a toast.
        waitFor(() -> screenText(list.getAdapter().getView(row, null, list)).contains("[术后第三天] [1] [1]"));
        likes.performClick();
        waitFor(() -> friends.getString(R.string.encouraged).equals(ShadowToast.getTextOfLatestToast()));

        // An item click with a null view opens the post's detail, started from the friends screen.
        list.performItemClick(null, row, row);
        UserContentDetailActivity detail = next(friends);
        ListView comments = list(detail);
        assertTrue(rows(comments), rows(comments).contains("[术后第三天] [2"));
        // The comment count reads (1) for the single reply and must drop to (0) after the
        // deletion.
        assertTrue(rows(comments).contains("[ (1)]"));
        assertTrue(rows(comments).contains("\n[p7iris] [") && rows(comments).contains("[加油！]"));
        // Position 2 is the first comment, after the post itself at position 1. The dialog's item
        // 1 deletes it, as the wait below confirms.
        comments.performItemClick(null, 2, 2); // the author may reply to or delete a comment
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> !rows(comments).contains("[加油！]"));
        assertTrue(rows(comments).contains("[ (0)]"));

        // a doctor's post opens the same way, and the doctor's page shows the hospital
        DoctorContentActivity doctors = open(main, main.findViewById(R.id.home_doctor_content));
        ListView doctorPosts = list(doctors);
        doctorPosts.performItemClick(null, rowOf(doctorPosts, "[本周六上午门诊照常"), 0);
        UserContentDetailActivity doctorPost = next(doctors);
        ListView header = list(doctorPost);
        assertTrue(rows(header), rows(header).matches("(?s).*\\[王明\\] \\[医生 \\(寻医号：\\d+\\)\\] \\[男  主任医师\\] \\[广州市第一人民医院,心血管内科\\].*"));
        // Row 1 of the detail list holds the author's info view, and clicking it opens the
        // doctor's own home.
        UserContentHomeActivity doctorHome = open(doctorPost, header.getAdapter().getView(1, null, header).findViewById(R.id.info));
        list(doctorHome);
        doctorHome.findViewById(R.id.user_intro).performClick();
        // The hospital details show only after the intro is clicked and the answer arrives, so
        // they are waited for.
        waitFor(() -> screenText(doctorHome).contains("[广州市第一人民医院] [三级甲等]"));
    }

    /** Takes a picture with the camera the screen asks for (the picture list offers 拍照 first). */
    private static void takePicture(Activity screen, int pictureButton) throws Exception {
        screen.findViewById(pictureButton).performClick();
        // Item 0 of the picture dialog asks for the camera; the test then acts as the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen reads the picture from this file under Constant.ALBUM_PATH when the camera
        // result arrives, so the file must be written before the result is delivered.
        File picture = new File(Constant.ALBUM_PATH, "camera_tmep.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap is written as PNG data, which is enough for the screen to show one
            // picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent carries no data, so the screen has to take the picture from the file.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** The screen started for a result, built; its result goes back to the screen that started it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T nextForResult(Activity from) throws Exception {
        // Peeks rather than gets, so the for-result entry stays queued until returnResult takes it
        // and pairs the result with it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    private static void returnResult(Activity from, Activity finished) {
        // Waits for the screen to finish, then takes the queued for-result intent and delivers the
        // finished screen's result code and data back to the starter, as the system would on
        // finish.
        waitFor(finished::isFinishing);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void aNewPostWithAPictureShowsInTheListsAndTakesAReply() throws Exception {
        Activity main = home(register("p7peony", "13700070021"));
        UserContentHomeActivity own = open(main, main.findViewById(R.id.home_mycontent));
        // tbOtherBtn is the title bar button each screen reuses for its own action. On the
        // own-posts home it starts writing, and on the writing screen it publishes.
        own.findViewById(R.id.tbOtherBtn).performClick();
        AnnouncementActivity writing = nextForResult(own);
        writing.findViewById(R.id.tbOtherBtn).performClick();
        // Publishing with empty content is refused with a toast straight away.
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        takePicture(writing, R.id.photo_lin);
        LinearLayout pictures = (LinearLayout) writing.findViewById(R.id.image_lin);
        // The picture is added as the one child of image_lin once it has been processed, so that
        // count is waited for.
        waitFor(() -> pictures.getChildCount() == 1);
        ((EditText) writing.findViewById(R.id.content)).setText("出院啦[微笑]");
        writing.findViewById(R.id.tbOtherBtn).performClick();
        returnResult(own, writing);

        ListView list = list(own);
        waitFor(() -> rows(list).contains("[出院啦[微笑]]"));
        // Position 1 is the new post. Its image view gets a drawable only once the picture has
        // loaded.
        ImageView picture = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.image);
        waitFor(() -> picture.getDrawable() != null); // loaded from the stand-in's download address
        MyFriendsContentActivity friends = open(main, main.findViewById(R.id.home_patient_content));
        assertTrue(rows(list(friends)).contains("[出院啦[微笑]]"));

        list.performItemClick(null, 1, 1);
        UserContentDetailActivity detail = next(own);
        ListView comments = list(detail);
        assertTrue(rows(comments).contains("[出院啦[微笑]]"));
        // The post row's comment button opens the same writing screen for a reply, and its result
        // goes back to the detail screen.
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.content_detail_comment).performClick();
        AnnouncementActivity reply = nextForResult(detail);
        ((EditText) reply.findViewById(R.id.content)).setText("恭喜");
        reply.findViewById(R.id.tbOtherBtn).performClick();
        returnResult(detail, reply);
        waitFor(() -> rows(comments).contains("[恭喜]"));
        // The comment count becomes (1), and the reply row by the same account follows right after
        // it.
        assertTrue(rows(comments).contains("[ (1)] \n[p7peony] ["));

        // Back leaves the writing screen when the smiley panel is closed
        own.findViewById(R.id.tbOtherBtn).performClick();
        AnnouncementActivity left = nextForResult(own);
        // Both key down and key up are sent, as a real Back press would send them. With the smiley
        // panel closed, the screen finishes.
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(left.isFinishing());
    }

    @Test
    public void theFriendsPostsSearchFindsPostsByTheirText() throws Exception {
        write(register("p7tulip", "13700070031"), "血糖控制心得分享");
        Activity main = home(register("p7violet", "13700070032"));
        MyFriendsContentActivity friends = open(main, main.findViewById(R.id.home_patient_content));
        friends.findViewById(R.id.tbOtherBtn).performClick();
        // Confirming the search dialog with an empty field shows a toast. The looper is idled so
        // the toast has been posted before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜素内容", ShadowToast.getTextOfLatestToast());

        friends.findViewById(R.id.tbOtherBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("血糖控制");
        SearchActivity search = open(friends, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ListView list = list(search);
        assertTrue(rows(list).contains("[血糖控制心得分享]"));
        // The count line must report exactly one matching post.
        assertEquals("1篇相关日志：", ((TextView) search.findViewById(R.id.blog_count)).getText().toString());
    }

    @Test
    public void photosAreAddedShownAndDeleted() throws Exception {
        Activity main = home(register("p7lily", "13700070041"));
        MyPhotoActivity photos = open(main, main.findViewById(R.id.home_photo));
        ListView list = list(photos);
        list.performItemClick(null, 1, 1); // the header row: add a photo
        AddPhotoActivtiy adding = nextForResult(photos);
        adding.findViewById(R.id.tbOtherBtn).performClick();
        assertEquals("请提交图片和文字描述", ShadowToast.getTextOfLatestToast());
        // The add-photo screen asks for a picture through the same dialog and camera flow as the
        // writing screen.
        takePicture(adding, R.id.add_image);
        LinearLayout pictures = (LinearLayout) adding.findViewById(R.id.image_lin);
        waitFor(() -> pictures.getChildCount() == 1);
        ((EditText) adding.findViewById(R.id.add_edit)).setText("复查报告");
        adding.findViewById(R.id.tbOtherBtn).performClick();
        returnResult(photos, adding);

        waitFor(() -> rows(list).contains("[复查报告]"));
        // Position 2 is the new photo, which follows the add-photo header at position 1.
        list.performItemClick(null, 2, 2);
        ViewPagerActivity viewer = nextForResult(photos);
        // The page counter shows 1/1 because the album holds only this photo.
        assertTrue(screenText(viewer).contains("[1/1]"));
        assertTrue(screenText(viewer).contains("[复查报告]"));
        viewer.findViewById(R.id.tbOtherBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除该条内容
        // The viewer's delete finishes it with a result, and the photo list then drops the row.
        returnResult(photos, viewer);
        waitFor(() -> !rows(list).contains("[复查报告]"));
    }

    @Test
    public void aServerErrorOnSavingAPhotoShowsItsMessage() throws Exception {
        Activity main = home("999999"); // the saved user is gone from the server
        MyPhotoActivity photos = open(main, main.findViewById(R.id.home_photo));
        list(photos).performItemClick(null, 1, 1);
        AddPhotoActivtiy adding = nextForResult(photos);
        takePicture(adding, R.id.add_image);
        waitFor(() -> ((LinearLayout) adding.findViewById(R.id.image_lin)).getChildCount() == 1);
        ((EditText) adding.findViewById(R.id.add_edit)).setText("化验单");
        adding.findViewById(R.id.tbOtherBtn).performClick();
        // The server's error text is shown as a toast, and unlike a successful save, the adding
        // screen stays open.
        waitForToast("用户不存在");
        assertFalse(adding.isFinishing());
    }
}
