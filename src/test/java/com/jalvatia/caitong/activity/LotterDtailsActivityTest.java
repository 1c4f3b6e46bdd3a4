/*
 * Robolectric tests of LotterDtailsActivity, the single-draw details screen. open(type) reaches it
 * as a user would: it builds LotteryRecommendGroupActivity with a Lottery of that type, clicks the
 * first draw and passes the resulting intent to open(Intent). open(Intent) records the LotterySub
 * extra in draw and the prize TableLayout in table. Balls and header are checked at once, but
 * prize rows arrive later, so tests call waitForPrizes before reading the table. A test may call
 * open several times; each call replaces screen, draw and table.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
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
public class LotterDtailsActivityTest {
    private LotterDtailsActivity screen;
    /**
     * The draw the screen was started with; expected values are computed from it, so the
     * assertions follow whatever data is served.
     */
    private LotterySub draw;
    private TableLayout table;

    @Before
    public void setUp() {
        server();
    }

    /** Opens the newest draw of this type from its history, with the extras the history passes. */
    private void open(String type) {
        Lottery lottery = new Lottery();
        lottery.setType(type);
        LotteryRecommendGroupActivity history = Robolectric.buildActivity(LotteryRecommendGroupActivity.class,
                new Intent().putExtra("clickLotterRecommend", lottery)).setup().get();
        ListView list = history.findViewById(R.id.recommendGroupListView);
        // The history fills asynchronously; clicking before its adapter exists would have no row
        // 0.
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        open(shadowOf(history).getNextStartedActivity());
    }

    private void open(Intent intent) {
        // Read from the intent before building the screen, so draw and screen always describe the
        // same extras.
        draw = (LotterySub) intent.getSerializableExtra("clickLotterRecommend");
        screen = Robolectric.buildActivity(LotterDtailsActivity.class, intent).setup().get();
        table = screen.findViewById(R.id.tl_lottery_details);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first flattening of every TextView under v in child order; anything else is cast to
     * ViewGroup, so a plain View leaf would throw ClassCastException.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        else for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static int drawable(View v) {
        // The resource id Robolectric records for the drawable the background was inflated from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void waitForPrizes() {
        // The table holds a single child until prize data arrives, so more than one child means at
        // least one prize row is present.
        waitFor(() -> table.getChildCount() > 1);
    }

    @Test
    public void showsTheDrawsBallsAndPrizeTable() {
        open("1");
        assertEquals("双色球", text(R.id.tv_lottery_name));
        assertEquals(draw.getIssue(), text(R.id.tv_lottery_issue));
        assertEquals("开奖日期：" + draw.getKjrq(), text(R.id.tv_record_date));
        // The part of kjjg before '-' fills ll_blue_ball and the part after it fills ll_red_ball,
        // each split on the full-width comma.
        String[] parts = draw.getKjjg().split("-");
        ViewGroup blue = screen.findViewById(R.id.ll_blue_ball), red = screen.findViewById(R.id.ll_red_ball);
        assertEquals(Arrays.asList(parts[0].split("，")), texts(blue));
        assertEquals(Arrays.asList(parts[1].split("，")), texts(red));
        assertEquals(0x7f070063, drawable(blue.getChildAt(0)));
        assertEquals(0x7f070062, drawable(red.getChildAt(0)));
        waitForPrizes();
        // Seven children: the first row plus six prize levels, with the amount in column 2, e.g.
        // "3000" for the third level.
        assertEquals(7, table.getChildCount());
        assertEquals(Arrays.asList("一等奖", "二等奖", "三等奖", "四等奖", "五等奖", "六等奖"),
                Arrays.asList(texts(table.getChildAt(1)).get(0), texts(table.getChildAt(2)).get(0), texts(table.getChildAt(3)).get(0),
                        texts(table.getChildAt(4)).get(0), texts(table.getChildAt(5)).get(0), texts(table.getChildAt(6)).get(0)));
        assertEquals("3000", texts(table.getChildAt(3)).get(2));
        assertEquals("5", texts(table.getChildAt(6)).get(2));
        assertFalse(text(R.id.tv_bqsl_value).isEmpty());
        assertFalse(text(R.id.tv_zqgc_value).isEmpty());
    }

    @Test
    public void eachTypeShowsItsOwnPartOfTheDetails() {
        // the summary entry: all five numbers, only 排列三's fourth prize and its own pool figures
        open("5");
        assertEquals("排列五", text(R.id.tv_lottery_name));
        assertEquals("高频推荐", text(R.id.activity_lottery_details_title));
        assertEquals(R.drawable.titlebar, shadowOf(((ImageView) screen.findViewById(R.id.top_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(draw.getKjjg().split("，")), texts(screen.findViewById(R.id.ll_blue_ball)));
        waitForPrizes();
        // The summary entry gets a single prize row after the first row, namely 排列五直选 with 100000.
        assertEquals(2, table.getChildCount());
        assertEquals("排列五直选", texts(table.getChildAt(1)).get(0));
        assertEquals("100000", texts(table.getChildAt(1)).get(2));
        // Kept to show that type 3 later displays its own sales figure rather than the summary's.
        String sales5 = text(R.id.tv_bqsl_value);
        // 排列三 itself: three numbers, its fourth level left blank
        String issue = draw.getIssue();
        open("3");
        // Type 3 reaches the same newest issue, so both screens describe one draw and show
        // different parts of it.
        assertEquals(issue, draw.getIssue());
        assertEquals(Arrays.asList(draw.getKjjg().split("，")).subList(0, 3), texts(screen.findViewById(R.id.ll_blue_ball)));
        waitForPrizes();
        assertEquals(5, table.getChildCount());
        assertEquals(Arrays.asList("直选", "1040"), Arrays.asList(texts(table.getChildAt(1)).get(0), texts(table.getChildAt(1)).get(2)));
        // The fourth level stays as an empty row instead of being removed, which keeps the count
        // at five.
        assertEquals(0, ((ViewGroup) table.getChildAt(4)).getChildCount());
        assertNotEquals(sales5, text(R.id.tv_bqsl_value));
        // 福彩3D adds its test number
        open("4");
        List<String> balls = texts(screen.findViewById(R.id.ll_blue_ball));
        // The test number is appended as the last text, after the draw numbers, with a leading
        // space and its label.
        assertEquals(" 试机号：" + draw.getSjh(), balls.get(balls.size() - 1));
        // 快乐8 has no prize table: nothing is asked and the tables are hidden
        open("50");
        assertEquals("历史中奖", text(R.id.activity_lottery_details_title));
        ViewGroup kl8 = screen.findViewById(R.id.ll_blue_ball);
        // 快乐8's numbers are split into two child groups, yet flattened in order they equal the
        // whole kjjg list.
        assertEquals(2, kl8.getChildCount());
        assertEquals(Arrays.asList(draw.getKjjg().split("，")), texts(kl8));
        // Only the first row remains, because no prize request is made for this type.
        assertEquals(1, table.getChildCount());
        // The sales value's grandparent is the whole pool section, which is hidden when no details
        // are shown.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.tv_bqsl_value).getParent().getParent()).getVisibility());
    }

    @Test
    public void withoutDetailsOrAnswerItSaysSo() {
        LotterySub unknown = new LotterySub();
        unknown.setIssue("1999001");
        unknown.setKjrq("1999-01-01");
        // A hand-built draw that the history never served, so no details exist for its issue.
        unknown.setKjjg("01，02，03，04，05，06-07");
        open(new Intent().putExtra("clickLotterRecommend", unknown).putExtra("type", "1"));
        waitForToast("暂无详细开奖信息");
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.tv_bqsl_value).getParent().getParent()).getVisibility());
        // With no details the pool section is hidden and the table keeps only its first row.
        assertEquals(1, table.getChildCount());

        System.setProperty("soap.server", "http://127.0.0.1:1");
        // Type "2" with an unreachable server gives the connection-error toast instead of the
        // no-details one.
        open(new Intent().putExtra("clickLotterRecommend", unknown).putExtra("type", "2"));
        waitForToast("获取服务器数据错误");
    }
}
