/*
 * Checks single views and helpers apart from the login flow, building a bare Activity or one
 * screen with Robolectric and driving the view by hand. Friend sorting is checked on a parsed list
 * alone. The list tests feed touches, clicks and recycled rows straight to the view or its adapter
 * and read the results back.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.bean.MedicalFriendsList;
import com.weldanex.fyb.friend.ui.message.MessageActivity;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the views and helpers that the screens rest on. */
public class ViewRulesTest extends AppTestCase {

    @Test
    public void friendsAreFiledUnderTheFirstLetterOfTheirNamesPinyin() throws Exception {
        MedicalFriendsList list = new MedicalFriendsList();
        // A Chinese name files under its pinyin initial (张 gives Z), a Latin name under its
        // upper-cased first letter, and names starting with a digit or a blank under #.
        list.setJson("[{\"UserName\":\"张三\"},{\"UserName\":\"lucy\"},{\"UserName\":\"1号\"},{\"UserName\":\" \"}]");
        List<String> letters = new ArrayList<>();
        for (MedicalFriendsList friend : list.getMlist()) {
            letters.add(friend.getSortLetters());
        }
        assertEquals(List.of("Z", "L", "#", "#"), letters);
    }

    @Test
    public void smileyCodesBecomeImagesAndOtherTextStays() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String text = "你好[微笑]，[不是表情]";
        Spanned spans = (Spanned) SmileyParser.getInstance(activity).textToSmileySpans(text);
        ImageSpan[] images = spans.getSpans(0, spans.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The span covers [微笑] from 2 to 6, end exclusive: 你好 takes 0 and 1, and the code is 4
        // chars. [不是表情] is not a known code, so it stays plain, and the text itself is unchanged.
        assertEquals(2, spans.getSpanStart(images[0]));
        assertEquals(6, spans.getSpanEnd(images[0]));
        assertEquals(text, spans.toString());
    }

    @Test
    public void pullingTheListDownRefreshesAndTheFooterLoadsMore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        XListView list = new XListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setPullLoadEnable(true);
        // An array lets the anonymous listener change the counts: index 0 counts refreshes, index
        // 1 loads.
        final int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls[0]++;
            }

            public void onLoadMore() {
                calls[1]++;
            }
        });
        waitFor(() -> list.getChildCount() > 0);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves down in 40 px steps to 800, idling a 20 ms frame after each, so the header is
        // pulled far down and released once, which must give exactly one refresh.
        for (int y = 40; y <= 800; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the header is laid out
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 10, 800, 0));
        assertEquals(1, calls[0]);

        // The footer is the adapter's last item, so getView at count − 1 yields it; clicking it
        // must ask for more once.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        assertEquals(1, calls[1]);
    }

    @Test
    public void aListRowBindsItsItemAndIsReusedForAnother() {
        // Set before the screen starts, so MessageActivity is created under that user type.
        MainApp.getAppPrefrences().putStrValue("last_user_type", "医友");
        MessageActivity activity = Robolectric.setupActivity(MessageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("日志公告", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Passing the first row as convertView checks that the adapter reuses it for row 2's item
        // instead of inflating a new row.
        View reused = list.getAdapter().getView(2, first, list);
        assertTrue(reused == first);
        assertEquals("新的好友", ((TextView) reused.findViewById(R.id.name)).getText().toString());
    }
}
