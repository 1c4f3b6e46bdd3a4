/*
 * Tests the followed-experts list opened from my centre. The first test reads the second row,
 * opens its detail through the intent the list's activity recorded for a result, and checks that
 * the detail screen offers to unfollow. Other tests cover an early second instance, a user who
 * follows nobody, and a server that cannot be reached.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.idleFor;
import static com.jalvatia.caitong.TestSupport.waitFor;
import static com.jalvatia.caitong.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.TestSupport;
import com.jalvatia.caitong.activity.ExpertActivity;
import com.jalvatia.caitong.activity.MyCenter;
import com.jalvatia.caitong.model.Expert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpertWatchActivityTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Signs in and opens the followed experts from my centre. */
    private static ListView open(String user, String password) {
        TestSupport.signIn(user, password);
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.expertWatchText).performClick();
        ExpertWatchActivity a = Robolectric.buildActivity(ExpertWatchActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        return a.findViewById(R.id.expert_watch_list_view);
    }

    /**
     * Reads a label from a row view built by the adapter, without needing the list to be laid out.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void followedExpertsOpenTheirDetailAsFollowed() {
        ListView list = open("zhangsan", "123456");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is built straight from the adapter; its item is the expert whose ID is checked
        // next.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("3312", ((Expert) list.getAdapter().getItem(1)).getID());
        // The hit rate is matched by pattern because its number is not fixed by the test.
        assertTrue(text(row, R.id.lot).matches("命中率：\\d+%"));
        assertTrue(text(row, R.id.depict).startsWith("简介：专攻排列三"));
        list.performItemClick(row, 1, 1);
        // The ListView's context is the hosting ExpertWatchActivity, so its shadow holds the
        // intent that the click started for a result.
        Intent detail = shadowOf((ExpertWatchActivity) list.getContext()).getNextStartedActivityForResult().intent;
        ExpertActivity expert = Robolectric.buildActivity(ExpertActivity.class, detail).setup().get();
        // The detail's name matching the row's name shows the chosen expert was passed along.
        assertEquals(text(row, R.id.expert_name), ((TextView) expert.findViewById(R.id.zhuanjiaName)).getText().toString());
        // The watch button reads as unfollow, so the detail knows the expert is followed; pressing
        // it sends the unfollow request.
        assertEquals("取消关注", ((TextView) expert.findViewById(R.id.watchExpert)).getText().toString());
        expert.findViewById(R.id.watchExpert).performClick();
        waitForToast("取消关注成功");
    }

    @Test
    public void reopenedBeforeTheAnswerKeepsTheList() {
        TestSupport.signIn("zhangsan", "123456");
        // This instance is only created, so its answer arrives while the second is open; after
        // idling, the count must stay at two.
        Robolectric.buildActivity(ExpertWatchActivity.class).create();
        ListView list = Robolectric.buildActivity(ExpertWatchActivity.class).setup().get().findViewById(R.id.expert_watch_list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        idleFor(500);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void followingNobodyToastsTheServersMessageAndNoAnswerTheError() {
        ListView list = open("lisi", "abc12345");
        waitForToast("您还没有关注任何专家");
        // When the server answers with a message, the adapter stays empty.
        assertEquals(0, list.getAdapter().getCount());
        System.setProperty("soap.server", "http://127.0.0.1:1");
        // Built without an intent from my centre; its request fails at the loopback port and shows
        // the generic error.
        Robolectric.buildActivity(ExpertWatchActivity.class).setup();
        waitForToast("获取服务器数据错误");
    }
}
