/*
 * Drives the friend features through Robolectric: the friend circle with its letter bar, finding
 * patients from the home search or the add list, sending a friend request, and answering it from
 * the messages tab. Friendships and pending requests are set up with post, and screens are opened
 * as a chosen user through as, so one test can check what several users see. The helpers get the
 * activity behind the selected tab, wait until a list holds rows beyond its headers and footers,
 * and find rows by their text.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.bean.MedicalFriendsList;
import com.weldanex.fyb.friend.ui.MedicalFriendsActivity;
import com.weldanex.fyb.friend.ui.addfriend.AddFriendInfoActivity;
import com.weldanex.fyb.friend.ui.addfriend.AddFriendIntroActivity;
import com.weldanex.fyb.friend.ui.addfriend.AddFriendListActivity;
import com.weldanex.fyb.friend.ui.adddoctor.ResultActivity;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.ui.AcceptActivity;
import com.weldanex.fyb.medcommon.ui.MessageInfoActivity;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.view.SideBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friend circle, and finding, asking and answering friends. */
public class FriendsTest extends AppTestCase {

    /** A patient registered on the stand-in; returns the user id. */
    static String patient(String name, String phone) throws Exception {
        // Every patient gets the same password, since these tests open screens through as and
        // never log in through the UI.
        return account(name, phone, "pw");
    }

    /**
     * a asks b with a fixed introduction and b agrees, the same two steps the app takes; the order
     * matters because the agreement names b as the user.
     */
    static void befriend(String a, String b) throws Exception {
        post("PatientAddAsFriend", "user_id", a, "att_user_id", b, "user_intro", "你好");
        post("AgreeAddAsFriend", "user_id", b, "att_user_id", a);
    }

    /** The screen the main screen shows in its selected tab. */
    static Activity tab(MainActivity main) {
        // Idling the main looper first lets a pending tab switch finish, so the current activity
        // is the one for the selected tab.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    static ListView loaded(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        // Content means more entries than headers and footers together; with one of each, the
        // count must reach 3.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row that shows this text (other tests' users may be listed too). */
    static View rowWith(ListView list, String text) {
        // Only content positions are searched, from after the headers to before the footers.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (screenText(row(list, i)).contains(text)) {
                return row(list, i);
            }
        }
        throw new AssertionError(text + " not listed");
    }

    static MedicalFriendsActivity friendCircle(String userId) {
        Activity home = tab(as(userId));
        home.findViewById(R.id.home_myfriend_content).performClick();
        TipsActivity tips = opened(home, TipsActivity.class);
        if (!tips.isFinishing()) { // after 跳过 once, the label library opens the circle by itself
            tips.findViewById(R.id.no_show).performClick();
        }
        // Whether the tips screen stayed open or finished itself, it is the tips screen that
        // started the circle.
        return opened(tips, MedicalFriendsActivity.class);
    }

    @Test
    public void theFriendCircleListsFriendsByLetterAndOpensTheirProfiles() throws Exception {
        String me = patient("circle_me", "13840000001");
        String zhang = patient("张伟", "13840000002");
        befriend(me, zhang);
        befriend(me, patient("luna", "13840000003"));
        // This friendship is asked from the other side, so the circle lists friends whoever made
        // the request.
        befriend(patient("王芳", "13840000004"), me);

        Activity home = tab(as(me));
        home.findViewById(R.id.home_myfriend_content).performClick();
        TipsActivity tips = opened(home, TipsActivity.class);
        GridView hot = tips.findViewById(R.id.GridView2);
        waitFor(() -> hot.getAdapter() != null);
        assertEquals("[高血压] [糖尿病] [冠心病] [哮喘] [慢性胃炎] [类风湿关节炎] ", screenText(hot));
        tips.findViewById(R.id.no_show).performClick();
        MedicalFriendsActivity circle = opened(tips, MedicalFriendsActivity.class);
        ListView list = loaded(circle);
        // Rows are sorted by initial letter, each with its section letter: L, then W, then Z;
        // position 0 is the header.
        assertEquals("[L] [luna] [聊天] [预约] ", screenText(row(list, 1)));
        assertEquals("[W] [王芳] [聊天] [预约] ", screenText(row(list, 2)));
        assertEquals("[Z] [张伟] [聊天] [预约] ", screenText(row(list, 3)));

        // touching Z on the letter bar brings 张伟 to the top
        SideBar bar = circle.findViewById(R.id.sidrbar);
        waitFor(() -> bar.getHeight() > 0);
        // The touch is at 25.5/27 of the bar's height, the middle of the 26th of 27 equal bands,
        // which the comment above identifies as Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals("张伟", ((MedicalFriendsList) list.getItemAtPosition(list.getSelectedItemPosition())).UserName);

        row(list, 3).findViewById(R.id.f_chat).performClick();
        assertEquals(ChatsActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        // Position 3 is the third friend row, the one for Z.
        list.performItemClick(null, 3, 0);
        ShowUserInfoActivity profile = opened(circle, ShowUserInfoActivity.class);
        waitFor(() -> screenText(profile).contains("[张伟]"));
        // Besides the name, the profile shows the user's id.
        assertTrue(screenText(profile).contains("[" + zhang + "]"));
    }

    @Test
    public void aPatientFoundFromTheHomeSearchAgreesAndBothAreFriends() throws Exception {
        String li = patient("li_asks", "13840000011");
        String wang = patient("wang_answers", "13840000012");
        // The second user's profile is filled in before the first user searches from the home
        // screen; his row is then found by his name.
        post("UpdatePatientInfo", "user_id", wang, "user_name", "wang_answers", "city", "广东省-广州市", "disease_ids", "1;");

        Activity home = tab(as(li));
        ((EditText) home.findViewById(R.id.edit)).setText("高血压");
        home.findViewById(R.id.search).performClick();
        AddFriendInfoActivity search = opened(home, AddFriendInfoActivity.class);
        rowWith(loaded(search), "[wang_answers]").findViewById(R.id.chats).performClick();
        AddFriendIntroActivity intro = opened(search, AddFriendIntroActivity.class);
        intro.findViewById(R.id.submit).performClick();
        assertEquals("请输入介绍内容", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.intro_content)).setText("我也有高血压");
        intro.findViewById(R.id.submit).performClick();
        // The send is confirmed by its toast before the result screen's tip is read.
        waitForToast("发送成功！");
        assertEquals("您的申请已提交，请等待对方通过。", ((TextView) opened(intro, ResultActivity.class).findViewById(R.id.tips)).getText().toString());

        // wang sees the request among the new friends and agrees
        MainActivity main = as(wang);
        main.findViewById(R.id.messageBtn).performClick();
        // After the click the messages tab is the current tab; its row 2 opens the list of friend
        // requests.
        Activity messages = tab(main);
        ((ListView) messages.findViewById(R.id.listview)).performItemClick(null, 2, 0);
        MessageInfoActivity news = opened(messages, MessageInfoActivity.class);
        ListView requests = loaded(news);
        assertTrue(screenText(row(requests, 1)).contains("[li_asks]"));
        requests.performItemClick(null, 1, 0);
        AcceptActivity accept = opened(news, AcceptActivity.class);
        assertTrue(screenText(accept).contains("[我也有高血压]"));
        accept.findViewById(R.id.accept_btn).performClick();
        waitForToast("提交成功！");

        // After agreeing, each user's circle shows the other one as the first friend row.
        assertEquals("[L] [li_asks] [聊天] [预约] ", screenText(row(loaded(friendCircle(wang)), 1)));
        assertEquals("[W] [wang_answers] [聊天] [预约] ", screenText(row(loaded(friendCircle(li)), 1)));
    }

    /** The messages tab's list opened at one of its rows. */
    static MessageInfoActivity messages(String userId, int row) {
        MainActivity main = as(userId);
        main.findViewById(R.id.messageBtn).performClick();
        Activity tab = tab(main);
        ((ListView) tab.findViewById(R.id.listview)).performItemClick(null, row, 0);
        return opened(tab, MessageInfoActivity.class);
    }

    @Test
    public void theAddListFindsByFinderNumberAndTellsWhatCannotBeAsked() throws Exception {
        String me = patient("addlist_me", "13840000021");
        String friend = patient("addlist_friend", "13840000022");
        String other = patient("addlist_other", "13840000023");
        befriend(me, friend);
        MedicalFriendsActivity circle = friendCircle(me);
        // The circle must finish loading before its add button is used.
        loaded(circle);
        circle.findViewById(R.id.tbOtherBtn).performClick();
        AddFriendListActivity add = opened(circle, AddFriendListActivity.class);
        add.findViewById(R.id.add_update_finder_id).performClick();
        assertEquals("请输入寻医号！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_update_content).performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());

        // a friend is shown as added
        ((EditText) add.findViewById(R.id.add_finder_id)).setText(friend);
        add.findViewById(R.id.add_update_finder_id).performClick();
        // The finder number field is given the friend's user id; row 1 is the first result after
        // the header.
        View found = row(loaded(opened(add, AddFriendInfoActivity.class)), 1);
        assertEquals("已添加", ((Button) found.findViewById(R.id.chats)).getText().toString());
        found.findViewById(R.id.chats).performClick();
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());

        // a second request while the first waits is refused
        post("PatientAddAsFriend", "user_id", me, "att_user_id", other, "user_intro", "你好");
        ((EditText) add.findViewById(R.id.add_finder_id)).setText(other);
        // A request to this user is already waiting, so asking again through the UI ends in the
        // connection-failure toast.
        add.findViewById(R.id.add_update_finder_id).performClick();
        AddFriendInfoActivity search = opened(add, AddFriendInfoActivity.class);
        View asked = row(loaded(search), 1);
        assertTrue(screenText(asked).contains("[addlist_other]"));
        asked.findViewById(R.id.chats).performClick();
        AddFriendIntroActivity intro = opened(search, AddFriendIntroActivity.class);
        ((EditText) intro.findViewById(R.id.intro_content)).setText("再问一次");
        intro.findViewById(R.id.submit).performClick();
        waitForToast("连接服务器失败，请稍后再试");
    }

    @Test
    public void theAskerIsToldOfEachAnswer() throws Exception {
        String asker = patient("asker", "13840000031");
        String yes = patient("says_yes", "13840000032");
        String no = patient("says_no", "13840000033");
        post("PatientAddAsFriend", "user_id", asker, "att_user_id", yes, "user_intro", "你好");
        post("PatientAddAsFriend", "user_id", asker, "att_user_id", no, "user_intro", "你好");
        post("AgreeAddAsFriend", "user_id", yes, "att_user_id", asker);

        // Row 2 of the messages tab holds requests to answer, and row 3 holds the answers to the
        // user's own requests.
        MessageInfoActivity requests = messages(no, 2);
        loaded(requests).performItemClick(null, 1, 0);
        AcceptActivity accept = opened(requests, AcceptActivity.class);
        accept.findViewById(R.id.reject_btn).performClick();
        waitForToast("提交成功！");

        ListView answers = loaded(messages(asker, 3));
        // The refusal was made after the agreement and is listed first, at row 1.
        assertTrue(screenText(row(answers, 1)).contains("[•很遗憾，医友(" + no + ")拒绝了您的好友请求]"));
        assertTrue(screenText(row(answers, 2)).contains("[•恭喜，医友(" + yes + ")同意了您的好友请求]"));
        assertEquals(4, answers.getCount()); // the two, the header and the footer
    }
}
