/*
 * Robolectric tests of LotteryRecommendGroupActivity, the draw history for one lottery type.
 * open(type) starts it with a Lottery extra, as KaiJiang does, and waits for the first page. After
 * that the adapter holds the draws plus one load-more footer, so draws() subtracts one. Scrolling
 * to the last row and reporting an idle scroll state asks for the next page. A clicked draw opens
 * LotterDtailsActivity with the LotterySub and the type as a string. Every helper reads the list
 * field that the latest open() set.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.model.Lottery;
import com.jalvatia.caitong.model.LotterySub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LotteryRecommendGroupActivityTest {
    private LotteryRecommendGroupActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        server();
    }

    /** Opens the history as KaiJiang does for an entry of this type, and waits for the first page. */
    private void open(String type) {
        Lottery lottery = new Lottery();
        lottery.setType(type);
        Intent intent = new Intent().putExtra("clickLotterRecommend", lottery);
        screen = Robolectric.buildActivity(LotteryRecommendGroupActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.recommendGroupListView);
        // The first page arrives asynchronously; until then the adapter is null.
        waitFor(() -> list.getAdapter() != null);
    }

    private int draws() {
        return list.getAdapter().getCount() - 1; // the load-more footer
    }

    private LotterySub draw(int i) {
        return (LotterySub) list.getAdapter().getItem(i);
    }

    private View row(int i) {
        // A null convertView forces a freshly inflated row for item i.
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> balls(View row, int id) {
        List<String> out = new ArrayList<>();
        texts(row.findViewById(id), out);
        return out;
    }

    /**
     * Recurses through nested groups, so 快乐8's two rows flatten into one ordered list; any
     * non-TextView is treated as a ViewGroup.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        else for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row and lets the scroll come to rest, as a user's fling does. */
    private void scrollToEnd() {
        list.setSelection(list.getAdapter().getCount() - 1);
        // setSelection only takes effect once the main looper runs layout, so the list is idled
        // before the scroll state is reported.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void showsTwentyDrawsLoadsTwentyMoreAtTheEndAndOpensADraw() {
        open("1");
        assertEquals(20, draws());
        assertEquals("第 " + draw(0).getIssue() + " 期", text(row(0), R.id.qishu));
        assertEquals(draw(0).getKjrq(), text(row(0), R.id.openTime));
        scrollToEnd();
        // With the list scrolled to its end, the last laid-out child is the footer.
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals("上拉加载更多…", footer.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The second page appends twenty more draws: 20 + 20 = 40.
        waitFor(() -> draws() == 40);
        // Draws stay newest first across pages, so the first issue is numerically greater than the
        // fortieth.
        assertTrue(Long.parseLong(draw(0).getIssue()) > Long.parseLong(draw(39).getIssue()));

        shadowOf(list).performItemClick(3);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(LotterDtailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(draw(3).getIssue(), ((LotterySub) details.getSerializableExtra("clickLotterRecommend")).getIssue());
        // The lottery type travels as a plain string extra beside the serialized draw.
        assertEquals("1", details.getStringExtra("type"));
    }

    @Test
    public void eachTypeDrawsItsRowsByItsRule() {
        // 双色球: blue balls, then the red ones after '-'
        open("1");
        String[] ssq = draw(0).getKjjg().split("-");
        assertEquals(Arrays.asList(ssq[0].split("，")), balls(row(0), R.id.blueNumber));
        assertEquals(Arrays.asList(ssq[1].split("，")), balls(row(0), R.id.redNumber));
        // The extra header section is hidden for 双色球 and shown only for 福彩3D below.
        assertEquals(View.GONE, screen.findViewById(R.id.recommendGroupExtra).getVisibility());
        // the summary entry lists 排列三's draws in full under its own title
        open("5");
        assertEquals(Arrays.asList(draw(0).getKjjg().split("，")), balls(row(0), R.id.blueNumber));
        // The summary entry shows all five values, where 排列三's own history shows three.
        assertEquals(5, balls(row(0), R.id.blueNumber).size());
        assertEquals("高频推荐", text(screen.getWindow().getDecorView(), R.id.title_header));
        // 排列三 itself keeps the first three
        open("3");
        assertEquals(Arrays.asList(draw(0).getKjjg().split("，")).subList(0, 3), balls(row(0), R.id.blueNumber));
        // 福彩3D: the test number as red balls, the issue bare, and how many match in place
        open("4");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recommendGroupExtra).getVisibility());
        for (int i = 0; i < 5; i++) {
            LotterySub d = draw(i);
            View r = row(i);
            // split("") gives one string per character, so a three-digit sjh becomes three red
            // balls.
            assertEquals(Arrays.asList(d.getSjh().split("")), balls(r, R.id.redNumber));
            // For this type the issue is shown bare, without the "第 … 期" wrapper.
            assertEquals(d.getIssue(), text(r, R.id.qishu));
            String[] n = d.getKjjg().split("，");
            int same = 0;
            // Counts positions where the k-th drawn number equals the k-th digit of sjh; e.g. kjjg
            // "1，2，3" against sjh "153" gives 2.
            for (int k = 0; k < 3; k++) if (n[k].equals(d.getSjh().substring(k, k + 1))) same++;
            assertEquals(String.valueOf(same), text(r, R.id.dltMatchCount));
        }
        // 快乐8: two rows of ten
        open("50");
        ViewGroup kl8 = row(0).findViewById(R.id.blueNumber);
        assertEquals(2, kl8.getChildCount());
        // Twenty values are split into two nested rows, the first holding ten.
        assertEquals(10, ((ViewGroup) kl8.getChildAt(0)).getChildCount());
        assertEquals(Arrays.asList(draw(0).getKjjg().split("，")), balls(row(0), R.id.blueNumber));
        assertEquals("历史中奖", text(screen.getWindow().getDecorView(), R.id.title_header));
    }

    @Test
    public void noAnswerToasts() {
        System.setProperty("soap.server", "http://127.0.0.1:1");
        Lottery lottery = new Lottery();
        lottery.setType("2");
        // setup alone is enough; the failing request shows its toast without any further
        // interaction.
        Robolectric.buildActivity(LotteryRecommendGroupActivity.class, new Intent().putExtra("clickLotterRecommend", lottery)).setup();
        waitForToast("获取服务器数据错误");
    }
}
