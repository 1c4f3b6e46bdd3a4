/*
 * Tests the price rule screen. It fills two tables from a server answer, per-issue prices and
 * monthly prices, and switches between them with two buttons. The first test reaches the screen
 * through the intent the main menu starts. The second points the soap.server property at an
 * address the test expects nobody to answer on, to exercise the error toast.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceRuleActivityTest {
    @Before
    public void setUp() {
        server();
    }

    /**
     * Reads the text of one cell; both the row and the column must exist, or the cast or lookup
     * fails.
     */
    private static String cell(TableLayout t, int row, int col) {
        return ((TextView) ((TableRow) t.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    @Test
    public void showsPerIssueAndMonthlyPricesAndSwitchesTabs() {
        Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
        menu.findViewById(R.id.priceRule).performClick();
        PriceRuleActivity screen = Robolectric.buildActivity(PriceRuleActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        TableLayout single = screen.findViewById(R.id.singleLayout), multi = screen.findViewById(R.id.doubleLayout);
        waitFor(() -> single.getChildCount() > 0 && multi.getChildCount() > 0);
        // Both tables get six rows. In row 2, column 0 holds the game name and column 1 its price,
        // per issue in one table and per month in the other.
        assertEquals(6, single.getChildCount());
        assertEquals(6, multi.getChildCount());
        assertEquals("双色球", cell(single, 2, 0));
        assertEquals("10通豆/期", cell(single, 2, 1));
        assertEquals("双色球", cell(multi, 2, 0));
        assertEquals("100通豆/月", cell(multi, 2, 1));
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, multi.getVisibility());

        // Going by which table each button reveals, monthButton shows the per-issue table and
        // singleButton the monthly one.
        Button perIssue = screen.findViewById(R.id.monthButton), monthly = screen.findViewById(R.id.singleButton);
        monthly.performClick();
        assertEquals(View.GONE, single.getVisibility());
        assertEquals(View.VISIBLE, multi.getVisibility());
        // The active button's text turns white and the other's black; the check is repeated after
        // switching back.
        assertEquals(Color.WHITE, monthly.getCurrentTextColor());
        assertEquals(Color.BLACK, perIssue.getCurrentTextColor());
        perIssue.performClick();
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, multi.getVisibility());
        assertEquals(Color.WHITE, perIssue.getCurrentTextColor());
        assertEquals(Color.BLACK, monthly.getCurrentTextColor());
    }

    @Test
    public void noAnswerToastsAndLeavesTheTablesEmpty() {
        // The property is set before the activity is built, so its first request already goes to
        // the new address.
        System.setProperty("soap.server", "http://127.0.0.1:1");
        PriceRuleActivity screen = Robolectric.buildActivity(PriceRuleActivity.class).setup().get();
        waitForToast("获取服务器数据错误");
        // After the error toast, the per-issue table stays without rows.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.singleLayout)).getChildCount());
    }
}
