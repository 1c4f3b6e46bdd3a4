/*
 * Robolectric tests of the KaiJiang results screen, reached the way a user gets there: Main_Menu
 * is built, its lotteryResult button clicked, and the intent it started is handed to a new
 * KaiJiang. Each test calls open() first, which sets the screen and list fields that the row, item
 * and text helpers read. The list fills asynchronously, so tests wait for its adapter before
 * touching it. Rows are inflated straight from the adapter, and clicks go through the ListView
 * shadow so the started activity can be read back from the screen's shadow.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.model.Lottery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaiJiangTest {
    private KaiJiang screen;
    private ListView list;

    @Before
    public void setUp() {
        // Shared TestSupport setup runs before each test and before any activity is built.
        server();
    }

    private void open() {
        Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
        menu.findViewById(R.id.lotteryResult).performClick();
        // getNextStartedActivity gives the intent that the menu click queued, so KaiJiang receives
        // exactly the extras the menu passes.
        screen = Robolectric.buildActivity(KaiJiang.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        list = screen.findViewById(R.id.lotteryListView);
    }

    private View row(int i) {
        // A null convertView makes the adapter inflate a fresh row each time, so a row shows only
        // item i and never a recycled view.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads only direct children and casts each one to TextView, so nested groups such as 快乐8's
     * two rows must be read one level down by the caller.
     */
    private static List<String> balls(ViewGroup g) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++)
            out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    private Lottery item(int i) {
        return (Lottery) list.getAdapter().getItem(i);
    }

    @Test
    public void menuShowsEachLotteryAndItsSummaryEntryOpensItsHistory() {
        open();
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(text(row(i), R.id.zhuanjiaName));
        // The order is the adapter's; 排列五 is the appended summary entry at the end, and one entry
        // shows as 未知彩种.
        assertEquals(Arrays.asList("福彩3D", "排列三", "双色球", "大乐透", "未知彩种", "七星彩", "七乐彩", "快乐8", "排列五"), names);
        int last = list.getAdapter().getCount() - 1;
        View summary = row(last);
        // The summary row is built from item 1 (排列三), with its issue and all of its numbers, not
        // just the three that row 1 shows.
        assertEquals("第 " + item(1).getIssue() + " 期", text(summary, R.id.notation));
        assertEquals(Arrays.asList(item(1).getKjjg().split("，")), balls(summary.findViewById(R.id.rightLinearLayout)));

        shadowOf(list).performItemClick(last);
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(LotteryRecommendGroupActivity.class.getName(), history.getComponent().getClassName());
        // The summary click carries a Lottery of type "5", not 排列三's own type.
        assertEquals("5", ((Lottery) history.getSerializableExtra("clickLotterRecommend")).getType());
    }

    @Test
    public void ballsFollowEachTypesRuleAndTypeSixIsNotClickable() {
        open();
        waitFor(() -> list.getAdapter() != null);
        // 排列三 shows its first three numbers
        View pl3 = row(1);
        // kjjg is split on the full-width comma and row 1 keeps only the first three values, so a
        // five-value draw shows three balls.
        assertEquals(Arrays.asList(item(1).getKjjg().split("，")).subList(0, 3), balls(pl3.findViewById(R.id.rightLinearLayout)));
        // kjDate is cut at the first space, so a value "d t" is shown as "d".
        assertEquals(item(1).getKjDate().split(" ")[0], text(pl3, R.id.kjDate));
        // 双色球: the part after '-' is drawn as red balls beside the others
        String[] ssq = item(2).getKjjg().split("-");
        View ssqRow = row(2);
        assertEquals(Arrays.asList(ssq[0].split("，")), balls(ssqRow.findViewById(R.id.rightLinearLayout)));
        TextView red = (TextView) ((ViewGroup) ssqRow.findViewById(R.id.splitOperator)).getChildAt(0);
        assertEquals(ssq[1], red.getText().toString());
        assertEquals(R.drawable.circleimage_r, shadowOf(red.getBackground()).getCreatedFromResId());
        // 快乐8: twenty numbers in two rows of ten
        ViewGroup kl8 = row(7).findViewById(R.id.rightLinearLayout);
        // 快乐8 stacks two horizontal groups inside a vertical layout; the first holds ten values
        // and both together equal the whole kjjg list.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) kl8).getOrientation());
        List<String> both = balls((ViewGroup) kl8.getChildAt(0));
        assertEquals(10, both.size());
        both.addAll(balls((ViewGroup) kl8.getChildAt(1)));
        assertEquals(Arrays.asList(item(7).getKjjg().split("，")), both);
        // type 6 hides its issue and opens nothing; the others open their history
        assertEquals("6", item(4).getType());
        assertEquals(View.GONE, row(4).findViewById(R.id.notation).getVisibility());
        shadowOf(list).performItemClick(4);
        // A null intent means the click on the type-6 row started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(list).performItemClick(2);
        assertEquals("1", ((Lottery) shadowOf(screen).getNextStartedActivity().getSerializableExtra("clickLotterRecommend")).getType());
    }

    @Test
    public void withoutAPaiLieSanItemNoSummaryEntryIsAdded() {
        open();
        waitFor(() -> list.getAdapter() != null);
        // showResults replaces the list with one type-1 item; with no 排列三 item to summarise, the
        // last row is that item itself, so its click carries type "1".
        screen.showResults("[{\"type\":\"1\",\"issue\":\"2024001\",\"kjjg\":\"1，2，3-4\"}]");
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        assertEquals("1", ((Lottery) shadowOf(screen).getNextStartedActivity().getSerializableExtra("clickLotterRecommend")).getType());
    }

    @Test
    public void noAnswerToastsAndLeavesTheListEmpty() {
        // Points the request at port 1 on the local host, so no answer comes back and the error
        // path runs.
        System.setProperty("soap.server", "http://127.0.0.1:1");
        screen = Robolectric.buildActivity(KaiJiang.class).setup().get();
        waitForToast("获取服务器数据错误");
        // The adapter is never set when the request fails, so the list stays null rather than
        // empty.
        assertNull(((ListView) screen.findViewById(R.id.lotteryListView)).getAdapter());
    }
}
