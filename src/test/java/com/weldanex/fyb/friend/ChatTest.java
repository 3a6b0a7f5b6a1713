/*
 * Tests the chat screen with a friend or a doctor: sending text, pictures and voice, keeping the
 * draft, failure cases, and messages arriving through the push. Accounts and logins come from
 * MessagesTest's helpers, and each test checks both the shown chat list and the messages stored
 * locally, read back by stored() as "direction type status content". As the tests check them, a
 * sent text reads "0 1 4", a picture "0 2 4" and a voice "0 3 4", while a received voice reads "1
 * 3 4". Other apps' messages are injected by posting to the server as those apps would, and the
 * push then delivers them.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.weldanex.fyb.medcommon.logic.IMManager;
import com.weldanex.fyb.medcommon.logic.content.Data;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity.MsgCursorGetter;
import com.weldanex.fyb.medcommon.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.weldanex.fyb.friend.MessagesTest.app;
import static com.weldanex.fyb.friend.MessagesTest.login;
import static com.weldanex.fyb.friend.MessagesTest.myId;
import static com.weldanex.fyb.friend.MessagesTest.register;
import static com.weldanex.fyb.friend.MessagesTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a friend or a doctor: sending text, pictures and voice, the draft, and receiving through the push. */
public class ChatTest extends AppTestCase {

    @Before
    public void sdCard() {
        // Set before each test so the gallery and recorder find storage; one test removes it
        // partway to check the no-card message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper, its clock moving on (the chat list refreshes at most every 200 ms), until the condition holds. */
    static void settle(BooleanSupplier condition) {
        // Each poll also moves the main looper's clock on by 50 ms, so a refresh held back to once
        // per 200 ms runs within four polls; plain waitFor only runs what is due now.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns the controller rather than the activity so a test can pause, stop and destroy the
     * chat to check the draft.
     */
    static ActivityController<ChatsActivity> chat(Activity from, String contactId, String name, String type) {
        return Robolectric.buildActivity(ChatsActivity.class,
                ChatsActivity.actionChat(from, contactId, "", name, type, myId())).setup();
    }

    /** The messages stored with a contact, oldest first: "direction type status content". */
    static List<String> stored(String contactId) {
        // Reads up to 30 stored messages with the contact; the cursor is closed before returning.
        Cursor c = IMManager.getInstance(app()).queryIMMsgLimitWithContact(contactId, 30);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // A sent text that went through reads, for example, "0 1 4 " followed by its content.
            rows.add(MsgCursorGetter.getMsgDirection(c) + " " + MsgCursorGetter.getMsgType(c) + " "
                    + MsgCursorGetter.getMsgStatus(c) + " " + MsgCursorGetter.getMsgContent(c));
        }
        c.close();
        return rows;
    }

    static byte[] download(String name) throws Exception {
        // Fetches the file the server keeps under the name it returned for an upload.
        try (InputStream in = new URL(SERVER.url() + "/download/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void send(ChatsActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_im_input)).setText(text);
        chat.findViewById(R.id.btn_im_send).performClick();
    }

    private static void touch(View view, int action) {
        // A single-pointer event at (10, 10) with its down and event time both now; the test sends
        // a down, then an up, to press and release the record button.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void textPictureAndVoiceGoToAFriendAndTheDraftIsKept() throws Exception {
        String friend = register("chat_eve", "13820000001");
        MainActivity main = login("chat_dan", "13820000002");

        // a draft is kept when the chat is left, and shown when it is opened again
        ActivityController<ChatsActivity> first = chat(main, friend, "chat_eve", "医友");
        ((EditText) first.get().findViewById(R.id.et_im_input)).setText("晚上一起散步吗");
        // Leaving the chat is what saves the draft, so the second chat opened with the same
        // contact shows it.
        first.pause().stop().destroy();
        ActivityController<ChatsActivity> again = chat(main, friend, "chat_eve", "医友");
        ChatsActivity chat = again.get();
        EditText input = (EditText) chat.findViewById(R.id.et_im_input);
        assertEquals("晚上一起散步吗", input.getText().toString());

        // text: stored, sent with 769, marked sent (status 4) and shown
        chat.findViewById(R.id.btn_im_send).performClick();
        // The input is cleared as the click happens, before the send has finished.
        assertEquals("", input.getText().toString());
        settle(() -> stored(friend).equals(List.of("0 1 4 晚上一起散步吗")));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // The sent text is at adapter position 1 of the three items.
        settle(() -> list.getAdapter().getCount() == 3 && row(list, 1).contains("[晚上一起散步吗]"));

        // a picture from the gallery: uploaded with 513, then sent with the name the server gave it
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/walk.png");
        // An 8-by-8 PNG is written so the picked picture is a real file.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView panel = (GridView) chat.findViewById(R.id.grid_im_other_panel);
        // The panel's cell at position 1 holds the picture button; getView builds it even though
        // the panel is not laid out.
        panel.getAdapter().getView(1, null, panel).findViewById(R.id.im_pic_btn).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the gallery's answer as if the user picked the file; the upload runs before the
        // picture message is stored.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle(() -> stored(friend).size() == 2 && stored(friend).get(1).startsWith("0 2 4 "));
        // The prefix "0 2 4 " is six characters, so the rest is the name the server gave the
        // upload.
        String pictureName = stored(friend).get(1).substring(6);
        assertTrue(download(pictureName).length > 0);

        // voice: held down over a second, the recording (written where the recorder writes) is sent
        chat.findViewById(R.id.btn_im_input_mode).performClick();
        View recorder = chat.findViewById(R.id.bt_im_voice_record);
        assertEquals(View.VISIBLE, recorder.getVisibility());
        touch(recorder, MotionEvent.ACTION_DOWN);
        // The recorder's target file is read by reflection and a few bytes are written there, so
        // the upload has content to send.
        File recording = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "mRecorderManager"), "recAudioFile");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[] {35, 33, 65, 77, 82, 10});
        // Held for over a second; a release sooner drops the recording, as the next test checks.
        Thread.sleep(1300);
        touch(recorder, MotionEvent.ACTION_UP);
        settle(() -> stored(friend).size() == 3 && stored(friend).get(2).startsWith("0 3 4 "));
        // The downloaded voice must match the local recording byte for byte.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), download(stored(friend).get(2).substring(6)));

        // left with an empty input: no draft is kept
        again.pause();
        assertNull(Data.Draft.restoreDraftWithBusinessId(app(), "IMMsg:" + friend, myId()));
    }

    @Test
    public void whatIsNotSentAndWhatFails() throws Exception {
        MainActivity main = login("chat_ivy", "13820000006");
        // An id the server has no user for, so messages to it are never confirmed.
        String unknown = "990001";
        ChatsActivity chat = chat(main, unknown, "旧联系人", "医友").get();
        GridView panel = (GridView) chat.findViewById(R.id.grid_im_other_panel);
        View pictureButton = panel.getAdapter().getView(1, null, panel).findViewById(R.id.im_pic_btn);

        // an empty input sends nothing
        send(chat, "");
        // a picked picture that is not there
        pictureButton.performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png"))));
        // A picked file that does not exist fails with a toast and stores nothing.
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        // a voice released within a second: the recording is dropped
        chat.findViewById(R.id.btn_im_input_mode).performClick();
        View recorder = chat.findViewById(R.id.bt_im_voice_record);
        touch(recorder, MotionEvent.ACTION_DOWN);
        File recording = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "mRecorderManager"), "recAudioFile");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[] {35, 33, 65, 77, 82, 10});
        touch(recorder, MotionEvent.ACTION_UP);
        // A release straight after the press deletes the recording, and nothing is stored.
        assertFalse(recording.exists());
        assertEquals(List.of(), stored(unknown));
        // no SD card: no gallery
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pictureButton.performClick();
        // With the card removed, the picture button shows this toast instead of opening the
        // gallery.
        assertEquals("未检测到SD卡，无法使用此功能", ShadowToast.getTextOfLatestToast());

        // the server refuses a message to a user it does not know: with no answer in 20 s it is marked failed
        chat.findViewById(R.id.btn_im_input_mode).performClick();
        send(chat, "还在吗");
        // Status 3 is the stored state while the message waits for the server.
        waitFor(() -> stored(unknown).equals(List.of("0 1 3 还在吗")));
        // Moving the clock 21 s passes the 20 s wait, after which the message is marked failed
        // with status 5 and its failure icon is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        settle(() -> stored(unknown).equals(List.of("0 1 5 还在吗")));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        settle(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.image_chatsend_fail).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDoctorChatWaitsForThePrivateMessageRight() throws Exception {
        // The doctor's id comes from a doctor login on the server.
        String doctor = post("ClientLogin", "login_phone", "13900000301", "password", "doctor301")
                .getJSONObject("results").getString("user_id");
        MainActivity main = login("chat_fay", "13820000003");
        ChatsActivity chat = chat(main, doctor, "王建国", "医生").get();
        // The warning dialog comes after an asynchronous check, so the test waits for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您还未开通与王建国医生的私信功能或已过期",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        send(chat, "王医生您好");
        // Without the private-message right, sending stores nothing.
        assertEquals(List.of(), stored(doctor));
    }

    @Test
    public void receivedMessagesCountAsUnreadUntilTheChatShowsThem() throws Exception {
        String friend = register("chat_gus", "13820000004");
        MainActivity main = login("chat_hal", "13820000005");
        String me = myId();

        // Gus's app sends a text; the push reaches this app and the session counts it unread
        post("InsertPrivateMessage", "sender_id", friend, "receiver_id", me, "msg_content", "在吗",
                "msg_type", "1", "client_type", "1", "client_id", "g1");
        waitFor(() -> Data.IMSession.getImSessionNewMsgCount(app(), friend, me) == 1);

        ChatsActivity chat = chat(main, friend, "chat_gus", "医友").get();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        assertTrue(row(list, 1).contains("[在吗]"));
        // Opening the chat shows the message and resets the unread count to 0.
        assertEquals(0, Data.IMSession.getImSessionNewMsgCount(app(), friend, me));

        // a voice message while the chat is open: fetched from the server and shown
        byte[] voice = {35, 33, 65, 77, 82, 10, 1, 2};
        // The upload's answer gives, in msg, the name the server stored the voice under; the
        // message then carries that name.
        String name = post("Upload", "user_id", friend, "filestream", Base64.getEncoder().encodeToString(voice),
                "type", "3", "old_name", "").getJSONObject("results").getString("msg");
        String msgId = post("InsertPrivateMessage", "sender_id", friend, "receiver_id", me, "msg_content", name,
                "msg_type", "3", "client_type", "1", "client_id", "g2").getJSONObject("results")
                .getJSONObject("msg_extras").getString("sendno");
        // The received voice is downloaded to the local path derived from the message's sendno.
        File local = new File(Utility.genLocalUri(msgId));
        // Waits until the file has every byte and the new message row is in the list.
        settle(() -> local.length() == voice.length && list.getAdapter().getCount() == 4);
        assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
        assertEquals("1 3 4 " + name, stored(friend).get(1));
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.image_chatsend_fail).getVisibility());
    }

    @Test
    public void messagesSentWhileLoggedOutShowAsAnUnreadSession() throws Exception {
        String friend = register("chat_jon", "13820000007");
        String me = register("chat_kim", "13820000008");
        // Each client_id is the text itself, so the two messages carry different ids.
        for (String text : new String[] {"明天复查吗", "我约了上午"}) {
            post("InsertPrivateMessage", "sender_id", friend, "receiver_id", me, "msg_content", text,
                    "msg_type", "1", "client_type", "1", "client_id", text);
        }

        // Kim logs in: the pushes kept for her reach the app, and the chats tab shows its badge
        MainActivity main = MessagesTest.logIn("chat_kim");
        View badge = main.findViewById(R.id.s_tips);
        // The unread badge on the chats tab shows once the pushes held for this account have
        // arrived.
        settle(() -> badge.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.chatsBtn).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        ListView sessions = (ListView) main.findViewById(R.id.main_content).findViewById(R.id.listview);
        // The session row shows the latest text and ends with an unread count of 2.
        settle(() -> sessions.getCount() == 1 && row(sessions, 0).contains("[我约了上午]") && row(sessions, 0).endsWith("[2] "));
        assertTrue(row(sessions, 0), row(sessions, 0).startsWith("[chat_jon] "));

        ListView list = (ListView) MessagesTest.open(MessagesTest.tap(sessions, 0), ChatsActivity.class).findViewById(R.id.listview);
        assertTrue(row(list, 1).contains("[明天复查吗]") && row(list, 2).contains("[我约了上午]"));
        // The session's unread mark clears only after the chat has shown the messages.
        settle(() -> !row(sessions, 0).contains("[2]"));
        assertEquals(0, Data.IMSession.getImSessionNewMsgCount(app(), friend, me));
    }
}
