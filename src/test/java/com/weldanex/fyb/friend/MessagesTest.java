/*
 * Tests the messages tab end to end. Accounts are created and logged in through the real login
 * screen, other users' actions are sent straight to the server with post, and the kinds list's
 * rows are read for their unread counts. Static helpers tap a list row, read a row's text, and
 * build the screen a tap started after checking its class. The kinds list is taken from the
 * embedded MessageActivity, and positions 0 to 6 of it are each tapped as one message kind.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.weldanex.fyb.friend.ui.alarms.AlarmsInfoActivity;
import com.weldanex.fyb.friend.ui.appointment.AppiontUserActivity;
import com.weldanex.fyb.friend.ui.login.LoginActivity;
import com.weldanex.fyb.friend.ui.message.MessageActivity;
import com.weldanex.fyb.medcommon.bean.MesFriendList;
import com.weldanex.fyb.medcommon.receiver.CorePushService;
import com.weldanex.fyb.medcommon.ui.AcceptActivity;
import com.weldanex.fyb.medcommon.ui.MessageInfoActivity;
import com.weldanex.fyb.medcommon.ui.SystemMessageActivity;
import com.weldanex.fyb.medcommon.ui.WapActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab: the message kinds with their unread counts, the lists, and the screens a row opens. */
public class MessagesTest extends AppTestCase {

    /** Makes an account as a registration would (258) and answers its user id. */
    static String register(String name, String phone) throws Exception {
        // Every account made here gets the same password, which logIn depends on when it types the
        // password in.
        return account(name, phone, "secret1");
    }

    /** Logs in through the login screen; the push service the app starts runs, and the main screen opens. */
    static MainActivity login(String name, String phone) throws Exception {
        // The account is created before logIn runs, so the login screen finds it.
        register(name, phone);
        return logIn(name);
    }

    /** Logs in an account through the login screen, the push service having started with the app. */
    static MainActivity logIn(String name) throws Exception {
        // The service intent is taken from the application's started-service queue, and the
        // service is created from it. This way the push service exists before the login screen
        // opens.
        Robolectric.buildService(CorePushService.class, shadowOf(app()).getNextStartedService()).create();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name_value)).setText(name);
        ((EditText) login.findViewById(R.id.password_value)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // Waits with peek so the main screen's intent stays queued for the get on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String myId() {
        return MainApp.getAppPrefrences().getStrValue("last_user_id", "");
    }

    /** Taps a row of a list and answers the screen it starts. */
    static Intent tap(ListView list, int position) {
        // Binds a fresh row view for the position and passes the position as both position and id.
        // The started intent is then taken, and removed, from the application's queue.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(app()).getNextStartedActivity();
    }

    static String row(ListView list, int position) {
        // Binds a new view on every call, so repeated calls see the adapter's current data; the
        // waits on unread counts depend on this.
        return screenText(list.getAdapter().getView(position, null, list));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checks the target class first, so opening the wrong screen fails with a clear class-name
        // mismatch.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView messageKinds(MainActivity main) {
        main.findViewById(R.id.messageBtn).performClick();
        // The messages tab is an activity embedded in the main screen, registered in its local
        // activity manager under its simple class name. The kinds list belongs to that embedded
        // activity, not to the main screen's own views.
        return (ListView) main.getLocalActivityManager().getActivity(MessageActivity.class.getSimpleName())
                .findViewById(R.id.listview);
    }

    @Test
    public void aFriendRequestIsCountedListedAndAccepted() throws Exception {
        String ann = register("msg_ann", "13810000001");
        MainActivity main = login("msg_bob", "13810000002");
        ListView kinds = messageKinds(main);
        // Row 2 is the friend-request kind. With nothing unread, its text carries no count.
        assertEquals("[新的好友] ", row(kinds, 2));

        // Ann's app asks Bob to be friends: the server pushes Bob's unread counts
        post("PatientAddAsFriend", "user_id", ann, "att_user_id", myId(), "user_intro", "我也在控制血糖");
        // The count shows up only after the request reaches the server and the new count reaches
        // the app, so it is waited for rather than checked at once.
        waitFor(() -> row(kinds, 2).equals("[新的好友] [1] "));

        MessageInfoActivity requests = open(tap(kinds, 2), MessageInfoActivity.class);
        // Opening a kind's list clears that kind's unread count on the kinds row.
        assertEquals("[新的好友] ", row(kinds, 2));
        ListView list = (ListView) requests.findViewById(R.id.listview);
        // Three rows means one request plus the header and footer, which is why the request sits
        // at position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // with the list's header and footer
        assertTrue(row(list, 1), row(list, 1).contains("[msg_ann]"));

        Intent accept = tap(list, 1);
        // The tapped request travels in the intent under mesbean, and the intro sent with the
        // request must come through into it.
        assertEquals("我也在控制血糖", ((MesFriendList) accept.getSerializableExtra("mesbean")).userself_intro);
        open(accept, AcceptActivity.class).findViewById(R.id.accept_btn).performClick();
        waitForToast("提交成功！");

        // Ann's list of answers holds Bob's
        JSONObject answers = post("GetMessageList", "user_id", ann, "msg_type", "8", "page_no", "1", "page_size", "10");
        assertEquals("同意了您的好友请求", answers.getJSONArray("results").getJSONObject(0).getString("msg_content"));
    }

    @Test
    public void aLongListLoadsItsNextPageAndDropsTheAnsweredRequest() throws Exception {
        MainActivity main = login("msg_dee", "13810000004");
        // Eleven requests make one more than a page. The phone numbers stay distinct: i=0 gives
        // 13810000110 and i=10 gives 13810000120.
        for (int i = 0; i < 11; i++) {
            post("PatientAddAsFriend", "user_id", register("msg_q" + i, "138100001" + (10 + i)), "att_user_id", myId(),
                    "user_intro", "病友" + i);
        }
        MessageInfoActivity requests = open(tap(messageKinds(main), 2), MessageInfoActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 12); // a page of 10, newest first, and the list's header and footer
        // With newest first, positions 1 to 10 hold msg_q10 down to msg_q1 and the footer sits at
        // position 11. Clicking the footer loads the next page, which holds only msg_q0. The count
        // rises to 13 and msg_q0 takes position 11.
        list.getAdapter().getView(11, null, list).performClick();
        waitFor(() -> list.getCount() == 13);
        assertTrue(row(list, 11).contains("[msg_q0]"));

        // the second row's request is answered: that row leaves the list
        assertTrue(row(list, 2).contains("[msg_q9]"));
        open(tap(list, 2), AcceptActivity.class).findViewById(R.id.reject_btn).performClick();
        // Rejecting a request also removes its row. The count goes from 13 back to 12, and msg_q8
        // moves up into position 2.
        waitFor(() -> list.getCount() == 12);
        assertTrue(row(list, 1).contains("[msg_q10]"));
        assertTrue(row(list, 2).contains("[msg_q8]"));
    }

    @Test
    public void eachMessageKindOpensItsScreen() throws Exception {
        ListView kinds = messageKinds(login("msg_cat", "13810000003"));
        String blog = post("AddBlog", "user_id", myId(), "title", " ", "content", "今天出院", "private_flag", "false",
                "pic_list", "", "tag_list", "").getJSONObject("results").getString("blog_id");
        // A reply by the post's own author must not raise the count. So the count of 1 awaited
        // below comes only from the other account's reply.
        post("AddReply", "user_id", myId(), "blog_id", blog, "content", "谢谢大家", "quote_reply_id", ""); // no notice
        post("AddReply", "user_id", register("msg_eve", "13810000005"), "blog_id", blog, "content", "恭喜",
                "quote_reply_id", "");
        // Row 0 is the reply kind, and its count goes up only once the other account's reply
        // reaches the app.
        waitFor(() -> row(kinds, 0).equals("[日志公告] [1] "));
        MessageInfoActivity replies = open(tap(kinds, 0), MessageInfoActivity.class);
        assertEquals("[日志公告] ", row(kinds, 0));
        ListView replyList = (ListView) replies.findViewById(R.id.listview);
        waitFor(() -> replyList.getAdapter() != null && replyList.getAdapter().getCount() == 3);
        assertTrue(row(replyList, 1), row(replyList, 1).startsWith("[msg_eve] ")
                && row(replyList, 1).contains("[评论了您的日志《今天出院》：恭喜]"));
        // Tapping a reply passes the post's blog_id, which must equal the id AddBlog returned.
        assertEquals(blog, tap(replyList, 1).getStringExtra("blog_id"));

        SystemMessageActivity notices = open(tap(kinds, 6), SystemMessageActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.listview);
        // By the same header-and-footer count as the lists above, four rows means two notices.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(row(list, 1).startsWith("[医友服务升级通知]"));
        Intent page = tap(list, 1);
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        // A notice row opens the web screen, with the page address in the murl extra.
        assertEquals("http://www.sample-clinic.example/notice/upgrade.html", page.getStringExtra("murl"));

        // The remaining kinds are checked only by what their tap starts: rows 1 and 4 by screen
        // class, row 3 by its msg_type extra, and row 5 by its isApp3 flag.
        assertEquals(AppiontUserActivity.class.getName(), tap(kinds, 1).getComponent().getClassName());
        assertEquals(8, tap(kinds, 3).getIntExtra("msg_type", 0));
        assertEquals(AlarmsInfoActivity.class.getName(), tap(kinds, 4).getComponent().getClassName());
        assertTrue(tap(kinds, 5).getBooleanExtra("isApp3", false));
    }
}
