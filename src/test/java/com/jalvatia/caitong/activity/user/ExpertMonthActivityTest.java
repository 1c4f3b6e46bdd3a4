/*
 * Tests the monthly-subscription lists reached from two entries of my centre, one for lottery
 * experts and one for soccer experts. buyMonth() first creates a lottery subscription through the
 * expert group and expert screens, so the lottery list has something to show. The soccer
 * subscription must already exist on the test server for this user. open() can be called
 * repeatedly on one MyCenter, each time taking the intent the latest click recorded. The other
 * tests check that an early second instance does not duplicate rows, and that a refusal or a
 * failed request leaves the list empty.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.idleFor;
import static com.jalvatia.caitong.TestSupport.waitFor;
import static com.jalvatia.caitong.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.TestSupport;
import com.jalvatia.caitong.activity.ExpertActivity;
import com.jalvatia.caitong.activity.MVPExpertGroup.ExpertGroupActivity;
import com.jalvatia.caitong.activity.MyCenter;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpertMonthActivityTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Opens a monthly-subscription entry of my centre. */
    private static ListView open(MyCenter center, int entry) {
        center.findViewById(entry).performClick();
        ExpertMonthActivity a = Robolectric.buildActivity(ExpertMonthActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        return a.findViewById(R.id.expert_month_list_view);
    }

    private static String text(ListView list, int id) {
        // Asks the adapter for row 0 with no convertView, so the text can be read without the
        // ListView laying out its children.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Takes the monthly plan of the first expert of the first 3D play way, as a user does. */
    private static void buyMonth() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("clickLotteryType", 4);
        ExpertGroupActivity group = Robolectric.buildActivity(ExpertGroupActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        ViewPager pager = group.findViewById(R.id.expert_group_viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        // Takes the last child of the pager as the page and clicks its first row, which starts
        // ExpertActivity for a result.
        ListView page = (ListView) pager.getChildAt(pager.getChildCount() - 1);
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        ExpertActivity expert = Robolectric.buildActivity(ExpertActivity.class,
                shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        // Buy is pressed only after the expert's table has rows, that is, once the expert's data
        // has arrived.
        waitFor(() -> ((TableLayout) expert.findViewById(R.id.tableLayout1)).getChildCount() > 0);
        expert.findViewById(R.id.buyExpert).performClick();
        // Confirming the dialog sends the subscription request; the success toast marks it done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("包月成功");
    }

    @Test
    public void eachEntryOfMyCentreListsItsOwnSubscriptions() {
        TestSupport.signIn("zhangsan", "123456");
        buyMonth();
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        ListView lottery = open(center, R.id.expertMonthText);
        waitFor(() -> lottery.getAdapter().getCount() == 1);
        assertEquals("福彩3D 独胆", text(lottery, R.id.m_paly_way));

        // The same centre opens the second entry, and its own list shows only the soccer
        // subscription.
        ListView soccer = open(center, R.id.expertMonthTwoText);
        waitFor(() -> soccer.getAdapter().getCount() == 1);
        assertEquals("竞彩专家 盘口猎手", text(soccer, R.id.m_paly_way));
        // The trailing spaces belong to the label text as the screen builds it.
        assertEquals("开始时间：2024-04-01 ", text(soccer, R.id.m_add_time));
        assertEquals("到期时间：2024-05-01 ", text(soccer, R.id.m_end_date));
    }

    @Test
    public void reopenedBeforeTheAnswerKeepsTheList() {
        TestSupport.signIn("zhangsan", "123456");
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.expertMonthTwoText).performClick();
        // This instance is only created, so its request is still in flight when the second opens.
        // The count staying at one after idling shows that the early answer does not add to the
        // list under test.
        Robolectric.buildActivity(ExpertMonthActivity.class, shadowOf(center).getNextStartedActivity()).create();
        ListView list = open(center, R.id.expertMonthTwoText);
        waitFor(() -> list.getAdapter().getCount() == 1);
        idleFor(500);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aRefusalToastsTheServersMessageAndNoAnswerTheError() {
        TestSupport.signIn("zhangsan", "123456");
        // A wrong safe code makes the server refuse the signature.
        ScoreFormatter.currentUser.setSafeCode("WRONG");
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        ListView list = open(center, R.id.expertMonthText);
        waitForToast("签名验证失败");
        // Nothing listens on loopback port 1, so the soccer entry's request fails.
        System.setProperty("soap.server", "http://127.0.0.1:1");
        open(center, R.id.expertMonthTwoText);
        waitForToast("获取服务器数据错误");
        // The list from the refused request stays empty even after the later failure.
        assertEquals(0, list.getAdapter().getCount());
    }
}
